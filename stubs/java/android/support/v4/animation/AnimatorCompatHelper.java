// Stands in for support-v4's AnimatorCompatHelper (gone from support 28), which advrecyclerview 0.10.2's item
// animators still call: puts the default interpolator back on the view's animator.
package android.support.v4.animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorCompatHelper {

    private AnimatorCompatHelper() {
    }

    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(new ValueAnimator().getInterpolator());
    }
}
