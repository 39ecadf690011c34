/*
 * Dialog fragment that lets the user choose Alipay or WeChat Pay, then either pays an existing
 * order or submits a new one. showDialog puts either an order serial or a ProductSettleInfo into
 * the arguments, and the pay button uses orderSn first and productSettleInfo otherwise. Either
 * request runs on an IO thread, and a successful reply goes to parsingOrderResults, which starts
 * the chosen payment. Payment outcomes arrive as PayResultEvent on the EventBus, registered in
 * initView and unregistered in onDestroyView, and are passed to the caller's OnClickPayEvent
 * before the dialog closes.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.alipay.AlipayHelper;
import com.lannoro.macauwalk.api.API;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.event.PayResultEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ProductPayOrder;
import com.lannoro.macauwalk.model.ProductSettleInfo;
import com.lannoro.macauwalk.util.MobclickAgentUtils;
import com.lannoro.macauwalk.util.OSUtils;
import com.lannoro.macauwalk.util.WechatUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 1:订单提交(输入支付类型)
 */
public class ProductPayDialog extends CustomBottomDialog {

    @Bind(R.id.btn_sure_pay)
    FancyButton btnSurePay;
    @Bind(R.id.cb_alipay)
    CheckBox    cbAlipay;
    @Bind(R.id.cb_wechat)
    CheckBox    cbWechat;

    /**
     * Must be set before paying: the request paths and the result handler call it without a null
     * check, unlike onResume.
     */
    private OnClickPayEvent onClickPayEvent;

    /**
     * Holds the running pay or submit request so onDestroyView can unsubscribe it.
     */
    private Subscription subscription;


    @Override
    public int initContentView() {
        return R.layout.dialog_pay_type_select;
    }

    /**
     * Pays an order that already exists, identified by orderSN; LOG_TAG becomes the fragment tag.
     */
    public static void showDialog(@NonNull AppCompatActivity activity, @Nullable String orderSN, String LOG_TAG,
                                  OnClickPayEvent onClickPayEvent) {

        ProductPayDialog dialog = new ProductPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("com.lannoro.macauwalk.product_orderSn", orderSN);
        dialog.setArguments(bundle);
        dialog.setOnClickPayEvent(onClickPayEvent);
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * Submits a new order built from productSettleInfo when the user confirms.
     */
    public static void showDialog(@NonNull AppCompatActivity activity, @Nullable ProductSettleInfo productSettleInfo, String LOG_TAG,
                                  OnClickPayEvent onClickPayEvent) {

        ProductPayDialog dialog = new ProductPayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.product_settle", productSettleInfo);
        dialog.setArguments(bundle);
        dialog.setOnClickPayEvent(onClickPayEvent);
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    public void setOnClickPayEvent(OnClickPayEvent onClickPayEvent) {
        this.onClickPayEvent = onClickPayEvent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onClickPayEvent != null) {
            // Runs on every resume, including the first, so the caller's completed hook fires
            // whenever the dialog comes back to the foreground.
            onClickPayEvent.onCompleted();
        }
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Both keys are read; the one the chosen showDialog overload did not set leaves its field
        // null.
        orderSn = bundle.getString("com.lannoro.macauwalk.product_orderSn");
        productSettleInfo = (ProductSettleInfo) bundle.getSerializable("com.lannoro.macauwalk.product_settle");
    }


    @Override
    public void initView() {
        // Preselects Alipay, so payType starts as "ALIPAY".
        doSelectAlipay();
        // The boxes only display the selection; taps on them are ignored and choices go through
        // the option layouts.
        cbAlipay.setClickable(false);
        cbWechat.setClickable(false);

        // Registered once views exist and unregistered in onDestroyView, so pay results are
        // handled only while the view is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(LOG_TAG, "onDestroy: ");
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cancels any OkHttp call tagged with LOG_TAG, such as the orderPay request, along with
        // the Rx subscriptions below.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        destroyDelayedSubscription();
        super.onDestroyView();
    }

    /**
     * Only one timer is tracked; a second delayedExecute call overwrites the reference to the
     * first.
     */
    private Subscription mDelayedSubscription;

    public void destroyDelayedSubscription() {
        if (mDelayedSubscription != null) mDelayedSubscription.unsubscribe();
    }

    public void delayedExecute(Action1<Long> onNext, int time) {
        // Observable.timer emits a single 0L after time milliseconds, on RxJava's computation
        // scheduler by default, and then onNext runs.
        mDelayedSubscription = Observable.timer(time, TimeUnit.MILLISECONDS)
                                         .subscribe(onNext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent payEvent) {
        if (payEvent != null) {
            // -2 shows the undo message and keeps the dialog open; -1 reports failure and
            // dismisses; 0 records the pay type, opens the success screen and reports success; any
            // other code just dismisses with no callback.
            switch (payEvent.returnCode) {
                case -2:
                    showToast(R.string.message_pay_undo);
                    return;
                case -1:
                    onClickPayEvent.onFail();
                    showToast(R.string.message_pay_fail);
                    break;
                case 0:
                    MobclickAgentUtils.payTypeEvent(payEvent.payType);
                    // When OSUtils.isOppo() is true, the success screen, callback and dismiss run
                    // 1000 ms later through delayedExecute, and the early return skips the
                    // immediate dismiss below.
                    if (OSUtils.isOppo()) {
                        delayedExecute(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // orderInfo is set by parsingOrderResults, so a success event is
                                // expected only after an order reply has been decoded.
                                IntentBuilder.startPaySuccessActivity(getContext(), orderInfo.orderSn);
                                onClickPayEvent.onSuccess(orderInfo);
                                dismiss();
                            }
                        }, 1000);
                        return;
                    } else {
                        IntentBuilder.startPaySuccessActivity(getContext(), orderInfo.orderSn);
                        onClickPayEvent.onSuccess(orderInfo);
                    }

                    break;
            }
            dismiss();
        }
    }


