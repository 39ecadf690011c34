/*
 * Tells whether the build's manufacturer or brand is "oppo", ignoring case.
 */
package com.lannoro.macauwalk.util;

import android.os.Build;

public class OSUtils {

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }
}
