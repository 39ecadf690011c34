/*
 * Shows one trip as a grouped, expandable list of TripItem rows with drag-and-drop reordering,
 * item deletion and a top bar that fades in over the header. initData reads the Trip from the
 * launching Intent, builds the RecyclerView stack and loads items from TripService into
 * mTripItems, the list instance handed to TripAdapter. The adapter's move and delete callbacks
 * change that list and write it back through TripService.updateTripItems. The top-bar buttons
 * either add resources, by caching the trip in AppSetting and opening the resource list, or open a
 * menu to edit, optimize through the server, share or delete the trip. A TripEvent that reports an
 * update reloads the trip and its items.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.TripAdapter;
import com.lannoro.macauwalk.adapter.TripExpandableDataProvider;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.dialog.ResourceMenuDialog;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.dialog.TripMenuDialog;
import com.lannoro.macauwalk.event.AddTripEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.ui.GradientViewOnScrollingListener;
import com.lannoro.macauwalk.util.WechatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TripDetailActivity extends TripCommonActivity {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Flat list of the trip's items. The same instance is passed to TripAdapter, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<TripItem> mTripItems;
    /**
     * Outermost adapter, produced after the expandable and drag-and-drop managers have each
     * wrapped TripAdapter. This is the adapter the RecyclerView is given.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;
    private LinearLayoutManager mLinearLayoutManager;
    private TripAdapter mAdapter;

    /**
     * Set from the launching Intent in initData and replaced when a TripEvent reports an update.
     * Most actions check it for null first.
     */
    private Trip mTrip;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the superclass overload that takes ActivityOptions instead of the plain
        // super.onCreate, with event bus support enabled so the @Subscribe handler below receives
        // TripEvent.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void onDestroy() {
        // Resets the trip state held by AppSetting, which the add button fills with cacheTrip
        // before it opens the resource list.
        AppSetting.getInstance().resetTrip();
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trip_detail);
    }

    @Override
    protected ArrayList<LocationPoint> getPoints() {
        ArrayList<LocationPoint> points = new ArrayList<>();
        // Yields an empty list before items are loaded or when the trip has none. Items failing
        // validPoint are skipped, so the result can be shorter than mTripItems.
        if (mTripItems != null && !mTripItems.isEmpty()) {
            for (TripItem item : mTripItems) {
                if (item.validPoint()) {
                    points.add(new LocationPoint(item));
                }
            }
        }
        return points;
    }

    @Override
    protected int getDays() {
        // Reports 0 days when no trip was loaded.
        return mTrip != null ? mTrip.getDays() : 0;
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Only update events are handled. The trip is re-read by id, and if TripService does not
        // find it, the current trip and list are left as they are.
        if (event.isUpdated) {
            Trip trip = TripService.getInstance().findByTripId(event.tripId);
            if (trip != null) {
                mTrip = trip;
                // The adapter's groups are cleared first; loadData then refills mTripItems and
                // calls initData with the new trip.
                mAdapter.clearGroupItems();
                loadData();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These three buttons come from TripCommonActivity and are made visible here after the
        // shared views are initialised.
        addButton.setVisibility(View.VISIBLE);
        mapButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceMenuDialog dialog = new ResourceMenuDialog(mContext).addItem(R.string.attraction, R.drawable.ic_trip_attraction)
                        .addItem(R.string.restaurant, R.drawable.ic_trip_restaurant)
                        .addItem(R.string.hotel, R.drawable.ic_trip_hotel);
                dialog.setOnItemSelectedListener(new ResourceMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(int position) {
                        String type = new String();

                        // Position matches the order the three items were added above: 0
                        // attraction, 1 restaurant, 2 hotel. Any other position leaves type empty,
                        // so the TextUtils.isEmpty check below does nothing.
                        switch (position) {
                            case 0:
                                type = "ATTR";
                                break;
                            case 1:
                                type = "REST";
                                break;
                            case 2:
                                type = "HOTEL";
                                break;
                        }

                        if (!TextUtils.isEmpty(type)) {
                            // The trip and its current items are cached before the resource list
                            // opens. A sticky AddTripEvent is then posted, so a subscriber that
                            // registers later still receives it.
                            AppSetting.getInstance().cacheTrip(mTrip, mTripItems);
                            IntentBuilder.startResourceListActivity(mContext, type, true);
                            postStickyEvent(new AddTripEvent(true));
                        }
                    }
                });
                dialog.show();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TripMenuDialog dialog = new TripMenuDialog(mContext).addItem(mContext.getString(R.string.trip_edit))
                        .addItem(mContext.getString(R.string.trip_optimize))
                        .addItem(mContext.getString(R.string.trip_share))
                        .addItem(mContext.getString(R.string.trip_delete));
                dialog.setOnItemSelectedListener(new TripMenuDialog.OnItemSelectedListener() {
                    @Override
                    public void selected(int position) {
                        // Positions follow the order the menu items were added: 0 edit, 1
                        // optimize, 2 share, 3 delete.
                        switch (position) {
                            case 0:
                                if (mTrip != null) {
                                    IntentBuilder.startTripEditActivity(mContext, mTrip.id);
                                }
                                break;
                            case 1:
                                optimizeTrip();
                                break;
                            case 2:
                                doShare(mTrip);
                                break;
                            case 3:
                                doDelete(mTrip);
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void doShare(Trip trip) {
        // Sharing needs a loaded trip with a non-empty shareUrl; otherwise only a toast is shown.
        if (trip != null && !TextUtils.isEmpty(trip.shareUrl)) {
            ShareDialog.showDialog(this, LOG_TAG, WechatUtils.ShareInfo.build()
                    .shareTitle(trip.title).shareUrl(trip.shareUrl));
        } else {
            showToast(R.string.message_no_share);
        }
    }

    private void doDelete(final Trip trip) {
        // Deletion happens only after the user confirms. The negative button has no listener, so
        // it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialogStyle);
        builder.setMessage(R.string.trip_confirm_delete);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After deleting through TripService, a deleted TripEvent is posted for other
                // subscribers and this activity finishes, since the trip it shows is gone.
                TripService.getInstance().deleteTrip(trip);
                postEvent(new TripEvent().deleted());
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    protected void initData() {
        super.initData();
        mTrip = (Trip) getIntent().getSerializableExtra("com.lannoro.macauwalk.Trip");
        // If the extra is absent, the activity finishes and returns before the RecyclerView is
        // built, so mAdapter and mTripItems stay null.
        if (mTrip == null) {
            finish();
            return;
        }

        initRecyclerView();
        loadData();
    }

    private void loadData() {
        // Requires a non-null mTrip. A null result from TripService leaves the current list and
        // adapter untouched.
        List<TripItem> tripItems = TripService.getInstance().findTripItemsByTripId(mTrip.id);
        if (tripItems != null) {
            onDataChanged(tripItems);
        }
    }

    private void initRecyclerView() {
        // Setup expandable feature and RecyclerView
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);

        // touch guard manager
        mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecyclerViewTouchActionGuardManager.setEnabled(true);

        // drag & drop manager
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        // Drag starts only after a 750 ms long press, not when a finger merely moves, so normal
        // scrolls and taps are not taken as drags.
        mRecyclerViewDragDropManager.setLongPressTimeout(750);

        mTripItems = new ArrayList<>();

        // adapter
        final TripAdapter myItemAdapter = new TripAdapter(this,
                mRecyclerViewExpandableItemManager, mImageLoader, new TripExpandableDataProvider(),
                mTripItems);

        mAdapter = myItemAdapter;

        // Wrapping order matters: the expandable manager wraps TripAdapter first, and the
        // drag-and-drop manager wraps that result.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);       // wrap for expanding
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mWrappedAdapter);           // wrap for dragging

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // Disable change animations
        animator.setSupportsChangeAnimations(false);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setHasFixedSize(false);

        // Scroll distance over which the bar fades is the header height minus the top bar height.
        // For example, a 200 px header under a 56 px bar gives 144 px; the float from getDimension
        // is truncated by the cast.
        int scroll = (int) (mContext.getResources().getDimension(R.dimen.trip_header) - getTopBarHeight());
        GradientViewOnScrollingListener scrollingListener = new GradientViewOnScrollingListener(mBarView, scroll) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fade the top bar while the header is visible, keep it opaque afterwards
                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // While adapter position 0 is visible, the alpha comes from the total vertical
                // scroll offset. Once it scrolls out, the fixed value 255, the full alpha, is
                // used.
                if (firstItemPosition == 0) {
                    int verticalOffset = recyclerView.computeVerticalScrollOffset();
                    int alpha = getAlpha(verticalOffset);
                    onNestedScrollChanged(alpha);
                } else {
                    onNestedScrollChanged(255);
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollingListener);

        mAdapter.setEventListener(new TripAdapter.EventListener() {
            @Override
            public void onChildItemClicked(int groupPosition, int childPosition, TripItem item) {
                // resourceType picks the detail screen using the same codes as the add menu, and
                // other types do nothing. resourceId must be a decimal string, or Long.valueOf
                // throws NumberFormatException.
                if ("ATTR".equals(item.resourceType)) {
                    IntentBuilder.startAttractionDetailActivity(TripDetailActivity.this, Long.valueOf(item.resourceId));
                } else if ("HOTEL".equals(item.resourceType)) {
                    IntentBuilder.startHotelDetailActivity(TripDetailActivity.this, Long.valueOf(item.resourceId));
                } else if ("REST".equals(item.resourceType)) {
                    IntentBuilder.startRestaurantDetailActivity(TripDetailActivity.this, Long.valueOf(item.resourceId));
                }
            }

            @Override
            public void onChildItemDeleted(final int groupPosition, final int childPosition, final TripItem item) {
                // The item is removed only when the user confirms. The positions captured here are
                // the ones later passed to the adapter.
                showConfirmDialog(R.string.message_sure_delete_trip_item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteTripItem(groupPosition, childPosition, item);
                    }
                });
            }

            @Override
            public void onChildItemMoved(List<TripItem> sortItems) {
                // sortItems is the reordered group reported by the adapter; onUpdateTripItem
                // merges it into the flat list.
                onUpdateTripItem(sortItems);
            }

            @Override
            public void onChildOpenItem(View view) {

            }
        });

        // additional decorations
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // NOTE:
        // The initialization order is very important! This order determines the priority of touch event handling.
        //
        // priority: TouchActionGuard > DragAndDrop > Expandable
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        // Groups are expanded before the manager is attached, so every group's items start
        // visible.
        mRecyclerViewExpandableItemManager.expandAll();
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
    }

    private void onDataChanged(final List<TripItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because the list is shared with the adapter. The list is
                // filled in place, and then initData rebuilds the adapter from mTrip.
                mTripItems.clear();
                mTripItems.addAll(items);
                mAdapter.initData(mTrip);
            }
        });
    }

    private boolean canAddOneDay() {
        return mAdapter != null && mAdapter.getGroupCount() <= 7;
    }

    private void addOneDay() {
        if (canAddOneDay()) {
            int days = TripService.getInstance().addOneDay(mTrip.id);
            if (days > 0) {
                mTrip.days = days;
                mAdapter.clearGroupItems();
                mAdapter.initData(mTrip);
                supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Merges a reordered group back: any stored item that is one of the sorted items is removed,
     * then the sorted items are appended in their new order.
     */
    private void onUpdateTripItem(List<TripItem> sortItems) {
        if (mTrip != null) {
            Iterator<TripItem> mTripItemsIterator = mTripItems.iterator();
            ArrayList<TripItem> removeList = new ArrayList<>();
            while (mTripItemsIterator.hasNext()) {
                TripItem tripItem = mTripItemsIterator.next();
                for (TripItem sortItem : sortItems) {
                    // Matching is by instance, so an item with the same name in another day is
                    // kept.
                    if (tripItem == sortItem) {
                        removeList.add(tripItem);
                    }
                }
            }

            // Matches are collected first and removed after the loop, so mTripItems is not
            // modified while its iterator is in use.
            mTripItems.removeAll(removeList);
            // The moved group goes to the end of the list. For example, items [a1, a2, b1] with
            // group a reordered to [a2, a1] become [b1, a2, a1].
            mTripItems.addAll(sortItems);
            // The whole merged list is written back for the trip, not just the moved group.
            TripService.getInstance().updateTripItems(mTrip.id, mTripItems);
        }
    }

    private void onDeleteTripItem(int groupPosition, int childPosition, TripItem item) {
        if (mTrip != null) {
            // The list and the stored data are updated first. removeChildItem then takes the row
            // out of the adapter at the positions captured when delete was tapped.
            mTripItems.remove(item);
            TripService.getInstance().updateTripItems(mTrip.id, mTripItems);
            mAdapter.removeChildItem(groupPosition, childPosition);
        }
    }

    private void optimizeTrip() {
        if (mTrip != null) {
            // Cancelling the progress dialog cancels the OkHttp requests tagged with LOG_TAG, the
            // tag that optimizeTrip passes below.
            showProgressDialog(R.string.trip_optimize_loading, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OkHttpUtils.getInstance().cancelTag(LOG_TAG);
                    showToast(R.string.trip_optimize_cancel);
                }
            });
            // The trip is re-read from TripService for its items. A missing trip just closes the
            // dialog, and fewer than three items, such as two, shows a toast instead of calling
            // the server.
            Trip detailTrip = TripService.getInstance().findByTripId(mTrip.id);
            if (detailTrip == null) {
                hideProgressDialog();
            } else if (detailTrip.items == null || detailTrip.items.size() < 3) {
                showToast(R.string.trip_optimize_lessthan);
                hideProgressDialog();
            } else {
                CustomHttpClient.optimizeTrip(LOG_TAG, detailTrip, new JSONObjectCallback() {
                    @Override
                    public void onError(Throwable t) {
                        showToast(R.string.message_network_error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean defaults to false, so a missing or non-boolean success field
                        // opens nothing. On success, the preview screen receives the returned trip
                        // string, or an empty string if that field is absent.
                        boolean isSuccess = response.optBoolean("success", false);
                        if (isSuccess) {
                            IntentBuilder.startTripPreviewActivity(mContext, mTrip.id, mTrip.syncId, true, response.optString("trip"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The progress dialog is closed here; neither onError nor onResponse
                        // closes it.
                        hideProgressDialog();
                    }
                });
            }
        }
    }
}
