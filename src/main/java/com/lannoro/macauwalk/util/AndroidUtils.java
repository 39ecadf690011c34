package com.lannoro.macauwalk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class AndroidUtils {

    /** True from API 19 (KitKat) on. */
    public static boolean isMoreThanAPI19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** True from API 21 (Lollipop) on. */
    public static boolean isMoreThanAPI21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Drops any pressed/focused state (and so a running ripple) of the drawable. */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(new int[0]);
        }
    }

    /** Puts the drawable at the left of the text, keeping the other compound drawables. */
    public static void setLeftDrawable(Context context, TextView textView, int drawableResId) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, drawableResId),
                drawables[1], drawables[2], drawables[3]);
    }
}
