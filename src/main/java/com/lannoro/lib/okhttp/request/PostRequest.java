/*
 * Builds a POST from either a caller-supplied body or the parameter pairs, which are encoded as an
 * application/x-www-form-urlencoded form.
 */
package com.lannoro.lib.okhttp.request;

import com.lannoro.lib.okhttp.builder.Pair;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Post请求
 */
public final class PostRequest extends HttpRequest {

    private RequestBody mRequestBody;

    public PostRequest(String url, Object tag, List<Pair> params) {
        super(url, tag, params);
    }

    public PostRequest(String url, Object tag, RequestBody body) {
        super(url, tag);
        mRequestBody = body;
    }

    @Override
    protected Request buildRequest() {
        return builder.post(buildRequestBody()).build();
    }

    private RequestBody buildRequestBody() {
        RequestBody requestBody;
        // A supplied body is used as is; there are no parameters in this case, since that
        // constructor passes none to the base.
        if (mRequestBody != null) {
            requestBody = mRequestBody;
        } else {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // No parameters still gives an empty form body rather than no body, because OkHttp's
            // post requires one.
            if (params != null && !params.isEmpty()) {
                for (Pair pair : params) {
                    bodyBuilder.add(pair.getKey(), pair.getValue());
                }
            }
            requestBody = bodyBuilder.build();
        }
        return requestBody;
    }
}
