// Part of the small Alibaba CloudPush stand-in (SDK not on Maven Central): the answer to a push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
