/*
 * Shows a paged list of attractions, hotels or restaurants fetched from the server, under a
 * drop-down menu whose popups choose the resource type, the district and tag filters, and the sort
 * order. lazyLoad reads the fragment arguments, builds the popups and the recycler list, then
 * requests a page. Every request goes through loadNetworkData using the shared criteria and
 * sorting, and its result lands in mListModel through updateListData. In trip-editing mode each
 * row gets a select frame that adds the resource to, or removes it from, the trip held by
 * AppSetting, and TripEvent broadcasts redraw the affected rows.
 */
package com.lannoro.macauwalk.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.ResourceListActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.ListDropDownAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.fragment.lib.LazyFragment;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Attraction;
import com.lannoro.macauwalk.model.Categories;
import com.lannoro.macauwalk.model.Criteria;
import com.lannoro.macauwalk.model.District;
import com.lannoro.macauwalk.model.Hotel;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.Restaurant;
import com.lannoro.macauwalk.model.Sorting;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.service.ResultDataService;
import com.lannoro.macauwalk.ui.DropDownMenu;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceListFragment extends LazyFragment {

    /**
     * Filled in by the view binder. It holds the tab titles, the popup views and the list content
     * view.
     */
    @Bind(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;

    /**
     * Tab titles from sort_headers. Index 0 titles the filter tab and index 1 titles the sort tab.
     * Index 1 also comes back as the sort tab title when the first sort entry is picked.
     */
    private String[] headers;
    /**
     * Resource type names. Popup positions 0, 1 and 2 map to ATTR, HOTEL and REST in
     * addResourceView and resourceItemSelect.
     */
    private String[] resources;
    private String[] sorts;
    /**
     * List layout placed under the drop-down tabs. findViewById searches it first, so it must be
     * inflated before initRecycleView runs.
     */
    private View mContentView;
    private View filterView;
    private boolean isAttrView;
    /**
     * True only when the host is ResourceListActivity and no trip is being edited. Together with
     * isSingleMode it decides whether the resource-type tab exists.
     */
    private boolean isOnlyView;
    private boolean isSingleMode;
    /**
     * Set once the user confirms the over-planned-time alert. Later attraction selections in this
     * fragment instance then skip the alert.
     */
    private boolean isUserKonwOvertime;

    private CustomRecyclerView mRecyclerView;
    private CustomRecyclerAdapter<Resource> mAdapter;
    /**
     * Holds the list data and paging state. Its data list is the same list the adapter shows, so
     * every change to it must be followed by an adapter notify call.
     */
    private BaseListModel<Resource> mListModel;

    /**
     * Comes from the TripEdit argument. It turns on the row select frames and the TripEvent row
     * refresh.
     */
    private boolean hasTrip;
    /**
     * Defaults to "ATTR" when the argument is absent. The resource-type popup can change it later.
     */
    private String currentType;

    protected ResourceListActivity mResourceListActivity;
    private ListDropDownAdapter resourceAdapter;
    /**
     * Search filter shared by every request. The filter popup, keyword search, resource popup and
     * sort popup all write into it.
     */
    protected Criteria criteria = new Criteria();
    /**
     * A null value sends no sorting with the request.
     */
    protected Sorting sorting;

    /**
     * Popup views in tab order: the optional resource list, then the filter view, then the sort
     * list. Their count and order must match getTabTexts.
     */
    List<View> popupViews = new ArrayList<>();

    /**
     * Position of the row last opened in a detail screen, or -1 for none. onResume resets it, so
     * it only points at a row between the tap and the return to this screen.
     */
    private int clickItemPosition = -1;

    /**
     * The base class inflates fragment_list_dropdown and is asked to run ButterKnife binding and
     * EventBus registration for this fragment.
     */
    public ResourceListFragment() {
        super(R.layout.fragment_list_dropdown,
                ActivityOptions.build().supportButterKnife(true)
                        .supportEventBus(true));
    }

    /**
     * The resource-type tab appears only when browsing (isOnlyView) and not in single mode.
     */
    private boolean isSelectionResource() {
        return !isSingleMode && isOnlyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        // These arrays must be loaded before lazyLoad builds the popups and tab titles that index
        // into them.
        resources = getResources().getStringArray(R.array.sort_resources);
        headers = getResources().getStringArray(R.array.sort_headers);
        sorts = getResources().getStringArray(R.array.sort_item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 with data is handled. A non-empty keyword replaces the name filter,
        // clears any tags and reloads from the first page.
        if (data != null && resultCode == 10) {
            String keyword = data.getStringExtra("com.lannoro.macauwalk.SearchKeyword");
            if (!TextUtils.isEmpty(keyword)) {
                criteria.name = keyword;
                if (criteria.tags != null) {
                    criteria.tags.clear();
                }
                loadFilter();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickItemPosition = -1;
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Only selection events are handled. If a row was opened from this list in trip mode, it
        // is redrawn so its check mark matches the trip.
        if (event.isSelected) {
            if (hasTrip && clickItemPosition >= 0) {
                mAdapter.notifyItemChanged(clickItemPosition);

                // When the event names a different hotel than the key recorded at click time, the
                // old hotel's row is found by a linear key scan and redrawn too. For example, a
                // match at index 3 calls notifyItemChanged(3).
                if (!TextUtils.isEmpty(selectedHotelKey) &&
                        !selectedHotelKey.equals(event.getKey())) {
                    int position = 0;
                    for (Resource hotel : mListModel.getData()) {
                        if (selectedHotelKey.equals(hotel.key)) {
                            mAdapter.notifyItemChanged(position);
                            break;
                        }
                        ++position;
                    }
                }
            }

            // Attraction rows still on screen re-read their selection from AppSetting directly.
            if ("ATTR".equals(currentType)) {
                updateItemSelectFrame();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels outstanding requests tagged with LOG_TAG before the fragment's views are torn
        // down.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        // Reads the TripEdit, ResourceType and SingleMode arguments. Without a bundle the fields
        // keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hasTrip = bundle.getBoolean("com.lannoro.macauwalk.TripEdit", false);
            currentType = bundle.getString("com.lannoro.macauwalk.ResourceType",
                    "ATTR");
            isSingleMode = bundle.getBoolean("com.lannoro.macauwalk.SingleMode", false);
        }

        if ("ATTR".equals(currentType)) {
            isAttrView = true;
        }

        // mResourceListActivity is only set here, and onClickResource relies on it to update the
        // trip header.
        if (getActivity() instanceof ResourceListActivity) {
            mResourceListActivity = (ResourceListActivity)getActivity();
            if (!hasTrip) {
                isOnlyView = true;
            }
        }

        // Must run before loadData, because initRecycleView creates mListModel and mAdapter, which
        // every load uses.
        initViews();

        loadData();
    }

    @Override
    protected void onReload() {
        loadData();
    }

    /**
     * Shows the full-screen loading view, requests the model's current page and replaces the list
     * with the result.
     */
    private void loadData() {
        showLoadingView();

        loadNetworkData(mListModel.getCurrentPage(), false);
    }

    /**
     * Pull-down refresh. It requests the first page in replace mode without the full-screen
     * loading view.
     */
    private void refreshData() {
        loadNetworkData(mListModel.getFirstPage(), false);
    }

    /**
     * Load-more. It passes true so the next page is appended instead of replacing the list.
     */
    private void pullLoadData() {
        int nextPage = mListModel.getNextPage();

        loadNetworkData(nextPage, true);
    }

    /**
     * Used after any criteria or sort change. It shows a progress dialog and restarts from the
     * first page with the current criteria and sorting.
     */
    protected void loadFilter() {
        showProgressDialog();

        loadNetworkData(mListModel.getFirstPage(), false);
    }

    /**
     * isPullToRefresh selects append mode. When true, rows are appended and the error and loading
     * views are left alone. When false, the list is replaced. Only pullLoadData passes true.
     */
    private void loadNetworkData(int page, final boolean isPullToRefresh) {
        CustomHttpClient.searchResource(LOG_TAG, currentType, criteria, sorting,
                page, mListModel.getPageSize(), new JSONObjectCallback() {

            @Override
            public void onError(Throwable t) {
                // A failed load-more keeps the rows already shown. Any other failure swaps in the
                // error view.
                if (!isPullToRefresh) {
                    showErrorView();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // A successful response without a result object leaves the list untouched. An
                // unsuccessful response goes to the else branch below.
                boolean isSuccess = response.optBoolean("success", false);
                if (isSuccess) {
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        JSONArray content = result.optJSONArray("content");
                        // A missing totalElements counts as 0.
                        int totalElements = result.optInt("totalElements");

                        ArrayList<Resource> resources = new ArrayList<>();
                        // The decoder is chosen by currentType. A type that matches none of the
                        // three yields an empty page.
                        if (GlobalConsts.ResourceType.isAttr(currentType)) {
                            resources.addAll(Attraction.decoding(content));
                        } else if (GlobalConsts.ResourceType.isHotel(currentType)) {
                            resources.addAll(Hotel.decoding(content));
                        } else if (GlobalConsts.ResourceType.isRest(currentType)) {
                            resources.addAll(Restaurant.decoding(content));
                        }

                        updateListData(totalElements, resources, isPullToRefresh);
                    }
                } else {
                    // An unsuccessful response is treated as an empty page. In replace mode this
                    // empties the model. In append mode nothing is added.
                    updateListData(0, new ArrayList<Resource>(), isPullToRefresh);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error. It hides the loading view only in replace
                // mode, always closes the progress dialog and recomputes the pull mode.
                if (!isPullToRefresh) {
                    hideLoadingView();
                }

                hideProgressDialog();

                ResourceListFragment.this.onRefreshComplete();
            }
        });
    }

    /**
     * Creates mListModel and an adapter over its data list, and wires pull-down refresh to
     * refreshData and load-more to pullLoadData.
     */
    private void initRecycleView() {
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        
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

        mListModel = new BaseListModel<>();
        mAdapter = new CustomRecyclerAdapter<Resource>(mActivity, R.layout.resource_list_item, mListModel.getData()) {

            @Override
            public void convert(RecyclerViewHolder holder, int position, final Resource item) {
                holder.setText(R.id.tv_name, item.name);

                // Resource scores
                AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
                ratingBar.setRating(item.rating);
                // A rating of 0 or below leaves the score text empty.
                holder.setText(R.id.textview_score, item.rating > 0 ?
                        getString(R.string.resource_score, item.rating) : "");

                // The badge's visibility follows isRecommended alone. In attraction view, its text
                // prefers the necessity label over the recommend label.
                holder.showView(R.id.textview_recommend, item.isRecommended());
                if (isAttrView) {
                    TextView tabTextview = (TextView) holder.getView(R.id.textview_recommend);
                    if (item.isNeeded()) {
                        tabTextview.setText(R.string.resource_necessity);
                        tabTextview.setBackgroundColor(ContextCompat.getColor(
                                ResourceListFragment.this.mActivity, R.color.blue_3));
                    } else if(item.isRecommended()) {
                        tabTextview.setText(R.string.resource_recommend);
                        tabTextview.setBackgroundColor(ContextCompat.getColor(
                                ResourceListFragment.this.mActivity, R.color.red_9));
                    } else {
                        tabTextview.setText("");
                    }
                }

                // The distance view is hidden when there is no location or the distance string is
                // empty.
                if (item.location != null && !TextUtils.isEmpty(item.location.distance)) {
                    holder.setText(R.id.distance, item.location.distance);
                    holder.setVisibility(R.id.distance, View.VISIBLE);
                } else {
                    holder.setText(R.id.distance, "");
                    holder.setVisibility(R.id.distance, View.GONE);
                }

                TextView extraTextView = (TextView) holder.getView(R.id.textview_extra);
                double price = item.referencePrice;
                String perPrice = StringUtils.getStrPrice(price);

                // A price of 0 or below shows no text. Restaurants and hotels use different
                // templates, with the price portion coloured red_1.
                if (item.isRestaurant() && price > 0) {
                    ViewUtils.setSpecifiedTextsColor(extraTextView,
                            getString(R.string.rest_per_person_cost, perPrice), perPrice, R.color.red_1);
                } else if(item.isHotel() && price > 0) {
                    ViewUtils.setSpecifiedTextsColor(
                            extraTextView, getString(R.string.hotel_per_person_cost, perPrice),
                            perPrice, R.color.red_1);
                } else {
                    extraTextView.setText("");
                }

                // Items without a ticket get the transparent drawable, so a reused row does not
                // keep the ticket icon.
                AndroidUtils.setLeftDrawable(mActivity, extraTextView,
                        item.ticket ? R.drawable.icon_ticket : R.drawable.transparent);

                RowLayout rowLayout = (RowLayout) holder.getView(R.id.tag_layout);
                // Cleared first so a reused row does not pile up tags from its previous item.
                rowLayout.removeAllViews();
                if (item.subCategoriesList != null) {
                    for (Categories.SubCategories tag : item.subCategoriesList) {
                        TextView textView = WidgetHelper.createTagView(mActivity, tag.name, true);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimensionPixelSize(R.dimen.dp_12));
                        rowLayout.addView(textView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }

                mImageLoader.loadImage(item.getThumbnail(), (ImageView) holder.getView(R.id.image),
                        new CustomImageLoadingListener(holder.getView(R.id.image_progress)));

                // The select frame is only set up in trip mode.
                if (hasTrip) {
                    AppSetting setting = AppSetting.getInstance();

                    final boolean isSelected = setting.isSelectedResource(item);
                    final ImageView imageView = holder.getImageView(R.id.ic_checked);
                    imageView.setImageResource(isSelected ?
                            R.drawable.ic_select_pressed : R.drawable.ic_select_normal);

                    final View imageFrame = holder.getView(R.id.select_frame);
                    imageFrame.setVisibility(View.VISIBLE);
                    // The frame's tag stores the row's current selected state, and the click
                    // handler reads it to decide between add and remove.
                    imageFrame.setTag(isSelected);

                    imageFrame.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // An unselected attraction whose addition makes the trip's
                            // checkPlayTime return true triggers the alert, unless the user
                            // already confirmed it once. Any other unselected item is added, and a
                            // selected one is removed.
                            if (v.getTag() != null && !(boolean)v.getTag()) {
                                if (GlobalConsts.ResourceType.isAttr(currentType) &&
                                        !isUserKonwOvertime &&
                                        AppSetting.getInstance().getTrip().checkPlayTime(item)) {
                                    showPlayTimeAlert(imageFrame, imageView, item);
                                } else {
                                    onClickResource(imageFrame, imageView, false, item);
                                }
                            } else {
                                onClickResource(imageFrame, imageView, true, item);
                            }
                        }
                    });
                }
            }
        };

            // Records the row for the TripEvent refresh and opens the detail screen for the
            // current type.
            mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewHolder holder, int position) {
                    clickItemPosition = position;

                    Resource item = mAdapter.getItem(position);
                    if (GlobalConsts.ResourceType.isAttr(currentType)) {
                        IntentBuilder.startAttractionDetailActivity(mActivity,
                                item.id, item.operationTime, hasTrip);
                    } else if (GlobalConsts.ResourceType.isHotel(currentType)) {
                        IntentBuilder.startHotelDetailActivity(mActivity,
                                item.id, item.operationTime, hasTrip);

                        // For hotels in trip mode, the trip's selected hotel key is captured at
                        // tap time. onEventMainThread then redraws that row if another hotel gets
                        // selected.
                        if (hasTrip && AppSetting.getInstance().getTrip() != null) {
                            selectedHotelKey = AppSetting.getInstance().getTrip().getSelectedHotelKey();
                        }
                    } else if (GlobalConsts.ResourceType.isRest(currentType)) {
                        IntentBuilder.startRestaurantDetailActivity(mActivity,
                                item.id, item.operationTime, hasTrip);
                    }
                }
            });

        // Must stay a LinearLayoutManager, because updateItemSelectFrame casts to it to find the
        // first visible position.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Confirming sets isUserKonwOvertime and adds the item. Cancel leaves the selection unchanged.
     */
    private void showPlayTimeAlert(final View imageFrame, final ImageView imageView, final Resource item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialogStyle);
        builder.setMessage(R.string.trip_beyond_planned_time);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isUserKonwOvertime = true;
                dialog.dismiss();
                onClickResource(imageFrame, imageView, false, item);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Trip's selected hotel key, captured when a hotel row is opened.
     */
    private String selectedHotelKey;
    /**
     * isSelected is the state before the click. The method toggles the item's trip membership and
     * updates the icon and frame tag to match. For hotels it also re-reads every visible row's
     * state from AppSetting. It ends by refreshing the host activity's trip header.
     */
    private void onClickResource(View imageFrame, ImageView imageView,
                                 boolean isSelected, Resource item) {
        if (!isSelected) {
            AppSetting.getInstance().getTrip().addResource(item);
            imageView.setImageResource(R.drawable.ic_select_pressed);
            imageFrame.setTag(true);
        } else {
            AppSetting.getInstance().getTrip().removeResource(item);
            imageView.setImageResource(R.drawable.ic_select_normal);
            imageFrame.setTag(false);
        }

        if (GlobalConsts.ResourceType.isHotel(currentType)) {
            updateItemSelectFrame();
        }

        mResourceListActivity.updateTripHeader();
    }

    public BaseListModel<Resource> getListModel() {
        return mListModel;
    }

    /**
     * In append mode, start is taken before addAll so it marks where the new rows begin. For
     * example, if it is 20 and 10 items arrive, positions 20 to 29 are announced as inserted. If
     * addAll adds nothing, only the pull mode is reset. Replace mode reinitialises the model with
     * the server total and redraws everything.
     */
    private void updateListData(int total, ArrayList<Resource> list,
                                boolean isPullToRefresh) {
        if (isPullToRefresh) {
            int start = mAdapter.getValidStart();

            boolean isDataAdded = mListModel.addAll(list);
            if (isDataAdded) {
                onDataChanged(start, list.size());
            } else {
                onRefreshComplete();
            }
        } else {
            mListModel.initData(total, list);
            onDataChanged();
        }
    }

    /**
     * Walks the on-screen children, mapping child i to adapter position firstVisible + i and
     * skipping positions outside the data. For example, with the first visible position at 5 and 4
     * children, rows 5 to 8 get their icon, visibility and tag from AppSetting.
     */
    private void updateItemSelectFrame() {
        synchronized(mListModel) {
            int childCount = mRecyclerView.getRecyclerView().getChildCount();
            int dataCount = mAdapter.getItemCount();
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
            if (childCount >= 0) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                for(int i = 0; i < childCount; i++) {
                    int index = i + firstVisibleItemPosition;
                    if(!(index >= 0 && index < dataCount)) {
                        continue;
                    }
                    View childAt = layoutManager.getChildAt(i);
                    Resource itemData = mAdapter.getItem(index);

                    if (childAt != null && itemData != null) {
                        boolean isSelected = AppSetting.getInstance().isSelectedResource(itemData);
                        ImageView imageView = (ImageView) childAt.findViewById(R.id.ic_checked);
                        if (imageView != null) {
                            imageView.setImageResource(isSelected ?
                                    R.drawable.ic_select_pressed : R.drawable.ic_select_normal);
                        }
                        View imageFrame = childAt.findViewById(R.id.select_frame);
                        if (imageFrame != null) {
                            imageFrame.setVisibility(View.VISIBLE);
                            imageFrame.setTag(isSelected);
                        }
                    }
                }
            }
        }
    }

    private void onDataChanged(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    private void onDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An empty model allows only pull-down refresh. A model for which isExistData is true allows
     * load-more from the end. Otherwise pulling is disabled. The refresh indicator is stopped in
     * every case.
     */
    private void onRefreshComplete() {
        if (mListModel.isEmpty()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        } else if (mListModel.isExistData()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_END);
        } else {
            mRecyclerView.setMode(CustomRecyclerView.Mode.DISABLED);
        }

        mRecyclerView.onRefreshComplete();
    }

    /**
     * Searches the list content view first and falls back to the base lookup, which lets
     * initRecycleView find recycler_view inside mContentView.
     */
    @Override
    protected View findViewById(@IdRes int id) {
        View view = mContentView.findViewById(id);
        if (view == null) {
            view =  super.findViewById(id);
        }
        return view;
    }

    protected void initViews() {
        initDropDownMenu();
        initRecycleView();
    }

    /**
     * Popups are added in tab order. The content view is inflated here, which is why initViews
     * calls this before initRecycleView.
     */
    private void initDropDownMenu() {
        if (isSelectionResource()) {
            addResourceView();
        }

        addFilterView();
        addSortView();

        mContentView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_resource_list, null, false);

        mDropDownMenu.setDropDownMenu(this.getTabTexts(), popupViews, mContentView);
    }

    /**
     * filterView must be inflated first, because loadDistrictRowlayout uses it without a null
     * check.
     */
    private void addFilterView() {
        filterView = getActivity().getLayoutInflater().inflate(
                R.layout.resource_dropdown_filter, null);

        boolean noDistrict = loadDistrictRowlayout();
        boolean noTag = loadTagRowlayout();

        // With neither districts nor tags, the filter buttons are hidden. The popup is still
        // added so it lines up with its tab title from getTabTexts.
        if (noDistrict && noTag) {
            filterView.findViewById(R.id.buttons_layout).setVisibility(View.GONE);
        } else {
            View resetButton = filterView.findViewById(R.id.btn_filter_reset);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetFilterView();
                }
            });
            View confirmButton = filterView.findViewById(R.id.btn_filter_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceListFragment.this.closeMenu();
                    loadFilter();
                }
            });

        }

        popupViews.add(filterView);
    }

    private List<TextView> tagViews = new ArrayList<>();
    /**
     * Each tag view carries its subcategory id as its tag. Category title views have a null tag
     * and ignore clicks. If removing the id succeeds, the tag is shown as deselected. Otherwise
     * the id is added and the tag is shown as selected.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                long id = (long) v.getTag();
                TextView textView = (TextView) v;

                if (criteria.subCategoryIds.remove(id)) {
                    textView.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_12));
                    textView.setBackgroundResource(R.drawable.btn_selector_style);
                } else {
                    criteria.subCategoryIds.add(id);

                    textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView.setBackgroundResource(R.drawable.btn_selected_style);
                }
            }
        }
    };

    /**
     * Rebuilds the tag section for currentType and clears tagViews before refilling it. Each
     * category gets a title row followed by its subcategory tags. It returns true when the type
     * has no categories, which hides the section. It runs again whenever the type changes.
     */
    private boolean loadTagRowlayout() {
        boolean noTag = false;

        if (filterView != null) {
            List<Categories> categoriesList =
                    ResultDataService.getInstance().findTagsByCategories(currentType);

            if (categoriesList != null && !categoriesList.isEmpty()) {
                RowLayout rowLayout = (RowLayout) filterView.findViewById(R.id.tag_rowlayout);
                rowLayout.removeAllViews();

                tagViews.clear();
                for (Categories categories : categoriesList) {
                    TextView itemTitle = WidgetHelper.createTitleView(getActivity(), categories.name);
                    itemTitle.setTag(null);
                    rowLayout.addView(itemTitle, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    List<Categories.SubCategories> subCategoriesList = categories.subCategoriesList;
                    if (subCategoriesList != null && !subCategoriesList.isEmpty()) {
                        for (Categories.SubCategories subCategories : subCategoriesList) {
                            TextView itemTag = WidgetHelper.createTagView(getActivity(), subCategories.name);
                            itemTag.setTag(subCategories.id);
                            itemTag.setOnClickListener(tagClickListener);
                            rowLayout.addView(itemTag, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            tagViews.add(itemTag);
                        }
                    }
                }

                filterView.findViewById(R.id.tag_layout).setVisibility(View.VISIBLE);
            } else {
                noTag = true;
                filterView.findViewById(R.id.tag_layout).setVisibility(View.GONE);
            }
        }
        return noTag;
    }

    private List<TextView> districtViews = new ArrayList<>();
    /**
     * The view tag is the district code. An empty code is always marked selected. Another code
     * deselects the view of the previous district and selects itself. Clicking the current
     * district deselects it and sets the district filter to an empty string.
     */
    private View.OnClickListener districtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                String code = (String) v.getTag();
                TextView textView = (TextView) v;

                if (TextUtils.isEmpty(code)) {
                    textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView.setBackgroundResource(R.drawable.btn_selected_style);
                    criteria.district = code;
                } else {
                    if (!code.equals(criteria.district)) {
                        for (TextView itemTag : districtViews) {
                            if (criteria.district.equals(itemTag.getTag())) {
                                itemTag.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_12));
                                itemTag.setBackgroundResource(R.drawable.btn_selector_style);
                                break;
                            }
                        }

                        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                        textView.setBackgroundResource(R.drawable.btn_selected_style);
                        criteria.district = code;
                    } else {
                        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_12));
                        textView.setBackgroundResource(R.drawable.btn_selector_style);
                        criteria.district = "";
                    }
                }
            }
        }
    };
    
    /**
     * Adds one tag per district, with its code as the view tag. It returns true and hides the
     * section when there are no districts.
     */
    private boolean loadDistrictRowlayout() {
        boolean noDistrict = false;
        List<District> districts = ResultDataService.getInstance().getDistricts();
        if (districts != null && !districts.isEmpty()) {
            RowLayout rowLayout = (RowLayout) filterView.findViewById(R.id.district_rowlayout);
            rowLayout.removeAllViews();
            for (District district : districts) {
                TextView itemTag = WidgetHelper.createTagView(getActivity(), district.name);
                itemTag.setTag(district.code);
                itemTag.setOnClickListener(districtClickListener);
                rowLayout.addView(itemTag, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                districtViews.add(itemTag);
            }
        } else {
            noDistrict = true;
            filterView.findViewById(R.id.district_layout).setVisibility(View.GONE);
        }

        return noDistrict;
    }

    /**
     * Clears the criteria and restyles every district and tag view as unselected. It does not
     * reload; the confirm button does that.
     */
    private void resetFilterView() {
        criteria.reset();

        for (TextView itemTag : districtViews) {
            if (itemTag.getTag() != null) {
                itemTag.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_12));
                itemTag.setBackgroundResource(R.drawable.btn_selector_style);
            }
        }

        for (TextView itemTag : tagViews) {
            if (itemTag.getTag() != null) {
                itemTag.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_12));
                itemTag.setBackgroundResource(R.drawable.btn_selector_style);
            }
        }
    }

    /**
     * Position 0 restores the sort tab title to headers[1], and other positions show the chosen
     * label. onMenuClick decides whether a reload is needed.
     */
    private void addSortView() {
        final ListDropDownAdapter sortAdapter = new ListDropDownAdapter(mActivity, Arrays.asList(sorts));
        final ListView sortView = new ListView(mActivity);
        sortView.setDividerHeight(0);
        sortView.setAdapter(sortAdapter);

        popupViews.add(sortView);

        sortView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ?
                        headers[1] : sorts[position]);

                ResourceListFragment.this.closeMenu();

                onMenuClick(position);
            }
        });
    }

    /**
     * Marks the popup row and first tab title that match currentType. At least three rows are
     * required because positions 0 to 2 are used. An unrecognised type checks row 0 and leaves the
     * title unchanged. The tag section is then rebuilt for the type.
     */
    private void resourceItemSelect() {
        if (resourceAdapter != null && resourceAdapter.getCount() >= 3 && currentType != null) {
            switch (currentType) {
                case "ATTR":
                    resourceAdapter.setCheckItem(0);
                    mDropDownMenu.setFirstTabText(resources[0]);
                    break;
                case "HOTEL":
                    resourceAdapter.setCheckItem(1);
                    mDropDownMenu.setFirstTabText(resources[1]);
                    break;
                case "REST":
                    resourceAdapter.setCheckItem(2);
                    mDropDownMenu.setFirstTabText(resources[2]);
                    break;
                default:
                    resourceAdapter.setCheckItem(0);
                    break;
            }

            loadTagRowlayout();
        }
    }

    public void closeMenu() {
        if (mDropDownMenu != null) {
            mDropDownMenu.closeMenu();
        }
    }

    /**
     * Positions 0, 1 and 2 pick ATTR, HOTEL and REST, and any other position keeps the current
     * type. Only an actual change resets the criteria, updates isAttrView, rebuilds the tags and
     * reloads.
     */
    private void addResourceView() {
        resourceAdapter = new ListDropDownAdapter(mActivity, Arrays.asList(resources));
        final ListView resourceView = new ListView(mActivity);
        resourceView.setDividerHeight(0);
        resourceView.setAdapter(resourceAdapter);

        resourceItemSelect();

        popupViews.add(resourceView);

        resourceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resourceAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(resources[position]);

                ResourceListFragment.this.closeMenu();

                String type = currentType;
                switch (position) {
                    case 0:
                        type = "ATTR"; break;
                    case 1:
                        type = "HOTEL"; break;
                    case 2:
                        type = "REST"; break;
                    default: break;
                }

                if (type != null && !type.equals(currentType)) {
                    criteria.reset();
                    currentType = type;
                    isAttrView = "ATTR".equals(currentType);
                    loadTagRowlayout();

                    loadFilter();
                }
            }
        });
    }

    /**
     * Returns the optional current-type title followed by headers[0] and headers[1]. For example,
     * selection mode with HOTEL gives three titles that match three popups.
     */
    private List<String> getTabTexts() {
        List<String> tabTexts = new ArrayList<>();

        if (isSelectionResource()) {
            if (GlobalConsts.ResourceType.isAttr(currentType)) {
                tabTexts.add(getString(R.string.attraction));
            } else if(GlobalConsts.ResourceType.isHotel(currentType)) {
                tabTexts.add(getString(R.string.hotel));
            } else if (GlobalConsts.ResourceType.isRest(currentType)) {
                tabTexts.add(getString(R.string.restaurant));
            }
        }

        tabTexts.add(headers[0]);
        tabTexts.add(headers[1]);
        return tabTexts;
    }

    /**
     * done records whether the query changed, so repeating a choice does not reload. Position 0
     * reloads only if a sorting or location was set. Position 1 clears the location and reloads
     * only if not already sorted by score. Position 2 acts only when no latitude is set. It uses
     * the device location if valid, otherwise fixed fallback coordinates. For example, picking
     * distance twice reloads only the first time.
     */
    private void onMenuClick(int position) {
        boolean done = false;
        switch (position) {
            case 0: // Reset sorting criteria
                done = (sorting != null || criteria.latitude != null);
                sorting = null;
                criteria.latitude = null;
                criteria.longitude = null;
                break;
            case 1: // Sort by score
                criteria.latitude = null;
                criteria.longitude = null;

                if (sorting == null || TextUtils.isEmpty(sorting.property) ||
                        !sorting.property.equals("score")) {
                    sorting = Sorting.sortByScore();
                    done = true;
                }
                break;
            case 2: // Sort by distance
                if (criteria.latitude == null) {
                    sorting = Sorting.sortByDistance();

                    if (AppSetting.getInstance().getLocation() != null
                            && AppSetting.getInstance().getLocation().validPoint()) {
                        criteria.latitude = AppSetting.getInstance().getLocation().latitude;
                        criteria.longitude = AppSetting.getInstance().getLocation().longitude;
                    } else { //使用默认坐标
                        criteria.latitude = (22.215884);
                        criteria.longitude = (113.553986);
                    }

                    done = true;
                }
                break;
            default: break;
        }

        if (done) {
            loadFilter();
        }
    }
}
