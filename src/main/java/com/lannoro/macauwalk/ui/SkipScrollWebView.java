package com.lannoro.macauwalk.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebView that takes the full height of its page and leaves scrolling to the scroll view
 * around it.
 */
public class SkipScrollWebView extends CustomWebView {

    public SkipScrollWebView(Context context) {
        this(context, null);
    }

    public SkipScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
