/*
 * A horizontal scroll row that reveals a right-side delete button when swiped and snaps fully open
 * or shut when the finger lifts or the gesture is cancelled. The btn_delete view is found on the
 * first measure. After each layout change its width becomes the scroll offset of the open state.
 * On every scroll the button is translated according to that offset. Touch down and move, and
 * every open or close, are reported to the optional listener.
 */
package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lannoro.macauwalk.R;

public class CustomSlidingView extends HorizontalScrollView {

    public interface OnSlidingListener {

        /**
         * 当菜单打开时回调
         *
         * @param view
         */
        void onMenuIsOpen(View view);

        /**
         * 当菜单关闭时回调
         *
         * @param view
         */
        void onMenuIsClose(View view);

        /**
         * 当手指触摸在scrollView时回调
         *
         * @param scrollView
         */
        void onDownOrMove(CustomSlidingView scrollView);
    }

    private View mDeleteView;// 侧滑菜单right按钮
    private int mScrollWidth;// right按钮的宽度
    private Boolean isOpen = false;// 标示菜单的状态开或者关
    /**
     * Keeps the btn_delete lookup to the first onMeasure; onLayout and onScrollChanged use the
     * view it finds.
     */
    private Boolean once = false;// 是否进入onmeasure的标志位
    private OnSlidingListener mOnSlidingListener;// 菜单状态的监听

    public CustomSlidingView(Context context) {
        this(context, null);
    }

    public CustomSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!once) {
            mDeleteView = findViewById(R.id.btn_delete);
            once = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout change resets the row to closed and re-reads the button width, so a resized
        // button changes the open offset.
        if (changed) {
            // 只展示content部分，将scrollerView隐藏在屏幕右侧
            scrollTo(0, 0);
            mScrollWidth = mDeleteView.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mOnSlidingListener != null) {
                    mOnSlidingListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Release and cancel are consumed after snapping, so the superclass never starts its
            // own fling.
            case MotionEvent.ACTION_UP:
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 当松开手时，判断当前scrollerView的位置，并运行scrollerView滑动
     */
    public void changeScrollx() {
        int scrollX = getScrollX();
        // The threshold is half the button width: with a 120 px button, releasing at scrollX 60
        // opens and at 59 closes.
        if (scrollX >= mScrollWidth / 2) {
            openMenu(false);
        } else {
            closeMenu(false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With a 120 px button, scrollX 0 gives a translation of -120 and scrollX 120 gives 0.
        mDeleteView.setTranslationX(l - mScrollWidth);
    }

    /**
     * 提供给外部调用的方法
     */
    public void openMenu(boolean checkOpen) {
        // With checkOpen false, the scroll and callback run even when the menu is already open,
        // which the release snap relies on; the no-argument form skips a menu that is already
        // open.
        if (!checkOpen || !isOpen) {
            this.smoothScrollTo(mScrollWidth, 0);
            isOpen = true;
            if (mOnSlidingListener != null) {
                mOnSlidingListener.onMenuIsOpen(this);
            }
        }
    }

    public void openMenu() {
        openMenu(true);
    }

    public void closeMenu(boolean checkOpen) {
        // Same rule as openMenu: with checkOpen true, a menu that is already closed is left alone.
        if (!checkOpen || isOpen) {
            this.smoothScrollTo(0, 0);
            isOpen = false;
            if (mOnSlidingListener != null) {
                mOnSlidingListener.onMenuIsClose(this);
            }
        }
    }

    public void closeMenu() {
        closeMenu(true);
    }

    public void setOnSlidingListener(OnSlidingListener listener) {
        this.mOnSlidingListener = listener;
    }
}
