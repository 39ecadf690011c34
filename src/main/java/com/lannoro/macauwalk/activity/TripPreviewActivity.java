/*
 * Shows a trip decoded from a JSON intent extra as an expandable, drag-sortable list, where the
 * user can reorder, delete or add stops and then save it or ask the server for an optimized order.
 * initData reads the extras into mTrip, shows either the optimize and save buttons or the single
 * adopt button, then builds the list. The adapter is created with mTrip.items, and the delete and
 * move callbacks edit that list. An optimize request opens another copy of this screen in adopt
 * mode with the server's trip. Storing posts a TripEvent, and any preview subscribed to the bus
 * finishes when it receives one.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.lannoro.macauwalk.event.AddTripEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.LocationPoint;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.ui.GradientViewNestedScrollListener;
import com.lannoro.macauwalk.ui.GradientViewOnScrollingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.functions.Action1;

public class TripPreviewActivity extends TripCommonActivity {

   private RecyclerView.Adapter mWrappedAdapter;
   private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
   private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
   private RecyclerViewTouchActionGuardManager mRecyclerViewTouchActionGuardManager;

   private TripAdapter mAdapter;

   private LinearLayoutManager mLayoutManager;

   @Bind(R.id.recycler_view)
   RecyclerView mRecyclerView;

   @Bind(R.id.btn_optimize)
   View optimizeBtn;

   @Bind(R.id.btn_save)
   View saveBtn;

   @Bind(R.id.adoptBtn)
   View adoptBtn;

   /**
    * True when this screen shows a trip returned by the optimize request; it then offers only the
    * adopt button.
    */
   private boolean isOptimizeTrip;

   /**
    * Built in initData from the intent extras. getPoints and onDataChanged dereference it without
    * a null check, so they rely on initData having run.
    */
   private Trip mTrip;

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Event bus support is turned on here so the TripEvent subscriber below receives posted
      // events.
      super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
   }

   @Override
   protected void setContentView() {
      setContentView(R.layout.activity_trip_preview);
   }

   @Subscribe
   public void onEventMainThread(TripEvent event) {
      // A created or updated trip means a save has finished, so the preview closes; other events
      // are ignored.
      if(event != null && (event.isCreated || event.isUpdated)) {
         finish();
      }
   }

   @Override
   protected void initViews() {
      super.initViews();

      // mapButton and addButton come from the parent screen, and the preview shows both.
      mapButton.setVisibility(View.VISIBLE);
      addButton.setVisibility(View.VISIBLE);
   }

   @Override
   protected void bindEvents() {
      super.bindEvents();

      optimizeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            optimizeTrip();
         }
      });

      saveBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            storeTrip();
         }
      });

      // Adopting stores the optimized trip through the same path as saving; only which button is
      // visible differs between the two modes.
      adoptBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            storeTrip();
         }
      });

      addButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ResourceMenuDialog dialog = new ResourceMenuDialog(mContext)
                    .addItem(R.string.attraction, R.drawable.ic_trip_attraction)
                    .addItem(R.string.restaurant, R.drawable.ic_trip_restaurant)
                    .addItem(R.string.hotel, R.drawable.ic_trip_hotel);

            dialog.setOnItemSelectedListener(new ResourceMenuDialog.OnItemSelectedListener() {
               @Override
               public void selected(int position) {
                  // Positions follow the order the items were added: 0 attractions, 1 restaurants,
                  // 2 hotels. Each case caches the trip and its items, opens the list for that
                  // type, then posts a sticky AddTripEvent, which the event bus also delivers to
                  // subscribers that register after it is posted.
                  switch(position) {
                     case 0:
                        AppSetting.getInstance().cacheTrip(mTrip, mTrip.items);
                        IntentBuilder.startResourceListActivity(mContext, "ATTR", true);
                        postStickyEvent(new AddTripEvent(true));
                        break;
                     case 1:
                        AppSetting.getInstance().cacheTrip(mTrip, mTrip.items);
                        IntentBuilder.startResourceListActivity(mContext, "REST", true);
                        postStickyEvent(new AddTripEvent(true));
                        break;
                     case 2:
                        AppSetting.getInstance().cacheTrip(mTrip, mTrip.items);
                        IntentBuilder.startResourceListActivity(mContext, "HOTEL", true);
                        postStickyEvent(new AddTripEvent(true));
                        break;
                  }
               }
            });

            dialog.show();
         }
      });
   }

   @Override
   protected ArrayList<LocationPoint> getPoints() {
      // Collects map points in list order and skips items whose validPoint check fails; a null or
      // empty item list gives an empty result.
      ArrayList<LocationPoint> points = new ArrayList<LocationPoint>();
      if(mTrip.items != null && !mTrip.items.isEmpty()) {
         for(TripItem item : mTrip.items) {
            if(!item.validPoint()) continue;

            points.add(new LocationPoint(item));
         }
      }

      return points;
   }

   @Override
   protected int getDays() {
      // Before initData has built the trip this reports zero days.
      if(mTrip == null) return 0;

      return mTrip.days;
   }

   @Override
   protected void initData() {
      super.initData();

      isOptimizeTrip = getIntent().getBooleanExtra("com.lannoro.macauwalk.TripOptimize", false);
      // Both ids default to 0 when absent, and storeTrip treats an id of 0 as a trip that has not
      // been stored yet.
      long tripId = getIntent().getLongExtra("com.lannoro.macauwalk.TripId",0);
      long tripSyncId = getIntent().getLongExtra("com.lannoro.macauwalk.TripSyncId",0);

      String data = getIntent().getStringExtra("com.lannoro.macauwalk.TripJsonData");

      // An empty JSON extra, or one that fails to decode below, closes the screen.
      if(TextUtils.isEmpty(data)) finish();

      mTrip = new Trip();
      mTrip.id = tripId;
      mTrip.syncId = tripSyncId;
      if(!mTrip.decoding(data)) finish();

      // The item list is guaranteed non-null from here, because the adapter and the add menu use
      // it directly.
      if(mTrip.items == null) mTrip.items = new ArrayList<TripItem>();

      // Optimized-trip mode hides optimize and save and shows adopt; normal mode does the reverse.
      if(isOptimizeTrip) {
         optimizeBtn.setVisibility(View.GONE);
         saveBtn.setVisibility(View.GONE);
         adoptBtn.setVisibility(View.VISIBLE);
      } else {
         optimizeBtn.setVisibility(View.VISIBLE);
         saveBtn.setVisibility(View.VISIBLE);
         adoptBtn.setVisibility(View.GONE);
      }

      // mAdapter is created in initRecyclerView, so it has to run before onDataChanged hands the
      // trip to the adapter.
      initRecyclerView();
      onDataChanged();
   }

   private void initRecyclerView() {
      mLayoutManager = new LinearLayoutManager(this);
      // No saved state is passed in, so the expansion state is not restored; every group is
      // expanded at the end of this method.
      mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);

      mRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
      // Vertical scrolling is intercepted while an item animation is running.
      mRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
      mRecyclerViewTouchActionGuardManager.setEnabled(true);

      mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
      // Dragging starts only after a 750 ms long press, never from a plain move, so short taps and
      // scrolls still reach the rows.
      mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
      mRecyclerViewDragDropManager.setInitiateOnMove(false);
      mRecyclerViewDragDropManager.setLongPressTimeout(750);

      mAdapter = new TripAdapter(this, mRecyclerViewExpandableItemManager, mImageLoader, new TripExpandableDataProvider(), mTrip.items);

      // The expandable wrapper goes inside the drag-and-drop wrapper, and the outermost adapter is
      // the one given to the RecyclerView.
      mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);
      mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mWrappedAdapter);
      final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

      // Change animations are turned off, so item updates are drawn in place without the default
      // cross-fade.
      animator.setSupportsChangeAnimations(false);

      mRecyclerView.setLayoutManager(mLayoutManager);
      mRecyclerView.setAdapter(mWrappedAdapter);
      mRecyclerView.setItemAnimator(animator);
      mRecyclerView.setHasFixedSize(false);

      // Scroll distance handed to the gradient listener: header height minus top bar height, cut
      // to an int. For example, a 200.7 px header and a 56 px bar give 144.
      int scroll = (int) (getResources().getDimension(R.dimen.trip_header) - getTopBarHeight());

      GradientViewOnScrollingListener scrollingListener = new GradientViewOnScrollingListener(mBarView, scroll) {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            // Scroll events are passed on only while item 0 is the first visible item, so the
            // bar's gradient changes only near the top of the list.
            if(firstItemPosition == 0) super.onScrolled(recyclerView, dx, dy);
         }
      };
      scrollingListener.setOnScrollChanged(new GradientViewNestedScrollListener.OnScrollChanged() {
         @Override
         public void onChanged(int alpha) {
            onNestedScrollChanged(alpha);
         }
      });
      mRecyclerView.addOnScrollListener(scrollingListener);

      mAdapter.setEventListener(new TripAdapter.EventListener() {
                                   @Override
                                   public void onChildItemClicked(int groupPosition, int childPosition, TripItem item) {
                                      // The resource type strings match those used by the add
                                      // menu; a type other than these three opens nothing.
                                      if("ATTR".equals(item.resourceType)) {
                                         IntentBuilder.startAttractionDetailActivity(TripPreviewActivity.this, Long.valueOf(item.resourceId));
                                      } else if("HOTEL".equals(item.resourceType)) {
                                         IntentBuilder.startHotelDetailActivity(TripPreviewActivity.this, Long.valueOf(item.resourceId));
                                      } else if("REST".equals(item.resourceType)) {
                                         IntentBuilder.startRestaurantDetailActivity(TripPreviewActivity.this, Long.valueOf(item.resourceId));
                                      }
                                   }

                                   @Override
                                   public void onChildOpenItem(View view) {

                                   }

                                   @Override
                                   public void onChildItemDeleted(final int groupPosition, final int childPosition, final TripItem item) {
                                      // The item is removed only after the user confirms in the
                                      // dialog.
                                      showConfirmDialog(R.string.message_sure_delete_trip_item, new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                            onDeleteTripItem(groupPosition, childPosition, item);
                                         }
                                      });

                                   }

                                   @Override
                                   public void onChildItemMoved(List<TripItem> sortItems) {
                                      onUpdateTripItem(sortItems);
                                   }
                                });

      mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

      mRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecyclerView);

      mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

      mRecyclerViewExpandableItemManager.expandAll();
      mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
   }

   private void onDataChanged() {
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            mAdapter.initData(mTrip);
         }
      });
   }

   private void onDeleteTripItem(int groupPosition, int childPosition, TripItem item) {
      // The item leaves the trip's own list first, and then its row is removed from the adapter by
      // group and child position.
      mTrip.items.remove(item);

      mAdapter.removeChildItem(groupPosition, childPosition);
   }

   private void onUpdateTripItem(List<TripItem> sortItems) {
      if(mTrip != null) {
         // Items are matched by instance, so an item with the same name in another day is kept;
         // the sorted items are appended at the end.
         Iterator<TripItem> mTripItemsIterator = mTrip.items.iterator();
         // Example: items [A, B, C, D] with sortItems [C, B] give removeList [B, C], and the trip
         // ends as [A, D, C, B].
         ArrayList<TripItem> removeList = new ArrayList<>();
         while(mTripItemsIterator.hasNext()) {
            TripItem tripItem = mTripItemsIterator.next();
            for(TripItem sortItem : sortItems) {
               if(tripItem == sortItem)
                  removeList.add(tripItem);
            }
         }
         // Removal is gathered first and applied after the loop, because changing mTrip.items
         // while iterating over it would throw ConcurrentModificationException.
         mTrip.items.removeAll(removeList);
         mTrip.items.addAll(sortItems);
      }
   }

   private void optimizeTrip() {
      if(mTrip == null) return;

      // Cancelling the progress dialog cancels any HTTP request tagged with LOG_TAG, which is the
      // tag the optimize call below uses.
      showProgressDialog(R.string.trip_optimize_loading, new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            OkHttpUtils.getInstance().cancelTag(LOG_TAG);
            showToast(R.string.trip_optimize_cancel);
         }
      });

      // Optimizing needs at least five items: with four, a toast is shown and the dialog opened
      // just above is closed again.
      if(mTrip.items == null || mTrip.items.size() < 5) {
         showToast(R.string.trip_optimize_lessthan);
         hideProgressDialog();
         return;
      }

      CustomHttpClient.optimizeTrip(LOG_TAG, mTrip, new JSONObjectCallback() {
         @Override
         public void onError(Throwable t) {
            showToast(R.string.message_network_error);
         }

         @Override
         public void onResponse(JSONObject response) {
            // Only an explicit success opens the optimized trip. It keeps this trip's id and
            // syncId, so adopting it updates the same stored trip when the id is above zero; a
            // false or missing flag opens nothing.
            boolean isSuccess = response.optBoolean("success", false);
            if(isSuccess) {
               IntentBuilder.startTripPreviewActivity(mContext, mTrip.id, mTrip.syncId, true, response.optString("trip"));
            }
         }

         @Override
         public void onFinish() {
            // The progress dialog is hidden here rather than separately in the error and response
            // branches.
            hideProgressDialog();
         }
      });
   }

   private void storeTrip() {
      if(mTrip == null) return;

      showProgressDialog();
      // The save runs as a delayed task on the main thread, after the progress dialog has been
      // shown.
      delayedExecuteOnMain(new Action1<Long>() {
         @Override
         public void call(Long value) {
            long tripId = mTrip.id;
            // An id above zero marks a trip that is already stored; 0, the default from the
            // intent, marks a new one.
            boolean update = tripId > 0;

            AppSetting.getInstance().resetTrip();

            TripEvent tripEvent = new TripEvent();
            Trip newTrip;
            // Both branches call updateTrip; they differ only in which event flag is set, and only
            // an update carries the trip id.
            if(update) {
               newTrip = TripService.getInstance().updateTrip(mTrip);
               tripEvent.tripId = tripId;
               tripEvent.isUpdated = true;
            } else {
               tripEvent.isCreated = true;
               newTrip = TripService.getInstance().updateTrip(mTrip);
            }

            hideProgressDialog();

            // Posting this event closes this preview and any other subscribed preview through
            // onEventMainThread.
            postEvent(tripEvent);

            if(!update) {
               // Only a newly created trip opens its detail screen, using the trip returned by
               // updateTrip.
               IntentBuilder.startTripDetailActivity(mContext, newTrip);
            }
         }
      });
   }
}
