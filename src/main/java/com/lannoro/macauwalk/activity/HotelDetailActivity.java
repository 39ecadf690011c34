/*
 * Shows one hotel's details, reviews, favorite state and nearby places, reading a disk cache first
 * and falling back to the network. initData and onReload go through loadData, which reads cached
 * JSON or calls loadNetworkData. Both paths feed updateDetailView, which stores the decoded
 * HotelDetail in hotelDetail and fills each section. Most click handlers and the event handler do
 * nothing until hotelDetail is set. Favorite changes go through HotelFavorite, which toggles a
 * progress indicator during the request and writes the result back into hotelDetail. FavoriteEvent
 * messages keep the same hotel's favorite state in sync.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Html;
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
import com.lannoro.macauwalk.model.HotelDetail;
import com.lannoro.macauwalk.model.HotelReferencePrice;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.WechatUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class HotelDetailActivity extends ResourceDetailActivity {

    @Bind(R.id.content_layout)
    View mContentLayout;
    @Bind(R.id.slide_layout)
    View mSlideLayout;
    @Bind(R.id.tv_name)
    TextView mNameTextview;
    @Bind(R.id.ratingBar)
    AppCompatRatingBar mRatingBar;
    @Bind(R.id.tv_score)
    TextView mScoreTextview;
    @Bind(R.id.description)
    ExpandableTextView mDescriptionTextview;
    @Bind(R.id.check_inout_time)
    View checkTimeLayout;
    @Bind(R.id.check_time_line)
    View checkTimeLine;
    @Bind(R.id.check_in)
    TextView checkInTextview;
    @Bind(R.id.check_out)
    TextView checkOutTextview;
    @Bind(R.id.price_cardview)
    View priceCardview;
    @Bind(R.id.price_layout)
    LinearLayout priceLayout;
    @Bind(R.id.info_cardview)
    View infoCardview;
    @Bind(R.id.info_layout)
    LinearLayout infoLayout;
    @Bind(R.id.saveditems_progress)
    View saveditemsProgress;
    @Bind(R.id.review_panel)
    View reviewPanel;

    /**
     * Set only by updateDetailView with a non-null detail. It stays null before the first
     * successful load, which the handlers below check for.
     */
    private HotelDetail hotelDetail;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the parent's two-argument onCreate with options built using supportEventBus(true),
        // instead of the one-argument version.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.resource_detail_hotel);
    }

    @Override
    protected void initData() {
        super.initData();

        // The first load may use the disk cache; onReload passes true to skip it.
        loadData(false);
    }

    @Override
    protected void onReload() {
        loadData(true);
    }

    @Override
    protected void onRefreshData() {
        // Pull-to-refresh goes straight to the network with isPullToRefresh true, so a failed
        // refresh keeps the current content instead of showing the error view.
        loadNetworkData(true);
    }

    @Override
    protected void onClickWish() {
        // Nothing happens before the detail has loaded, or when checkLogined returns false.
        if (hotelDetail == null || !checkLogined()) return;

        // The current favorite flag picks the action: a favorited hotel is removed by its
        // favoriteId, otherwise it is added by id and type. Passing true makes the result also be
        // posted as a FavoriteEvent.
        if (hotelDetail.favorited) {
            deleteFavorite(hotelDetail.favoriteId, new HotelFavorite(true));
        } else {
            addFavorite(hotelDetail.id, hotelDetail.getType(), new HotelFavorite(true));
        }
    }

    @Override
    protected void onClickShare() {
        // Sharing needs a loaded detail with a non-empty share URL; otherwise a toast is shown.
        if (hotelDetail == null || TextUtils.isEmpty(hotelDetail.shareUrl)) {
            showToast(R.string.message_no_share);
        } else {
            ShareDialog.showDialog(this, LOG_TAG, WechatUtils.ShareInfo.build()
                    .shareDescription(hotelDetail.description)
                    .shareTitle(hotelDetail.name)
                    .shareUrl(hotelDetail.shareUrl));
        }
    }

    @Override
    protected void onClickAskway() {
        if (hotelDetail != null)
            IntentBuilder.startAskWayActivity(mContext, hotelDetail.name, hotelDetail.location);
    }

    @Override
    protected void updateButtonBar() {
        if (hotelDetail != null)
            updateSaveitemButton(hotelDetail.favorited);
    }

    private void loadData(final boolean isReload) {
        // autoRefresh is paired with onRefreshComplete. The cache branch calls onRefreshComplete
        // directly, and loadNetworkData calls it from onFinish.
        autoRefresh();
        delayedExecute(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (isReload) {
                    loadNetworkData(false);
                }else {
                    // Cached JSON is looked up under a key built from "HOTEL" and resourceId.
                    DiskCacheHelper.getJSONObject(mContext, GlobalConsts.getKey("HOTEL", resourceId),
                            new RxSubscriber<JSONObject>() {
                                @Override
                                public void onValue(JSONObject result) {
                                    HotelDetail detail = HotelDetail.decodingObject(result);
                                    if (detail != null) {
                                        updateDetailView(detail);
                                        // When mParamOperationTime is newer than the cached
                                        // operationTime, the cache is stale. For example, 200
                                        // against a cached 150 shows the cached view and then
                                        // refreshes from the network with true, so a failed
                                        // refresh keeps the cached content. An equal or older
                                        // value keeps the cache and fetches only the reviews.
                                        if (mParamOperationTime > detail.operationTime) {
                                            loadNetworkData(true);
                                        } else {
                                            onRefreshComplete();
                                            // if cache exists, load reviews data only.
                                            loadReviewData(reviewPanel, resourceId, "HOTEL");
                                        }
                                    } else { // 缓存解析错误 进行完整网络加载
                                        loadNetworkData(false);
                                    }
                                }
                            });
                }
            }
        });
    }

    private void loadNetworkData(final boolean isPullToRefresh) {
        CustomHttpClient.getResourceDetail(API.URL_HOTEL_DETAIL, LOG_TAG, resourceId, new JSONObjectCallback() {
            @Override
            public void onError(Throwable t) {
                // Errors show the error view only on a first load; during a pull-to-refresh the
                // visible content stays.
                if (!isPullToRefresh) showErrorView();
            }

            @Override
            public void onResponse(JSONObject response) {
                // A response counts only when success is true and a detail object is present. A
                // missing success flag is treated as false.
                boolean isSuccess = response.optBoolean("success", false);
                JSONObject resultObject = response.optJSONObject("detail");
                if (isSuccess && resultObject != null) {
                    HotelDetail detail = HotelDetail.decodingObject(resultObject);

                    // updateDetailView finishes the activity on a null decode, so the cache write
                    // below is guarded separately.
                    updateDetailView(detail);

                    // The raw detail JSON, not the decoded object, is cached under detail.key, so
                    // the cache path decodes it the same way.
                    if (detail != null) DiskCacheHelper.putJSONObject(mContext, detail.key, resultObject);

                    JSONArray jsonArray = response.optJSONArray("reviews");
                    // Reviews are updated only when the array has entries. An empty or missing
                    // array leaves the review panel as it was.
                    if (!JSONUtils.isEmptyArray(jsonArray)) {
                        int totalElements = response.optInt("reviewTotalElements");
                        updateReviews(reviewPanel, totalElements, ResourceReview.decoding(jsonArray));
                    }

                } else {
                    if (!isPullToRefresh) showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // The error and response handlers do not clear the refresh state themselves; it is
                // cleared here.
                onRefreshComplete();
            }
        });
    }

    private void updateDetailView(HotelDetail detail) {
        // A null detail closes the screen. The cache path never passes null here, so only a
        // network detail that fails to decode does.
        if (detail == null) {
            finish();
            return;
        }
        hotelDetail = detail;

        if (mContentLayout.getVisibility() != View.VISIBLE)
            mContentLayout.setVisibility(View.VISIBLE);

        // Favorite status is fetched on every view update. false keeps the result from being
        // posted as an event.
        loadFavorite(hotelDetail.id, hotelDetail.getType(), new HotelFavorite(false));

        showView(R.id.other_button_layout);

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        // With photos, the slide view fills the top and the scroll view needs no padding. Without
        // photos, the bar is made fully opaque (alpha 255) and the content is padded down by the
        // bar height. mutate keeps the alpha change from reaching other users of the same
        // drawable.
        if (detail.hasPhoto()) {
            updateSlideView(this.mBarView, this.mSlideLayout, detail.photos);
            nestedScrollView.setPadding(0, 0, 0, 0);
        } else {
            mBarView.getBackground().mutate().setAlpha(255);
            nestedScrollView.setPadding(0, getTopBarHeight(), 0, 0);
        }

        mNameTextview.setText(detail.name);

        mRatingBar.setRating(detail.rating);
        // The score text appears only for a positive rating. A rating of 0 leaves it empty while
        // the bar shows no stars.
        mScoreTextview.setText((detail.rating > 0f) ? getString(R.string.resource_score, detail.rating) : "");

        if (!TextUtils.isEmpty(detail.description)) {
            mDescriptionTextview.setVisibility(View.VISIBLE);
            mDescriptionTextview.setText(detail.description);
        } else {
            mDescriptionTextview.setVisibility(View.GONE);
        }

        // Each time is shown only if it is non-empty. The divider line needs both times, and the
        // whole row is hidden when neither exists or checkTime is null. For example, check-in
        // alone gives a visible row with no line.
        if (detail.checkTime != null) {
            boolean checkInStatus = false;
            boolean checkOutStatus = false;

            if (detail.checkTime.startTime != null && !detail.checkTime.startTime.isEmpty()){
                checkInTextview.setText(getString(R.string.hotel_check_in, detail.checkTime.startTime.toString()));
                checkInStatus = true;
            }

            if (detail.checkTime.endTime != null && !detail.checkTime.endTime.isEmpty()){
                checkOutTextview.setText(getString(R.string.hotel_check_out, detail.checkTime.endTime.toString()));
                checkOutStatus = true;
            }

            if (checkInStatus && checkOutStatus) {
                checkTimeLine.setVisibility(View.VISIBLE);
            } else {
                checkTimeLine.setVisibility(View.GONE);
            }

            if (checkInStatus || checkOutStatus){
                checkTimeLayout.setVisibility(View.VISIBLE);
            } else {
                checkTimeLayout.setVisibility(View.GONE);
            }
        } else {
            checkTimeLayout.setVisibility(View.GONE);
        }

        if (detail.referencePrices != null && !detail.referencePrices.isEmpty()){
            priceCardview.setVisibility(View.VISIBLE);
            // Old rows are removed first because this method runs again on refresh. The first
            // price row gets no top border; later rows do.
            priceLayout.removeAllViews();
            for (int i = 0; i < detail.referencePrices.size(); i++){
                addPrice(priceLayout, detail.referencePrices.get(i), i != 0);
            }
        } else {
            priceCardview.setVisibility(View.GONE);
        }

        infoLayout.removeAllViews();

        // hideCardView starts true and is cleared by every row except the type row, so a hotel
        // with only a type still hides the info card. setTopBorder turns true after the first row,
        // so later rows get a divider.
        boolean hideCardView = true;
        boolean setTopBorder = false;

        if (!TextUtils.isEmpty(detail.telephone)) {
            addInfo(infoLayout, getString(R.string.resource_telephone_label), R.drawable.resource_phone, detail.telephone, setTopBorder);
            setTopBorder = true;
            hideCardView = false;
        }

        String type = detail.getSubCategoriesSting();
        if (!TextUtils.isEmpty(type)) {
            addInfo(infoLayout, getString(R.string.resource_type_label), R.drawable.resource_category, type, setTopBorder);
            setTopBorder = true;
        }

        if (detail.location != null && !TextUtils.isEmpty(detail.location.address)) {
            addInfo(infoLayout, getString(R.string.resource_address_label), R.drawable.resource_location, detail.location.address, setTopBorder);
            setTopBorder = true;
            // The ask-way button and map positioning both depend on an address being present.
            askwayButton.setVisibility(View.VISIBLE);
            doPosition(detail.name, detail.location, detail.busStationsList);
            hideCardView = false;
        } else {
            askwayButton.setVisibility(View.GONE);
        }

        String busStationsDescription = detail.getBusStationsDescription();
        if (!TextUtils.isEmpty(busStationsDescription)){
            addInfo(infoLayout, getString(R.string.resource_traffic_label), R.drawable.resource_signpost, busStationsDescription, setTopBorder);
            setTopBorder = true;
            hideCardView = false;
        }

        if (!TextUtils.isEmpty(detail.recommendedReason)) {
            addInfo(infoLayout, getString(R.string.resource_recommend_label), R.drawable.resource_recommend, detail.recommendedReason, setTopBorder);
            hideCardView = false;
        }

        if (hideCardView) {
            infoCardview.setVisibility(View.GONE);
        } else {
            infoCardview.setVisibility(View.VISIBLE);
        }

        // Nearby search reads detail.location coordinates, so it runs only when a location is
        // present.
        if (detail.location != null) loadNearby(detail);
    }

    private void addPrice(LinearLayout infoLayout, HotelReferencePrice referencePrice, boolean setTopBorder) {
        // Inflated with a null parent, so the root's XML layout params are ignored and addView
        // below supplies default ones.
        View infoView = mLayoutInflater.inflate(R.layout.hotel_price, null);
        if (setTopBorder) infoView.setBackgroundResource(R.drawable.layout_top_border);

        TextView lableTextview = (TextView) infoView.findViewById(R.id.lable);
        lableTextview.setText(referencePrice.website);

        TextView textTextview = (TextView) infoView.findViewById(R.id.text);
        if (referencePrice.price > 0d) {
            // The price is inserted as the double's string form and rendered as HTML, so 520.0
            // appears as "520.0". A price of 0 or less shows the no-price text instead.
            String priceFormat = getString(R.string.hotel_reference_price, ""+referencePrice.price);
            textTextview.setText(Html.fromHtml(priceFormat));
        } else {
            textTextview.setText(R.string.hotel_reference_noprice);
        }

        infoLayout.addView(infoView);
    }

    @OnClick(R.id.btn_add_review)
    public void addReview() {
        // Writing a review needs a loaded detail and a logged-in user; the review list needs only
        // the detail.
        if (hotelDetail != null && checkLogined())
            IntentBuilder.startResourceReviewActivity(mContext, hotelDetail);
    }

    @OnClick(R.id.btn_morereview)
    public void toReviewList() {
        if (hotelDetail != null)
            IntentBuilder.startResourceReviewListActivity(mContext, hotelDetail);
    }

    private void loadNearby(Resource resource) {
        CustomHttpClient.findResourceNearby(LOG_TAG, resource.id, "HOTEL", resource.location.latitude, resource.location.longitude,
                 new JSONObjectCallback() {
            @Override
            public void onError(Throwable t) {
                // A nearby-search failure is only logged, and the detail screen stays as it is.
                MyLog.e(LOG_TAG, "onError", t);
            }

            @Override
            public void onResponse(JSONObject response) {
                // The attractions and hotels lists each fill their own view stub grid, only when
                // they have entries, and receive hotelDetail's coordinates along with the list.
                ArrayList<Resource> attractions = Resource.decoding("", response.optJSONArray("attractions"));
                if (!attractions.isEmpty()) {
                    updateNearGrid(R.id.attr_viewstub, R.string.resource_near_attraction,
                            hotelDetail.location.latitude, hotelDetail.location.longitude, attractions);
                }

                ArrayList<Resource> hotels = Resource.decoding("", response.optJSONArray("hotels"));
                if (!hotels.isEmpty()) {
                    updateNearGrid(R.id.hotel_viewstub, R.string.resource_near_hotel,
                            hotelDetail.location.latitude, hotelDetail.location.longitude, hotels);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(FavoriteEvent event) {
        // Events are matched on resource type and id, so changes for other resources are ignored.
        // false keeps the received state from being posted again.
        if (hotelDetail == null || event == null) return;
        if (hotelDetail.resourceType.equals(event.resourceType) && hotelDetail.id.longValue() == event.resourceId)
            updateWishView(event.favoriteId, event.favorite, event.status, false);
    }

    /**
     * Writes the favorite id, count and flag into hotelDetail, then refreshes the button. With
     * postEvent true, it posts the new state as a FavoriteEvent; receivers such as
     * onEventMainThread apply it with false, so it is not posted a second time.
     */
    private void updateWishView(long favoriteId, long favoriteCount, boolean inFavorite, boolean postEvent) {
        if(hotelDetail == null) return;
        hotelDetail.favoriteId = favoriteId;
        hotelDetail.favorite = favoriteCount;
        hotelDetail.favorited = inFavorite;

        updateSaveitemButton(hotelDetail.favorited);

        if (postEvent)
            postEvent(new FavoriteEvent(hotelDetail.id, hotelDetail.getType(), favoriteId, favoriteCount, inFavorite));
    }

    private void processWish(final boolean processing) {
        // runOnUiThread lets this be called from any thread. While processing, the save button is
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processing) {
                    saveditemsProgress.setVisibility(View.VISIBLE);
                    saveitemButton.setVisibility(View.INVISIBLE);
                } else {
                    saveditemsProgress.setVisibility(View.GONE);
                    saveitemButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Listener passed to the favorite helpers. onStart and onFinish toggle the progress indicator,
     * and onResponse stores the result. mPostEvent is true for user clicks and false for the
     * status load in updateDetailView.
     */
    class HotelFavorite implements FavoriteListener {

        private boolean mPostEvent;

        public HotelFavorite(boolean postEvent) {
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
        public void onResponse(long favoriteId, long favoriteCount, boolean inFavorite) {
            updateWishView(favoriteId, favoriteCount, inFavorite, mPostEvent);
        }

    }

}
