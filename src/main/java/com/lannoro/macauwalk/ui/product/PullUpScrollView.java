package com.lannoro.macauwalk.ui.product;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * One page of PullUpToLoadMore; the parent turns the page when this one cannot scroll further.
 */
public class PullUpScrollView extends NestedScrollView {

    public PullUpScrollView(Context context) {
        super(context);
    }

    public PullUpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
