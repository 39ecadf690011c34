/*
 * Base for fragments whose layout id and options are fixed at construction. onCreateView inflates
 * that layout without attaching it, optionally binds ButterKnife and registers with EventBus, then
 * calls the subclass's init. onDestroyView undoes the EventBus registration, so registration
 * follows the view's lifetime rather than the fragment's. findViewById searches only the inflated
 * root, so it works only after onCreateView has run.
 */
package com.lannoro.frame.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lannoro.frame.activity.ActivityOptions;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    // 设置日志TAG
    protected String LOG_TAG = BaseFragment.class.getSimpleName();

    private ActivityOptions mActivityOptions;
    protected Activity mActivity;
    private int mContentLayout;
    private View mRootView;

    /**
     * The layout id is kept here and inflated later, once for each view creation.
     */
    public BaseFragment(@LayoutRes int contentLayout, ActivityOptions options) {
        this.mContentLayout = contentLayout;
        this.mActivityOptions = options;
    }

    public BaseFragment(@LayoutRes int contentLayout) {
        this(contentLayout, ActivityOptions.build());
    }

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no container the fragment shows no view: nothing is inflated, bound or registered,
        // and init is not called.
        if (container == null) {
            return null;
        }
        LOG_TAG = this.getClass().getSimpleName();
        mActivity = this.getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(mContentLayout, container, false);
        if (mActivityOptions.isSupportButterKnife) {
            ButterKnife.bind(this, mRootView);
        }
        if (mActivityOptions.isSupportEventBus) {
            EventBus.getDefault().register(this);
        }
        // init runs last, so subclasses can already use bound fields, findViewById and mActivity
        // there.
        init();
        return mRootView;
    }

    /**
     * 在根布局中查找控件
     */
    protected View findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 初始化数据
     */
    protected abstract void init();

    @Override
    public void onDestroyView() {
        if (mActivityOptions.isSupportEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 发送Eventbus事件
     */
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Same weak-reference handler as the activity one, holding the fragment instead.
     */
    public static class ReferenceHandler extends Handler {
        private WeakReference<BaseFragment> mFragment;

        public ReferenceHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @CallSuper
        @Override
        public void handleMessage(Message msg) {
            // mFragment == null is done because the garbadge collector will clean the weak reference of the host
            // as soon as the host will be nullified.
            if (mFragment.get() == null) {
            }
        }
    }

}