    private String  orderSn;
    /**
     * Empty until a payment option is chosen; then "ALIPAY" or "WEIXIN", the value sent to the
     * server.
     */
    private String  payType         = "";
    private ProductSettleInfo  productSettleInfo;
    /**
     * Decoded from the latest successful pay or submit reply and read by the success path.
     */
    private ProductPayOrder orderInfo;

    /**
     * Clears both boxes so exactly one is checked after each selection.
     */
    private void resetCheckBox() {
        cbWechat.setChecked(false);
        cbAlipay.setChecked(false);
    }

    @OnClick({R.id.btn_close, R.id.product_alipay_layout, R.id.product_wechat_layout, R.id.btn_sure_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.product_alipay_layout:
                doSelectAlipay();
                break;
            case R.id.product_wechat_layout:
                // WeChat can only be chosen when its app is installed; otherwise the previous
                // selection stays.
                if (WechatUtils.getInstance()
                               .isWXAppInstalled()) {
                    doSelectWechatPay();
                } else {
                    showToast(R.string.login_wechat_noinstalled);
                }
                break;
            case R.id.btn_sure_pay:
                // An existing orderSn wins, so once a submit reply has set orderSn, a second tap
                // pays that order instead of submitting a new one.
                if (!TextUtils.isEmpty(payType)) {
                    if (!TextUtils.isEmpty(orderSn)) {
                        orderPay(orderSn, payType);
                    } else if (productSettleInfo != null) {
                        orderSubmit(payType);
                    }
                } else {
                    showToast(R.string.message_chose_pay_type);
                }
                break;
        }
    }

    private void doSelectAlipay() {
        payType = "ALIPAY";
        resetCheckBox();
        cbAlipay.setChecked(true);
    }

    private void doSelectWechatPay() {
        payType = "WEIXIN";
        resetCheckBox();
        cbWechat.setChecked(true);
    }

