package com.lannoro.lib.okhttp.builder;

import android.support.v4.util.ArrayMap;

/**
 * 有参数的接口
 */
public interface HasParamsable {

    /**
     * 设置参数
     *
     * @param params 参数集合
     * @return 返回{@link RequestBuilder}
     */
    RequestBuilder params(ArrayMap<String, String> params);

    /**
     * 添加单个参数（如果多个参数对应同一个key，可以添加多次）
     *
     * @param key 键
     * @param val 值
     * @return 返回{@link RequestBuilder}
     */
    RequestBuilder addParams(String key, String val);
}
