/*
 * Runtime-permission helpers that check whether every listed permission is granted. On Android M
 * and later they request all of them from the activity when any is missing, and the results come
 * back asynchronously under the given request code. Below M the check passes outright, since
 * permissions are granted at install time there.
 */
package com.lannoro.lib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 权限辅助类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PermissionUtils {
    private PermissionUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断权限申请的结果是不是以通过(PERMISSION_GRANTED = 0;)
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty result array (interrupted or cancelled request) counts as not granted; otherwise
        // a single non-GRANTED entry fails the whole set.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return grantResults.length > 0;
    }

    /**
     * 确保权限始终存在
     * true 运行时改权限始终存在, 否则检查和申请权限
     */
    public static boolean checkSelfPermission(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return shouldShowRequestPermission(activity, requestCode, permissions);
        } else {
            return true;
        }
    }

    /**
     * 检查运行时权限是否存在
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // An empty permission list returns true without any check.
        for (String permission : permissions) {
            // ContextCompat库兼容各版本
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This ONLY works for Android M and later.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermission(Activity activity, int requestCode, String... permissions) {
        // Returning false means a request dialog is now pending, not that permission was refused;
        // the caller must wait for the result callback.
        if (!hasSelfPermissions(activity, permissions)) {
            // Request the given permissions
            activity.requestPermissions(permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }
}
