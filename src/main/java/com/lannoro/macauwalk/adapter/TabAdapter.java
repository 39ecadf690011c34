/*
 * Gives tab titles to a fragment pager built on CustomPagerAdapter; getPageTitle returns the title
 * at the page's index.
 */
package com.lannoro.macauwalk.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.lannoro.view.adapter.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabAdapter extends CustomPagerAdapter {

    private List<String> mTitles;

    public TabAdapter(FragmentManager fragmentManager, Activity activity, ViewPager viewPager, List<String> titles) {
        super(fragmentManager, activity, viewPager);
        // A null title list becomes an empty list, so getPageTitle then throws
        // IndexOutOfBoundsException for every position instead of a NullPointerException.
        if (null != titles) {
            this.mTitles = titles;
        } else {
            this.mTitles = new ArrayList<>();
        }


    }

    public TabAdapter(FragmentManager fragmentManager, Activity activity, ViewPager viewPager, String[] titles) {
        super(fragmentManager, activity, viewPager);
        if (null != titles) {
            // Arrays.asList returns a fixed-size view backed by the array, so titles cannot be
            // added to or removed through mTitles.
            this.mTitles = Arrays.asList(titles);
        } else {
            this.mTitles = new ArrayList<>();
        }

    }

    /**
     * Stores the list as given, with no null check.
     */
    public void setTitles(List<String> titles) {
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below mTitles.size().
        return mTitles.get(position);
    }
}
