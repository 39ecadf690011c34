/*
 * Adapts a list to a list widget, inflating one layout per row and letting a subclass fill it
 * through convert(). getView reuses a recycled row through the ViewHolder stored in its tag, so
 * child view lookups stay cached across rebinds.
 */
package com.lannoro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Single-layout list adapter; subclasses bind each row in convert().
 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CustomAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mItemLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is not reused; a fresh row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row to it.
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
            holder.getConvertView().setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, int position, T item);
}
