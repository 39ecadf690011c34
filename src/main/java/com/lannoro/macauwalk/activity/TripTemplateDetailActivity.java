/*
 * Shows one trip template. It reads the template id from the launching intent and loads the
 * template's JSON from the network or, when offline, from a disk cache. It decodes that JSON into
 * a TripTemplate and fills a header view and a list adapter with it. The loaded template is kept
 * in a field that supplies the map points and the day count to the parent class. A JoinTripEvent
 * from the event bus turns the template into a stored trip, announces it with a TripEvent and
 * opens that trip's detail screen.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageBuilder;
import com.lannoro.lib.util.NetworkUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.TripTemplateItemAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.event.JoinTripEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.greendao.model.TripData;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripTemplate;
import com.lannoro.macauwalk.model.TripTemplateItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.ui.GradientViewOnScrollingListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TripTemplateDetailActivity extends TripCommonActivity {
    @Bind(R.id.recycler_view) RecyclerView                mRecyclerView;
    private                   TripTemplateItemAdapter     mAdapter;
    private                   View                        mRecyclerHeader;
    private                   LinearLayoutManager         mLinearLayoutManager;
    private                   Long                        tripTemplateId;
    private                   TripTemplate                tripTemplate;

    /**
     * The parent's two-argument onCreate enables the event bus. The lint suppression covers the
     * absent direct super.onCreate(Bundle) call.
     */
    @SuppressLint("MissingSuperCall")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override protected void onResume() {
        super.onResume();

    }

    /**
     * Receives events because onCreate turns event bus support on. Each JoinTripEvent is handed to
     * joinTrip.
     */
    @Subscribe
    public void onEventMainThread(JoinTripEvent event) {
        joinTrip(event);
    }

    @Override protected void setContentView() {
        setContentView(R.layout.activity_trip_template_detail);
    }

    /**
     * Returns an empty list until a template with items has loaded. Items that fail validPoint are
     * skipped, so 5 items of which 2 lack a valid point yield 3 points.
     */
    @Override protected ArrayList<LocationPoint> getPoints() {
        ArrayList<LocationPoint> points = new ArrayList<>();
        if (tripTemplate != null && tripTemplate.items != null) {
            for (TripTemplateItem item : tripTemplate.items) {
                if (item.validPoint()) points.add(new LocationPoint(item));
            }
        }
        return points;
    }

    @Override protected int getDays() {
        return tripTemplate != null ? tripTemplate.days : 0;
    }

    @Override protected void initData() {
        super.initData();

        // A missing extra falls back to 0, which the next check treats as invalid and closes the
        // screen.
        tripTemplateId = getIntent().getLongExtra("com.lannoro.macauwalk.TripTemplateId", 0);
        if (tripTemplateId <= 0) finish();

        initRecyclerView();
        loadData(false);
    }

    /**
     * A reload always goes to the network, even when no connection is reported.
     */
    @Override protected void onReload() {
        loadData(true);
    }

    private void initRecyclerView() {
        mRecyclerHeader = View.inflate(mContext, R.layout.trip_template_header, null);

        mAdapter = new TripTemplateItemAdapter(this, mImageLoader);
        mAdapter.setEventListener(new TripTemplateItemAdapter.EventListener() {
            // Opens the detail screen that matches the item's resource type. A null item, or any
            // type other than ATTR, HOTEL or REST, does nothing.
            @Override public void onChildItemClicked(TripTemplateItem item) {
                if (item != null) {
                    if ("ATTR".equals(item.resourceType)) {
                        IntentBuilder.startAttractionDetailActivity(mContext, Long.valueOf(item.resourceId));
                    } else if ("HOTEL".equals(item.resourceType)) {
                        IntentBuilder.startHotelDetailActivity(mContext, Long.valueOf(item.resourceId));
                    } else if ("REST".equals(item.resourceType)) {
                        IntentBuilder.startRestaurantDetailActivity(mContext, Long.valueOf(item.resourceId));
                    }
                }
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        // The adapter and the RecyclerView share this one layout manager instance, and updateViews
        // later asks it for the first visible position.
        mAdapter.setLayoutManager(mLinearLayoutManager);
        mAdapter.addHeaderView(mRecyclerHeader);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData(boolean isReload) {
        showLoadingView();

        // Uses the network when connected or when isReload is true. Otherwise it replays the
        // response stored under "TripTemplate-" plus the id, for example "TripTemplate-42" for id
        // 42.
        if (NetworkUtils.isNetworkConnect(this) || isReload) {
            CustomHttpClient.getTripTemplateDetail(LOG_TAG, tripTemplateId, new JSONObjectCallback() {
                @Override public void onError(Throwable t) {
                    showErrorView();
                }

                @Override public void onResponse(JSONObject response) {
                    processing(true, response);
                }

                @Override public void onFinish() {
                    hideLoadingView();
                }
            });
        } else {
            DiskCacheHelper.getJSONObject(mContext, "TripTemplate-" + tripTemplateId, new RxSubscriber<JSONObject>() {
                @Override
                public void onValue(JSONObject jsonObject) {
                    // A null value means nothing was cached for this id and is shown as an error.
                    // The loading view is hidden in both cases.
                    if (jsonObject != null) {
                        processing(false, jsonObject);
                    } else {
                        showErrorView();
                    }

                    hideLoadingView();
                }
            });
        }

    }

    /**
     * A response counts only when "success" is true and a "detail" object is present; anything
     * else shows the error view. Only network responses (setCache true) are written back, and the
     * whole response is stored, so a later offline load passes through this same check.
     */
    private void processing(boolean setCache, JSONObject response) {
        boolean isSuccess = response.optBoolean("success", false);
        JSONObject resultObject = response.optJSONObject("detail");
        if (isSuccess && resultObject != null) {
            TripTemplate template = new TripTemplate();
            template.decoding(resultObject);
            updateViews(template);

            if (setCache) {
                DiskCacheHelper.putJSONObject(mContext, "TripTemplate-" + tripTemplateId, response);
            }
        } else {
            showErrorView();
        }
    }

    private void updateViews(final TripTemplate template) {
        // Sets the scroll distance over which the top bar fades: header height minus top bar
        // height. For example, a 240 px header under a 56 px bar gives 184 px.
        int scroll = (int) (getResources().getDimension(R.dimen.trip_template_header) - getTopBarHeight());
        mRecyclerView.addOnScrollListener(new GradientViewOnScrollingListener(mBarView, scroll) {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // While the header row (position 0) is the first visible item, the bar alpha
                // follows the scroll offset through getAlpha. Once the header has scrolled away,
                // the bar is fully opaque at 255.
                if (firstItemPosition == 0) {
                    int verticalOffset = recyclerView.computeVerticalScrollOffset();
                    int alpha = getAlpha(verticalOffset);
                    onNestedScrollChanged(alpha);
                } else {
                    onNestedScrollChanged(255);
                }
            }
        });

        mapButton.setVisibility(View.VISIBLE);
        // getPoints, getDays and joinTrip all read this field, so it stays null until a response
        // has decoded.
        this.tripTemplate = template;
        TextView titleTextview = (TextView) mRecyclerHeader.findViewById(R.id.tv_title);
        titleTextview.setText(template.title);

        TextView daysTextview = (TextView) mRecyclerHeader.findViewById(R.id.tv_days);
        daysTextview.setText(mContext.getString(R.string.trip_days, template.days));

        ImageView imageView = (ImageView) mRecyclerHeader.findViewById(R.id.iv_banner);
        // The default cover shows while the image loads and also if it fails.
        mImageLoader.loadImage(template.getDarkLogo(), imageView, ImageBuilder.create()
                .placeHolder(R.drawable.ic_default_cover)
                .errorRes(R.drawable.ic_default_cover));

        mAdapter.onDataChanged(template);

        if(template.items != null && !template.items.isEmpty()) {
            final View addBtn = findViewById(R.id.btn_add);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentBuilder.startNewTripActivity(mContext, true);
                }
            });
        }
    }

    private void joinTrip(JoinTripEvent event) {
        // Does nothing unless the user is logged in, a template has loaded and the event is
        // non-null.
        if (checkLogined() && tripTemplate != null && event != null) {
            showProgressDialog();
            Trip joinTrip = TripService.getInstance().templateToTrip(event, this.tripTemplate);
            hideProgressDialog();
            if (joinTrip != null) {
                TripData tripData = TripService.getInstance().storeTrip(joinTrip);
                // Copies the stored record's id onto the trip, so the detail screen opens with the
                // saved id. If storing returns null, the trip keeps the id it already had.
                if(tripData != null) {
                    joinTrip.id = tripData.getId();
                }

                TripEvent tripEvent = new TripEvent();
                tripEvent.isCreated = true;
                postEvent(tripEvent);

                IntentBuilder.startTripDetailActivity(this, joinTrip);
            }
            // Runs whether or not a trip was produced, so a null conversion closes the screen
            // without opening a trip.
            finish();
        }
    }
}
