/*
 * Reads the whole response body as text and parses it into a JSON array; final, so subclasses
 * cannot change the parsing.
 */
package com.lannoro.lib.okhttp.callback;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * JSONArray解析回调
 */
public abstract class JSONArrayCallback extends Callback<JSONArray> {

    @Override
    public final JSONArray parseNetworkResponse(Response response) throws Exception {
        return new JSONArray(response.body().string());
    }

}
