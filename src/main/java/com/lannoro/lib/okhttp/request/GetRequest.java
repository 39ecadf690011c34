/*
 * Produces a plain GET; the base already put URL and tag on the builder, and OkHttp's builder
 * defaults to GET.
 */
package com.lannoro.lib.okhttp.request;

import okhttp3.Request;

/**
 * Get请求
 */
public final class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag) {
        super(url, tag);
    }

    @Override
    protected Request buildRequest() {
        return builder.build();
    }
}
