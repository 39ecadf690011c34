/*
 * Fetches the reviews for the order number passed in the intent and builds one row per item in a
 * plain layout. Each row holds the item image, name, date, text, rating and a photo grid. Loading
 * shows a loading view that is hidden in onFinish whatever the result. A failed request shows the
 * error view, and a retry goes back through onReload.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.model.OrderItemsEvaluation;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.view.custom.NineGridLayout;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only view of the reviews written for the items of an order.
 */
public class ProductOrderReviewLookActivity extends CustomActivity {

    /**
     * Read from the intent in initData; loadData is never reached while it is null or empty.
     */
    private String orderSn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_order_review_look, true, true);
        setToolbarTitle(getString(R.string.title_order_review_look));
    }

    @Override
    protected void initData() {
        super.initData();
        orderSn = getIntent().getStringExtra("com.lannoro.macauwalk.product_orderSn");
        if (TextUtils.isEmpty(orderSn)) {
            // Without an order number there is nothing to request, so the screen closes instead of
            // loading.
            finish();
            return;
        }
        loadData();
    }

    @Override
    protected void onReload() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the LOG_TAG request stops its callback from touching this screen after it is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    private void loadData() {
        showLoadingView();
        CustomHttpClient.loadReviewWaitList(LOG_TAG, orderSn, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("result");
                // A missing "result" array is replaced by an empty one, so decoding always
                // receives an array and the screen shows the empty state.
                List<OrderItemsEvaluation> items = OrderItemsEvaluation.decoding(array == null ? new JSONArray() : array);
                ViewGroup itemsLayout = (ViewGroup) findViewById(R.id.layout_items);
                // Old rows are removed first, so a reload replaces the list rather than appending
                // to it.
                itemsLayout.removeAllViews();
                for (OrderItemsEvaluation item : items) {
                    itemsLayout.addView(createItemView(item, itemsLayout));
                }
                // The empty hint depends on the decoded item count.
                setVisibility(items.isEmpty(), findViewById(R.id.tv_empty));
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    private View createItemView(OrderItemsEvaluation item, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params; loadData attaches it afterwards.
        View view = getLayoutInflater().inflate(R.layout.review_list_item, parent, false);
        // The item thumbnail goes into the image view whose id is headImage.
        mImageLoader.loadImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.headImage));
        ((TextView) view.findViewById(R.id.username)).setText(TextUtils.isEmpty(item.skuName)
                ? item.productName : item.productName + "  " + item.skuName);
        ((TextView) view.findViewById(R.id.time)).setText(item.evaluationTime > 0 ? TimeUtils.formatDate(new Date(item.evaluationTime)) : "");
        ((TextView) view.findViewById(R.id.content)).setText(item.evaluateFlag ? item.productEvaluationContent : getString(R.string.no_review));
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        // A score of 0 or less shows an empty rating bar.
        ratingBar.setRating(item.productEvaluationSkuScope > 0 ? (float) item.productEvaluationSkuScope : 0);
        NineGridLayout nineGridLayout = (NineGridLayout) view.findViewById(R.id.nineGridLayout);
        // Items with a null or empty photo list hide the grid completely, so no empty space is
        // left in the row.
        if (item.photoList == null || item.photoList.isEmpty()) {
            nineGridLayout.setVisibility(View.GONE);
        } else {
            nineGridLayout.setOnHandleImageListener(new NineGridListener(mContext, mImageLoader));
            nineGridLayout.setImageList(item.photoList);
        }
        return view;
    }
}
