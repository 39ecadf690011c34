/*
 * Maps app actions to fixed event ids, builds a text label for each and hands the id and label to
 * the private onEvent overloads.
 */
package com.lannoro.macauwalk.util;

import android.text.TextUtils;

import java.util.HashMap;

public class MobclickAgentUtils {
	private static final String LOG_TAG = MobclickAgentUtils.class.getSimpleName();

    /**
     * These are the event ids passed as the first argument of onEvent; bindPhone's id is used by
     * bindWeChatEvent.
     */
    private static String bindPhone = "wechat_bind_phone";
    private static String loginType = "login_type";
    private static String payType = "pay_type";
    private static String pickUpGoodsType = "pick_up_goods_type";
    private static String addShoppingCart = "add_shopping_cart";

    public static void payTypeEvent(String pay_type) {
        onEvent(payType, pay_type);
    }

    public static void pickUpGoodsTypeEvent(String pick_up_goods_type) {
        onEvent(pickUpGoodsType, pick_up_goods_type);
    }

    /**
     * The SKU name is bracketed after the title: "Tea" with "Large" gives "Tea[Large]", and an
     * empty or null SKU gives just "Tea".
     */
    public static void addShoppingCartEvent(String productTitle, String skuName) {
        if (!TextUtils.isEmpty(skuName)) {
            skuName = "[" + skuName + "]";
        } else {
            skuName = "";
        }

        onEvent(addShoppingCart, productTitle + skuName);
    }

    public static void bindWeChatEvent(boolean isBindWeChat) {
        // The label is the text "true" or "false".
        onEvent(bindPhone, "" + isBindWeChat);
    }

    public static void loginType(String type) {

        onEvent(loginType, type);
	}

	public static void signIn(String provider, String uid) {
	}
	
	public static void signOut() {
	}

    private static void onEvent(String id, String label) {
    }

    private static void onEvent(String id, HashMap mapValue) {
    }

    private static void onEvent(String id) {
    }
}
