/*
 * Shared base for resource detail screens. In initData it reads the resource id, an operation time
 * and a trip-edit flag from the launching intent, and closes the screen when the id is 0.
 * Subclasses then call protected helpers to build the page: a photo slideshow set to 40% of screen
 * height whose scroll fades the top bar, a grid of nearby resources with distances, label-and-text
 * info rows, and up to five reviews fetched from the server. The favorite helpers report request
 * start, finish and result through a FavoriteListener. When the trip flag is set, checkTrip adds a
 * footer button that puts the resource into the current trip or takes it out, then posts a
 * TripEvent.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomResourceActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.SlideAdapter;
import com.lannoro.macauwalk.amap.MapUtils;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.ui.GradientViewNestedScrollListener;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.NineGridLayout;
import com.lannoro.view.slide.SlideShowView;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResourceDetailActivity extends CustomResourceActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set from the intent in initData. Only when it is true does checkTrip build the trip footer.
     */
    private boolean hasTrip;

    /**
     * Left empty, so these detail screens do no map setup of their own here.
     */
    @Override
    protected void initMap() {
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing extra gives 0 for both values, and the check below treats a 0 id as no
        // resource.
        resourceId = getIntent().getLongExtra("com.lannoro.macauwalk.ResourceId", 0);
        mParamOperationTime = getIntent().getLongExtra("com.lannoro.macauwalk.Resource.OperationTime", 0);

        // finish() does not return from this method, so the trip flag is still read below even
        // when the activity is closing.
        if (resourceId == null || resourceId == 0) {
            finish();
        }

        hasTrip = getIntent().getBooleanExtra("com.lannoro.macauwalk.TripEdit", false);
    }

    /**
     * The top bar's fade runs over the distance from the top of the page until the slide's bottom
     * edge reaches the bar. For example, on a 2000px screen with a 150px bar, slideHeight is 800
     * and the fade range is 650px. images must be non-null: its size drives the counter, and it is
     * passed to the photo album on tap.
     */
    protected void updateSlideView(final View customBarView, final View slideLayout, final ArrayList<String> images) {

        final int slideHeight = (int) (ScreenUtils.getScreenHeight(this) * 0.4);
        final int barHeight = this.getTopBarHeight();

        bindNestedScrollWithView(customBarView, slideHeight - barHeight);

        SlideAdapter adapter = new SlideAdapter(mContext, images, mImageLoader);
        adapter.setOnClickListener(new SlideAdapter.OnClickListener() {
            @Override
            public void onClick() {
                //浏览大图
                IntentBuilder.startPhotoAlbumActivity(mContext, images);
            }
        });
        // The counter shows the 1-based page over the total. For example, selecting the third of
        // five images sets it to "3/5".
        final int imageCount = images.size();
        final TextView slideTextview = (TextView) slideLayout.findViewById(R.id.slide_photo_textview);
        slideTextview.setText("1/" + imageCount);
        final SlideShowView slideShowView = (SlideShowView) slideLayout.findViewById(R.id.slide_view);
        // Looping is turned on only when there are at least two images.
        slideShowView.setCanLoop(images.size() > 1);
        slideShowView.setAdapter(adapter);
        slideShowView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                slideTextview.setText((pos + 1) + "/" + imageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The cast requires slideLayout to sit inside a LinearLayout. The slide gets the computed
        // 40% height and no margins.
        LinearLayout.LayoutParams slideLayoutParams = (LinearLayout.LayoutParams) slideLayout.getLayoutParams();
        slideLayoutParams.height = slideHeight;
        slideLayoutParams.setMargins(0, 0, 0, 0);
        slideLayout.setLayoutParams(slideLayoutParams);
    }

    /**
     * Does nothing when either the bar view or the R.id.scroll_view view is missing. The int
     * passed in is the scroll distance over which the bar fades, not the bar's own height.
     */
    private void bindNestedScrollWithView(View customBarView, int barHeight) {
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        if (customBarView == null || nestedScrollView == null) {
            return;
        }

        final View statusBar = customBarView.findViewById(R.id.status_view);

        // The check lets bars that have no status_view child work too.
        if (statusBar != null) {
            statusBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }

        GradientViewNestedScrollListener nestedScrollListener = new GradientViewNestedScrollListener(customBarView, barHeight);
        nestedScrollListener.setOnScrollChanged(new GradientViewNestedScrollListener.OnScrollChanged() {
            @Override
            public void onChanged(int alpah) {
                onNestedScrollChanged(alpah);
            }
        });

        nestedScrollView.setOnScrollChangeListener(nestedScrollListener);

        // Called once with 0 so the bar is set to its start-of-scroll state before the user
        // scrolls.
        onNestedScrollChanged(0);
    }

    /**
     * Hook that receives the fade alpha on each scroll change. Here it only passes the value on to
     * super, and subclasses may override it.
     */
    @Override
    protected void onNestedScrollChanged(int alpah) {
        super.onNestedScrollChanged(alpah);
    }

    /**
     * The first call inflates the stub. On later calls the used stub is no longer found, so the
     * views inflated earlier are reused. Distances are measured from the given latitude and
     * longitude. list must be non-null.
     */
    protected void updateNearGrid(final int stubId, final int nearResId, final double latitude, final double longitude, List<Resource> list) {
        ViewStub nearStub = (ViewStub) findViewById(stubId);
        if (nearStub != null) {
            nearStub.inflate();
        }
        final TextView nameTextview = (TextView) findViewById(R.id.near_textview);
        // Returns quietly if the inflated layout has no near_textview.
        if (nameTextview == null) {
            return;
        }
        nameTextview.setText(nearResId);

        final GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setFocusable(false);

        // An empty list shows the empty message and hides the grid, and no adapter is set.
        if (list.isEmpty()) {
            findViewById(R.id.empty_textview).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            return;
        }

        final CustomAdapter<Resource> gridAdapter = new CustomAdapter<Resource>(mContext, R.layout.near_rest_list_item, list) {
            @Override
            public void convert(ViewHolder holder, int pos, Resource item) {
                holder.setText(R.id.tv_name, item.name);
                TextView distanceTextview = (TextView) holder.getView(R.id.distance);

                // Entries without a valid location hide the distance field. Above 30 the value is
                // formatted by MapUtils; 30 or less shows the "nearby" string. For example, 25
                // shows nearby and 120 shows the formatted distance.
                if (item.location.validPoint()) {
                    float distance = MapUtils.calculateLineDistance(latitude, longitude, item.location.latitude, item.location.longitude);
                    if (distance > 30) {
                        String distanceString = MapUtils.distanceFormat(distance);
                        distanceTextview.setText(distanceString);
                    }
                    else {
                        distanceTextview.setText(mContext.getString(R.string.resource_nearby));
                    }
                    distanceTextview.setVisibility(View.VISIBLE);
                }
                else {
                    distanceTextview.setVisibility(View.GONE);
                }

                // The thumbnail uses the translucent background both while loading and on error.
                ResourceDetailActivity.this.mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.image),
                        ImageBuilder.create().placeHolder(R.drawable.translucent_bg).errorRes(R.drawable.translucent_bg));
            }
        };
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens another detail screen for the tapped resource, passing its id, type
                // and operation time.
                Resource resource = (Resource) gridAdapter.getItem(position);
                if (resource != null) {
                    IntentBuilder.startResourceDetailActivity(mContext, resource.id, resource.getType(), resource.operationTime);
                }
            }
        });
    }

    /**
     * Same as the five-argument form, with a top border.
     */
    protected void addInfo(LinearLayout layout, String lable, @DrawableRes int drawable, String text) {
        addInfo(layout, lable, drawable, text, true);
    }

    /**
     * Inflates one label-and-text row and appends it to layout. It is inflated with no parent, so
     * the row root's own layout attributes from XML are not applied. The label size is set in
     * pixels from the text_size_14 dimension.
     */
    protected void addInfo(LinearLayout layout, String lable, @DrawableRes int drawable, String text, boolean topBorder) {

        final View infoView = mLayoutInflater.inflate(R.layout.resource_info, null);
        if (topBorder) {
            infoView.setBackgroundResource(R.drawable.layout_top_border);
        }
        final SuperTextView lableTextview = (SuperTextView) infoView.findViewById(R.id.lable);
        lableTextview.setText(lable);
        lableTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));
        lableTextview.setDrawable(drawable);

        ExpandableTextView textTextview = (ExpandableTextView) infoView.findViewById(R.id.text);
        textTextview.setText(text);

        layout.addView(infoView);
    }

    /**
     * Asks for page 0 with five reviews. Only a reply with success true, a result object and a
     * content array reaches updateReviews. Errors and other replies leave the panel as it is. A
     * missing totalElements counts as 0.
     */
    protected void loadReviewData(final View panel, Long id, String type) {
        CustomHttpClient.searchResourceReviews(LOG_TAG, id, type, 0, 5, new JSONObjectCallback() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("success", false);
                JSONObject result = response.optJSONObject("result");
                if (success && result != null) {

                    int reviewCount = result.optInt("totalElements");
                    JSONArray content = result.optJSONArray("content");
                    if (content != null) {
                        updateReviews(panel, reviewCount, ResourceReview.decoding(content));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Posted with runOnUiThread because it is reached from the network callback. Existing rows are
     * removed before adding, so repeated calls do not stack reviews.
     */
    protected void updateReviews(final View panel, final int reviewCount, final List<ResourceReview> reviews) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final TextView reviewTextview = (TextView) panel.findViewById(R.id.review);
                // A count of 0 clears the review label and hides it.
                reviewTextview.setText(reviewCount > 0 ? getString(R.string.resource_review_count, "" + reviewCount) : "");
                setVisibility(reviewCount > 0, reviewTextview);

                final View morereviewLine = panel.findViewById(R.id.morereview_line);
                final View moreReviewBtn = panel.findViewById(R.id.btn_morereview);

                // With no reviews to show, the more-reviews button and its line are hidden, and
                // the old rows are left untouched.
                if (reviews == null || reviews.isEmpty()) {
                    moreReviewBtn.setVisibility(View.GONE);
                    morereviewLine.setVisibility(View.GONE);
                    return;
                }

                final LinearLayout reviewLayout = (LinearLayout) panel.findViewById(R.id.review_layout);
                reviewLayout.removeAllViews();

                // The more button appears only when the total exceeds what is shown. For example,
                // a total of 12 with 5 shown shows it; a total of 3 with 3 shown hides it.
                if (reviewCount > reviews.size()) {
                    moreReviewBtn.setVisibility(View.VISIBLE);
                    morereviewLine.setVisibility(View.VISIBLE);
                }
                else {
                    moreReviewBtn.setVisibility(View.GONE);
                    morereviewLine.setVisibility(View.GONE);
                }

                for (ResourceReview resourceReview : reviews) {
                    addReview(reviewLayout, resourceReview);
                }
            }
        });
    }

    /**
     * Fills one review row: avatar, name, rating, date, text and an optional photo grid. The
     * avatar falls back to ic_account while loading and on error.
     */
    private void addReview(LinearLayout layout, ResourceReview item) {
        final View itemView = mLayoutInflater.inflate(R.layout.review_list_item, null);
        layout.addView(itemView);

        final ImageView headImage = (ImageView) itemView.findViewById(R.id.headImage);
        mImageLoader.loadImage(item.userImage, headImage, ImageBuilder.create().placeHolder(R.drawable.ic_account).errorRes(R.drawable.ic_account));

        final TextView usernameTextview = (TextView) itemView.findViewById(R.id.username);
        usernameTextview.setText(item.userName);

        final AppCompatRatingBar ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);
        ratingBar.setRating(item.rating);

        final TextView timeTextview = (TextView) itemView.findViewById(R.id.time);
        timeTextview.setText(TimeUtils.formatDate(item.reviewTime));

        final TextView contentTextview = (TextView) itemView.findViewById(R.id.content);
        contentTextview.setText(item.content);

        final NineGridLayout nineGridLayout = (NineGridLayout) itemView.findViewById(R.id.nineGridLayout);
        // The grid is cleared first. A review with no photos keeps an empty grid and gets no image
        // listener.
        nineGridLayout.removeAllViews();
        if (item.photos == null || item.photos.isEmpty()) {
            return;
        }

        nineGridLayout.setOnHandleImageListener(new NineGridListener(mContext, mImageLoader));
        nineGridLayout.setImageList(item.photos);
    }

    /**
     * onStart and onFinish are forwarded from the request callbacks. onResponse passes the
     * favorite id, the count and whether the resource is now a favorite.
     */
    public interface FavoriteListener {
        public void onStart();

        public void onFinish();

        public void onResponse(long favoriteId, long favoriteCount, boolean isFavorite);
    }

    /**
     * Skipped when there is no listener or the user is not logged in. A failure reply is ignored,
     * so onResponse is not called. A success always reports isFavorite as true. Access denial
     * calls reLogin.
     */
    protected void loadFavorite(long resourceId, String resourceType, final FavoriteListener onFavoriteListener) {
        if (onFavoriteListener == null || !AppSetting.getInstance().isLogined()) {
            return;
        }

        CustomHttpClient.getFavoriteDetail(LOG_TAG, resourceId, resourceType, new VerifyJSONObjectCallback() {
            @Override
            public void onStart() {
                onFavoriteListener.onStart();
            }

            @Override
            public void onFinish() {
                onFavoriteListener.onFinish();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String data) {
            }

            @Override
            public void onSuccess(JSONObject result) {
                // optLong gives 0 for a missing key, so a reply without these fields reports id 0
                // and count 0.
                long favoriteId = result.optLong("favoriteId");
                long favorCount = result.optLong("favoriteCount");
                onFavoriteListener.onResponse(favoriteId, favorCount, true);
            }
        });
    }

    /**
     * Unlike loadFavorite, this does not check the login state first. An access-denied reply leads
     * to reLogin instead. Both success and failure show a toast.
     */
    protected void addFavorite(long resourceId, String resourceType, final FavoriteListener onFavoriteListener) {
        if (onFavoriteListener == null) {
            return;
        }

        CustomHttpClient.submitFavorite(LOG_TAG, resourceId, resourceType, new VerifyJSONObjectCallback() {
            @Override
            public void onStart() {
                onFavoriteListener.onStart();
            }

            @Override
            public void onFinish() {
                onFavoriteListener.onFinish();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String data) {
                showToast(R.string.message_favorite_fail);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast(R.string.message_favorite_success);
                long favoriteId = result.optLong("favoriteId");
                long favorCount = result.optLong("favoriteCount");
                onFavoriteListener.onResponse(favoriteId, favorCount, true);
            }
        });
    }

    /**
     * Requires a positive favoriteId. On success the same id is handed back with isFavorite false,
     * together with the count from the server.
     */
    protected void deleteFavorite(final long favoriteId, final FavoriteListener onFavoriteListener) {
        if (onFavoriteListener == null || favoriteId <= 0) {
            return;
        }

        CustomHttpClient.deleteFavorite(LOG_TAG, favoriteId, new VerifyJSONObjectCallback() {
            @Override
            public void onStart() {
                onFavoriteListener.onStart();
            }

            @Override
            public void onFinish() {
                onFavoriteListener.onFinish();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String data) {
                showToast(getString(R.string.message_delete_favorite_failure));
            }

            @Override
            public void onSuccess(JSONObject result) {

                MyLog.i(LOG_TAG, "favoriteId: " + favoriteId);

                long favoriteCount = result.optLong("favoriteCount");
                showToast(getString(R.string.message_delete_favorite_success));

                onFavoriteListener.onResponse(favoriteId, favoriteCount, false);
            }
        });
    }

    /**
     * Subclasses call this once the resource details are known. Outside trip-edit mode it does
     * nothing.
     */
    protected void checkTrip(Resource resourceDetail) {
        if (hasTrip) {
            updateTripFooter(resourceDetail);
        }
    }

    /**
     * Created on the first updateTripFooter call and kept afterwards, so later calls only refresh
     * the button's tag and text.
     */
    private View tripFooter;
    private FancyButton footerButton;

    private void updateTripFooter(final Resource resource) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The click listener is attached only once, when the footer is first inflated, and
                // it keeps the resource passed to that first call.
                if (tripFooter == null) {
                    ViewStub footerViewStub = (ViewStub) findViewById(R.id.trip_footer);
                    tripFooter = footerViewStub.inflate();
                    footerButton = (FancyButton) tripFooter.findViewById(R.id.btn_footer);
                    footerButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    footerButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue));
                    footerButton.setFocusBackgroundColor(ContextCompat.getColor(mContext, R.color.light_blue_pre));

                    showView(R.id.footer);
                    footerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tag records whether the resource is in the trip. Only a tag of
                            // false tries to add: a result of -1 shows a toast and leaves the tag
                            // as it was. Any other tag, including null, removes the resource.
                            if (v.getTag() != null && ((boolean) v.getTag()) == false) {
                                // -1: the resource does not fit into the planned trip time
                                if (AppSetting.getInstance().getTrip().addResource(resource) == -1) {
                                    showToast(R.string.trip_beyond_planned_time);
                                }
                                else {
                                    footerButton.setTag(true);
                                    footerButton.setText(getString(R.string.trip_cancel_selected));
                                }
                            }
                            else {
                                AppSetting.getInstance().getTrip().removeResource(resource);
                                footerButton.setTag(false);
                                footerButton.setText(getString(R.string.trip_selected));
                            }

                            // The TripEvent is posted after every tap, even when adding failed.
                            postEvent(new TripEvent(resource.getType(), resource.id));
                        }
                    });
                }

                // The selection state is read from AppSetting on every call, so the button also
                // reflects changes made on other screens.
                boolean isSelectd = AppSetting.getInstance().isSelectedResource(resource);
                footerButton.setTag(isSelectd);
                footerButton.setText(getString(isSelectd ? R.string.trip_cancel_selected : R.string.trip_selected));
            }
        });
    }

    /**
     * Set from the intent in initData. The id is 0 when the extra is missing, and the screen then
     * finishes.
     */
    protected Long resourceId;
    protected long mParamOperationTime;
}
