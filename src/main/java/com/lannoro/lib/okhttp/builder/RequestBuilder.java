package com.lannoro.lib.okhttp.builder;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.lannoro.lib.okhttp.request.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 构造器：含通用的属性设置方法
 */

public abstract class RequestBuilder {
    protected String url;
    protected Object tag;
    /**
     * Stays null until a param is added; GetBuilder and HeadBuilder rely on null to skip appending
     * a query string.
     */
    protected List<Pair> pairList;

    /**
     * 设置连接地址
     *
     * @param url 连接地址
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置标签
     *
     * @param tag 标签值
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 设置参数
     *
     * @param params 参数集合
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder params(ArrayMap<String, String> params) {
        // Entries are appended, so calling params() twice keeps both sets and repeats keys rather
        // than replacing them.
        if (pairList == null) {
            pairList = new ArrayList<>();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairList.add(new Pair(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * 添加单个参数（如果多个参数对应同一个key，可以添加多次）
     *
     * @param key 键
     * @param val 值
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder addParams(String key, String val) {
        if (pairList == null) {
            pairList = new ArrayList<>();
        }
        pairList.add(new Pair(key, val));
        return this;
    }

    /**
     * 添加参数集合
     *
     * @param key    键
     * @param params 参数集合
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder addParams(String key, String... params) {
        if (pairList == null) {
            pairList = new ArrayList<>();
        }
        // Each value becomes its own pair under the same key, e.g. ("id", "1", "2") gives
        // id=1&id=2.
        for (String val : params) {
            pairList.add(new Pair(key, val));
        }
        return this;
    }

    /**
     * 添加参数集合
     *
     * @param key    键
     * @param params 参数集合
     * @return 返回{@link RequestBuilder}
     */
    public RequestBuilder addParams(String key, List<String> params) {
        if (pairList == null) {
            pairList = new ArrayList<>();
        }
        for (String val : params) {
            pairList.add(new Pair(key, val));
        }
        return this;
    }

    /**
     * 将参数拼接到URL后
     *
     * @param url         待拼接的URL地址
     * @param paramsList  参数集合
     * @return 拼接好的完整地址
     */
    protected String appendParams(String url, List<Pair> paramsList) {
        // Keys and values are URL-encoded, and "&" is used instead of "?" if the URL already has a
        // query.
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? "?" : "&");
        for (Pair pair : paramsList) {
            sb.append(Uri.encode(pair.getKey())).append("=").append(Uri.encode(pair.getValue())).append("&");
        }
        // Drops the trailing "&"; e.g. url "/a" with a=1,b=2 gives "/a?a=1&b=2". With an empty
        // list it drops the added separator instead.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * 构造{@link HttpRequest}
     *
     * @return 返回{@link HttpRequest}
     */
    public abstract HttpRequest build();
}
