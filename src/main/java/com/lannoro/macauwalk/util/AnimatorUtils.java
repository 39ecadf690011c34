/*
 * Animates a view open or closed by rewriting its layout-params height on every frame for 300 ms.
 * Each method saves the height the layout asked for beforehand and puts it back when the animation
 * ends, so the view resizes normally afterwards.
 */
package com.lannoro.macauwalk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

    private static final long DURATION = 300;

    /** Shows the view, growing its height from 0 to its measured height. */
    public static void animateOpen(final View view) {
        // Saved so that a WRAP_CONTENT or MATCH_PARENT height returns after the animation has set
        // fixed pixel heights.
        final int height = view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        // Measures the natural height at the parent's width, or with no width limit when the
        // parent has no width yet, to get the animation's end value.
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Height 0 is set before the view becomes visible, so it never shows at full size for a
        // frame.
        setHeight(view, 0);
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(view, height);
            }
        });
        animator.start();
    }

    /** Shrinks the view's height to 0, then hides it and restores its height. */
    public static void animateClose(final View view) {
        final int height = view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ValueAnimator animator = createHeightAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The height is restored only after GONE, so the view stays hidden, and the next
                // open reads the saved value.
                view.setVisibility(View.GONE);
                setHeight(view, height);
            }
        });
        animator.start();
    }

    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without layout params nothing changes, so the animations have no visible effect.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
