/*
 * Shows the payment result for one order, identified by an order number passed in the Intent.
 * initData checks the number and starts an orderPayQuery request tagged with LOG_TAG. The callback
 * decodes the response into an OrderPayResult and fills the text views, and onDestroy cancels any
 * request still pending under that tag. The two buttons either post an IntentProductEvent while
 * keeping MainActivity, or open the order detail.
 */
package com.lannoro.macauwalk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityManager;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.IntentProductEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.OrderPayResult;

import org.json.JSONObject;

public class PaySuccessActivity extends CustomActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_order_type)
    TextView tvOrderType;
    @Bind(R.id.tv_order_pay_money)
    TextView tvOrderPayMoney;
    @Bind(R.id.tv_order_odd_number)
    TextView tvOrderOddNumber;
    /**
     * Set in initData from the Intent; the order-detail button reuses it.
     */
    String orderSn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_success, true, true);
        setToolbarTitle(getString(R.string.title_pay_result));
    }

    @Override
    protected void initData() {
        super.initData();
        orderSn = getIntent().getStringExtra("com.lannoro.macauwalk.product_orderSn");
        // Without an order number there is nothing to query, so the screen closes before any
        // request is made.
        if (TextUtils.isEmpty(orderSn)) {
            MyLog.i(LOG_TAG, "orderSn: TextUtils.isEmpty");
            finish();
            return;
        }
        MyLog.i(LOG_TAG, "orderSn: " + orderSn);
        getPayOrderResult();
    }

    @Override
    protected void onDestroy() {
        // Cancels the query by its tag so its callback does not update views of a destroyed
        // screen.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    /**
     * 获得订单支付结果
     */
    private void getPayOrderResult() {
        CustomHttpClient.orderPayQuery(LOG_TAG, orderSn, new VerifyJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                OrderPayResult orderPayResult = new OrderPayResult();
                orderPayResult.decoding(response.optJSONObject("PayResultView"));
                MyLog.i(LOG_TAG, "response: " + response.toString());
                // Only the two listed statuses update the views; any other status leaves the
                // layout's own texts. A paid order shows its transaction number, while an unpaid
                // one shows its order number instead.
                switch (orderPayResult.payStatus) {
                    case "PAY_SUCCESS":
                        tvTitle.setText(R.string.order_success);
                        // The payment-type code is looked up in PAY_TPE_MAP to get the text placed
                        // in the format string.
                        tvOrderType.setText(getString(R.string.order_pay_type, GlobalConsts.PayType.PAY_TPE_MAP.get(orderPayResult.paymentType)));
                        tvOrderPayMoney.setText(getString(R.string.order_pay_money, orderPayResult.paymentPrice));
                        tvOrderOddNumber.setText(getString(R.string.order_pay_odd_number, orderPayResult.transactionNo));
                        break;
                    case "NOT_PAY":
                        tvTitle.setText(R.string.order_wait_pay);
                        tvOrderType.setText(getString(R.string.order_pay_type, GlobalConsts.PayType.PAY_TPE_MAP.get(orderPayResult.paymentType)));
                        tvOrderPayMoney.setText(getString(R.string.order_pay_money, orderPayResult.paymentPrice));
                        tvOrderOddNumber.setText(getString(R.string.order_pay_order_sn, orderPayResult.orderSn));

                        break;
                }
            }

            @Override
            public void accessDenied() {
                // An access-denied reply sends the user to log in again instead of closing.
                reLogin();
            }

            @Override
            public void onFailError(String msg) {
                MyLog.i(LOG_TAG, ": " + msg);
                // Any other failure logs the message and closes the screen.
                finish();
            }
        });
    }

    @OnClick({R.id.btn_look_others, R.id.btn_look_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_look_others:
                // Asks ActivityManager to keep MainActivity, then posts an IntentProductEvent on
                // the event bus.
                ActivityManager.keepActivity(MainActivity.class);
                postEvent(new IntentProductEvent());
                break;
            case R.id.btn_look_order:
                IntentBuilder.startProductOrderDetailActivity(this, orderSn);
                break;
        }
    }

}
