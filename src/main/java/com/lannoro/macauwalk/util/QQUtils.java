/*
 * Checks whether any of three QQ client packages is installed and, if one is, opens a chat through
 * an mqqwpa URI with ACTION_VIEW.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.finalteam.galleryfinal.utils.DeviceUtils;

/**
 * 判断手机上是否安装QQ客户端，有则打开QQ会话
 */
public class QQUtils {

    private static final String LOG_TAG = QQUtils.class.getSimpleName();

    public static boolean isQQClientAvailable(Context context) {
        return
                DeviceUtils.isAppInstall(context, "com.tencent.mobileqq") ||
                        DeviceUtils.isAppInstall(context, "com.tencent.qqlite") ||
                        DeviceUtils.isAppInstall(context, "com.tencent.tim");
    }

    public static boolean openQQ(Context context) {
        boolean hasQQ = isQQClientAvailable(context);
        if (hasQQ) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是发送过去的qq号码
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        // False means nothing was started; true means the chat intent was passed to startActivity.
        return hasQQ;
    }
}
