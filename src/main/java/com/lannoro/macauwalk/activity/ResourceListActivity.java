package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.AddTripEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.fragment.ResourceListFragment;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripItem;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.functions.Action1;

public class ResourceListActivity extends CustomActivity {

    static class HeaderHolder {
        public TextView selectedResourceCount;
        public TextView selectedResource;
        public DonutProgress donutProgress;
        public TextView timeTextview;
        public FancyButton submitButton;
    }

    private HeaderHolder mHeaderHolder;
    private String mCurrentType;
    private Fragment mFragment;
    private boolean hasTrip;    //行程编辑引导模式
    private boolean isSingleMode;
    private AddTripEvent event;
    private boolean isSingleTypeAdd;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build()
                        .supportButterKnife(false)
                        .supportEventBus(true)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTripHeader();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged with this activity, such as the trip cover request, so
        // no callback runs after destroy.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        if(event != null) {
            this.removeStickyEvent(event);
        }
        super.onDestroy();
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     * <p>
     * <p>This is only called once, the first time the options menu is
     * displayed.  To update the menu every time it is displayed, see
     * {@link #onPrepareOptionsMenu}.
     * <p>
     * <p>The default implementation populates the menu with standard system
     * menu items.  These are placed in the {@link Menu#CATEGORY_SYSTEM} group so that
     * they will be correctly ordered with application-defined menu items.
     * Deriving classes should always call through to the base implementation.
     * <p>
     * <p>You can safely hold on to <var>menu</var> (and any items created
     * from it), making modifications to it as desired, until the next
     * time onCreateOptionsMenu() is called.
     * <p>
     * <p>When you add items to the menu, you can implement the Activity's
     * {@link #onOptionsItemSelected} method to handle them there.
     * </p>
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_map_menu, menu);
        return true;
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                if (mFragment != null) {
                    ResourceListFragment mResourceListFragment = (ResourceListFragment) mFragment;
                    mResourceListFragment.closeMenu();
                }
                doOptionsItemSearch();
                break;
            case R.id.action_map: {
                // The map action is shown only outside trip-edit mode, and it assumes the fragment
                // was already added by initData.
                ResourceListFragment mResourceListFragment = (ResourceListFragment) mFragment;
                if (mResourceListFragment.getListModel() != null) {
                    ArrayList<Location> locationArrayList = new ArrayList<Location>();
                    ArrayList<Resource> resourceArrayList = mResourceListFragment.getListModel().getData();
                    for (Resource resource : resourceArrayList) {
                        // Resources without a valid location point are left out, so the map may
                        // show fewer points than the list.
                        if (resource.location != null && resource.location.validPoint()) {
                            locationArrayList.add(resource.location);
                        }
                    }
                    IntentBuilder.startShowSearchActivity(this, locationArrayList);
                }
            }
            break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Prepare the Screen's standard options menu to be displayed.  This is
     * called right before the menu is shown, every time it is shown.  You can
     * use this method to efficiently enable/disable items or otherwise
     * dynamically modify the contents.
     * <p>
     * <p>The default implementation updates the system menu items based on the
     * activity's state.  Deriving classes should always call through to
     * the base class implementation.
     *
     * @param menu The options menu as last shown or first initialized by
     *             onCreateOptionsMenu().
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem mapItem = menu.findItem(R.id.action_map);
        if (searchItem != null && mapItem != null) {
            // Search is shown only in trip-edit mode and the map only outside it; both items must
            // be present for either to change.
            searchItem.setVisible(hasTrip);
            mapItem.setVisible(!hasTrip);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_resource_list, true);
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // A trip that was created or updated elsewhere ends this editing screen; outside trip-edit
        // mode the event is ignored.
        if(hasTrip && (event.isCreated || event.isUpdated)) {
            // 预览过行程
            this.finish();
        }
    }

    /**
     * Sticky, so an add event posted before this activity registered is still delivered. It is
     * kept so that onDestroy can remove it and it does not reach later screens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddTripEvent event) {
        if(event != null) {
            this.isSingleTypeAdd = event.isSingleTypeAdd;
            this.event = event;
        }
    }

    private void doOptionsItemSearch() {
        if (mFragment != null) {
            IntentBuilder.startSearchRecordActivity(mFragment);
        }
    }

    @Override
    protected void initData() {
        mCurrentType = getIntent().getStringExtra("com.lannoro.macauwalk.ResourceType");
        isSingleMode = getIntent().getBooleanExtra("com.lannoro.macauwalk.SingleMode", false);
        boolean editTrip = getIntent().getBooleanExtra("com.lannoro.macauwalk.TripEdit", false);
        // Trip-edit mode is entered only when an in-progress trip exists; the flag alone is not
        // enough.
        if(editTrip) {
            if(AppSetting.getInstance().getTrip() != null) {
                hasTrip = true;
                setToolbarTitle(getString(R.string.trip_custom));
                // The menu is refreshed because hasTrip changes which items onPrepareOptionsMenu
                // shows.
                supportInvalidateOptionsMenu();
                Trip t = AppSetting.getInstance().getTrip();
                initTripViews();
                updateTripHeader();
                // A cover is fetched only for a trip not yet saved, meaning its id is 0 or below.
                if(t.id <= 0) {
                    getTripCover();
                }
            }
        }
        updateFragment(mCurrentType);
    }

    private void initTripViews() {
        // The footer stub can be inflated only once, so this must run at most once per activity.
        ViewStub headerStub = (ViewStub) this.findViewById(R.id.trip_foot);
        View headerLayout = headerStub.inflate();
        mHeaderHolder = new HeaderHolder();
        mHeaderHolder.selectedResourceCount = (TextView) headerLayout.findViewById(R.id.tv_resource_count);
        mHeaderHolder.selectedResource = (TextView) headerLayout.findViewById(R.id.tv_resource_selected);
        mHeaderHolder.donutProgress = (DonutProgress) headerLayout.findViewById(R.id.time_progress);
        mHeaderHolder.timeTextview = (TextView) headerLayout.findViewById(R.id.tv_time);
        mHeaderHolder.submitButton = (FancyButton) headerLayout.findViewById(R.id.btn_submit);
        mHeaderHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //attr
                if(GlobalConsts.ResourceType.isAttr(mCurrentType)) {
                    if(ResourceListActivity.this.isSingleTypeAdd) {
                        toPreviewTrip();
                    }
                    else {
                        IntentBuilder.startResourceListActivity(ResourceListActivity.this, "REST", hasTrip);
                    }
                }
                //rest
                else if(GlobalConsts.ResourceType.isRest(mCurrentType)) {
                    if(ResourceListActivity.this.isSingleTypeAdd) {
                        toPreviewTrip();
                    }
                    else {
                        IntentBuilder.startResourceListActivity(ResourceListActivity.this, "HOTEL", hasTrip);
                    }
                }
                //hotel
                else if(GlobalConsts.ResourceType.isHotel(mCurrentType)) {
                    toPreviewTrip();
                }
            }
        });
    }

    /**
     * Does nothing until the trip footer has been inflated, which happens only in trip-edit mode,
     * so calling it from onResume is harmless otherwise.
     */
    public void updateTripHeader() {
        if (mHeaderHolder != null) {
            Trip trip = AppSetting.getInstance().getTrip();
            if (trip != null) {
                // Only ATTR, HOTEL and REST show a count; for any other type the label is cleared
                // but the count text is left as it was.
                if ("ATTR".equals(mCurrentType)) {
                    mHeaderHolder.selectedResourceCount.setText("" + trip.getSelectionCount("ATTR"));
                    mHeaderHolder.selectedResource.setText(R.string.trip_selected_attr);
                }
                else if ("HOTEL".equals(mCurrentType)) {
                    mHeaderHolder.selectedResourceCount.setText("" + trip.getSelectionCount("HOTEL"));
                    mHeaderHolder.selectedResource.setText(R.string.trip_selected_hotel);
                }
                else if ("REST".equals(mCurrentType)) {
                    mHeaderHolder.selectedResourceCount.setText("" + trip.getSelectionCount("REST"));
                    mHeaderHolder.selectedResource.setText(R.string.trip_selected_rest);
                }
                else {
                    mHeaderHolder.selectedResource.setText("");
                }

                // When the selected duration meets or exceeds the plan, the ring is drawn full
                // rather than over its maximum; otherwise a negative play hour is clamped to 0.
                if (trip.getTripDuration() >= trip.getPlanDuration()) {
                    int planHour = trip.getPlanHour();
                    mHeaderHolder.donutProgress.setMax(planHour);
                    mHeaderHolder.donutProgress.setProgress(planHour);
                }
                else {
                    int planHour = trip.getPlanHour();
                    mHeaderHolder.donutProgress.setMax(planHour);
                    int playHour = trip.getPlayHour();
                    mHeaderHolder.donutProgress.setProgress(playHour < 0 ? 0 : playHour);
                }

                // Compactness 1, 2 and 3 map to the loose, moderate and compact labels; any other
                // value clears the text.
                int compact = trip.calculateCompact();
                switch (compact) {
                    case 1:
                        mHeaderHolder.timeTextview.setText(R.string.trip_time_loose_1);
                        break;
                    case 2:
                        mHeaderHolder.timeTextview.setText(R.string.trip_time_moderate_1);
                        break;
                    case 3:
                        mHeaderHolder.timeTextview.setText(R.string.trip_time_compact_1);
                        break;
                    default:
                        mHeaderHolder.timeTextview.setText("");
                        break;
                }
            }
        }
    }

    private void updateFragment(String type) {
        mFragment = getSupportFragmentManager().findFragmentById(R.id.frag_content);
        if (mFragment != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("com.lannoro.macauwalk.TripEdit", hasTrip);
        args.putString("com.lannoro.macauwalk.ResourceType", type);
        args.putBoolean("com.lannoro.macauwalk.SingleMode", isSingleMode);
        // A new fragment instance is added only when none is already present, and the same keys
        // that came in through the intent are passed on to it.
        mFragment = new ResourceListFragment();
        mFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frag_content, mFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // In trip-edit mode on the attraction step, which is the first step, Back asks for
        // confirmation because confirming discards the whole trip through resetTrip.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && hasTrip && "ATTR".equals(mCurrentType)) {
            showAlert();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle);
        builder.setMessage(R.string.trip_edit_alert);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppSetting.getInstance().resetTrip();
                ResourceListActivity.this.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void getTripCover() {
        CustomHttpClient.getTripCover(LOG_TAG, new JSONObjectCallback() {
            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onResponse(JSONObject jsonObj) {
                if (jsonObj.optBoolean("success", false)) {
                    String cover = jsonObj.optString("cover");
                    if (!TextUtils.isEmpty(cover)) {
                        Trip trip = AppSetting.getInstance().getTrip();
                        if (trip != null) {
                            // The response may arrive while the trip is read elsewhere; the logo
                            // is set under the trip's lock and only when a non-empty cover is
                            // returned.
                            synchronized (trip) {
                                trip.logo = cover;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void toPreviewTrip() {
        final Trip trip = AppSetting.getInstance().getTrip();
        if(trip != null) {
            showProgressDialog();
            // Item building runs after the progress dialog is shown, so the dialog can appear
            // before the work begins; the dialog is hidden on both the toast and the preview path.
            delayedExecuteOnMain(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // Items are rebuilt from the current selection each time the preview opens, so
                    // selections changed since the last preview are reflected; the list replaces
                    // trip.items wholesale.
                    ArrayList<TripItem> tripItems = getTripItems(trip);
                    trip.items = tripItems;
                    // The null check on trip is never true here, since trip was checked before
                    // scheduling; the real gate is getJsonData() being empty after items were
                    // assigned on the line above.
                    if (trip == null || TextUtils.isEmpty(trip.getJsonData())) {
                        showToast(R.string.message_please_choose_trip);
                    }
                    else {
                        IntentBuilder.startTripPreviewActivity(mContext, trip.id, trip.syncId, false, trip.getJsonData());
                    }
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Builds the trip items for every non-null selected resource. Returns an empty list when the
     * trip has no resource map.
     */
    private ArrayList<TripItem> getTripItems(Trip trip) {
        ArrayList<TripItem> tripItems = new ArrayList<TripItem>();
        LinkedHashMap<String, Resource> selectedResourceMap = trip.getResourceMap();
        if (trip.getResourceMap() != null) {
            boolean isUpdate = false;
            // Only a trip with a positive id has stored items to merge; a trip with id 0 or below
            // is treated as unsaved and gets all-new items.
            if (trip.id > 0) {
                isUpdate = true;
            }
            LinkedHashMap<String, TripItem> tripItemMap = new LinkedHashMap<String, TripItem>();
            if (isUpdate) {
                List<TripItem> oldItems = TripService.getInstance().findTripItemsByTripId(trip.id);
                for (TripItem oldItem : oldItems) {
                    tripItemMap.put(oldItem.getKey(), oldItem);
                }
            }
            // Insertion order of the selection map sets the order of the returned items.
            Iterator<Map.Entry<String, Resource>> iter = selectedResourceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Resource> entry = iter.next();
                Resource resource = entry.getValue();
                if (resource != null) {
                    TripItem item = null;
                    if (isUpdate) {
                        // For a saved trip, an existing stored item with the same resource key is
                        // reused as-is, keeping its day, index, and duration; only its location
                        // fields are refreshed below.
                        item = tripItemMap.get(resource.key);
                    }
                    if (item == null) {
                        item = new TripItem();
                        // Every newly selected resource starts on day 1; reused items keep their
                        // stored day.
                        item.day = 1;
                        item.resourceId = resource.id;
                        item.resourceType = resource.getType();
                        item.resourceName = resource.name;
                        item.updateTime = new Date();
                        // A new item's index is its position in the output list, so with two
                        // earlier resources it gets 2 even if those were reused items carrying
                        // other indexes.
                        item.index = tripItems.size();
                        item.logo = resource.logo;
                        item.duration = resource.duration;
                    }
                    // Without a location, the item keeps whatever district, address, and
                    // coordinates it already had, or the defaults for a new item.
                    if (resource.location != null) {
                        item.district = EmptyUtils.makeStringNotNull(resource.location.district);
                        item.address = EmptyUtils.makeStringNotNull(resource.location.address);
                        item.latitude = resource.location.latitude;
                        item.longitude = resource.location.longitude;
                    }
                    tripItems.add(item);
                }
            }
        }
        return tripItems;
    }

}
