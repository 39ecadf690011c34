/*
 * Shows a paged list of reviews for one referral, whose id comes from the launching intent.
 * Pull-to-refresh and load-more on the recycler view call the paging base class's refreshData and
 * pullLoadData. loadNetworkData fetches one page from the server, decodes its content into
 * ReferralReview items and passes them, with the total count, to updateListData. The adapter draws
 * each item with an avatar, user name, formatted time and text.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPagingActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.ReferralReview;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralReviewListActivity extends CustomPagingActivity<ReferralReview> {

    /**
     * Referral whose reviews are listed. It is read from the intent in initData and sent with
     * every page request.
     */
    private long referralId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_review_list, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.review_list));
        initRecycleView();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra yields 0, so an absent id or any id of 0 or below closes the activity.
        referralId = getIntent().getLongExtra("com.lannoro.macauwalk.ReferralId", 0);
        if (referralId <= 0) {
            finish();
        }
        loadData();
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
        mListModel = new BaseListModel<>();
        mAdapter = new CustomRecyclerAdapter<ReferralReview>(this, R.layout.referral_review_list_item, mListModel.getData()) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, ReferralReview item) {
                // The avatar shows the ic_account drawable while loading and also when the image
                // fails to load.
                ReferralReviewListActivity.this.mImageLoader.loadImage(item.userImage, holder.getImageView(R.id.headImage),
                        ImageBuilder.create().placeHolder(R.drawable.ic_account).errorRes(R.drawable.ic_account));
                holder.setText(R.id.username, item.userName);
                holder.setText(R.id.time, TimeUtils.formatDate(item.reviewTime));
                holder.setText(R.id.content, item.content);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_review));
    }

    @Override
    public void loadNetworkData(int page, final boolean isPullToRefresh) {
        // Requests one page of reviews for referralId, using the list model's page size, and tags
        // the request with LOG_TAG.
        CustomHttpClient.searchReferralReviews(LOG_TAG, referralId, page, mListModel.getPageSize(), new

                JSONObjectCallback() {

                    @Override
                    public void onError(Throwable t) {
                        showErrorView();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A response without the success flag counts as a failure. A failed
                        // response, or one with no result object, leaves the list unchanged.
                        boolean isSuccess = response.optBoolean("success", false);
                        MyLog.i(LOG_TAG, "onResponse: " + response);
                        if (isSuccess) {
                            JSONObject result = response.optJSONObject("result");
                            if (result != null) {
                                JSONArray content = result.optJSONArray("content");
                                // optInt gives 0 when totalElements is absent. The count and the
                                // decoded content go to updateListData, and a false return shows
                                // the no_reviews toast.
                                int totalElements = result.optInt("totalElements");
                                if (!updateListData(totalElements,
                                        ReferralReview.decoding(content), isPullToRefresh)) {
                                    showToast(getString(R.string.no_reviews));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only loads not started by pull-to-refresh hide the loading view.
                        // onRefreshComplete is called in both cases.
                        if (!isPullToRefresh) {
                            hideLoadingView();
                        }
                        onRefreshComplete();
                    }
                });
    }
}
