/*
 * Fades a view's background in as a RecyclerView scrolls down, based on the list's total vertical
 * offset. Alpha stays 0 for the first minDist pixels and ramps to 255 at the distance, which falls
 * back to the view's bottom when not positive. The callback uses the interface declared in
 * GradientViewNestedScrollListener, so one handler fits both fade listeners.
 */
package com.lannoro.macauwalk.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannoro.lib.util.DensityUtils;

public class GradientViewOnScrollingListener extends RecyclerView.OnScrollListener {
    public interface OnScrollChanged {
        void onChanged(int alpha);
    }

    /**
     * Pixel offset below which the background stays fully transparent; every instance shares it.
     */
    private static int minDist = 50;

    private View mView;
    private int mDistanceY;
    private int mScrollDistance;
    private GradientViewNestedScrollListener.OnScrollChanged mOnScrollChanged;

    public GradientViewOnScrollingListener(View view) {
        this(view, 0);
    }

    public GradientViewOnScrollingListener(View view, float dpValue) {
        this(view, DensityUtils.dip2px(view.getContext(), dpValue));
    }

    public GradientViewOnScrollingListener(View view, int scrollY) {
        mView = view;
        // Mutated so the alpha stays local to this view's background, starting transparent.
        mView.getBackground().mutate().setAlpha(0);
        mScrollDistance = scrollY;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This is the absolute offset, so alpha follows the list position rather than the size or
        // direction of the last scroll.
        int verticalOffset = recyclerView.computeVerticalScrollOffset();
        int alpha = getAlpha(verticalOffset);
        mView.getBackground().mutate().setAlpha(alpha);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onChanged(alpha);
        }
    }

    protected int getAlpha(int scrollY) {
        // Example: distance 250 and scrollY 150 gives (150-50)/(250-50) = 0.5 and alpha
        // round(127.5) = 128; scrollY 30 gives 0 and scrollY 300 gives 255.
        int distance = mScrollDistance > 0 ? mScrollDistance : mView.getBottom();
        int alpha;
        if (scrollY > distance) {
            alpha = 255;
        } else {
            if (scrollY < minDist) {
                alpha = 0;
            } else {
                // Shifted by minDist and divided by the remaining distance, so alpha reaches 255
                // at the threshold and continues smoothly past it.
                float precent = (float) (scrollY - minDist) / (distance - minDist);
                alpha = Math.round(255 * precent);
            }
        }

        return alpha;
    }

    /**
     * Takes the nested-scroll listener's callback type, not the one declared in this class.
     */
    public void setOnScrollChanged(GradientViewNestedScrollListener.OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }
}
