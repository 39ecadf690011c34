/*
 * Backs a ViewPager with fragments that are described by a class and an argument Bundle, creating
 * each one lazily and caching it in its TabInfo. The constructor registers the adapter as both the
 * pager's adapter and its page-change listener, so callers only construct it and call addTab.
 * getItem and instantiateItem keep each cached fragment in step with the instance that
 * FragmentPagerAdapter actually attaches. Page selections, including a first selection requested
 * through onDefaultPageSelected, are forwarded to one optional listener.
 */
package com.lannoro.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CustomPagerAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    /**
     * The order of this list is the page order; getCount and every position lookup index into it.
     */
    protected final ArrayList<TabInfo> tabs = new ArrayList<>();
    protected final Context context;
    protected final ViewPager viewPager;

    protected OnPageSelectedListener onPageSelectedListener;
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public CustomPagerAdapter(FragmentManager fm, Activity activity, ViewPager pager) {
        super(fm);
        context = activity;
        viewPager = pager;
        // Because the adapter registers itself here, the pager shows each tab as soon as addTab
        // calls notifyDataSetChanged.
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public void addTab(Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        tabs.add(info);
        notifyDataSetChanged();
    }

    public void clearAllTabs() {
        tabs.clear();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public Fragment getCurrentItem() {
        int pos =  viewPager.getCurrentItem();
        // Returns the cached fragment for the visible page, creating it through getItem if no
        // instance exists yet.
        return getItem(pos);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        if (info.fragment == null) {
            // The fragment is built from its class name and args, then cached so that later calls
            // return the same object.
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
        }
        return info.fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may reuse a fragment that the FragmentManager restored, without
        // calling getItem. Storing the returned instance keeps TabInfo pointing at the fragment
        // actually on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        tabs.get(position).fragment = fragment;
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(position);
        }
    }

    /**
     * The listener is notified even when position is out of range; only setCurrentItem is skipped.
     * For example, position 3 with two tabs reports 3 without moving the pager. When the pager
     * does move to a different page, onPageSelected fires as well.
     */
    public void onDefaultPageSelected(int position) {
        if (getCount() > position) {
            viewPager.setCurrentItem(position);
        }
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(position);
        }
    }

    static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(Class<?> _class, Bundle _args) {
            clss = _class;
            args = _args;
        }

        public TabInfo getTag() {
            return null;
        }
    }
}
