/*
 * Shows a paged, pull-to-refresh list of reviews for one resource and lets a logged-in user open
 * the review form from the menu. initData reads the ResourceBundle from the intent and starts
 * loading. loadNetworkData asks CustomHttpClient for one page by the resource's id and type, then
 * hands the decoded reviews and the total count to updateListData. initRecycleView ties the
 * refresh and load-more gestures to refreshData and pullLoadData and binds each review to a row.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomPagingActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.model.ResourceBundle;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.view.custom.NineGridLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceReviewListActivity extends CustomPagingActivity<ResourceReview> {

    /**
     * Set by initData; loadNetworkData and addReview read its id and type, so it must be set
     * before any page is requested.
     */
    private ResourceBundle resourceBundle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_review_list, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changing the menu, so the menu is always shown as inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new:
                addReview();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the review form only when the resource is known and checkLogined passes.
     */
    private void addReview() {
        if (resourceBundle != null && checkLogined()) {
            IntentBuilder.startResourceReviewActivity(mContext, resourceBundle);
        }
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

        // A missing bundle closes the screen before loadData runs, so no request is ever made with
        // a null resource.
        resourceBundle = (ResourceBundle) getIntent().getSerializableExtra("com.lannoro.macauwalk.ResourceBundle");
        if (resourceBundle == null) {
            finish();
            return;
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

        // The adapter is built over the model's data list, so the rows show whatever that list
        // holds.
        mListModel = new BaseListModel<>();
        mAdapter = new CustomRecyclerAdapter<ResourceReview>(this, R.layout.review_list_item, mListModel.getData()) {
            @Override
            public void convert(final RecyclerViewHolder holder, int position, final ResourceReview item) {
                // The account icon is shown while the avatar loads and if it fails to load.
                ResourceReviewListActivity.this.mImageLoader.loadImage(item.userImage, holder.getImageView(R.id.headImage),
                        ImageBuilder.create()
                                .placeHolder(R.drawable.ic_account)
                                .errorRes(R.drawable.ic_account));

                holder.setText(R.id.username, item.userName);
                holder.setText(R.id.time, TimeUtils.formatDate(item.reviewTime));
                holder.setText(R.id.content, item.content);
                AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
                ratingBar.setRating(item.rating);

                NineGridLayout nineGridLayout = (NineGridLayout) holder.getView(R.id.nineGridLayout);
                // Rows are recycled, so the grid is emptied first; otherwise a review without
                // photos would keep the previous review's pictures.
                nineGridLayout.removeAllViews();
                if (item.photos != null && !item.photos.isEmpty()) {
                    nineGridLayout.setOnHandleImageListener(new NineGridListener(ResourceReviewListActivity.this.mContext,
                            ResourceReviewListActivity.this.mImageLoader));
                    nineGridLayout.setImageList(item.photos);
                }
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadNetworkData(int page, final boolean isPullToRefresh) {
        // The page size comes from mListModel, which initRecycleView creates, so the list must be
        // set up before the first load.
        CustomHttpClient.searchResourceReviews(LOG_TAG, resourceBundle.id, resourceBundle.type, page, mListModel.getPageSize(),
                new JSONObjectCallback() {
                    @Override
                    public void onError(Throwable t) {
                        showErrorView();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or false success flag, or a missing result, leaves the list
                        // unchanged; onFinish still runs afterward.
                        boolean isSuccess = response.optBoolean("success", false);
                        if (isSuccess) {
                            JSONObject result = response.optJSONObject("result");
                            if (result != null) {
                                JSONArray content = result.optJSONArray("content");
                                // totalElements defaults to 0 when the key is absent.
                                int totalElements = result.optInt("totalElements");
                                updateListData(totalElements, ResourceReview.decoding(content), isPullToRefresh);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Loads that are not pull-to-refresh hide the loading view; the refresh
                        // indicator is stopped in every case.
                        if (!isPullToRefresh)
                            hideLoadingView();
                        onRefreshComplete();
                    }
                });
    }
}
