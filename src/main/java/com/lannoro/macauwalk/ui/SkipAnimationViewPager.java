package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that jumps to a selected page (e.g. from a tab) without the scroll animation.
 */
public class SkipAnimationViewPager extends ViewPager {

    public SkipAnimationViewPager(Context context) {
        super(context);
    }

    public SkipAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
