/*
 * Lists suggested trips for the trip passed in the intent and lets the user either pick one or
 * plan a trip by hand. initData decodes the suggestions into mData, and the adapter renders each
 * one with its tags, thumbnails and a check frame, while mSelected records the ticked row. Picking
 * saves the suggestion through TripService, posts a TripEvent and opens the trip's detail.
 * Planning caches the trip in AppSetting and opens a resource list. A TripEvent that marks a
 * created trip closes this screen, and onDestroy clears the AppSetting trip cache.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityManager;
import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.GalleryAdapter;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.SuggestTrip;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.GalleryScrollView;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class SuggestTripActivity extends CustomActivity {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private CustomRecyclerAdapter<SuggestTrip> mAdapter;
    private List<SuggestTrip> mData;
    private Trip mTrip;
    /**
     * Adapter position of the ticked suggestion, or -1 when no row is ticked.
     */
    private int mSelected = -1;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the parent's overload with options to register for the event bus, which is how
        // TripEvent reaches onEventMainThread; the lint check is suppressed because the
        // one-argument super.onCreate is not called here.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void onDestroy() {
        // Clears the trip that planTrip cached whenever this screen is destroyed, whichever way it
        // was left.
        AppSetting.getInstance().resetTrip();
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest_trip, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.trip_custom));
        // Creates mData and mAdapter; initData writes into both, so it relies on this having run
        // first.
        initRecycleView();
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Any created trip closes this screen, including the one this screen posts itself in
        // selectSuggestTrip.
        if (event != null && event.isCreated)
            finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The trip comes from the intent, and the screen finishes when it is absent.
        mTrip = (Trip) getIntent().getSerializableExtra("com.lannoro.macauwalk.Trip");
        if (mTrip == null)
            finish();

        // 获取建议行程
        String jsonStr = getIntent().getStringExtra("com.lannoro.macauwalk.SuggesTrips");
        try {
            // Suggestions arrive as a JSON string; a parse error finishes the screen instead of
            // showing an empty list.
            JSONArray array = new JSONArray(jsonStr);
            ArrayList<SuggestTrip> list = SuggestTrip.decoding(array);
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    @OnClick(R.id.btn_select)
    public void selectTrip() {
        // 检查是否选择行程
        if (mSelected == -1)
            showToast(R.string.trip_selected_trip_message);
        else {
            // A ticked row for which the adapter returns a null item is treated as no pick.
            SuggestTrip suggestTrip = mAdapter.getItem(mSelected);
            if (suggestTrip == null)
                showToast(R.string.trip_selected_trip_message);
            else {
                // The default title is stored on the suggestion before saving, so the saved
                // suggestion carries a title.
                suggestTrip.title = suggestTrip.getDefaultTripTitle();
                selectSuggestTrip(suggestTrip);
            }
        }
    }

    /**
     * 保存行程
     */
    private void selectSuggestTrip(SuggestTrip suggestTrip) {
        if (suggestTrip != null) {
            showProgressDialog();
            // Saves the suggestion as a trip under its default title; the progress dialog covers
            // only this call.
            Trip trip = TripService.getInstance().selectSuggestTrip(suggestTrip, suggestTrip.getDefaultTripTitle());
            hideProgressDialog();
            // Only a saved trip triggers the created event and the detail screen; the event also
            // reaches this activity's own subscriber.
            if (trip != null) {
                TripEvent tripEvent = new TripEvent();
                tripEvent.isCreated = true;
                postEvent(tripEvent);
                IntentBuilder.startTripDetailActivity(SuggestTripActivity.this, trip);
            }
            // Whether or not saving worked, the trip-setting and new-trip screens close together
            // with this one.
            ActivityManager.finishActivity(TripSettingActivity.class, NewTripActivity.class);
            finish();
        }
    }

    @OnClick(R.id.btn_plan)
    public void planTrip() {
        // 缓存数据
        AppSetting.getInstance().cacheTrip(mTrip, null);
        // Caches mTrip in AppSetting with null as the second value before opening the resource
        // list; the cache lasts until onDestroy resets it.
        IntentBuilder.startResourceListActivity(mContext, "ATTR", true);
    }

    /**
     * 初始化PlanTrip RecycleView
     */
    private void initRecycleView() {
        mData = new ArrayList<>();
        // 初始化Adapter
        mAdapter = new CustomRecyclerAdapter<SuggestTrip>(this, R.layout.trip_suggest_list_item, mData) {
            @Override
            public void convert(RecyclerViewHolder holder, final int position, SuggestTrip item) {
                // 设置标题
                holder.setText(R.id.tv_title, TextUtils.isEmpty(item.title) ? "" : item.title);
                // 设置详情
                holder.setText(R.id.tv_details, item.appendResourceName());
                // TagView
                RowLayout rowLayout = (RowLayout) holder.getView(R.id.tag_layout);
                // Rows are recycled, so the previous item's tag views are removed before this
                // item's tags are added.
                rowLayout.removeAllViews();
                if (item.tagItems != null) {
                    for (SuggestTrip.TagItem tag : item.tagItems) {
                        TextView textView = WidgetHelper.createTagView(SuggestTripActivity.this.mContext, tag.tag, true);
                        rowLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                // 设置缩略图
                GalleryScrollView scrollView = (GalleryScrollView) holder.getView(R.id.gallery_view);
                // Rows with thumbnails get a new GalleryAdapter on each bind, and rows without
                // thumbnails hide the gallery.
                if (item.thumbnails != null && !item.thumbnails.isEmpty()) {
                    scrollView.setVisibility(View.VISIBLE);
                    scrollView.removeAllViews();
                    GalleryAdapter galleryAdapter = new GalleryAdapter(SuggestTripActivity.this.mContext, item.getThumbnails(), mImageLoader);
                    galleryAdapter.setImageListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a thumbnail opens the same detail screen as tapping the row.
                            onClickItem(position);
                        }
                    });
                    scrollView.setAdapter(galleryAdapter);
                } else
                    scrollView.setVisibility(View.GONE);
                // check框
                ImageView selectView = (ImageView) holder.getView(R.id.iv_select);
                if (selectView != null)
                    selectView.setImageResource(
                            (mSelected == position) ? R.drawable.ic_select_pressed : R.drawable.ic_select_normal);
                View checkFrame = holder.getView(R.id.select_frame);
                checkFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the ticked row unticks it: with mSelected at 2, tapping row 2
                        // gives -1 and tapping row 4 gives 4.
                        mSelected = (mSelected == position) ? -1 : position;
                        onSelectItem();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // 设置ItemClickListener
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                // A row tap only opens the suggestion's details; the selection changes only
                // through the check frame.
                onClickItem(position);
            }
        });
    }

    /**
     * 当Item被点击
     */
    private void onClickItem(int position) {
        SuggestTrip suggestTrip = mAdapter.getItem(position);
        if (suggestTrip != null) {
            IntentBuilder.startSuggestTripDetailActivity(mContext, suggestTrip);
        }
    }

    /**
     * 当Item被选择
     */
    private void onSelectItem() {
        // Redraws the tick icons of the rows currently attached to the RecyclerView instead of
        // rebinding the adapter.
        synchronized (mData) {
            int length = mData.size();
            if (length >= 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                for (int i = 0; i <= length; ++i) {
                    // 判断是否为有效值
                    int index = i + firstItem;
                    if (index >= 0 && index <= length) {
                        View v = layoutManager.getChildAt(i);
                        if (v != null) {
                            ImageView imageView = (ImageView) v.findViewById(R.id.iv_select);
                            if (imageView != null)
                                imageView.setImageResource(
                                        (mSelected == index) ? R.drawable.ic_select_pressed : R.drawable.ic_select_normal);
                        }
                    }
                }
            }
        }
    }
}
