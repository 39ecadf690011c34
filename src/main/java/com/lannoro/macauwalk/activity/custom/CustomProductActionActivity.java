/*
 * Adds a bottom action bar to the scrolling product page with favorite toggle, QQ guide-shopping,
 * add-to-cart, buy and a share action. productDetail and productId are not set in this class;
 * until productDetail is non-null, favorite taps do nothing and cart or buy show an error toast.
 * Favorite add and delete go straight to CustomHttpClient and update the button icon and model
 * flag on success. Cart and buy go to a ProductActionManager created in initData and closed in
 * onDestroy, where requests tagged with LOG_TAG are also cancelled.
 */
package com.lannoro.macauwalk.activity.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.event.FavoriteEvent;
import com.lannoro.macauwalk.model.ProductDetail;
import com.lannoro.macauwalk.service.ProductActionManager;
import com.lannoro.macauwalk.util.QQUtils;
import com.lannoro.macauwalk.util.WechatUtils;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

public abstract class CustomProductActionActivity extends CustomProductScrollActivity {

    @Bind(R.id.bottom_layout)
    public View bottomLayout;

    public ProductActionManager productActionManager;
    public ProductDetail        productDetail;
    public long                 productId;

    /**
     * True while no favorite request is in flight: each request's onStart sets it false and
     * onFinish sets it back, so onViewClicked ignores favorite taps in between.
     */
    private boolean isOnClickFavourite = true;
    @Bind(R.id.btn_favorite)
    FancyButton btnFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_custom_action);
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with LOG_TAG, which include both favorite requests below,
        // before the manager is released.
        OkHttpUtils.getInstance()
                   .cancelTag(LOG_TAG);
        if (productActionManager != null) {
            productActionManager.close();
            productActionManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // Must exist before a cart or buy tap reaches onViewClicked, which calls it without a null
        // check.
        productActionManager = new ProductActionManager(LOG_TAG, this, this);
    }

    @Override
    protected void onClickShareBar() {
        // Sharing needs a loaded product with a non-empty shareUrl; the dialog's title and
        // description come from productName and ad.
        if (productDetail == null || TextUtils.isEmpty(productDetail.shareUrl)) {
            showToast(R.string.message_no_share);
        } else {
            ShareDialog.showDialog(this, LOG_TAG, WechatUtils.ShareInfo.build()
                                                                       .shareUrl(productDetail.shareUrl)
                                                                       .shareTitle(productDetail.productName)
                                                                       .shareDescription(productDetail.ad));
        }
    }

    private void addProductFavourite(long productId) {
        // An id of zero or below sends no request and shows no message, so the tap is dropped.
        if (productId > 0) {
            CustomHttpClient.addProductFavourite(LOG_TAG, productId, new VerifyJSONObjectCallback() {
                @Override
                public void onStart() {
                    isOnClickFavourite = false;
                }

                @Override
                public void onFinish() {
                    isOnClickFavourite = true;
                }

                @Override
                public void onSuccess(JSONObject response) {
                    upDataFavourite(true);
                    showToast(R.string.message_favorite_success);
                }

                @Override
                public void accessDenied() {
                    // When the server rejects the session, reLogin runs instead of an error toast.
                    reLogin();
                }

                @Override
                public void onFailError(String errorCode) {
                    showToast(R.string.message_network_error);
                }
            });
        }
    }

    public void upDataFavourite(boolean favourite) {
        upDataFavourite(favourite, true);
    }

    /**
     * productDetail must be non-null here. With postEvent true, a FavoriteEvent carrying the
     * product id, type PRODUCT, two zeros and the new state is posted; the icon and
     * productDetail.favourite are then set either way.
     */
    public void upDataFavourite(boolean favourite, boolean postEvent) {
        if (postEvent) {
            //收藏的事件,收藏的状态
            postEvent(new FavoriteEvent(productDetail.id, "PRODUCT", 0, 0, favourite));
        }
        // The pressed bookmark icon marks a favorited product, e.g. favourite true shows
        // bookmarks_pressed.
        btnFavorite.setIconResource(favourite ? R.drawable.bookmarks_pressed : R.drawable.bookmarks);
        // Updating the model flag makes the next favorite tap choose the opposite request.
        productDetail.favourite = favourite;
    }

    private void deleteProductFavourite(long productId) {
        // Unlike the add path, no id check is made here; the callback mirrors the add callback
        // with false as the new state.
        CustomHttpClient.deleteProductFavourite(LOG_TAG, productId, new VerifyJSONObjectCallback() {
            @Override
            public void onStart() {
                isOnClickFavourite = false;
            }

            @Override
            public void onFinish() {
                isOnClickFavourite = true;
            }

            @Override
            public void onSuccess(JSONObject response) {
                upDataFavourite(false);
                showToast(R.string.message_delete_favorite_success);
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

    @OnClick({
            R.id.btn_guide_shopping,
            R.id.btn_favorite,
            R.id.btn_join_cart,
            R.id.btn_buy
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_guide_shopping:
                if (checkLogined()) {
                    // openQQ returning false leads to a prompt to install QQ.
                    if (!QQUtils.openQQ(mContext)) {
                        showToast(getString(R.string.message_install_qq));
                    }
                }
                break;
            case R.id.btn_favorite:
                // Login, a loaded product and no pending favorite request are all required; the
                // current favourite flag picks delete when true and add when false.
                if (checkLogined() && productDetail != null && isOnClickFavourite) {
                    if (productDetail.favourite) {
                        deleteProductFavourite(productId);
                    } else {
                        addProductFavourite(productId);
                    }
                }
                break;
            case R.id.btn_join_cart:
                if (checkLogined()) {
                    if (productDetail == null) {
                        showToast(R.string.product_info_error);
                    } else {
                        // Passes the loaded product to the manager's SKU lookup, the join-cart
                        // path.
                        productActionManager.getProductSkuDetail(productDetail);
                    }
                }
                break;
            case R.id.btn_buy:
                if (checkLogined()) {
                    if (productDetail == null) {
                        showToast(R.string.product_info_error);
                    } else {
                        // Same lookup as join-cart but with the extra true argument that marks the
                        // buy path.
                        productActionManager.getProductSkuDetail(productDetail, true);
                    }
                }
                break;
        }
    }
}
