/*
 * Lists the reviews for one product, paged from the server. The product id comes from the
 * launching intent, and an id of 0 or less finishes the activity. Any other id is stored in a
 * ReviewCriteria reused for every page request. Each row shows the reviewer name, text, a
 * read-only rating, the date and a photo grid. Every view is reset on each bind so recycled rows
 * show no old data. A page that updateListData does not accept shows the empty view, and a failed
 * request shows the error view.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPagingActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.model.ProductReview;
import com.lannoro.macauwalk.model.ReviewCriteria;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.custom.NineGridLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductReviewListActivity extends CustomPagingActivity<ProductReview> {


    /**
     * Read once in initData; only values above 0 lead to a load.
     */
    private long productId;
    /**
     * One criteria object serves every page; only its productId is set here, in initData.
     */
    ReviewCriteria reviewCriteria = new ReviewCriteria();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_review, true, true);
        setToolbarTitle(getString(R.string.review_list));
    }

    @Override
    public void initRecycleView() {
        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mRecyclerView.setOnMoreListener(new CustomRecyclerView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                pullLoadData();
            }
        });
        mRecyclerView.setBackgroundResource(R.color.white);
        // Only left and right padding are set, both from the same dimension; top and bottom are 0.
        mRecyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_13), 0, getResources().getDimensionPixelSize(R.dimen.dp_13), 0);
        // The model is created before the adapter because the adapter is built on the model's data
        // list.
        mListModel = new BaseListModel<ProductReview>();
        mAdapter = new CustomRecyclerAdapter<ProductReview>(mContext, R.layout.review_list_item, mListModel.getData()) {
            @Override
            public void convert(RecyclerViewHolder holder, int i, ProductReview productReview) {
                // Empty text fields are shown as an empty string so a reused row does not keep old text.
                if (!TextUtils.isEmpty(productReview.nickname)) {
                    holder.setText(R.id.username, productReview.nickname);
                } else {
                    holder.setText(R.id.username, "");
                }
                if (!TextUtils.isEmpty(productReview.content)) {
                    holder.setText(R.id.content, productReview.content);
                } else {
                    holder.setText(R.id.content, "");
                }
                // A score of 0 clears the rating bar; a non-zero score is shown
                // read-only.
                if (productReview.skuScope != 0) {
                    AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
                    ratingBar.setIsIndicator(true);
                    // The integer score becomes the star count, e.g. 4 shows four stars.
                    ratingBar.setRating((float) productReview.skuScope);
                } else {
                    ((AppCompatRatingBar) holder.getView(R.id.ratingBar)).setRating(0f);
                }

                // The time is read as epoch milliseconds; 0 or a negative value shows an empty
                // date.
                holder.setText(R.id.time, productReview.evaluationTime > 0 ? TimeUtils.formatDate(new Date(productReview.evaluationTime)) : "");
                NineGridLayout nineGridLayout = (NineGridLayout) holder.getView(R.id.nineGridLayout);
                // Clears the previous row's images before the new list, if any, is added.
                nineGridLayout.removeAllViews();
                if (productReview.photos == null || productReview.photos.isEmpty()) {
                    // The grid is hidden here and shown again in the other branch, so a reused
                    // row does not keep its previous visibility.
                    nineGridLayout.setVisibility(View.GONE);
                } else {
                    nineGridLayout.setVisibility(View.VISIBLE);
                    // The listener is given the shared image loader, which it can use to fetch the
                    // grid's photos.
                    nineGridLayout.setOnHandleImageListener(new NineGridListener(mContext, mImageLoader));
                    nineGridLayout.setImageList(productReview.photos);

                }

            }
        };
        // A plain LinearLayoutManager, so reviews run in a single vertical column, unlike the
        // product grids.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Sets the text shown when there are no reviews.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_review));

    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra reads as 0, which fails the check below and finishes the activity.
        productId = getIntent().getLongExtra("com.lannoro.macauwalk.product_id", 0);
        if (productId <= 0) {
            finish();
        } else {
            // The id must be on the criteria before loadData, because every request sends this
            // object.
            reviewCriteria.productId = productId;
            loadData();
        }
    }

    @Override
    public void loadNetworkData(final int page, final boolean isPullToRefresh) {
        CustomHttpClient.productReview(LOG_TAG, reviewCriteria, page, mListModel.getPageSize(), new VerifyJSONObjectCallback() {
            @Override
            public void accessDenied() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("result");
                if (data != null) {
                    JSONArray listArrary = data.optJSONArray("content");
                    // optInt gives 0 when "totalElements" is absent.
                    int total = data.optInt("totalElements");
                    // When updateListData reports false, the empty view is shown instead of the
                    // list.
                    boolean success = updateListData(total, ProductReview.decoding(listArrary), isPullToRefresh);
                    if (!success) {
                        mRecyclerView.showEmpty();
                    }
                }
            }

            @Override
            public void onFailError(String errorMessage) {
                // Any failed request swaps in the error view, whether or not it came from
                // pull-to-refresh.
                showErrorView();
            }

            @Override
            public void onFinish() {
                // Only a non-refresh load hid the list behind the loading view; the refresh
                // indicator is ended either way.
                if (!isPullToRefresh) {
                    hideLoadingView();
                }
                onRefreshComplete();

            }
        });
    }
}