    private void orderPay(final String orderSn, final String paymentType) {
        MobclickAgentUtils.pickUpGoodsTypeEvent(paymentType);
        // onStart fires before the request; onCompleted follows both success and failure.
        onClickPayEvent.onStart();

        subscription = Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    Response response = OkHttpUtils.post()
                                                   .url(API.URL_ORDER_PAY)
                                                   .tag(LOG_TAG)
                                                   .addParams("orderSn", orderSn)
                                                   .addParams("paymentType", paymentType)
                                                   .build()
                                                   .execute();
                    // Three outcomes: an HTTP failure errors with the status code as its message,
                    // e.g. "500"; a body whose success is false errors with its errorCode;
                    // otherwise the JSON is emitted and completed.
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body()
                                                                       .string());
                        MyLog.i(LOG_TAG, ": " + jsonObject.toString());
                        if (jsonObject.optBoolean("success")) {
                            subscriber.onNext(jsonObject);
                            subscriber.onCompleted();
                        } else {
                            String errorCode = jsonObject.optString("errorCode");
                            subscriber.onError(new Exception(errorCode));
                        }
                    } else {
                        // The unread body is closed to release the connection.
                        response.body().close();
                        subscriber.onError(new Exception(response.code() + ""));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        MyLog.i(LOG_TAG, ":pay >>onCompleted");
                        onClickPayEvent.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network exception may have a null message, which falls to the
                        // default network-error toast.
                        switch (String.valueOf(e.getMessage())) {
                            // Only these two server codes get specific messages; status codes,
                            // parse errors and other codes get the network-error toast.
                            case "NO_ENOUGH_INVENTORY":
                                showToast(R.string.message_inventory_not_enough);
                                break;
                            case "PRODUCT_SOLDOUT":
                                showToast(R.string.message_product_soldout);
                                break;
                            default:
                                showToast(R.string.message_network_error);
                                break;
                        }
                        onClickPayEvent.onFail();
                        // Rx does not call onCompleted after onError, so it is called here so that
                        // the caller's onCompleted also runs after a failure.
                        onCompleted();
                    }

                    @Override
                    public void onValue(JSONObject jsonObject) {
                        MyLog.i(LOG_TAG, ":orderSubmit " + jsonObject.toString());
                        parsingOrderResults(jsonObject);
                    }
                });
    }

    /**
     * 1.提交订单
     */
    private void orderSubmit(final String paymentType) {
        if (productSettleInfo != null) {
            // The chosen payment type is stored in the settle info before it is encoded into the
            // request payload.
            productSettleInfo.setPaymentType(paymentType);

            final String productInfo = productSettleInfo.encoding();
            MobclickAgentUtils.pickUpGoodsTypeEvent(productSettleInfo.getShipmentType());

            // An empty encoding sends nothing and triggers no callback.
            if (!TextUtils.isEmpty(productInfo)) {
                onClickPayEvent.onStart();

                subscription = Observable.create(new Observable.OnSubscribe<JSONObject>() {
                    @Override
                    public void call(Subscriber<? super JSONObject> subscriber) {
                        try {
                            // Sent with LOG_TAG as the request tag argument, the same value
                            // onDestroyView cancels.
                            Response response = CustomHttpClient.orderSubmit(LOG_TAG, productInfo);

                            if (response.isSuccessful()) {
                                JSONObject jsonObject = new JSONObject(response.body()
                                                                               .string());
                                MyLog.i(LOG_TAG, ": " + jsonObject.toString());
                                if (jsonObject.optBoolean("success")) {
                                    subscriber.onNext(jsonObject);
                                } else {
                                    String errorCode = jsonObject.optString("errorCode");
                                    subscriber.onError(new Exception(errorCode));
                                }
                            } else {
                                response.body().close();
                                subscriber.onError(new Exception(response.code() + ""));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new RxSubscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                                onClickPayEvent.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                switch (String.valueOf(e.getMessage())) {
                                    case "NO_ENOUGH_INVENTORY":
                                        showToast(R.string.message_inventory_not_enough);
                                        break;
                                    case "PRODUCT_SOLDOUT":
                                        showToast(R.string.message_product_soldout);
                                        break;
                                    default:
                                        MyLog.e(LOG_TAG, e.getMessage());
                                        showToast(R.string.message_network_error);
                                        break;
                                }
                                onClickPayEvent.onFail();

                                onCompleted();
                            }

                            @Override
                            public void onValue(JSONObject jsonObject) {
                                // A successful submit reply is handled the same way as a pay
                                // reply.
                                parsingOrderResults(jsonObject);
                            }
                        });
            }
        }
    }

    /**
     * 解析下单接口
     */
    private void parsingOrderResults(JSONObject jsonObject) {
        // The reply must carry payOrderView; without it, or when decoding throws, only the
        // network-error toast is shown.
        JSONObject payOrderView = jsonObject.optJSONObject("payOrderView");
        if (payOrderView != null) {
            try {
                orderInfo = new ProductPayOrder();
                orderInfo.decoding(payOrderView);

                // Keeps the server's order serial so a later pay-button tap goes to orderPay
                // rather than resubmitting.
                this.orderSn = orderInfo.orderSn;
                switch (orderInfo.paymentType) {
                    case "ALIPAY":
                        AlipayHelper alipayHelper = new AlipayHelper(getActivity(), orderInfo.alipayResult);
                        // A true result posts a success PayResultEvent, which onEventMainThread
                        // handles like any other result; false shows the helper's error text.
                        if (alipayHelper.pay()) {
                            EventBus.getDefault()
                                    .post(new PayResultEvent("ALIPAY", 0));
                        } else {
                            showToast(alipayHelper.getErrorStr());
                        }
                        break;
                    case "WEIXIN":
                        boolean wechat = WechatUtils.getInstance()
                                                    .pay(orderInfo.wxPayResult);
                        if (!wechat) {
                            showToast(getString(R.string.request_wechat_error));
                        }
                        break;
                    // Any other payment type from the server is treated as a network error.
                    default:
                        showToast(R.string.message_network_error);
                        break;
                }
            } catch (JSONException e) {
                showToast(R.string.message_network_error);
                e.printStackTrace();
            }
        } else {
            showToast(R.string.message_network_error);
        }
    }


    /**
     * Caller hooks: onStart before a request, onCompleted after it ends and on every resume,
     * onFail on request or payment failure, and onSuccess with the decoded order after a
     * successful payment.
     */
    public interface OnClickPayEvent {
        void onStart();

        void onCompleted();

        void onFail();

        void onSuccess(ProductPayOrder orderInfo);
    }
}
