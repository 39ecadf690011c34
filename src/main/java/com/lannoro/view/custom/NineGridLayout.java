/*
 * Shows up to nine image views in a grid of square cells and leaves image loading and clicks to an
 * OnHandleImageListener. setImageList creates the children, then onMeasure and onLayout size and
 * place them from the width, sharing getCellSize and getColumns. The listener must be set before
 * setImageList for displayImage to run on the new views.
 */
package com.lannoro.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine square images (two columns for four images, else three); loading and clicks
 * are handed to an OnHandleImageListener.
 */
public class NineGridLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;

    public interface OnHandleImageListener {
        void displayImage(ImageView imageView, String url);

        void onClickImage(int index, String url, List<String> urls);
    }

    private final int mGap;
    private List<String> mImageList = new ArrayList<>();
    private OnHandleImageListener mListener;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels between cells, both across and down.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnHandleImageListener(OnHandleImageListener listener) {
        mListener = listener;
    }

    public void setImageList(List<String> imageList) {
        removeAllViews();
        mImageList = imageList == null ? new ArrayList<String>() : imageList;
        // Only the first nine urls get views, but onClickImage receives the whole list.
        int count = Math.min(mImageList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int index = i;
            final String url = mImageList.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickImage(index, url, mImageList);
                    }
                }
            });
            addView(imageView);
            if (mListener != null) {
                mListener.displayImage(imageView, url);
            }
        }
    }

    private int getColumns() {
        // Four images make a 2 by 2 grid; every other count uses three columns.
        return getChildCount() == 4 ? 2 : 3;
    }

    private int getCellSize(int width) {
        // Cells are a third of the inner width whatever the column count, e.g. width 330, no
        // padding and gap 12 give (330 - 24) / 3 = 102.
        return (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.max(getCellSize(width), 0);
        int count = getChildCount();
        // Ceiling division: five images over three columns give two rows, so the height becomes 2
        // * 102 + 12 plus padding.
        int rows = (count + getColumns() - 1) / getColumns();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // With no images the height is zero, padding included.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = Math.max(getCellSize(r - l), 0);
        int columns = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes to column i % columns and row i / columns.
            int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            int top = getPaddingTop() + (i / columns) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
