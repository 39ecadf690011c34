// Small stand-in for Alibaba CloudPush's CloudPushService (SDK not on Maven Central): records the device
// registration and the bound account, and answers each call on the main thread as the service would.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDeviceId;
    private String mAccount;

    public void register(Context context, CommonCallback callback) {
        if (mDeviceId == null) {
            mDeviceId = UUID.randomUUID().toString().replace("-", "");
        }
        answer(callback, mDeviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        mAccount = account;
        answer(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        String account = mAccount;
        mAccount = null;
        answer(callback, account == null ? "" : account);
    }

    /** The account bound now, or null when none is. */
    public String getBoundAccount() {
        return mAccount;
    }

    private void answer(final CommonCallback callback, final String response) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
