/*
 * Drives the buy-now and add-to-cart actions for a product. getProductSkuDetail fetches the
 * product's SKU list. If there is a single SKU and it is in stock, the action runs at once with
 * count 1; if there are several SKUs, a selection dialog opens and its choice leads to the same
 * two calls. Buying goes through orderSettle, which posts the SKUs and opens the settlement screen
 * from the returned settleView. Adding goes through addProductCart, which logs an analytics event
 * and raises the cart badge. The isActionBuy and mobClickItem fields carry state from the fetch to
 * these later callbacks, and the IBasePopView given at construction shows every message and is
 * handed to each request callback.
 */
package com.lannoro.macauwalk.service;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.dialog.ProductSkuSelectDialog;
import com.lannoro.macauwalk.interfaces.IBasePopView;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductSettle;
import com.lannoro.macauwalk.model.ProductSku;
import com.lannoro.macauwalk.model.ProductSkuSettle;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.MobclickAgentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ProductActionManager {
    private String LOG_TAG;
    protected Activity mActivity;
    private IBasePopView progressControl;
    /**
     * Set by each getProductSkuDetail call and read later by dealProductSku, isSingleSku and the
     * dialog callback, so it holds the choice of the most recent fetch.
     */
    private boolean isActionBuy;
    /**
     * Product last passed to dealProductSku; addProductCart uses it only to find the colour and
     * size text of the added SKU for the analytics event.
     */
    private ProductItem mobClickItem;

    public ProductActionManager(String tag, Activity activity, IBasePopView op) {
        LOG_TAG = tag;
        mActivity = activity;
        progressControl = op;
    }

    /**
     * Clears the activity and pop-view references that showToast, reLogin and the request
     * callbacks use, so callers must not use the manager after this.
     */
    public void close() {
        mActivity = null;
        progressControl = null;
    }

    /**
     * A product id of zero or less shows a toast before any request. On success the decoded SKU
     * list is also stored on the item, so addProductCart can later find the chosen SKU's
     * attributes. An empty or undecodable result shows the same error toast, and a denied session
     * goes to reLogin.
     */
    public void getProductSkuDetail(final ProductItem item, boolean isActionBuy) {
        if (item.id <= 0) {
            showToast(R.string.product_info_error);
        } else {
            this.isActionBuy = isActionBuy;
            CustomHttpClient.getProductSkuDetail(LOG_TAG, item.id, new VerifyJSONObjectCallback(progressControl) {
                @Override
                public void onSuccess(JSONObject response) {
                    ArrayList<ProductSku> productSkuList = ProductSku.decoding(response.optJSONArray("result"));
                    if (productSkuList != null && !productSkuList.isEmpty()) {
                        item.setProductSkuArrayList(productSkuList);
                        dealProductSku(productSkuList, item);
                    } else {
                        showToast(R.string.product_info_error);
                    }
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

    /**
     * Defaults to the add-to-cart path.
     */
    public void getProductSkuDetail(final ProductItem item) {
        this.getProductSkuDetail(item, false);
    }

    private void dealProductSku(ArrayList<ProductSku> productSkuList, final ProductItem item) {
        mobClickItem = item;
        // When there is exactly one SKU, isSingleSku carries out the whole action itself, so the
        // dialog opens only for two or more SKUs.
        if (!isSingleSku(productSkuList)) {
            String action = isActionBuy ? "PRODUCT_ACTION_BUY" : "PRODUCT_ACTION_JOIN_CART";
            // The dialog gets the action string that matches isActionBuy; its callback receives
            // the chosen SKU id and count.
            ProductSkuSelectDialog.showDialog((AppCompatActivity) mActivity, item, action, LOG_TAG, (productSkuId, productSkuCount) -> {
                // An invalid id or count shows a toast and reaches neither orderSettle nor
                // addProductCart.
                if (productSkuId <= 0 || productSkuCount <= 0) {
                    showToast(R.string.product_info_error);
                    return;
                }
                if (isActionBuy) {
                    orderSettle(new ProductSkuSettle(productSkuId, productSkuCount));
                } else {
                    addProductCart(productSkuId, productSkuCount);
                }
            });
        }
    }

    /**
     * Has side effects despite the name. With exactly one SKU it either shows an out-of-stock
     * toast (inventory or id not positive) or buys or adds that SKU with count 1. It returns true
     * in both of those cases, so no dialog follows. Any other list size returns false without
     * acting.
     */
    private boolean isSingleSku(ArrayList<ProductSku> productSkuList) {
        boolean result = false;
        if (productSkuList.size() == 1) {
            ProductSku productSku = productSkuList.get(0);
            long skuId = productSku.id;
            if (productSku.inventory <= 0 || skuId <= 0) {
                showToast(R.string.message_inventory_not_enough);
            } else if (isActionBuy) {
                orderSettle(new ProductSkuSettle(skuId, 1));
            } else {
                addProductCart(skuId, 1);
            }
            result = true;
        }
        return result;
    }

    /**
     * An id or count of zero or less shows the failure toast and sends nothing. On success, the
     * matching SKU's colour and size values are joined for the analytics event; the text stays
     * empty when mobClickItem has no SKU with this id. The cart badge grows by the added count, so
     * adding 2 raises it by 2.
     */
    public void addProductCart(long productSkuId, int productSkuCount) {
        if (productSkuId <= 0 || productSkuCount <= 0) {
            showToast(R.string.add_product_failure);
        } else {
            CustomHttpClient.addProductCart(LOG_TAG, productSkuId, productSkuCount, new VerifyJSONObjectCallback(progressControl) {
                @Override
                public void onSuccess(JSONObject response) {
                    showToast(R.string.add_product_success);
                    if (mobClickItem != null) {
                        String colorSize = "";
                        if (!mobClickItem.getProductSkuArrayList().isEmpty()) {
                            for (ProductSku sku : mobClickItem.getProductSkuArrayList()) {
                                if (sku.id == productSkuId) {
                                    colorSize = sku.colorAttributeValue + sku.sizeAttributeValue;
                                    break;
                                }
                            }
                        }
                        MobclickAgentUtils.addShoppingCartEvent(mobClickItem.productName, colorSize);
                    }
                    BadgeUtils.addSharedPreferencesCartNum(productSkuCount, true);
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    showToast(R.string.add_product_failure);
                }
            });
        }
    }

    /**
     * Posts the SKU and count pairs; an empty list sends nothing. A response without settleView is
     * shown as a network error instead of opening the settlement screen. The two stock error codes
     * get their own messages, and every other code falls back to the network error.
     */
    public void orderSettle(List<ProductSkuSettle> skuSettleList) {
        if (!EmptyUtils.isEmptyList(skuSettleList)) {
            CustomHttpClient.orderSettle(LOG_TAG, skuSettleList, new VerifyJSONObjectCallback(progressControl) {
                @Override
                public void onSuccess(JSONObject response) {
                    ProductSettle settle = new ProductSettle();
                    JSONObject object = response.optJSONObject("settleView");
                    if (object != null) {
                        settle.decoding(object);
                        IntentBuilder.startProductSettleActivity(mActivity, settle);
                    } else {
                        showToast(R.string.message_network_error);
                    }
                }

                @Override
                public void onFailError(String errorCode) {
                    switch (errorCode) {
                        case "PRODUCT_SOLDOUT":
                            showToast(R.string.message_product_soldout);
                            break;
                        case "NO_ENOUGH_INVENTORY":
                            showToast(R.string.message_inventory_not_enough);
                            break;
                        default:
                            showToast(R.string.message_network_error);
                            break;
                    }
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }
            });
        }
    }

    /**
     * Wraps one SKU in a one-element list; null is ignored.
     */
    public void orderSettle(ProductSkuSettle skuSettle) {
        if (skuSettle != null) {
            orderSettle(Arrays.asList(skuSettle));
        }
    }

    /**
     * Shows the authentication-failure message, then opens the login screen from the current
     * activity.
     */
    public void reLogin() {
        showToast(R.string.member_authentication_failure);
        IntentBuilder.startLoginActivity(mActivity);
    }

    /**
     * Every message in this class passes through here, so it depends on progressControl, which
     * close() clears.
     */
    public void showToast(int resid) {
        progressControl.showToast(resid);
    }
}
