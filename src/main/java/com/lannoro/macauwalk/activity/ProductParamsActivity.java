/*
 * Shows a product's parameter text as HTML in a web view, using the ProductDetail passed in the
 * intent. If the product or its parameter text is missing, it shows a toast and closes. Otherwise
 * it restyles the inherited toolbar buttons with dark icons on transparent backgrounds.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import butterknife.Bind;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomProductActionActivity;
import com.lannoro.macauwalk.model.ProductDetail;
import com.lannoro.macauwalk.ui.CustomWebView;
import com.lannoro.macauwalk.util.StringUtils;

public class ProductParamsActivity extends CustomProductActionActivity {

    @Bind(R.id.webView)
    CustomWebView webView;

    @Override
    protected void initViews() {
        // The stub is replaced by its layout before super.initViews runs, so that layout's views
        // are already in the tree during the parent's setup.
        ViewStub viewStub = (ViewStub) findViewById(R.id.params_view);
        viewStub.inflate();
        super.initViews();
        productDetail = (ProductDetail) getIntent().getSerializableExtra("com.lannoro.macauwalk.product_detail");
        // StringUtils.isEmpty is checked on the parameter text too, so a product with no
        // parameters closes the screen as if none was passed.
        if (productDetail == null || StringUtils.isEmpty(productDetail.parameter)) {
            showToast(R.string.product_info_error);
            finish();
        } else {
            // The passed product's id is copied into the inherited productId field.
            productId = productDetail.id;
            setToolbarTitle(getString(R.string.title_product_params));
            mBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            this.shareButton.setIconResource(R.drawable.bar_share_black);
            this.cartButton.setIconResource(R.drawable.bar_cart_black);
            this.backButton.setIconResource(R.drawable.bar_return_gray_vector);
            this.shareButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            this.cartButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            this.backButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            centerContent.setVisibility(View.GONE);
            upDataFavourite(productDetail.favourite);
            setVisibility(true, mBarBottomLine);
            // The parameter text is wrapped by getHtmlData first. The charset travels in the MIME
            // type, so the encoding argument is null.
            webView.loadData(StringUtils.getHtmlData(productDetail.parameter), "text/html; charset=UTF-8", null);
        }
    }
}
