package com.lannoro.macauwalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lannoro.lib.util.DensityUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;

/**
 * Status/navigation bar helpers. Screens drawn under a see-through status bar (API 21+) carry a
 * R.id.status_view spacer, which is sized to the status bar here.
 */
public class BarUtils {

    /** Status bar for the default (colorPrimary) toolbar, with light icons. */
    public static void setDeafultBarStatus(Activity activity) {
        ScreenUtils.setStatusBarColor(activity, R.color.colorPrimary);
        setStatusBarFontDark(activity, false);
    }

    /** White status bar with dark icons (API 23+); below that a black bar keeps the icons visible. */
    public static void adapterWhiteToolBars(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.WHITE : Color.BLACK);
        setStatusBarFontDark(activity, true);
    }

    public static void setStatusBarFontDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Toolbar height plus, from API 21 on, the status bar above it. */
    public static int getTopBarHeight(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int barHeight = array.getDimensionPixelSize(0, DensityUtils.dip2px(context, 56));
        array.recycle();
        return barHeight + getStatusSpace(context);
    }

    public static void initStatusHeight(Activity activity) {
        initStatusHeight(activity.findViewById(R.id.status_view), activity);
    }

    /** Sizes the spacer view to the status bar (0 below API 21, where content stays under the bar). */
    public static void initStatusHeight(View statusView, Activity activity) {
        if (statusView == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        if (params != null) {
            params.height = getStatusSpace(activity);
            statusView.setLayoutParams(params);
        }
    }

    /** Opaque black navigation bar (API 21+). */
    public static void initNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
    }

    /** Back to a plain window: no full screen, no translucent bars, system UI flags cleared. */
    public static void resetWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private static int getStatusSpace(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtils.dip2px(context, 24);
    }
}
