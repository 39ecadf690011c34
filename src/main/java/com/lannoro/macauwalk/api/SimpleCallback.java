package com.lannoro.macauwalk.api;

import com.lannoro.macauwalk.interfaces.IBasePopView;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.util.JSONUtils;

import org.json.JSONObject;

/**
 * Splits each response into success or failure using the success flag parsed from the JSON.
 */
public abstract class SimpleCallback extends JSONObjectCallback {

    public SimpleCallback() {

    }

    public SimpleCallback(IBasePopView mProgressDialog) {
        super(mProgressDialog);
    }

    @Override
    public void onError(Throwable throwable) {
        // Transport errors and server errors both reach onFail; here the argument is the exception
        // message, or an empty string if there is none.
        MyLog.e("Callback error:", throwable.getMessage());
        onFail(throwable.getMessage() == null ? "" : throwable.getMessage());
    }

    @Override
    public void onResponse(JSONObject json) {
        // A failed response goes to onFail with its errorCode, which optString makes an empty
        // string if the field is missing.
        boolean isSuccess = JSONUtils.parserSuccess(json);
        if (isSuccess) {
            // The log tag says error, but this branch handles success.
            MyLog.d("Callback error:", json.toString());
            onSuccess(json);
        } else {
            String errorCode = json.optString("errorCode");
            MyLog.e("Callback errorCode:", errorCode);
            onFail(errorCode);
        }
    }

    /**
     * Callback fail.
     *
     * @param errorCode fail error code on json response
     */
    public abstract void onFail(String errorCode);

    /**
     * Callback success.
     *
     * @param json json response
     */
    public abstract void onSuccess(JSONObject json);
}
