/*
 * Shows pages from an AbstractPagerAdapter in a ViewPager, with a row of indicator dots at the
 * bottom. The page listener maps pager positions to real item indexes before updating the dots and
 * calling the caller's listener, so callers never see loop positions. A self-reposting Runnable
 * turns the page every mTurningTime once started, and touch events pause it while the banner is
 * held. setCanLoop has to come before setAdapter, because the loop flag is copied to the adapter
 * only there.
 */
package com.lannoro.view.slide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Banner: a ViewPager with a page indicator row, optional looping and timed turning.
 */
public class SlideShowView extends RelativeLayout {

    public enum PageIndicatorAlign {ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private AbstractPagerAdapter<?> mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int[] mIndicatorRes;
    private int mIndicatorSpacing;
    private boolean mCanLoop = true;
    private boolean mCanTurn = true;
    private boolean mTurning;
    private long mTurningTime;

    /**
     * Steps to the next page with animation, or jumps to page 0 without animation from the last
     * one. It then reposts itself, so it keeps running until stopTurning removes it, even while
     * mCanTurn is false.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mCanTurn && mAdapter != null && mAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Example: a non-looping pager with 3 items on page 2 computes next = 3, which is
                // not below 3, so it jumps to page 0 with no animation.
                mViewPager.setCurrentItem(next < mAdapter.getCount() ? next : 0, next < mAdapter.getCount());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        // Converts 8 dp of padding to pixels, for example 24 px at density 3.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicatorLayout.setPadding(padding, padding, padding, padding);
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The cast inside needs the RelativeLayout params that addView just gave the indicator
        // row.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && mAdapter != null) {
                    mOnPageChangeListener.onPageScrolled(mAdapter.getRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter == null) {
                    return;
                }
                int realPosition = mAdapter.getRealPosition(position);
                updateIndicator(realPosition);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public SlideShowView setAdapter(AbstractPagerAdapter<?> adapter) {
        mAdapter = adapter;
        // The loop flag is read only here, so a later setCanLoop has no effect on this adapter
        // until setAdapter runs again.
        adapter.mLoop = mCanLoop;
        mViewPager.setAdapter(adapter);
        int count = adapter.getRealCount();
        // A looping pager starts in the middle so it can be turned both ways.
        mViewPager.setCurrentItem(adapter.getCount() > count ? count * (AbstractPagerAdapter.LOOP_TIMES / 2) : 0, false);
        buildIndicator();
        return this;
    }

    /**
     * drawables[0] is the unselected dot and drawables[1] the selected one, so the array needs at
     * least two entries.
     */
    public SlideShowView setPageIndicator(int[] drawables, int spacing) {
        mIndicatorRes = drawables;
        mIndicatorSpacing = spacing;
        buildIndicator();
        return this;
    }

    public SlideShowView setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        params.addRule(ALIGN_PARENT_BOTTOM);
        // Passing 0 removes the other alignment rule, so switching alignment never leaves both
        // set.
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        mIndicatorLayout.setLayoutParams(params);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setCanTurn(boolean canTurn) {
        mCanTurn = canTurn;
    }

    public boolean isTurning() {
        return mTurning;
    }

    public void startTurning(long turningTime) {
        // Removes any earlier post so only one turn task is queued.
        stopTurning();
        mTurning = true;
        mTurningTime = turningTime;
        postDelayed(mTurnTask, turningTime);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Turning pauses while the user holds the banner.
        if (mTurning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Pressing removes the pending turn; lifting or cancelling restarts the full
                // delay.
                removeCallbacks(mTurnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mTurnTask);
                postDelayed(mTurnTask, mTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        if (mIndicatorRes == null || mAdapter == null) {
            return;
        }
        // Builds one dot per real item, not per loop page, and gives the first no left margin so
        // spacing falls only between dots.
        for (int i = 0; i < mAdapter.getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : mIndicatorSpacing;
            mIndicatorLayout.addView(dot, params);
        }
        updateIndicator(mAdapter.getRealPosition(mViewPager.getCurrentItem()));
    }

    private void updateIndicator(int realPosition) {
        if (mIndicatorRes == null) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(mIndicatorRes[i == realPosition ? 1 : 0]);
        }
    }
}
