/*
 * Lays out every item of a CustomAdapter side by side in a horizontally scrolling row and reports
 * item clicks with their position. setAdapter rebuilds the whole row each time, so later adapter
 * changes show only after it is called again.
 */
package com.lannoro.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lannoro.view.adapter.CustomAdapter;

/**
 * Horizontal scrolling row holding one view per adapter item.
 */
public class GalleryScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public GalleryScrollView(Context context) {
        super(context);
    }

    public GalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapter(CustomAdapter<?> adapter) {
        // HorizontalScrollView takes a single direct child, so the old container is removed and a
        // new LinearLayout holds the items.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // With a null convertView each item gets its own inflated view; none are recycled.
            View view = adapter.getView(i, null, container);
            // Replaces any click listener that convert() set on the row's root view; the listener
            // field is read at click time, so it may be set after setAdapter.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(view);
        }
    }
}
