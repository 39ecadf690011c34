/*
 * Lays out its children one below another, each as tall as this view, and shows the first or
 * second by scrolling itself by 0 or by its height. onInterceptTouchEvent takes over a drag only
 * when the shown page cannot scroll further that way. onTouchEvent then moves the view with the
 * finger and, on release, turns the page or springs back through the Scroller, which computeScroll
 * advances each frame. mPositionTop records the shown page and drives the listener calls.
 */
package com.lannoro.macauwalk.ui.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two stacked full-height pages (first and second child): pulling up past the end of the first
 * page turns to the second, pulling down at the top of the second turns back.
 */
public class PullUpToLoadMore extends ViewGroup {

    public interface OnCurrPositionListener {
        void positionInTop();

        void positionInBottom();

        void init();

        void positionInVertex();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mPositionTop = true;
    private OnCurrPositionListener mListener;

    public PullUpToLoadMore(Context context) {
        this(context, null);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCurrPositionListener(OnCurrPositionListener listener) {
        mListener = listener;
        if (listener != null) {
            listener.init();
        }
    }

    /**
     * Jumps straight to a page, with no animation and no listener call.
     */
    public void setCurrPosition(boolean top) {
        mPositionTop = top;
        scrollTo(0, top ? 0 : getHeight());
    }

    public boolean isPositionTop() {
        return mPositionTop;
    }

    /**
     * Back to the very top of the first page.
     */
    public void scrollToTop() {
        if (getChildCount() > 0) {
            getChildAt(0).scrollTo(0, 0);
        }
        // The first child's own scroll is reset first, so the turn lands on its very top; the
        // listener then gets positionInTop followed by positionInVertex.
        toPage(true);
        if (mListener != null) {
            mListener.positionInVertex();
        }
    }

    public void scrollToBottomLayout() {
        toPage(false);
    }

    private void toPage(boolean top) {
        mPositionTop = top;
        // The listener is told as the animation starts, not when it ends.
        smoothScrollTo(top ? 0 : getHeight());
        if (mListener != null) {
            if (top) {
                mListener.positionInTop();
            } else {
                mListener.positionInBottom();
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Aborting first makes a new target start from where the view is now; the 400 ms scroll
        // then runs through computeScroll after invalidate.
        mScroller.abortAnimation();
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // After a relayout, keeps the second page in view at the new height unless an animation is
        // moving the view.
        if (!mPositionTop && mScroller.isFinished()) {
            scrollTo(0, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Waits until the finger has moved past the touch slop and any page turn has
                // finished.
                if (Math.abs(dy) > mTouchSlop && mScroller.isFinished()) {
                    View page = getChildAt(mPositionTop ? 0 : 1);
                    // On the first page a pull up is taken only when that page is at its bottom;
                    // on the second, a pull down only when it is at its top.
                    if (mPositionTop ? dy < 0 && !page.canScrollVertically(1) : dy > 0 && !page.canScrollVertically(-1)) {
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // mLastY minus the new y is how far the finger moved up; the result is kept
                // between 0 and one page height.
                int y = getScrollY() + (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull over a fifth of the height turns the page, a shorter one springs back.
                int threshold = getHeight() / 5;
                // With a height of 1000 the threshold is 200: from the first page a release at
                // scroll 250 turns to the second and one at 150 returns to 0; from the second page
                // a release below 800 turns back.
                if (mPositionTop) {
                    if (getScrollY() > threshold) {
                        toPage(false);
                    } else {
                        smoothScrollTo(0);
                    }
                } else if (getScrollY() < getHeight() - threshold) {
                    toPage(true);
                } else {
                    smoothScrollTo(getHeight());
                }
                break;
        }
        return true;
    }
}
