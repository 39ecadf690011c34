/*
 * Defers a fragment's data loading until its view exists and it is visible to the user. Both
 * onViewCreated and setUserVisibleHint call loadIfNeeded, since either can happen first.
 */
package com.lannoro.frame.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.lannoro.frame.activity.ActivityOptions;

public abstract class LazyFragment extends BaseFragment {

    private boolean isPrepared; // 是否初始化完成
    private boolean isVisible; // 是否可见

    public LazyFragment(@LayoutRes int contentLayout) {
        super(contentLayout);
    }

    public LazyFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        super(contentLayout, options);
    }

    /**
     * 初始化由上一级调度
     */
    @Override
    protected void init() {
    }

    /**
     * View已经Create
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isPrepared = true;
        loadIfNeeded();
    }

    /**
     * Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfNeeded();
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 加载数据是否需要满足条件
     */
    private void loadIfNeeded() {
        // isVisible is set once lazyLoad runs and never cleared, so loading happens once per
        // instance. Example: a true hint before the view exists does nothing; onViewCreated then
        // loads.
        if (getUserVisibleHint() && isPrepared && !isVisible) {
            isVisible = true;
            lazyLoad();
        }
    }

}
