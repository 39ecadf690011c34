/*
 * Maps an order's status string and delivery type onto the visibility and labels of its bottom
 * buttons, and attaches the matching tap actions. Each init method sets what is shown and each
 * bind method sets what a tap does, so a caller needs both with the same status for labels and
 * actions to match. It also sends delete, cancel and confirm-receipt requests; on success these
 * show a toast and post a ProductOrderEvent keyed by the order number rather than changing views
 * here. Requests carry LOG_TAG and are cancelled in onDestroy.
 */
package com.lannoro.macauwalk.activity.custom;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.dialog.ProductPayDialog;
import com.lannoro.macauwalk.event.ProductOrderEvent;
import com.lannoro.macauwalk.model.ProductOrder;
import com.lannoro.macauwalk.model.ProductPayOrder;
import com.lannoro.macauwalk.model.ProductSkuSettle;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public abstract class CustomProductOrderActivity extends CustomActivity {

    /**
     * No layout is set by this class.
     */
    @Override
    protected void setContentView() {
        
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    /**
     * Every tap opens the review view for orderSn; initLookReviewButton alone decides whether the
     * button is visible.
     */
    public void bindLookReviewButton(FancyButton btnLookReview, final String orderSn) {
        btnLookReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startProductOrderReviewLookActivity(mContext, orderSn);
            }
        });
    }

    public void initLookReviewButton(String status, FancyButton btnLookReview) {
        // status must be non-null because equals is called on it; only FINISHED shows the button.
        setVisibility(status.equals("FINISHED"), btnLookReview);
    }

    public void bindExpressInfoButton(String type, final String no, FancyButton btnExpressInfo) {
        // The listener is attached for any type, but a tap only opens the express detail when type
        // is EXPRESS; for other types the tap does nothing.
        final boolean isExpress = type.equals("EXPRESS");
        btnExpressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpress) {
                    IntentBuilder.startExpressDetailActivity(CustomProductOrderActivity.this, no);
                }
            }
        });
    }

    /**
     * Both arguments must be non-null, since equals and a string switch both throw on null.
     * Example: type EXPRESS with status WAIT_RECEIVE shows the button, while TO_SHOP with FINISHED
     * or EXPRESS with WAIT_PAY hides it.
     */
    public void initExpressInfoButton(String type, String status, FancyButton btnExpressInfo) {
        boolean isExpress = type.equals("EXPRESS");
        switch (status) {
            case "WAIT_RECEIVE":
            case "WAIT_EVALUATE":
            case "FINISHED":
                setVisibility(isExpress, btnExpressInfo);
                break;
            default:
                setVisibility(false, btnExpressInfo);
                break;
        }
    }

    public void bindBuyAgainButton(final List<ProductOrder.OrderItemsViews> orderItemsViewsList, FancyButton btnBuyAgain) {
        // A null list leaves any listener set earlier on the button in place.
        if (orderItemsViewsList != null) {
            btnBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is rebuilt from each item's skuId and num on every tap; an order
                    // with no items sends nothing to settle.
                    List<ProductSkuSettle> productSkuList = new ArrayList<>();
                    for (ProductOrder.OrderItemsViews items : orderItemsViewsList) {
                        productSkuList.add(new ProductSkuSettle(items.skuId, items.num));
                    }
                    if (!EmptyUtils.isEmptyList(productSkuList)) {
                        // A fresh manager is made per tap and used only for this settle call.
                        ProductActionManager productActionManager = new ProductActionManager(LOG_TAG, CustomProductOrderActivity.this, CustomProductOrderActivity.this);
                        productActionManager.orderSettle(productSkuList);
                    }
                }
            });
        }
    }

    /**
     * The left button handles ticket QR, cancel or delete, and the right handles confirm-receipt,
     * pay or review, by the status captured now; an empty status binds neither button.
     */
    public void bindBottomButtonCommonEvent(final String orderStatus, final String orderSn, FancyButton btnLookOrUndo, FancyButton btnGoPayOrEvaluate) {
        if (!TextUtils.isEmpty(orderStatus)) {
            btnLookOrUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (orderStatus) {
                        // Taps do nothing while waiting to ship, matching initBottomButton, which
                        // hides both buttons in that state.
                        case "WAIT_SEND":
                            // 等待发货
                            break;
                        case "WAIT_RECEIVE":
                            // 等待收货
                            IntentBuilder.startQRCodeActivity(mContext, orderSn);
                            break;
                        case "WAIT_PAY":
                            // 等待支付
                            DialogUtils.showConfirmDialog(CustomProductOrderActivity.this, R.string.message_undo_order, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    orderCancal(orderSn);
                                }
                            });
                            break;
                        // WAIT_EVALUATE and every other status, such as FINISHED, fall through to
                        // delete after confirmation.
                        case "WAIT_EVALUATE":
                        default:
                            DialogUtils.showConfirmDialog(CustomProductOrderActivity.this, R.string.message_order_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder(orderSn);
                                }
                            });
                            break;
                    }
                }
            });
            btnGoPayOrEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no default case, so for statuses outside these four the right
                    // button does nothing, consistent with initBottomButton hiding it then.
                    switch (orderStatus) {
                        case "WAIT_SEND":
                            // 等待发货
                            break;
                        case "WAIT_RECEIVE":
                            // 等待收货
                            showConfirmDialog(R.string.message_sure_receive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    orderReceive(orderSn);
                                }
                            });
                            break;
                        case "WAIT_PAY":
                            // 等待支付
                            ProductPayDialog.showDialog(CustomProductOrderActivity.this, orderSn, LOG_TAG, new ProductPayDialog.OnClickPayEvent() {
                                @Override
                                public void onSuccess(ProductPayOrder order) {
                                    postEvent(ProductOrderEvent.build(orderSn).isPay(true));
                                }

                                @Override
                                public void onFail() {
                                }

                                @Override
                                public void onCompleted() {
                                    hideProgressDialog();
                                }

                                @Override
                                public void onStart() {
                                    showProgressDialog();
                                }
                            });
                            break;
                        case "WAIT_EVALUATE":
                            // Opens the review form for this order.
                            IntentBuilder.startProductReviewAddActivity(mContext, orderSn);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Nothing changes when status is empty. Example: type TO_SHOP with WAIT_RECEIVE hides
     * buy-again, shows the right button as confirm receipt and the left as ticket code. The same
     * status with type EXPRESS hides the left button but still sets its text.
     */
    public void initBottomButton(String type, String status, FancyButton btnLookOrUndo, FancyButton btnGoPayOrEvaluate, FancyButton btnBuyAgain) {
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "WAIT_SEND":
                    // 等待发货
                    setVisibility(false, btnGoPayOrEvaluate, btnLookOrUndo, btnBuyAgain);
                    break;
                case "WAIT_RECEIVE":
                    // 等待收货
                    setVisibility(false, btnBuyAgain);
                    setVisibility(true, btnGoPayOrEvaluate);
                    // type must be non-null here because equals is called on it.
                    setVisibility(type.equals("TO_SHOP"), btnLookOrUndo);
                    btnLookOrUndo.setText(mContext.getString(R.string.do_ticket_code));
                    btnGoPayOrEvaluate.setText(mContext.getString(R.string.sure_get_goods));
                    break;
                case "WAIT_PAY":
                    // 等待支付
                    setVisibility(false, btnBuyAgain);
                    setVisibility(true, btnLookOrUndo, btnGoPayOrEvaluate);
                    btnLookOrUndo.setText(mContext.getString(R.string.undo_order));
                    btnGoPayOrEvaluate.setText(mContext.getString(R.string.go_pay));
                    break;
                case "WAIT_EVALUATE":
                    setVisibility(true, btnLookOrUndo, btnGoPayOrEvaluate, btnBuyAgain);
                    btnLookOrUndo.setText(mContext.getString(R.string.order_delete));
                    btnGoPayOrEvaluate.setText(mContext.getString(R.string.go_evaluate));
                    break;
                // Any other status, for example FINISHED, offers delete and buy-again and hides
                // the right button, whose tap does nothing for such statuses.
                default:
                    setVisibility(true, btnLookOrUndo, btnBuyAgain);
                    setVisibility(false, btnGoPayOrEvaluate);
                    btnLookOrUndo.setText(mContext.getString(R.string.order_delete));
                    break;
            }
        }
    }

    public void deleteOrder(final String orderSn) {
        // An empty orderSn sends no request. The callback receives this activity, and unlike the
        // favorite callbacks it sets no start or finish state.
        if (!TextUtils.isEmpty(orderSn)) {
            CustomHttpClient.orderDelete(LOG_TAG, orderSn, new VerifyJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    showToast(getString(R.string.message_order_delete_success));
                    // Other screens learn of the deletion only through this event, which carries
                    // the order number and the delete flag.
                    postEvent(ProductOrderEvent.build(orderSn).isDelete(true));
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    public void orderCancal(final String orderSn) {
        // Runs only after the cancel confirmation; success posts an undo event for the order
        // number.
        if (!TextUtils.isEmpty(orderSn)) {
            CustomHttpClient.doOrderCancal(LOG_TAG, orderSn, new VerifyJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    showToast(getString(R.string.message_order_cancel_success));
                    postEvent(ProductOrderEvent.build(orderSn).isUndo(true));
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    public void orderReceive(final String orderSn) {
        // Runs only after the receipt confirmation; success posts a receive event, and a rejected
        // session leads to reLogin as in the other requests.
        if (!TextUtils.isEmpty(orderSn)) {
            CustomHttpClient.doOrderReceive(LOG_TAG, orderSn, new VerifyJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    showToast(getString(R.string.message_order_receive_success));
                    postEvent(ProductOrderEvent.build(orderSn).isReceive(true));
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

}
