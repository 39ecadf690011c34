/*
 * Shows one restaurant's details, first from a disk-cached JSON copy and then, when needed, from
 * the network, and fills the screen from the decoded RestaurantDetail. Once the detail is shown,
 * reviews, nearby attractions and restaurants, and the favorite state are loaded to go with it.
 * The restaurantDetail field is the shared state: it stays null until updateDetailView receives a
 * decoded detail, and each click handler checks it first. Favorite changes pass through
 * RestaurantFavorite, which toggles a progress view, writes the result into restaurantDetail and,
 * for user actions, posts a FavoriteEvent; matching events are handled by onEventMainThread.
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
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.model.RestaurantDetail;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.WechatUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class RestaurantDetailActivity extends ResourceDetailActivity {

    @Bind(R.id.content_layout)
    View mContentLayout;
    @Bind(R.id.slide_layout)
    View mSlideLayout;

    @Bind(R.id.tv_name)
    TextView mNameTextView;
    @Bind(R.id.ratingBar)
    AppCompatRatingBar mRatingBar;
    @Bind(R.id.tv_score)
    TextView mScoreTextView;

    @Bind(R.id.textview_suggust)
    TextView mSuggustTextView;
    @Bind(R.id.description)
    ExpandableTextView mDescriptionTextview;

    @Bind(R.id.info_layout)
    LinearLayout infoLayout;

    @Bind(R.id.review_panel)
    View reviewPanel;

    @Bind(R.id.saveditems_progress)
    View savedItemsProgress;

    /**
     * Set only by updateDetailView with a non-null detail; its favorite fields are later rewritten
     * by updateWishView.
     */
    private RestaurantDetail restaurantDetail;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the parent's two-argument onCreate rather than super.onCreate(Bundle), which is
        // why the lint check is suppressed; turning on EventBus support is what the @Subscribe
        // handler below relies on.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.resource_detail_restaurant);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load reads the disk cache before the network.
        loadData(false);
    }

    @Override
    protected void onReload() {
        // A reload skips the cache and calls loadNetworkData(false), so a failure shows the error
        // view.
        loadData(true);
    }

    @Override
    protected void onRefreshData() {
        // A pull-to-refresh passes true, so a failed request leaves the content already on screen
        // instead of replacing it with the error view.
        loadNetworkData(true);
    }

    @Override
    protected void onClickWish() {
        // Nothing happens before the detail has loaded or when checkLogined returns false.
        if (restaurantDetail == null || !checkLogined()) {
            return;
        }

        // The stored favorited flag decides whether to delete or add. Deleting needs favoriteId,
        // while adding needs the resource id and type. The listener is created with true so the
        // change is broadcast as a FavoriteEvent.
        if (restaurantDetail.favorited) {
            deleteFavorite(restaurantDetail.favoriteId, new RestaurantFavorite(true));
        } else {
            addFavorite(restaurantDetail.id, restaurantDetail.getType(), new RestaurantFavorite(true));
        }
    }

    @Override
    protected void onClickShare() {
        // Sharing needs a share URL; without one, or before the detail has loaded, only a toast is
        // shown.
        if (restaurantDetail == null || TextUtils.isEmpty(restaurantDetail.shareUrl)) {
            showToast(R.string.message_no_share);
            return;
        }

        ShareDialog.showDialog(this,
            LOG_TAG,
            WechatUtils.ShareInfo.build()
                .shareDescription(restaurantDetail.description)
                .shareTitle(restaurantDetail.name)
                .shareUrl(restaurantDetail.shareUrl)
        );
    }

    @Override
    protected void onClickAskway() {
        if (restaurantDetail == null) {
            return;
        }
        IntentBuilder.startAskWayActivity(mContext, restaurantDetail.name, restaurantDetail.location);
    }


    @Override
    protected void updateButtonBar() {
        // Before the detail has loaded, the save button is left unchanged.
        if (this.restaurantDetail != null) {
            this.updateSaveitemButton(this.restaurantDetail.favorited);
        }
    }

    /**
     * When isReload is false, the cache is tried first. A decoded cached detail is shown at once.
     * If mParamOperationTime is newer than the cached operationTime (for example 200 against 150),
     * the data is fetched again with pull-to-refresh semantics, so an error keeps the cached
     * content. Otherwise the refresh ends here and reviews are loaded separately. A cache miss, or
     * data that does not decode, falls through to a normal network load.
     */
    private void loadData(final boolean isReload) {
        // 自动显示加载动画
        autoRefresh();

        delayedExecute(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (isReload) {
                    loadNetworkData(false);
                } else {
                    DiskCacheHelper.getJSONObject(mContext, GlobalConsts.getKey("REST", resourceId), new RxSubscriber<JSONObject>() {
                        @Override
                        public void onValue(JSONObject value) {
                            RestaurantDetail detail = RestaurantDetail.decodingObject(value);
                            if (detail != null) {
                                updateDetailView(detail);

                                if (mParamOperationTime > detail.operationTime) {
                                    // 接收到的数据更新，重新从网络获取
                                    loadNetworkData(true);
                                } else {
                                    // No network request follows in this branch, so the refresh
                                    // indicator is stopped here; in the other branches it is
                                    // stopped by the network callback's onFinish.
                                    onRefreshComplete();
                                    // 加载点评
                                    loadReviewData(reviewPanel, resourceId, "REST");
                                }
                            } else {
                                loadNetworkData(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reviews arrive in the same response as the detail, so this path never calls loadReviewData.
     * The review panel is filled only when the reviews array is non-empty.
     */
    private void loadNetworkData(final boolean isPullToRefresh) {
        CustomHttpClient.getResourceDetail(API.URL_FOOD_DETAIL, LOG_TAG, resourceId, new JSONObjectCallback() {
            @Override
            public void onError(Throwable err) {
                if (!isPullToRefresh) {
                    showErrorView();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // A response counts as a success only if the success flag is true and a detail
                // object is present; anything else is treated like a network error.
                final boolean isSuccess = response.optBoolean("success", false);
                MyLog.i(LOG_TAG, "onResponse: " + response.toString());

                JSONObject resultObject = response.optJSONObject("detail");
                if (isSuccess && resultObject != null) {
                    RestaurantDetail detail = RestaurantDetail.decodingObject(resultObject);
                    // If decoding returns null, updateDetailView finishes the activity and
                    // nothing more is done here.
                    updateDetailView(detail);
                    if (detail == null) {
                        return;
                    }

                    // The raw JSON is cached only after it decodes, so a later loadData reads data
                    // that is known to decode. It is stored under the key the detail itself
                    // supplies.
                    DiskCacheHelper.putJSONObject(mContext, detail.key, resultObject);

                    JSONArray jsonArray = response.optJSONArray("reviews");
                    if (!JSONUtils.isEmptyArray(jsonArray)) {
                        int totalElements = response.optInt("reviewTotalElements");
                        updateReviews(reviewPanel, totalElements, ResourceReview.decoding(jsonArray));
                    }
                } else if (!isPullToRefresh) {
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // Stops the refresh indicator that autoRefresh or the pull gesture started.
                onRefreshComplete();
            }
        });
    }


    /**
     * This can run twice for one screen, first with cached data and then with network data. For
     * that reason it clears infoLayout and resets every view instead of adding to what is there. A
     * null detail closes the activity.
     */
    private void updateDetailView(RestaurantDetail detail) {
        if (detail == null) {
            finish();
            return;
        }
        this.restaurantDetail = detail;
        // The favorite state is looked up with a listener created with false, because loading it
        // is not a user change and must not post an event.
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        // 加载收藏夹
        loadFavorite(this.restaurantDetail.id, this.restaurantDetail.getType(), new RestaurantFavorite(false));

        showView(R.id.other_button_layout);

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // With photos, the slide view sits under the bar and the content needs no padding. Without
        // photos, the bar is made fully opaque and the content is padded by the bar's height so it
        // is not hidden. Calling mutate() keeps the alpha change from reaching other drawables
        // that share the same background state.
        if (detail.hasPhoto()) {
            updateSlideView(mBarView, mSlideLayout, detail.photos);
            nestedScrollView.setPadding(0, 0, 0, 0);

        } else {
            mBarView.getBackground().mutate().setAlpha(255);
            //noinspection deprecation
            nestedScrollView.setPadding(0, getTopBarHeight(), 0, 0);
        }


        // 名字
        mNameTextView.setText(detail.name);

        // 评分
        mRatingBar.setRating(detail.rating);

        // 建议游览时间  1小时23分钟
        setVisibility(detail.duration > 0, mSuggustTextView);
        // Only the visibility depends on duration; the text is set even when the view is hidden.
        mSuggustTextView.setText(getString(R.string.rest_detail_suggestions_pleasure, StringUtils.formatTime(detail.duration)));

        // 分数
        mScoreTextView.setText(detail.rating > 0 ? getString(R.string.resource_score, detail.rating) : "");

        // The description view is hidden rather than left empty when there is no text.
        if (!TextUtils.isEmpty(detail.description)) {
            mDescriptionTextview.setVisibility(View.VISIBLE);
            mDescriptionTextview.setText(detail.description);
        } else {
            mDescriptionTextview.setVisibility(View.GONE);
        }

        // 开放时段
        String openhour;
        // A missing openHour becomes an empty string, which the opening-time row below shows as
        // the all-day label.
        if (detail.openHour == null) {
            openhour = "";
        } else {
            openhour = detail.openHour.getText(mContext);
        }

        // 地址、电话等详情
        infoLayout.removeAllViews();
        String resourceTypes = detail.getSubCategoriesSting();
        if (!TextUtils.isEmpty(resourceTypes)) {
            addInfo(infoLayout, getString(R.string.resource_type_label),
                R.drawable.resource_category, resourceTypes, false);
        }
        addInfo(infoLayout, getString(R.string.restaurant_cost_label),
            R.drawable.resource_money, detail.referencePrice, !TextUtils.isEmpty(resourceTypes));
        addInfo(infoLayout, getString(R.string.restaurant_opentime_label),
            R.drawable.resource_time, TextUtils.isEmpty(openhour) ? getString(R.string.restaurant_access_all_day) : openhour, true);

        if (!TextUtils.isEmpty(detail.telephone)) {
            addInfo(infoLayout, getString(R.string.resource_telephone_label),
                R.drawable.resource_phone, detail.telephone);
        }
        // The ask-the-way button is shown only when there is an address, and positioning starts
        // only then, using the bus station list as well.
        if (detail.location != null && !TextUtils.isEmpty(detail.location.address)) {
            addInfo(infoLayout, getString(R.string.resource_address_label),
                R.drawable.resource_location, detail.location.address);
            askwayButton.setVisibility(View.VISIBLE);

            // 触发获取用户的地址
            //noinspection unchecked
            doPosition(detail.name, detail.location, detail.busStationsList);
        } else {
            askwayButton.setVisibility(View.GONE);
        }
        // 交通信息
        String busStationsDescription = detail.getBusStationsDescription();
        if (!TextUtils.isEmpty(busStationsDescription)) {
            addInfo(infoLayout, getString(R.string.resource_traffic_label),
                R.drawable.resource_signpost, busStationsDescription);
        }
        // 推荐理由
        if (!TextUtils.isEmpty(detail.recommendedReason)) {
            addInfo(infoLayout, getString(R.string.resource_recommend_label),
                R.drawable.resource_recommend, detail.recommendedReason);
        }

        // 贴士
        if (!TextUtils.isEmpty(detail.tips)) {
            addInfo(infoLayout, getString(R.string.resource_tips_label),
                R.drawable.resource_info, detail.tips);
        }

        // loadNearby reads the location's coordinates, so it is called only when a location
        // exists.
        if (detail.location != null) {
            loadNearby(detail);
        }

    }

    /**
     * 到写点评，或者显示登录按钮
     */
    @OnClick(R.id.btn_add_review)
    public void addReview() {
        // Opens the review writer only after the detail has loaded and checkLogined passes.
        if (restaurantDetail != null && checkLogined()) {
            IntentBuilder.startResourceReviewActivity(mContext, restaurantDetail);
        }
    }

    /**
     * 点击更多点评的事件
     */
    @OnClick(R.id.btn_morereview)
    public void toReviewList() {
        // Does nothing until the detail has loaded, because the list screen is given the detail
        // object.
        if (restaurantDetail != null) {
            IntentBuilder.startResourceReviewListActivity(mContext, restaurantDetail);
        }
    }

    /**
     * This assumes resource.location is not null.
     */
    private void loadNearby(Resource resource) {

        // The request sends the passed resource's coordinates, while the grids are drawn with
        // restaurantDetail's location; updateDetailView passes restaurantDetail itself, so both
        // are the same. A failure is only logged and the screen is left unchanged.
        CustomHttpClient.findResourceNearby(LOG_TAG, resource.id, "REST", resource.location.latitude, resource.location.longitude, new JSONObjectCallback() {
            @Override
            public void onError(Throwable err) {
                MyLog.e(LOG_TAG, "onError", err);
            }

            @SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<Resource> attractions = Resource.decoding("", response.optJSONArray("attractions"));
                if (!attractions.isEmpty()) {
                    updateNearGrid(R.id.attr_viewstub, R.string.resource_near_attraction,
                        restaurantDetail.location.latitude,
                        restaurantDetail.location.longitude,
                        attractions);
                }

                ArrayList<Resource> restaurants = Resource.decoding("", response.optJSONArray("restaurants"));
                if (!restaurants.isEmpty()) {
                    updateNearGrid(R.id.rest_viewstub, R.string.resource_near_restaurant,
                        restaurantDetail.location.latitude,
                        restaurantDetail.location.longitude,
                        restaurants);
                }
            }
        });
    }

    /**
     * 检查是不是本地数据发出的广播
     */
    @Subscribe
    public void onEventMainThread(FavoriteEvent event) {
        // Only events for this exact resource, matched on both type and id, are applied. They are
        // applied with postEvent false so that handling an event never posts another one.
        if (this.restaurantDetail != null && event != null && this.restaurantDetail.resourceType.equals(event.resourceType) && this.restaurantDetail.id == event.resourceId) {
            updateWishView(event.favoriteId, event.favorite, event.status, false);
        }
    }

    /**
     * Copies the new favorite id, value and status into the stored detail, then redraws the save
     * button from the updated flag. It does nothing before the detail has loaded.
     */
    private void updateWishView(long favoriteId, long favorite, boolean status, boolean postEvent) {
        if (this.restaurantDetail != null) {
            this.restaurantDetail.favoriteId = favoriteId;
            this.restaurantDetail.favorite = favorite;
            this.restaurantDetail.favorited = status;

            this.updateSaveitemButton(this.restaurantDetail.favorited);

            if (postEvent) {
                postEvent(new FavoriteEvent(this.restaurantDetail.id, this.restaurantDetail.getType(), favoriteId, favorite, status));
            }
        }
    }

    private void processWish(final boolean processing) {
        // The change is posted to the UI thread, so processWish may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processing) {
                    savedItemsProgress.setVisibility(View.VISIBLE);
                    saveitemButton.setVisibility(View.INVISIBLE);
                } else {
                    savedItemsProgress.setVisibility(View.GONE);
                    saveitemButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * mPostEvent is true for the add and delete actions started by the user, and false for the
     * initial lookup in updateDetailView. onStart and onFinish switch between the progress view
     * and the save button.
     */
    class RestaurantFavorite implements ResourceDetailActivity.FavoriteListener {
        private boolean mPostEvent;

        public RestaurantFavorite(boolean post) {
            mPostEvent = post;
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
