/*
 * Reads the whole response body as text and parses it into a JSON object; final, so subclasses
 * cannot change the parsing.
 */
package com.lannoro.lib.okhttp.callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * JSONObject解析回调
 */

public abstract class JSONObjectCallback extends Callback<JSONObject> {
    @Override
    public final JSONObject parseNetworkResponse(Response response) throws Exception {
        return new JSONObject(response.body().string());
    }

}
