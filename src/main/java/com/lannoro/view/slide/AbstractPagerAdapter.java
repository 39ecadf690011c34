/*
 * Inflates one page layout per position and hands it to convert with the real item index. When
 * SlideShowView sets mLoop and there are at least two items, getCount reports LOOP_TIMES copies of
 * the list, and positions map back by modulo.
 */
package com.lannoro.view.slide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter inflating one layout per page; when looping (set by SlideShowView) it repeats
 * the items so the pager can turn on past the last one.
 */
public abstract class AbstractPagerAdapter<T> extends PagerAdapter {
    /**
     * With 3 items a looping pager reports 3 * 1000 = 3000 pages.
     */
    static final int LOOP_TIMES = 1000;

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;
    boolean mLoop;

    public AbstractPagerAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    int getRealPosition(int position) {
        int count = getRealCount();
        // Position 1004 with 3 items maps to 1004 % 3 = 2; an empty list maps to 0.
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        // A single item never loops, so the pager cannot swipe past it.
        return mLoop && count > 1 ? count * LOOP_TIMES : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, container, false);
        // convert gets the real index, so subclasses bind by item position whether or not the
        // pager loops.
        convert(view, realPosition, mDatas.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is the page view itself, which isViewFromObject relies on.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract void convert(View convertView, int position, T item);
}
