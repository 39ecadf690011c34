/*
 * Shows a server-provided guide overview, grouped into sections, as HTML text in a ListView, with
 * the group and item outline placed in the host GuideKnowActivity's drawer. loadData fetches the
 * "list" array, processing rebuilds the drawer outline and opens the first item of the group
 * chosen by the selectId argument or else of the first group. Picking a child item in the drawer
 * runs updateWebView, which either scrolls to an item already shown or swaps mData to that item's
 * group, then marks the selection in the drawer adapter and closes the drawer. The nav_open button
 * opens the drawer and is hidden whenever no list has been loaded.
 */
package com.lannoro.macauwalk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.GuideKnowActivity;
import com.lannoro.macauwalk.adapter.GuideAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.fragment.lib.CustomFragment;
import com.lannoro.macauwalk.imageloader.GlideImageGeter;
import com.lannoro.macauwalk.model.OverviewGroup;
import com.lannoro.macauwalk.model.OverviewItem;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ChildListItem;
import com.lannoro.macauwalk.ui.recyclerview.expandable.ParentListItem;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GuideFragment extends CustomFragment {
    private CustomAdapter<OverviewItem> mAdapter;
    private GuideAdapter mGuideAdapter;
    /**
     * Holds the items of only one group at a time; it is the list given to mAdapter, and
     * updateWebView swaps its contents when another group is chosen.
     */
    public List<OverviewItem> mData;
    /**
     * Cast from getActivity in init, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    private GuideKnowActivity guideActivity;

    /**
     * 1-based group position taken from the arguments; -1 means no preference.
     */
    private int firstSelectId = -1;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.nav_open)
    TextView navOpenTextView;

    public GuideFragment() {
        super(R.layout.fragment_guide);
    }

    @Override
    protected void init() {
        super.init();
        guideActivity = (GuideKnowActivity) getActivity();

        final Bundle bundle = getArguments();
        if (bundle != null) {
            firstSelectId = bundle.getInt("com.lannoro.macauwalk.extra.selectId", -1);
        }

        // Screen width minus the dp_20 offset is given to GlideImageGeter for images in the HTML;
        // for example a 1080 px screen with a 40 px offset gives 1020.
        final int width = ScreenUtils.getScreenWidth(mActivity) - getResources().getDimensionPixelOffset(R.dimen.dp_20);
        mData = new ArrayList<>();
        mAdapter = new CustomAdapter<OverviewItem>(mActivity,R.layout.overview_listview_item, mData) {
            @Override
            public void convert(ViewHolder holder, int pos, OverviewItem item) {
                // The row number is pos + 1, so the first item shows 1, and the formatted title is
                // rendered as HTML.
                String title = guideActivity.getString(R.string.guide_title, StringUtils.parse(pos + 1), item.title);
                TextView textView = (TextView) holder.getView(R.id.tv_title);
                textView.setText(Html.fromHtml(title));
                HtmlTextView htmlTextView = (HtmlTextView) holder.getView(R.id.html_text);
                htmlTextView.setHtml(item.content, new GlideImageGeter(mContext,htmlTextView, false, width));
            }
        };

        listView.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void onReload() {
        loadData();
    }

    private void loadData() {
        showLoadingView();
        CustomHttpClient.getOverview(LOG_TAG, new JSONObjectCallback() {
            @Override
            public void onError(Throwable t) {
                showErrorView();
                // Hiding the button keeps the user from opening a drawer that has no outline after
                // a failed load.
                navOpenTextView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject json) {
                // Without a "list" array nothing is rebuilt and the button is hidden, while any
                // previously shown content stays.
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null) {
                    processing(jsonArray);
                    navOpenTextView.setVisibility(View.VISIBLE);
                } else {
                    navOpenTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    private void processing(JSONArray jsonArray) {
        // updateWebView is reached below only when data is non-empty, which is also the only case
        // where updateOverviewContent creates mGuideAdapter.
        List<OverviewGroup> data = OverviewGroup.decoding(jsonArray);
        updateOverviewContent(data);

        // firstSelectId is a 1-based group position; otherwise open the first group
        if (firstSelectId != -1 && data.size() >= firstSelectId) {
            // Example: firstSelectId 2 with three groups reads data.get(1); with only one group
            // the size check fails and the first group is opened instead.
            OverviewGroup group = data.get(firstSelectId - 1);
            // An empty selected group opens nothing and does not fall back to the first group.
            if (!group.items.isEmpty()) {
                final OverviewItem item = group.items.get(0);
                // false skips the progress dialog on the initial load.
                updateWebView(item,false);
            }
        } else {
            if (!data.isEmpty()) {
                OverviewGroup group = data.get(0);
                if (!group.items.isEmpty()) {
                    final OverviewItem item = group.items.get(0);
                    updateWebView(item,false);
                }
            }
        }
    }

    private void updateWebView(OverviewItem overviewItem,boolean showProgress) {
        // Only drawer clicks pass true; the dialog is hidden by mHandler after 500 ms, and
        // cancelling just dismisses it.
        if (showProgress) {
            showProgressDialog("", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
            }, 500);
        }

        // When the item is already in mData only the scroll position changes; otherwise mData
        // becomes all items of the item's group and the list scrolls to overviewItem.index, so
        // picking an item of group B while group A is shown switches the list to group B.
        int index = mData.indexOf(overviewItem);
        if (index >= 0) {
            listView.setSelection(index);
        } else {
            mData.clear();
            mData.addAll(overviewItem.group.items);
            mAdapter.notifyDataSetChanged();
            listView.setSelection(overviewItem.index);
        }
        // Relies on mGuideAdapter having been created by updateOverviewContent.
        mGuideAdapter.onSelection(overviewItem);
        guideActivity.closeDrawer();
    }

    private void updateOverviewContent(List<OverviewGroup> dataList) {
        FrameLayout parentView = guideActivity.getDrawerContent();
        // Clearing first keeps repeated loads from stacking outlines; an empty list leaves the
        // drawer empty and mGuideAdapter unchanged.
        parentView.removeAllViews();
        if (!dataList.isEmpty()) {
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.overview_content, null);
            parentView.addView(contentView);

            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
            mGuideAdapter = new GuideAdapter(mActivity, dataList);
            // Only child rows act; parent clicks are ignored by this listener.
            mGuideAdapter.setOnItemClickListener(new GuideAdapter.OnItemClickListener() {
                @Override
                public void onParentClick(ParentListItem parentListItem) {
                }

                @Override
                public void onChildClick(ChildListItem childListItem) {
                    // Rows without data are ignored; the data object is expected to be an
                    // OverviewItem.
                    if (childListItem != null && childListItem.getData() != null) {
                        final OverviewItem item = (OverviewItem) childListItem.getData();
                        updateWebView(item,true);
                    }
                }
            });
            recyclerView.setAdapter(mGuideAdapter);
        }
    }

    @OnClick(R.id.nav_open)
    public void onViewClicked() {
        // The drawer holds the outline built in updateOverviewContent.
        guideActivity.openDrawer();
    }
}
