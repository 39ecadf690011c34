/*
 * Defers a fragment's first load until its view exists and setUserVisibleHint reports it visible,
 * then calls lazyLoad.
 */
package com.lannoro.macauwalk.fragment.lib;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.lannoro.frame.activity.ActivityOptions;

public abstract class LazyFragment extends CustomFragment {
    private boolean isPrepared;
    public boolean isVisible;

    public LazyFragment(@LayoutRes int contentLayout) {
        super(contentLayout);
    }

    public LazyFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        super(contentLayout, options);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isPrepared = true;
        loadIfNeeded();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfNeeded();
    }

    private void loadIfNeeded() {
        // Both callbacks lead here because either may arrive last; once isVisible is true, later
        // calls do nothing until something resets it.
        if (getUserVisibleHint() && isPrepared && !isVisible) {
            isVisible = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
