/*
 * Entry screen opened from a push message; it only logs that it was opened and sets no content.
 */
package com.lannoro.macauwalk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannoro.macauwalk.log.MyLog;

/**
 * 用来处理推送打开的消息
 */
@SuppressWarnings("unused")
public class AppLinkDataActivity extends Activity {
    public static final String TAG_LOG = "AppLinkDataActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d(TAG_LOG, "open 推送打开的页面");
    }
}
