// Stand-in for the Alipay SDK's PayTask (billing can't be had here): every payment answers unpaid
// (resultStatus 4000). Only test code may set the private field "paid" to have it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** The SDK's answer map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean ok = paid && !TextUtils.isEmpty(orderInfo);
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", ok ? "9000" : "4000");
        answer.put("result", ok ? orderInfo : "");
        answer.put("memo", ok ? "" : "payment not available");
        return answer;
    }
}
