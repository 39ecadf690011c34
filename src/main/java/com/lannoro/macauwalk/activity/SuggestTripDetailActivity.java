/*
 * Shows one suggested trip passed in through the intent and lets a logged-in user adopt it as
 * their own trip. initData reads the trip and fans it out to the slide show, tag grid, per-day
 * route list and review list, each built from the trip's fields. When a slide show is built, the
 * scroll view is tied to the top bar so the bar's look follows the scroll past the slide, and the
 * back button switches colours when the reported alpha crosses a threshold. Pressing select hands
 * the trip to TripService, announces the new trip with a TripEvent and opens its detail screen.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.SlideAdapter;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.model.ResourceReview;
import com.lannoro.macauwalk.model.SuggestTrip;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.ui.GradientViewNestedScrollListener;
import com.lannoro.macauwalk.ui.NineGridListener;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.NineGridLayout;
import com.lannoro.view.slide.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class SuggestTripDetailActivity extends CustomActivity {

    @Bind(R.id.nav_back)
    FancyButton backButton;
    @Bind(R.id.bar) View mBarView;

    /**
     * Set from the intent in initData; every update method and selectTrip read it, and the screen
     * finishes when it is missing.
     */
    private SuggestTrip mSuggestTrip;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest_trip_detail);
        // The mToolbar set here is later recoloured by bindNestedScrollWithView, so that call
        // relies on this one having run first.
        initAppBar();
        ScreenUtils.setStatusBarColor(this, R.color.transparent);
    }

    private void initAppBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        // The back click is wired here by hand to onBack, apart from the bound field that is only
        // recoloured on scroll.
        View backButton = findViewById(R.id.nav_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Opaque primary colour by default; it stays this way when the trip has no items, since
        // only the slide setup attaches the scroll listener.
        mBarView.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        super.initData();
        // The trip arrives as a serializable extra; without it there is nothing to show, so the
        // activity closes before touching any view.
        mSuggestTrip = (SuggestTrip) getIntent()
                .getSerializableExtra("com.lannoro.macauwalk.Sugges");
        if (mSuggestTrip == null) {
            finish();
            return;
        }

        // Slide images are the logos of items whose type is ATTR and whose logo is non-empty; the
        // list may still be empty after filtering, and the slide view is set up anyway.
        if (mSuggestTrip.items != null && !mSuggestTrip.items.isEmpty()) {
            ArrayList<String> images = new ArrayList<>();
            for (TripItem item : mSuggestTrip.items) {
                if (item.resourceType.equals("ATTR")
                        && !TextUtils.isEmpty(item.logo)) {
                    images.add(item.logo);
                }
            }
            updateSlideView(images);
        }

        TextView titleTextview = (TextView) findViewById(R.id.tv_title);
        titleTextview.setText(mSuggestTrip.title);
        updateGridView(mSuggestTrip.tagItems);
        updateRouteViews(mSuggestTrip);
        updateReviews(mSuggestTrip.reviews);
    }

    @OnClick(R.id.btn_select)
    public void selectTrip() {
        selectSuggestTrip(mSuggestTrip);
    }

    private void updateSlideView(final ArrayList<String> images) {

        // The slide takes 40% of the screen height, e.g. 1920 px gives 768; the scroll listener
        // gets that height less the top bar's own height as its range.
        int slideHeight = (int) (ScreenUtils.getScreenHeight(this) * 0.4);
        final int barHeight = getTopBarHeight();
        bindNestedScrollWithView(mBarView, slideHeight - barHeight);

        SlideAdapter slideAdapter = new SlideAdapter(mContext, images, mImageLoader);
        slideAdapter.setOnClickListener(new SlideAdapter.OnClickListener() {
            @Override
            public void onClick() {
                // Tapping any slide opens the full image list in the album screen.
                IntentBuilder.startPhotoAlbumActivity(mContext, images);
            }
        });

        SlideShowView slideShowView = (SlideShowView) findViewById(R.id.slide_view);
        // Looping is only turned on with two or more images.
        slideShowView.setCanLoop(images.size() > 1);
        slideShowView.setAdapter(slideAdapter);

        // Height and zero margins are forced here over whatever the layout declared; the cast
        // requires the slide view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                slideShowView.getLayoutParams();
        params.height = slideHeight;
        params.setMargins(0, 0, 0, 0);
        slideShowView.setLayoutParams(params);
    }

    /**
     * Makes the status view and toolbar backgrounds transparent, then hands the bar and scrollY to
     * a GradientViewNestedScrollListener whose alpha callbacks go to onNestedScrollChanged. Does
     * nothing if either the bar or the scroll view is missing.
     */
    private void bindNestedScrollWithView(View bar, int scrollY) {

        NestedScrollView nestedScrollView =
                (NestedScrollView) findViewById(R.id.scroll_view);
        if (bar == null || nestedScrollView == null) return;

        View statusView = bar.findViewById(R.id.status_view);
        if (statusView != null) {
            statusView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent));
        }
        mToolbar.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.transparent));

        GradientViewNestedScrollListener nestedScrollListener =
                new GradientViewNestedScrollListener(bar, scrollY);
        nestedScrollListener.setOnScrollChanged(new GradientViewNestedScrollListener.OnScrollChanged() {
            @Override
            public void onChanged(int alpha) {
                onNestedScrollChanged(alpha);
            }
        });
        nestedScrollView.setOnScrollChangeListener(nestedScrollListener);
        // Called once by hand so the back button gets its colours before any scroll; with the flag
        // starting true, alpha 0 flips it to false and applies the translucent colours.
        onNestedScrollChanged(0);
    }

    /**
     * Remembers the colour state last applied, so colours are only reset when alpha crosses 200.
     */
    private boolean isTransparent = true;
    private void onNestedScrollChanged(int alpha) {
        // Alpha 200 or more selects the transparent background with light_blue_pre focus, below
        // that the translucent pair; e.g. 150 gives translucent and 230 gives transparent.
        boolean transparent = alpha >= 200;
        if (isTransparent != transparent) {
            isTransparent = transparent;
            int bgColor = ContextCompat.getColor(this, isTransparent ? R.color.transparent : R.color.translucent);
            int focusColor = ContextCompat.getColor(this, isTransparent ? R.color.light_blue_pre : R.color.translucent_pre);
            backButton.setBackgroundColor(bgColor);
            backButton.setFocusBackgroundColor(focusColor);
        }
    }

    /**
     * Fills the tag grid with one donut per tag, each sized to a fifth of the screen width, or
     * hides the grid when there are no tags.
     */
    private void updateGridView(final List<SuggestTrip.TagItem> list) {

        GridView gridView = (GridView) findViewById(R.id.tag_gridview);
        if (list != null && !list.isEmpty()) {

            CustomAdapter<SuggestTrip.TagItem> gridAdapter = new CustomAdapter<SuggestTrip.TagItem>(
                    mContext, R.layout.trip_tag_list_item, list) {

                // Base start angle: each donut starts where the earlier items' percents end, so the
                // donuts chain round one circle, e.g. 0.25 then 0.5 start at -90 then 0 degrees.
                // The angle is worked out from the position, so rebinding gives the same result.
                int startingDegree = -90;
                int donutProgressWidth = ScreenUtils.getScreenWidth(mContext) / 5;

                @Override
                public void convert(ViewHolder holder,
                                    int position,
                                    SuggestTrip.TagItem item) {
                    holder.setText(R.id.tv_name, item.tag);
                    DonutProgress progress = (DonutProgress) holder.getView(R.id.tag_progress);
                    ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
                    layoutParams.width = donutProgressWidth;
                    layoutParams.height = donutProgressWidth;
                    progress.setLayoutParams(layoutParams);
                    int degree = startingDegree;
                    // Each earlier tag adds its angle truncated to whole degrees, so with percents
                    // 0.125 then 0.5 the second donut starts at -90 + 45 = -45; the loop costs
                    // time in proportion to the position on every bind.
                    for (int i = 0; i < position; i++) {
                        degree += (int) (list.get(i).percent * 360.0);
                    }
                    progress.setStartingDegree(degree);
                    // Percent is a fraction of one; progress is that times 100, truncated, so
                    // 0.125 shows 12.
                    progress.setProgress((int) (item.percent * 100.0));

                }
            };
            gridView.setAdapter(gridAdapter);

        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per trip day listing that day's resource names; with no items it returns
     * before clearing, so any earlier rows are left as they are.
     */
    private void updateRouteViews(SuggestTrip trip) {
        if (trip.items == null || trip.items.isEmpty()) {
            return;
        }

        LinearLayout routeLayout = (LinearLayout) findViewById(R.id.route_layout);
        routeLayout.removeAllViews();

        SparseArray<String> routeArray = new SparseArray<>();
        // Items are matched to days 1..days by their day field; an item whose day falls outside
        // that range appears in no row.
        for (int i = 0; i < trip.days; i++) {
            StringBuffer sb = new StringBuffer();
            for (TripItem item : trip.items) {
                if (i+1 == item.day) {
                    // Each name is followed by " >" and the final '>' is then dropped, so names A
                    // and B give "A >B " with a trailing space; a day with no items gets an empty
                    // string.
                    sb.append(item.resourceName).append(" >");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length()-1);
            }
            // Keys 0..days-1 go in in order, so valueAt(i) below returns the text stored for key
            // i.
            routeArray.put(i, sb.toString());
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < trip.days; i++) {
            View routeView = inflater.inflate(R.layout.trip_route_layout, null);
            routeLayout.addView(routeView);

            TextView dayTextView = (TextView) routeView.findViewById(R.id.tv_day);
            dayTextView.setText(getString(R.string.trip_day, (i+1)));

            TextView detailTextView = (TextView) routeView.findViewById(R.id.tv_detail);
            detailTextView.setText(routeArray.valueAt(i) + "\n");

            // The last day's row hides its connecting line.
            if (i == trip.days - 1) {
                routeView.findViewById(R.id.line).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the review section, hides its rating and add-review controls, and lists each review
     * when any exist. A ViewStub can be inflated only once, so this may run only once per screen.
     */
    private void updateReviews(List<ResourceReview> reviews) {

        ViewStub viewStub = (ViewStub) findViewById(R.id.review_viewstub);
        View layout = viewStub.inflate();

        // Hides the rating bar, label, add-review button and divider, leaving only the review
        // list.
        setVisibility(false,
                findViewById(R.id.ratingBar),
                findViewById(R.id.tvLabel),
                findViewById(R.id.btn_add_review),
                findViewById(R.id.label_line));

        // With no reviews the header keeps its layout text and the list stays empty.
        if (reviews != null && !reviews.isEmpty()) {
            ((TextView) layout.findViewById(R.id.review)).setText(R.string.review_list);
            LinearLayout reviewLayout = (LinearLayout) layout.findViewById(R.id.review_layout);
            reviewLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (ResourceReview review : reviews) {
                addReview(inflater, reviewLayout, review);
            }
        }
    }

    /**
     * Appends one review row: avatar loaded with ic_account as placeholder and on error, name,
     * rating, formatted time, text and an optional photo grid.
     */
    private void addReview(LayoutInflater inflater,
                           LinearLayout reviewLayout,
                           ResourceReview review) {
        View commentView = inflater.inflate(R.layout.review_list_item, null);
        reviewLayout.addView(commentView);

        ImageView headImage = (ImageView) commentView.findViewById(R.id.headImage);
        mImageLoader.loadImage(review.userImage,
                headImage, ImageBuilder.create().placeHolder(R.drawable.ic_account)
                        .errorRes(R.drawable.ic_account));

        TextView usernameTextview = (TextView) commentView.findViewById(R.id.username);
        usernameTextview.setText(review.userName);

        AppCompatRatingBar ratingBar = (AppCompatRatingBar)
                commentView.findViewById(R.id.ratingBar);
        ratingBar.setRating(review.rating);

        TextView timeTextview = (TextView) commentView.findViewById(R.id.time);
        timeTextview.setText(TimeUtils.formatDate(review.reviewTime));

        TextView contentTextview = (TextView) commentView.findViewById(R.id.content);
        contentTextview.setText(review.content);

        NineGridLayout nineGridLayout = (NineGridLayout)
                commentView.findViewById(R.id.nineGridLayout);
        // The grid is emptied first; it gets a tap handler and images only when the review has
        // photos.
        nineGridLayout.removeAllViews();

        if (review.photos != null && !review.photos.isEmpty()) {
            nineGridLayout.setOnHandleImageListener(new NineGridListener(mContext, mImageLoader));
            nineGridLayout.setImageList(review.photos);
        }
    }

    /**
     * Does nothing unless the user is logged in and a trip is given. The service returns the new
     * Trip directly between showing and hiding the progress dialog; on success a TripEvent with
     * isCreated set is posted and the new trip's detail screen opens, and the screen finishes
     * whether or not a trip came back.
     */
    private void selectSuggestTrip(SuggestTrip trip) {
        if (checkLogined() && trip != null) {
            showProgressDialog();
            Trip joinTrip = TripService.getInstance()
                    .selectSuggestTrip(trip, getTripTitle(trip.days));
            hideProgressDialog();
            if (joinTrip != null) {
                TripEvent tripEvent = new TripEvent();
                tripEvent.isCreated = true;
                postEvent(tripEvent);
                IntentBuilder.startTripDetailActivity(this, joinTrip);
            }
            finish();
        }
    }

    /**
     * Builds the new trip's title from the day count: 1 uses trip_title_day, more than 1 uses
     * trip_title_days, and 0 or less gives an empty title.
     */
    private String getTripTitle(int days) {
        return days == 1 ? mContext.getString(R.string.trip_title_day, ""+days) :
                (days > 1 ? mContext.getString(R.string.trip_title_days, ""+days) : "");
    }
}
