package com.lannoro.macauwalk.util;

import android.content.Intent;
import android.net.Uri;

import com.lannoro.macauwalk.application.CustomApplication;

public class PhoneUtils {

    /** Opens the dialer with the number filled in (the user still places the call). */
    public static void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CustomApplication.getInstance().startActivity(intent);
    }
}
