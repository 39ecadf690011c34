/*
 * Extends the single-layout adapter with header and footer views placed before and after the data
 * rows, so adapter positions run headers, then data, then footers. getItemViewType,
 * onBindViewHolder and the notify helpers convert between adapter position and data index by
 * offsetting with the header count. Footers start at the header count plus the data size. Each
 * header or footer View is moved into a new FrameLayout holder at bind time. setLayoutManager must
 * receive the RecyclerView's manager so that grid and staggered layouts stretch headers and
 * footers across every span.
 */
package com.lannoro.view.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

// manage headers and footers
public abstract class CustomWrapRecyclerAdapter<T> extends CustomRecyclerAdapter<T> {
    static final int TYPE_MANAGER_OTHER = 0;
    static final int TYPE_MANAGER_LINEAR = 1;
    static final int TYPE_MANAGER_GRID = 2;
    static final int TYPE_MANAGER_STAGGERED_GRID = 3;

    /**
     * TYPE_ITEM is the only type that inflates the row layout; TYPE_HEADER and TYPE_FOOTER both
     * get an empty container.
     */
    public static final int TYPE_HEADER = 0x0B;
    public static final int TYPE_FOOTER = 0x0C;
    public static final int TYPE_ITEM = 0x0D;

    private int mManagerType;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<View> mHeaders = new ArrayList<>();
    private List<View> mFooters = new ArrayList<>();

    public CustomWrapRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it;
        // in the reverse order a grid would be classed as linear and never get the span lookup.
        if (mLayoutManager instanceof GridLayoutManager) {
            mManagerType = TYPE_MANAGER_GRID;
            ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(mSpanSizeLookup);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            mManagerType = TYPE_MANAGER_LINEAR;
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            mManagerType = TYPE_MANAGER_STAGGERED_GRID;
            ((StaggeredGridLayoutManager) mLayoutManager).setGapStrategy(StaggeredGridLayoutManager
                    .GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        } else {
            mManagerType = TYPE_MANAGER_OTHER;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = null;
        // Every non-item holder is an empty FrameLayout that is filled with the actual header or
        // footer view during bind.
        if (viewType == TYPE_ITEM) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
            holder = new HeaderFooterViewHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (validHeader(position)) {
            // Headers come first, so the adapter position is also the header index.
            View v = mHeaders.get(position);
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else if (validFooter(position)) {
            // The footer index is the position minus the data and header counts; for example, with
            // 2 headers and 5 items, position 8 maps to footer 1.
            View v = mFooters.get(position - mDatas.size() - mHeaders.size());
            prepareHeaderFooter((HeaderFooterViewHolder) holder, v);
        } else {
            // The parent receives the data index, while its click handlers take the header count
            // off the holder's adapter position on their own.
            int adjustPos = position - getHeaderCount();
            super.onBindViewHolder(holder, adjustPos);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mDatas.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 1 header, 3 items and 1 footer, position 0 is a header, positions 1 to
        // 3 are items, and position 4 is a footer.
        return validHeader(position) ? TYPE_HEADER : validFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onItemChanged(T obj) {
        int index = mDatas.indexOf(obj);
        if (index != -1) {
            // The data index is shifted by the header count to give the adapter position that
            // notifyItemChanged expects.
            notifyItemChanged(mHeaders.size() + index);
        }
    }

    public T getValidItem(int position) {
        // Converts an adapter position to a data item; footer positions fall past the data size
        // and yield null.
        int validPos = position - getHeaderCount();
        return super.getItem(validPos);
    }

    @Override
    public void onItemChanged(int index) {
        if (index >= 0) {
            notifyItemChanged(mHeaders.size() + index);
        }
    }

    @Override
    public int getValidStart() {
        // The first footer position, which equals the header count plus the data size.
        return mHeaders.size() + mDatas.size();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    public boolean validHeader(int position) {
        return position < mHeaders.size();
    }

    public boolean validFooter(int position) {
        return position >= mHeaders.size() + mDatas.size();
    }

    public void addHeaderView(View header) {
        // A view that is already a header is ignored, so no duplicate rows are created.
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeaderView(View header) {
        if (mHeaders.contains(header)) {
            // The position is taken before removal, while indexOf can still find the view.
            notifyItemRemoved(mHeaders.indexOf(header));
            mHeaders.remove(header);
        }
    }

    public void addFooterView(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            // The new footer is last, so its position is one less than the new total count.
            notifyItemInserted(mHeaders.size() + mDatas.size() + mFooters.size() - 1);
        }
    }

    public void removeFooterView(View footer) {
        if (mFooters.contains(footer)) {
            notifyItemRemoved(mHeaders.size() + mDatas.size() + mFooters.indexOf(footer));
            mFooters.remove(footer);
        }
    }

    class HeaderFooterViewHolder extends RecyclerViewHolder {
        FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);            
            base = (FrameLayout) itemView;
        }
    }

    protected void prepareHeaderFooter(HeaderFooterViewHolder holder, View view) {
        // Staggered layouts take full width from the item's layout params; grids take it from
        // mSpanSizeLookup instead.
        if (mManagerType == TYPE_MANAGER_STAGGERED_GRID) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
                    (ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
        // A View can have only one parent, so it is detached from any earlier holder before
        // addView, which would otherwise throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A recycled holder may still contain a different header or footer, so it is cleared
        // first.
        holder.base.removeAllViews();
        holder.base.addView(view);
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Headers and footers take a whole row; for example, with 3 spans they return 3 and
            // data rows return 1.
            boolean full = validHeader(position) || validFooter(position);
            return full ? getSpanCount() : 1;
        }
    };

    private int getSpanCount() {
        // Returns 1 when there is no grid or staggered manager.
        return mLayoutManager instanceof GridLayoutManager ? ((GridLayoutManager) mLayoutManager).getSpanCount() :
                mLayoutManager instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) mLayoutManager)
                        .getSpanCount() : 1;
    }
}
