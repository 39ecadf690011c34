package com.lannoro.lib.okhttp.callback;

import okhttp3.Response;

/**
 * 请求回调父类
 */
public abstract class Callback<T> {

    /**
     * Used when a request is executed without a callback: the body is closed and nothing is reported.
     */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response) {
            response.close();
            return null;
        }

        @Override
        public void onResponse(Object response) {
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(T response);

    public abstract void onError(Throwable e);
}
