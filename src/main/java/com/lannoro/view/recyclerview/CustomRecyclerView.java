/*
 * Wraps a RecyclerView in a SwipeRefreshLayout inside a FrameLayout, and layers a centered empty
 * text and a bottom progress bar over it. The mode decides which gestures are live. A pull from
 * the start goes through the swipe layout to the refresh listener. A scroll down onto the list's
 * end calls the load-more listener once. Both leave a busy state that the owner clears with
 * onRefreshComplete, while the adapter's data observer shows or hides the empty text as the item
 * count changes.
 */
package com.lannoro.view.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView with pull-to-refresh (SwipeRefreshLayout), load-more at the end of the list and
 * an empty-list text (mEmptyText).
 */
public class CustomRecyclerView extends FrameLayout {

    public enum Mode {PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED}

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnMoreListener {
        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeLayout;
    private final RecyclerView mRecyclerView;
    private final TextView mEmptyView;
    private final ProgressBar mMoreProgress;
    private String mEmptyText;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mLoadingMore;
    private OnRefreshListener mRefreshListener;
    private OnMoreListener mMoreListener;
    private RecyclerView.Adapter<?> mAdapter;

    /**
     * Only count-changing notifications are overridden; an item-range change keeps the count, so
     * the empty text stays as it was.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeLayout = new SwipeRefreshLayout(context);
        // The list is the swipe layout's only child, and the swipe layout is added first so the
        // empty text and progress bar added after it draw on top.
        mSwipeLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMoreProgress = new ProgressBar(context);
        mMoreProgress.setVisibility(GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no refresh listener the spinner is stopped at once, so a pull never leaves
                // it running.
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                } else {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load-more fires only on a downward scroll (dy > 0) that cannot go further down,
                // in PULL_FROM_END or BOTH mode, with a listener set and no refresh or earlier
                // load-more under way. Setting mLoadingMore then blocks repeats until
                // onRefreshComplete clears it.
                if (dy > 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && mMoreListener != null
                        && !mLoadingMore && !mSwipeLayout.isRefreshing() && !recyclerView.canScrollVertically(1)) {
                    mLoadingMore = true;
                    mMoreProgress.setVisibility(VISIBLE);
                    mMoreListener.onLoadMore();
                }
            }
        });
        // Applies the default PULL_FROM_START so the swipe layout's enabled state matches mMode
        // from the start.
        setMode(mMode);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        mMoreListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // Only the swipe layout is toggled here; the scroll listener reads PULL_FROM_END and BOTH
        // itself, so DISABLED turns off both pulling and load-more.
        mSwipeLayout.setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the shown adapter drives the
     * empty text; passing null leaves the empty text hidden.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mRecyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Shows the refreshing indicator without calling the refresh listener.
     */
    public void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }

    public boolean isRefreshing() {
        // True during either a pull refresh or a load-more, so callers can avoid starting a second
        // load.
        return mSwipeLayout.isRefreshing() || mLoadingMore;
    }

    /**
     * Ends both busy states at once, whichever one was started.
     */
    public void onRefreshComplete() {
        mSwipeLayout.setRefreshing(false);
        mLoadingMore = false;
        mMoreProgress.setVisibility(GONE);
    }

    /**
     * Callers may show the text even when items exist; the next count change seen by the observer,
     * or a setAdapter call, hides it again.
     */
    public void showEmpty() {
        mEmptyView.setText(mEmptyText);
        mEmptyView.setVisibility(VISIBLE);
    }

    private void updateEmptyView() {
        // The text shows only for an adapter with zero items; with no adapter at all it stays
        // hidden.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            showEmpty();
        } else {
            mEmptyView.setVisibility(GONE);
        }
    }
}
