/*
 * Computes grid item spacing for a RecyclerView whose data is split into sections. getItemOffsets
 * skips rows that the wrapping adapter reports as headers or footers, converts the rest to data
 * positions and skips each section's title item. It counts rows from the item after the title, so
 * each section's first row gets the top edge spacing. Column and span width come from the
 * GridLayoutManager layout params.
 */
package com.lannoro.macauwalk.ui.product;

import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannoro.macauwalk.adapter.CustomTitleItemAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;

/**
 * Grid spacing for lists split into titled sections: title rows, headers and footers get none,
 * and the columns of each section are counted from its title (titlePosMap: type name to the
 * title's data position).
 */
public class TitleGridDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mIncludeEdge;
    private ArrayMap<String, Integer> mTitlePosMap = new ArrayMap<>();
    /**
     * Set on every getItemOffsets call so getTypeName reads the current adapter.
     */
    private RecyclerView.Adapter<?> mAdapter;

    public TitleGridDecoration(int space) {
        this(space, false);
    }

    public TitleGridDecoration(int space, boolean includeEdge) {
        mSpace = space;
        mIncludeEdge = includeEdge;
    }

    public void setTitlePosMap(ArrayMap<String, Integer> titlePosMap) {
        mTitlePosMap = titlePosMap;
    }

    /**
     * Section type of the item at this data position; by default the item's title.
     */
    public String getTypeName(int position) {
        if (mAdapter instanceof CustomTitleItemAdapter) {
            CustomTitleItemAdapter.BaseItem item = ((CustomTitleItemAdapter<?>) mAdapter).getItem(position);
            return item == null ? null : item.title;
        }
        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        mAdapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || mAdapter == null) {
            return;
        }
        if (mAdapter instanceof CustomWrapRecyclerAdapter) {
            CustomWrapRecyclerAdapter<?> wrapAdapter = (CustomWrapRecyclerAdapter<?>) mAdapter;
            if (wrapAdapter.validHeader(position) || wrapAdapter.validFooter(position)) {
                return;
            }
            position -= wrapAdapter.getHeaderCount();
        }
        String type = getTypeName(position);
        // titlePosMap holds data positions, so the lookup uses the position after headers are
        // subtracted.
        Integer titlePos = type == null ? null : mTitlePosMap.get(type);
        if (titlePos != null && titlePos == position) {
            return;
        }
        // Index within the section: with its title at 4, the item at 7 has index 2 and, with 3
        // spans, sits in the first row. Items with no known title, or placed before their title,
        // count from 0.
        int index = titlePos != null && titlePos < position ? position - titlePos - 1 : position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Without a GridLayoutManager, each item spans the single column.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = 0, spanSize = spanCount;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
            spanSize = params.getSpanSize();
        }
        boolean firstRow = index < spanCount;
        if (mIncludeEdge) {
            // The spacing is split so the columns keep equal widths: with space 12 and 3 spans,
            // columns 0, 1 and 2 get left/right 12/4, 8/8 and 4/12 here, and 0/8, 4/4 and 8/0
            // without the edges.
            outRect.left = mSpace - column * mSpace / spanCount;
            outRect.right = (column + spanSize) * mSpace / spanCount;
            outRect.top = firstRow ? mSpace : 0;
            outRect.bottom = mSpace;
        } else {
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + spanSize) * mSpace / spanCount;
            outRect.top = firstRow ? 0 : mSpace;
        }
    }
}
