/*
 * Fades a view's background in as a NestedScrollView scrolls down, from transparent at the top to
 * opaque once a set distance is passed, and passes each alpha to an optional callback. The
 * distance can be given in pixels or dp; zero or less means the view's current bottom edge is
 * used.
 */
package com.lannoro.macauwalk.ui;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.lannoro.lib.util.DensityUtils;

public class GradientViewNestedScrollListener implements NestedScrollView.OnScrollChangeListener {
    public interface OnScrollChanged {
        void onChanged(int alpha);
    }

    private View mView;
    private int mScrollDistance;
    private OnScrollChanged mOnScrollChanged;

    public GradientViewNestedScrollListener(View view) {
        this(view, 0);
    }

    public GradientViewNestedScrollListener(View view, float dpValue) {
        this(view, DensityUtils.dip2px(view.getContext(), dpValue));
    }

    public GradientViewNestedScrollListener(View view, int scrollY) {
        mView = view;
        // mutate() gives this view its own drawable state, so alpha changes don't reach other
        // views sharing the same drawable; fading starts fully transparent.
        mView.getBackground().mutate().setAlpha(0);
        mScrollDistance = scrollY;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Computed on every scroll, so the fallback follows the view's current bottom.
        int distance = mScrollDistance > 0 ? mScrollDistance : mView.getBottom();
        if (scrollY <= distance) {
            // Example: distance 200 and scrollY 50 gives 0.25, which truncates to alpha 63.
            float precent = (float) scrollY / distance;
            int alpha = (int) (255 * precent);
            mView.getBackground().mutate().setAlpha(alpha);
            if (mOnScrollChanged != null) {
                mOnScrollChanged.onChanged(alpha);
            }
        } else {
            // Anything past the distance is clamped to fully opaque.
            mView.getBackground().mutate().setAlpha(255);
            if (mOnScrollChanged != null) {
                mOnScrollChanged.onChanged(255);
            }
        }
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.mOnScrollChanged = onScrollChanged;
    }
}
