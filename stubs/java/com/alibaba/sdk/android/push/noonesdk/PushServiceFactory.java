// Part of the small Alibaba CloudPush stand-in (SDK not on Maven Central): gives out the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService sService;

    public static void init(Context context) {
        sService = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
