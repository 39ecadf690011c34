/*
 * Shows one attraction's detail page. loadData first reads the disk cache stored for resourceId.
 * It then falls back to the network or refreshes from it, and each result goes through
 * updateDetailView. That method fills the photo slides, rating, description, info rows, ask-way
 * button and map position, and starts the nearby lookup. The attractionDetail field holds the
 * detail last shown, and the wish, share, ask-way and review actions read it, doing nothing while
 * it is null. Wish changes go through AttractionFavorite, which toggles the progress view and
 * stores the new favorite state. Changes made here are posted as a FavoriteEvent, while events
 * received from elsewhere are applied without reposting.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.API;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.event.FavoriteEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AttractionDetail;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.WechatUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class AttractionDetailActivity extends ResourceDetailActivity {

    @Bind(R.id.content_layout)
    View mContentLayout;
    @Bind(R.id.slide_layout)
    View mSlideLayout;
    @Bind(R.id.tv_name)
    TextView mNameTextview;
    @Bind(R.id.textview_suggust)
    TextView mSuggestTextview;
    @Bind(R.id.ratingBar)
    AppCompatRatingBar mRatingBar;
    @Bind(R.id.tv_score)
    TextView mScoreTextview;
    @Bind(R.id.description)
    ExpandableTextView mDescriptionTextview;
    @Bind(R.id.info_layout)
    LinearLayout infoLayout;
    @Bind(R.id.review_panel)
    View reviewPanel;
    @Bind(R.id.saveditems_progress)
    View saveditemsProgress;

    /**
     * Null until a detail has been decoded; the action handlers check it before use.
     */
    private AttractionDetail attractionDetail;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the frame's two-argument onCreate with event-bus support so onEventMainThread
        // receives FavoriteEvent posts. The MissingSuperCall warning is suppressed because the
        // one-argument super is not called directly.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.resource_detail_attraction);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load goes through the cache path.
        loadData(false);
    }

    @Override
    protected void onReload() {
        // A reload skips the cache and goes straight to the network as a non-refresh load, so
        // another failure shows the error view again.
        loadData(true);
    }

    @Override
    protected void onRefreshData() {
        // Pull-to-refresh fetches with isPullToRefresh true, so a failure keeps the content
        // already shown instead of showing the error view.
        loadNetworkData(true);
    }

    @Override
    protected void onClickWish() {
        // Needs a loaded detail and a logged-in user. A favorited attraction is removed by its
        // favoriteId; otherwise it is added by id and type. The listener is built with true
        // because this change starts here and must be broadcast.
        if (attractionDetail != null && checkLogined()) {
            if (attractionDetail.favorited) {
                deleteFavorite(attractionDetail.favoriteId, new AttractionFavorite(true));
            } else {
                addFavorite(attractionDetail.id, attractionDetail.getType(), new AttractionFavorite(true));
            }
        }
    }

    @Override
    protected void onClickShare() {
        // Sharing needs a non-empty shareUrl; without one the tap does nothing.
        if (attractionDetail != null && !TextUtils.isEmpty(attractionDetail.shareUrl)) {
            ShareDialog.showDialog(this, LOG_TAG, WechatUtils.ShareInfo.build()
                    .shareTitle(attractionDetail.name)
                    .shareDescription(attractionDetail.description)
                    .shareUrl(attractionDetail.shareUrl));
        }
    }

    @Override
    protected void onClickAskway() {
        if (attractionDetail != null) {
            IntentBuilder.startAskWayActivity(mContext, attractionDetail.name, attractionDetail.location);
        }
    }

    @Override
    protected void updateButtonBar() {
        // Before a detail has loaded the wish button is left as it is.
        if (attractionDetail != null) {
            updateSaveitemButton(attractionDetail.favorited);
        }
    }

    @Override
    protected void onDestroy() {
        DiskCacheHelper.close(mContext);
        super.onDestroy();
    }

    private void loadData(boolean isReload) {
        if (isReload) {
            loadNetworkData(false);
        } else {
            // Otherwise the refresh indicator starts and the cache read is deferred through
            // delayedExecute.
            autoRefresh();
            delayedExecute(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    DiskCacheHelper.getJSONObject(mContext, GlobalConsts.getKey("ATTR", resourceId), new RxSubscriber<JSONObject>() {
                        @Override
                        public void onValue(JSONObject result) {
                            AttractionDetail detail = AttractionDetail.decodingObject(result);
                            if (detail != null) {
                                updateDetailView(detail);
                                // A caller-supplied operation time newer than the cached one marks
                                // the cache as stale, so the network is queried as a refresh and
                                // the cached view stays if that fails. For example, a parameter of
                                // 200 against a cached 150 refetches, while 150 against 150 keeps
                                // the cache.
                                if (mParamOperationTime > detail.operationTime) {
                                    loadNetworkData(true);
                                } else {
                                    // The cache is current, so the indicator stops and reviews are
                                    // fetched separately, since only the detail object is cached.
                                    onRefreshComplete();
                                    loadReviewData(reviewPanel, resourceId, "ATTR");
                                }
                            } else {
                                // If nothing was cached or it did not decode, the page is fetched
                                // as a first load, so a failure shows the error view.
                                loadNetworkData(false);
                            }
                        }
                    });
                }
            });
        }
    }

    private void loadNetworkData(final boolean isPullToRefresh) {
        CustomHttpClient.getResourceDetail(API.URL_ATTRACTION_DETAIL, LOG_TAG, resourceId, new JSONObjectCallback() {
            @Override
            public void onError(Throwable t) {
                if (!isPullToRefresh) {
                    showErrorView();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // A response counts only when success is true and a detail object is present;
                // anything else is handled like an error.
                boolean isSuccess = response.optBoolean("success", false);
                JSONObject resultObject = response.optJSONObject("detail");
                if (isSuccess && resultObject != null) {
                    AttractionDetail detail = AttractionDetail.decodingObject(resultObject);
                    // updateDetailView runs before the null check because it finishes the activity
                    // on a null detail; the return then skips caching.
                    updateDetailView(detail);
                    if (detail == null) {
                        return;
                    }
                    // Only the detail object is cached, under detail.key. That key must equal the
                    // one loadData reads for a later cache hit.
                    DiskCacheHelper.putJSONObject(mContext, detail.key, resultObject);
                    JSONArray jsonArray = response.optJSONArray("reviews");
                    if (!JSONUtils.isEmptyArray(jsonArray)) {
                        // The reviews list is shown only when it is non-empty; a missing
                        // reviewTotalElements reads as 0.
                        int totalElements = response.optInt("reviewTotalElements");
                        updateReviews(reviewPanel, totalElements, ResourceReview.decoding(jsonArray));
                    }
                } else {
                    if (!isPullToRefresh) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The refresh indicator is stopped here rather than in each branch.
                onRefreshComplete();
            }
        });
    }

    private void updateDetailView(AttractionDetail detail) {
        // finish() does not return, so a null detail returns here before the dereferences below.
        if (detail == null) {
            finish();
            return;
        }
        attractionDetail = detail;
        // This can run twice, for the cached result and then the network result, so every step
        // below overwrites rather than appends, starting with the info rows.
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        // Loaded with postEvent false, so reading the current favorite state is not broadcast as a
        // change.
        loadFavorite(attractionDetail.id, attractionDetail.getType(), new AttractionFavorite(false));
        showView(R.id.other_button_layout);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // With photos, the slide header sits under the bar and the scroll view needs no top
        // padding. Without photos, the bar is made opaque and the content is padded by the bar
        // height.
        if (detail.hasPhoto()) {
            updateSlideView(mBarView, mSlideLayout, detail.photos);
            nestedScrollView.setPadding(0, 0, 0, 0);
        } else {
            // mutate gives this bar its own drawable state, so the alpha change does not reach
            // other drawables loaded from the same resource.
            mBarView.getBackground().mutate().setAlpha(255);
            nestedScrollView.setPadding(0, getTopBarHeight(), 0, 0);
        }
        mNameTextview.setText(detail.name);
        mRatingBar.setRating(detail.rating);
        mSuggestTextview.setText(getString(R.string.attr_detail_suggestions_pleasure,
                StringUtils.formatTime(detail.duration)));
        // The score text is shown only for a positive rating; a rating of 0 leaves it blank.
        mScoreTextview.setText(detail.rating > 0 ?
                getString(R.string.resource_score, detail.rating) : "");
        if (!TextUtils.isEmpty(detail.description)) {
            mDescriptionTextview.setVisibility(View.VISIBLE);
            mDescriptionTextview.setText(detail.description);
        } else {
            mDescriptionTextview.setVisibility(View.GONE);
        }
        // Old rows are removed first, since a second call would otherwise duplicate them.
        infoLayout.removeAllViews();
        String type = detail.getSubCategoriesSting();
        if (!TextUtils.isEmpty(type)) {
            addInfo(infoLayout, getString(R.string.resource_type_label), R.drawable.resource_category, type, false);
        }
        // The price label is used only when ticket is set and the price is above 0; otherwise the
        // free label shows. The last argument is true exactly when a type row was added above.
        addInfo(infoLayout, getString(R.string.attraction_ticket_label),
                R.drawable.resource_tickets, detail.ticket && detail.ticketPrice > 0 ?
                        detail.getTicketLabel() : getString(R.string.attraction_free), !TextUtils.isEmpty(type));
        // A null openHour, or one whose text is empty, shows the all-day label.
        String openTime = detail.openHour == null ? "" : detail.openHour.getText(mContext);
        addInfo(infoLayout, getString(R.string.attraction_opentime_label),
                R.drawable.resource_time, TextUtils.isEmpty(openTime) ? getString(R.string.attraction_access_all_day) : openTime);
        // The address row, the ask-way button and the map position all need a non-empty address.
        if (detail.location != null && !TextUtils.isEmpty(detail.location.address)) {
            addInfo(infoLayout, getString(R.string.resource_address_label),
                    R.drawable.resource_location, detail.location.address);
            askwayButton.setVisibility(View.VISIBLE);
            doPosition(detail.name, detail.location, detail.busStationsList);
        } else {
            askwayButton.setVisibility(View.GONE);
        }
        String busStationsDescription = detail.getBusStationsDescription();
        if (!TextUtils.isEmpty(busStationsDescription)) {
            addInfo(infoLayout, getString(R.string.resource_traffic_label),
                    R.drawable.resource_signpost, busStationsDescription);
        }
        if (!TextUtils.isEmpty(detail.recommendedReason)) {
            addInfo(infoLayout, getString(R.string.resource_recommend_label),
                    R.drawable.resource_recommend, detail.recommendedReason);
        }
        if (!TextUtils.isEmpty(detail.tips)) {
            addInfo(infoLayout, getString(R.string.resource_tips_label),
                    R.drawable.resource_info, detail.tips);
        }
        // The nearby lookup needs only coordinates, so it runs whenever a location exists, even
        // without an address.
        if (detail.location != null) {
            loadNearby(detail);
        }
    }

    @OnClick(R.id.btn_add_review)
    public void addReview() {
        if (attractionDetail != null && checkLogined()) {
            IntentBuilder.startResourceReviewActivity(mContext, attractionDetail);
        }
    }

    @OnClick(R.id.btn_morereview)
    public void toReviewList() {
        if (attractionDetail != null) {
            IntentBuilder.startResourceReviewListActivity(mContext, attractionDetail);
        }
    }

    private void loadNearby(Resource resource) {
        // resource.location is non-null here, because updateDetailView calls this only when
        // location is set.
        CustomHttpClient.findResourceNearby(LOG_TAG, resource.id, "ATTR",
                resource.location.latitude, resource.location.longitude,
                new JSONObjectCallback() {
                    @Override
                    public void onError(Throwable t) {
                        MyLog.e(LOG_TAG, "onError", t);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // 餐厅
                        ArrayList<Resource> restaurants = Resource.decoding("", response.optJSONArray("restaurants"));
                        // Each nearby grid is inflated only when its list is non-empty; the grids
                        // use the current attractionDetail's coordinates.
                        if (!restaurants.isEmpty()) {
                            updateNearGrid(R.id.rest_viewstub, R.string.resource_near_restaurant,
                                    attractionDetail.location.latitude, attractionDetail.location.longitude, restaurants);
                        }
                        // 景点
                        ArrayList<Resource> attractions = Resource.decoding("", response.optJSONArray("attractions"));
                        if (!attractions.isEmpty()) {
                            updateNearGrid(R.id.attr_viewstub, R.string.resource_near_attraction,
                                    attractionDetail.location.latitude, attractionDetail.location.longitude, attractions);
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(FavoriteEvent event) {
        if (attractionDetail != null && event != null) {
            // Type and id must both match, so only events for this attraction update the button;
            // postEvent false keeps a received event from being posted again.
            if (attractionDetail.resourceType.equals(event.resourceType) &&
                    attractionDetail.id == event.resourceId) {
                updateWishView(event.favoriteId, event.favorite, event.status, false);
            }
        }
    }

    /**
     * Stores the new favorite id, value and status in the detail, refreshes the wish button and,
     * when postEvent is set, posts the change as a FavoriteEvent.
     */
    private void updateWishView(long favoriteId, long favorite, boolean status, boolean postEvent) {
        if (attractionDetail != null) {
            attractionDetail.favoriteId = favoriteId;
            attractionDetail.favorite = favorite;
            attractionDetail.favorited = status;
            updateSaveitemButton(attractionDetail.favorited);
            if (postEvent) {
                postEvent(new FavoriteEvent(attractionDetail.id, attractionDetail.getType(),
                        favoriteId, favorite, status));
            }
        }
    }

    private void processWish(final boolean processing) {
        // runOnUiThread lets the favorite listener call this from any thread while the visibility
        // changes still run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processing) {
                    saveditemsProgress.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the wish button's space in the layout while the progress
                    // view shows.
                    saveitemButton.setVisibility(View.INVISIBLE);
                } else {
                    saveditemsProgress.setVisibility(View.GONE);
                    saveitemButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Connects favorite requests to this screen. onStart and onFinish show and hide the progress
     * view in place of the wish button, and onResponse stores the result, posting an event only
     * when built with true.
     */
    class AttractionFavorite implements FavoriteListener {

        private boolean mPostEvent;

        public AttractionFavorite(boolean postEvent) {
            mPostEvent = postEvent;
        }

        @Override
        public void onStart() {
            processWish(true);
        }

        @Override
        public void onFinish() {
            processWish(false);
        }

        @Override
        public void onResponse(long favoriteId, long favorite, boolean status) {
            updateWishView(favoriteId, favorite, status, mPostEvent);
        }
    }
}
