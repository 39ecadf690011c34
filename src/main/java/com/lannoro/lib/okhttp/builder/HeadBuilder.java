/*
 * Builds a HEAD request by URL-encoding any collected parameters onto the URL as a query string,
 * then wrapping it in a HeadRequest.
 */
package com.lannoro.lib.okhttp.builder;

import com.lannoro.lib.okhttp.request.HeadRequest;
import com.lannoro.lib.okhttp.request.HttpRequest;

/**
 * Head请求构造器
 */
public final class HeadBuilder extends RequestBuilder {
    @Override
    public HttpRequest build() {
        if (pairList != null) {
            url = appendParams(url, pairList);
        }
        return new HeadRequest(url, tag).build();
    }
}
