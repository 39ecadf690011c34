/*
 * Search result list screen. It reads the keyword from the launching Intent, saves it to history,
 * and asks the subclass to fetch the first page through loadNetworkData. The subclass hands pages
 * back through updateListData, which either appends to mListModel or replaces its contents and
 * then notifies mAdapter. onRefreshComplete sets the pull mode from the model's state. The search
 * box is read-only here: a tap opens the search record screen, and a SearchActionEvent with
 * isFinish closes this one.
 */
package com.lannoro.macauwalk.activity.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.event.SearchActionEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public abstract class CustomSearchListActivity<T> extends CustomSearchActivity {

    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    public CustomRecyclerAdapter<T> mAdapter;
    public BaseListModel<T> mListModel;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the overload taking ActivityOptions instead of the plain one, which turns on event
        // bus delivery to searchEvent.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_resource, true, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that initData reads the new keyword rather than the first
        // one.
        setIntent(intent);
        initData();
    }

    @Subscribe
    public void searchEvent(SearchActionEvent searchActionEvent) {
        if (searchActionEvent != null && searchActionEvent.isFinish) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initRecycleView();
        setSearchViewLoseWrite();
        setSearchViewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current text so the record screen gets the keyword. The zero
                // transitions remove the switch animation.
                IntentBuilder.startSearchRecordActivity(mContext, isProduct, true, getKeyword());
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels tagged requests before the parent's onDestroy unsubscribes the suggestion
        // stream.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    public abstract void initRecycleView();

    @Override
    protected void initData() {
        super.initData();
        keyword =  getIntent().getStringExtra("com.lannoro.macauwalk.SearchKeyword");
        // A missing extra becomes empty, and setSearchEdittextTitle then leaves the box unchanged.
        if(TextUtils.isEmpty(keyword)) keyword = "";
        setSearchEdittextTitle(keyword);
        loadFilter();
    }

    public void onDataChanged(final int positionStart, final int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void onDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void onRefreshComplete() {
        // Deferred with post, so the mode change and refresh completion run on a later pass of the
        // main thread.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mListModel.isEmpty()) {
                    mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
                } else if (mListModel.isExistData()) {
                    mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_END);
                } else {
                    mRecyclerView.setMode(CustomRecyclerView.Mode.DISABLED);
                }
                mRecyclerView.onRefreshComplete();
            }
        });
    }

    public void updateListData(int page, ArrayList<T> data_list, boolean is_refresh) {
        if (is_refresh) {
            // On a load-more page, validStart is read before addAll so that the range notification
            // starts at the first added item.
            int validStart = mAdapter.getValidStart();
            if (mListModel.addAll(data_list)) {
                onDataChanged(validStart, data_list.size());
            } else {
                // If addAll returns false, nothing is notified and the pull refresh is simply
                // ended.
                onRefreshComplete();
            }
        } else {
            // Otherwise the model is reset to this page and the whole list is redrawn.
            mListModel.initData(page, data_list);
            onDataChanged();
        }
        MyLog.i(LOG_TAG, "mListModel: " + mListModel.getCount());
    }

    @Override
    protected void onReload() {
        loadData();
    }

    public void loadData() {
        showLoadingView();
        // Retries the current page behind the loading view. This is what onReload uses.
        int page = mListModel.getCurrentPage();
        loadNetworkData(page, false);
    }

    public void refreshData() {
        int page = mListModel.getFirstPage();
        loadNetworkData(page, false);
    }

    public void pullLoadData() {
        int page = mListModel.getNextPage();
        // Only this path passes true, so only next-page results are appended.
        loadNetworkData(page, true);
    }

    public void loadFilter() {
        // Every new keyword is saved to history and restarts loading from the first page.
        showProgressDialog();
        saveHistorySearch(keyword);
        int page = mListModel.getFirstPage();
        loadNetworkData(page, false);
    }

    public abstract void loadNetworkData(final int next_page, final boolean is_refresh);

    @Override
    public void doSearch(String keyword) {
        // Blank keywords are ignored. The keyword must be non-null, because trim is called on it
        // directly.
        if (!TextUtils.isEmpty(keyword.trim())) {
            this.keyword = keyword;
            loadFilter();
        }
    }
}
