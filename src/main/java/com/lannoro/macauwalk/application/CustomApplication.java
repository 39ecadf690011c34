/*
 * Sets up process-wide services when the app starts: the shared OkHttp client with cookies and an
 * 8-second connect timeout, image loading, QR display settings, cloud push registration, and
 * delayed loading of Chinese stroke and mapping data. A static reference to the running instance
 * lets other code reach it through getInstance once onCreate has run. Push account binding is
 * tracked in a flag that only the push SDK callbacks change. logout clears the session, then
 * unbinds the push account through the same flag-driven path.
 */
package com.lannoro.macauwalk.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.coorchice.library.ImageEngine;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.imageloader.GalleryUtils;
import com.lannoro.macauwalk.imageloader.GlideEngine;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.ChineseMappingUtils;
import com.lannoro.macauwalk.util.ChineseStrokeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CustomApplication extends MultiDexApplication {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    static final String LOG_TAG = "CustomApplication";

    /**
     * Null until onCreate assigns it, so getInstance returns null if called earlier.
     */
    private static CustomApplication application;
    /**
     * Becomes true only in a successful bind callback, and false after a successful unbind or a
     * failed bind, so it reflects the last reported result rather than a request still in flight.
     */
    private boolean bindPushServer;

    public static CustomApplication getInstance() {
        return application;
    }

    public static void logout() {
        AppSetting.getInstance().logout();
        // When clearing cookies reports false, cookie support is set up again on the shared client
        // so later requests still have a cookie store.
        if (!OkHttpUtils.getInstance().clearCookie()) {
            OkHttpUtils.getInstance().supportDefaultHttps().setCookie(
                    CustomApplication.getInstance());
        }
        EventBus.getDefault().post(new LoginEvent(false));
        BadgeUtils.hideBadge();
        //退出账号的同时去掉推送的绑定
        CustomApplication.getInstance().registerPushAccount("");
    }

    public boolean isBindPushServer() {
        return bindPushServer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services below start, because logout and the delayed Chinese-data
        // task read this static reference.
        application = this;

        OkHttpUtils.getInstance().supportDefaultHttps().setCookie(this);
        OkHttpUtils.getInstance().setConnectTimeout(8, TimeUnit.SECONDS);

        GalleryUtils.init(this);
        ZXingLibrary.initDisplayOpinion(this);
        ImageEngine.install(new GlideEngine(this));
        initCloudChannel(this);
        initChinese();
    }

    /**
     * 初始化阿里云推送
     */
    private void initCloudChannel(Context applicationContext) {
        // init must come before getCloudPushService, which this method and registerPushAccount
        // both rely on.
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                MyLog.d(LOG_TAG, "init cloudchannel success" + response.toString());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                MyLog.d(LOG_TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public void registerPushAccount() {
        // Does nothing when already bound or when no user id is stored.
        if (!isBindPushServer() && AppSetting.getInstance().hasUid()) {
            registerPushAccount(AppSetting.getInstance().getMember().uid);
        }
    }

    public void undoPushAccount() {
        if (isBindPushServer()) {
            registerPushAccount("");
        }
    }

    /**
     * A null or empty account unbinds the device; any other value binds it to that account.
     */
    public void registerPushAccount(String account) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (TextUtils.isEmpty(account)) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    MyLog.d(LOG_TAG, "unbindAccount success");
                    bindPushServer = false;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    MyLog.d(LOG_TAG, "unbindAccount failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
        } else {
            pushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    MyLog.d(LOG_TAG, "bindAccount success");
                    bindPushServer = true;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    MyLog.d(LOG_TAG, "bindAccount failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    // Clearing the flag on failure lets a later registerPushAccount() call try
                    // binding again.
                    if (isBindPushServer()) {
                        bindPushServer = false;
                    }
                }
            });
        }
    }

    private void initChinese() {
        // Waits three seconds after startup, then loads both Chinese data sets on the io
        // scheduler, keeping this work off the main thread.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                ChineseStrokeUtils.init(application);
                ChineseMappingUtils.init(application);
            }
        });
    }
}
