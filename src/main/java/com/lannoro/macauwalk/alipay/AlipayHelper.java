/*
 * Runs an Alipay payment for a prepared order string and turns the SDK's result map into a success
 * flag and a message the user can read. The caller builds the helper with an Activity and the
 * order string, calls pay(), and on false reads getErrorStr(). PayResult takes resultStatus,
 * result and memo out of the SDK map. Its static table maps status codes to messages loaded from
 * the application's string resources.
 */
package com.lannoro.macauwalk.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.application.CustomApplication;

import java.util.HashMap;
import java.util.Map;

public class AlipayHelper {

    private Activity context;
    private String alipayResult;
    private String errorStr;

    public String getErrorStr() {
        // When pay() returned early on an empty order string, was never run, or got a status code
        // missing from the table, errorStr is null and the network-error message is returned
        // instead.
        return TextUtils.isEmpty(errorStr) ? context.getString(R.string.message_network_error) : errorStr;
    }

    public AlipayHelper(Activity context, String alipayResult) {
        this.context = context;
        this.alipayResult = alipayResult;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public boolean pay() {
        boolean isSuccess = false;
        // An empty order string returns false without calling the SDK, so getErrorStr falls back
        // to the network-error text.
        if (TextUtils.isEmpty(alipayResult))
            return isSuccess;

        // 构造PayTask 对象
        PayTask alipay = new PayTask(context);
        // 调用支付接口，获取支付结果
        Map<String, String> pRresult = alipay.payV2(alipayResult, true);

        PayResult payResult = new PayResult(pRresult);
        isSuccess = payResult.isSuccess();
        if (!isSuccess) {
            // Looks up the message by status code. For example, "6001" gives the cancel message.
            // An unlisted or null status gives null, which getErrorStr turns into the
            // network-error message.
            errorStr = PayResult.payResult.get(payResult.getResultStatus());
        }
        return isSuccess;
    }

    public static class PayResult {
        public static final String SUCCESS = "9000";
        public static final String UNKNOW1 = "8000";
        public static final String UNKNOW2 = "6004";
        public static final String FAIL = "4000";
        public static final String REPEAT = "5000";
        public static final String UNDO = "6001";
        public static final String NET_ERROR = "6002";

        /**
         * Filled once when PayResult is first loaded, so CustomApplication.getInstance() must
         * already be usable by then.
         */
        public static final Map<String, String> payResult = new HashMap<>();

        static {
            payResult.put(SUCCESS, CustomApplication.getInstance().getString(R.string.message_pay_success));// 9000 platform  pay_success
            payResult.put(UNKNOW1, CustomApplication.getInstance().getString(R.string.message_pay_dealing));// 8000 dealing
            payResult.put(UNKNOW2, CustomApplication.getInstance().getString(R.string.message_pay_dealing));// 6004 others  dealing
            payResult.put(FAIL, CustomApplication.getInstance().getString(R.string.message_pay_fail));// 4000 sys/order fail
            payResult.put(REPEAT, CustomApplication.getInstance().getString(R.string.message_pay_repeat));// 5000 order repeat
            payResult.put(UNDO, CustomApplication.getInstance().getString(R.string.message_pay_undo));// 6001 cancel
            payResult.put(NET_ERROR, CustomApplication.getInstance().getString(R.string.message_network_error));// 6002 network_error
        }

        private String resultStatus;
        private String result;
        private String memo;


        public boolean isSuccess() {
            // Only the exact code "9000" counts as success; a null or empty status is a failure.
            return !TextUtils.isEmpty(getResultStatus()) ? getResultStatus().equals(SUCCESS) : false;
        }

        /**
         * Keys other than the three known ones are ignored. A null map leaves every field null, so
         * isSuccess gives false.
         */
        public PayResult(Map<String, String> rawResult) {

            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
}
