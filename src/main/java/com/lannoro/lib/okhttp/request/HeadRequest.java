/*
 * Produces a HEAD request from the shared builder, which the base constructor already filled with
 * URL and tag.
 */
package com.lannoro.lib.okhttp.request;

import okhttp3.Request;

/**
 * Head请求
 */
public final class HeadRequest extends HttpRequest {
    public HeadRequest(String url, Object tag) {
        super(url, tag);
    }

    @Override
    protected Request buildRequest() {
        return builder.head().build();
    }
}
