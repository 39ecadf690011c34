/*
 * Collects a URL, tag and form parameters for a POST, or a ready-made body that takes precedence
 * over them. The setter overrides only call the parent and return this typed as PostBuilder, so a
 * chain can still reach body() after url(), tag() or addParams().
 */
package com.lannoro.lib.okhttp.builder;

import android.support.v4.util.ArrayMap;

import com.lannoro.lib.okhttp.request.HttpRequest;
import com.lannoro.lib.okhttp.request.PostRequest;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Post请求构造器
 */
public final class PostBuilder extends RequestBuilder {
    /**
     * Null unless body() was called; when set, build() does not pass pairList on at all.
     */
    private RequestBody requestBody;

    /**
     * 添加自定义RequestBody
     *
     * @param body 构造好的{@link okhttp3.RequestBody}，注意使用此body时，addParams将失效
     * @return 返回{@link PostBuilder}
     */
    public PostBuilder body(RequestBody body) {
        requestBody = body;
        return this;
    }

    @Override
    public PostBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostBuilder tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public PostBuilder params(ArrayMap<String, String> params) {
        super.params(params);
        return this;
    }

    @Override
    public PostBuilder addParams(String key, String val) {
        super.addParams(key, val);
        return this;
    }

    @Override
    public PostBuilder addParams(String key, String... params) {
        super.addParams(key, params);
        return this;
    }

    @Override
    public PostBuilder addParams(String key, List<String> params) {
        super.addParams(key, params);
        return this;
    }

    @Override
    public HttpRequest build() {
        // The constructor is chosen by whether a body is set; with neither a body nor parameters,
        // pairList is still null and PostRequest sends an empty form.
        PostRequest request = requestBody != null ?
                new PostRequest(url, tag, requestBody) : new PostRequest(url, tag, pairList);
        return request.build();
    }
}
