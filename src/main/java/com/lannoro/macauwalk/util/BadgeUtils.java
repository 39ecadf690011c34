/*
 * Keeps the shopping-cart item count in shared preferences under a key built from the signed-in
 * member's uid, and can post a BadgeBarEvent carrying that count on the EventBus. Every read and
 * write is skipped when AppSetting has no uid, and reads then return 0.
 */
package com.lannoro.macauwalk.util;

import com.lannoro.macauwalk.activity.lib.SharedPreferencesManager;
import com.lannoro.macauwalk.application.CustomApplication;
import com.lannoro.macauwalk.event.BadgeBarEvent;
import com.lannoro.macauwalk.model.AppSetting;

import org.greenrobot.eventbus.EventBus;

/**
 * 在BadgeBar显示购物车数量
 */
public class BadgeUtils {

    /**
     * Returns the stored count, or 0 when nothing has been stored yet; with isPostEvent the same
     * value is also posted to the badge.
     */
    public static int getSharedPreferencesCartNum(boolean isPostEvent) {
        int numb = 0;
        if (AppSetting.getInstance().hasUid()) {
            numb = (int) SharedPreferencesManager.
                    getValue(CustomApplication.getInstance().getApplicationContext(), getCartNumKey(), 0);

            if (isPostEvent) {
                EventBus.getDefault().post(new BadgeBarEvent(numb));
            }
        }

        return numb;
    }

    public static void putSharedPreferencesCartNum(int saveNum, boolean isPostEvent) {
        if (AppSetting.getInstance().hasUid()) {
            SharedPreferencesManager.putValue(CustomApplication.getInstance().getApplicationContext(),
                    getCartNumKey(), saveNum);

            if (isPostEvent) {
                EventBus.getDefault().post(new BadgeBarEvent(saveNum));
            }
        }
    }

    /**
     * Reads without posting, adds, then writes and posts once: with 3 stored,
     * addSharedPreferencesCartNum(2, true) stores 5 and posts BadgeBarEvent(5). A negative addNum
     * lowers the count.
     */
    public static void addSharedPreferencesCartNum(int addNum, boolean isPostEvent) {
        if (AppSetting.getInstance().hasUid()) {
            putSharedPreferencesCartNum(getSharedPreferencesCartNum(false) + addNum, isPostEvent);
        }
    }

    /**
     * getMember() is dereferenced here with no uid check, so call this only once a member is set;
     * each member gets a separate count.
     */
    public static String getCartNumKey() {
        return "com.lannoro.macauwalk.product_cart_num_" + AppSetting.getInstance().getMember().uid;
    }

    public static void hideBadge() {
        EventBus.getDefault().post(new BadgeBarEvent(false));
    }
}
