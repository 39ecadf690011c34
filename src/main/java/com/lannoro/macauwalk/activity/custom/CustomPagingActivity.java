/*
 * Base for screens that show a paged list in a CustomRecyclerView. Subclasses build the adapter in
 * initRecycleView and fetch pages in loadNetworkData. Results come back through updateListData,
 * which appends to or replaces the BaseListModel and notifies the adapter. loadData, refreshData
 * and pullLoadData take the page number from the model, and onRefreshComplete sets the pull modes
 * from the model's state.
 */
package com.lannoro.macauwalk.activity.custom;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;

import java.util.ArrayList;

/**
 * 自定义RecyclerView基类
 */
public abstract class CustomPagingActivity<T> extends CustomActivity {
    /**
     * 自定义RecyclerView
     */
    @Bind(R.id.recycler_view)

    public CustomRecyclerView mRecyclerView;

    /**
     * Adapter
     */
    public CustomRecyclerAdapter<T> mAdapter;

    public BaseListModel<T> mListModel;

    @Override
    protected void initViews() {
        super.initViews();

        this.initRecycleView();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this screen's LOG_TAG before the base teardown runs.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);

        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void onDataChanged(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void onDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void onRefreshComplete() {

        // BOTH mode, which adds loading from the end, is set only when the model is non-empty and
        // isExistData is true. Every other state allows only pull from start.
        if (mListModel.isEmpty()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        } else if (mListModel.isExistData()) {
            mRecyclerView.setMode(CustomRecyclerView.Mode.BOTH);
        } else {
            mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        }

        mRecyclerView.onRefreshComplete();
    }

    /**
     * With isPullToRefresh the page is appended: the adapter's valid start is read before adding,
     * so the inserted range begins there, and if addAll returns false the refresh is ended
     * instead. Otherwise the data is replaced. An empty response on an empty model returns false
     * and changes nothing; every other case returns true.
     */
    public boolean updateListData(int total, ArrayList<T> list, boolean isPullToRefresh) {
        if (isPullToRefresh) {
            int start = mAdapter.getValidStart();

            if (mListModel.addAll(list)) {
                onDataChanged(start, list.size());
            } else {
                onRefreshComplete();
            }
        } else {
            if (mListModel.isEmpty() && list.isEmpty())
                return false;

            mListModel.initData(total, list);

            onDataChanged();
        }

        return true;
    }

    /**
     * 初始化RecyclerView
     */
    public abstract void initRecycleView();

    @Override
    protected void onReload() {
        loadData();
    }

    /**
     * Shows the loading view and requests the model's current page as a non-pull load. Also run by
     * onReload from the error view.
     */
    public void loadData() {
        showLoadingView();
        loadNetworkData(mListModel.getCurrentPage(), false);
    }

    public void refreshData() {
        // Requests the first page without showing the loading view.
        loadNetworkData(mListModel.getFirstPage(), false);
    }

    public void pullLoadData() {
        // Requests the model's next page with pull set to true.
        int nextPage = mListModel.getNextPage();

        loadNetworkData(nextPage, true);
    }

    public abstract void loadNetworkData(int page, boolean pull);
}
