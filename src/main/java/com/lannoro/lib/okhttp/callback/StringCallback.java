/*
 * Hands back the whole response body as a string; final, so subclasses cannot change it.
 */
package com.lannoro.lib.okhttp.callback;

import okhttp3.Response;

/**
 * 字符串回调
 */

public abstract class StringCallback extends Callback<String> {
    @Override
    public final String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
