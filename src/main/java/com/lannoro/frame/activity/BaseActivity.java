/*
 * Fixes the setup order for subclassed screens: the framework onCreate forwards to an overload
 * with default options, which sets the tag and context, runs setContentView, initViews, bindEvents
 * and initData, then optionally registers with EventBus and adds the activity to ActivityManager.
 * onDestroy undoes both using the same stored options. Subclasses needing other options can
 * override onCreate to call the two-argument form.
 */
package com.lannoro.frame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 设置日志TAG
     */
    protected String LOG_TAG = BaseActivity.class.getSimpleName();
    /**
     * {@link ActivityOptions}
     */
    private ActivityOptions mActivityOptions;
    /**
     * 保存一个当前上下文环境
     */
    protected Context mContext;

    /**
     * Super is not called here because the two-argument overload calls it, so the lint warning is
     * suppressed.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, ActivityOptions.build());
    }

    protected void onCreate(Bundle savedInstanceState, ActivityOptions optioins) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name, so logs name the concrete screen rather than
        // BaseActivity.
        LOG_TAG = this.getClass().getSimpleName();
        mContext = this;
        // Stored before the setup steps because initViews and onDestroy both read it.
        mActivityOptions = optioins;
        // 初始化布局
        setContentView();
        // 初始化控件
        initViews();
        // 绑定控件监听
        bindEvents();
        // 初始化数据
        initData();
        // 是否需要Eventbus注册
        if (mActivityOptions.isSupportEventBus) {
            // Registers after every setup step, so no event reaches this screen's subscribers
            // before its views and data exist.
            EventBus.getDefault().register(this);
        }
        // 将全部的activity加入管理容器中
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // 是否需要Eventbus取消注册
        if (mActivityOptions.isSupportEventBus) {
            // Checks the same stored flag as onCreate, so each registration is undone once.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // 将全部的activity从管理容器中移除
        ActivityManager.removeActivity(this);
    }

    /**
     * 设置视图
     */
    protected abstract void setContentView();

    /**
     * 初始化控件
     */
    protected void initViews() {
        // 是否需要ButterKnife注入
        if (mActivityOptions.isSupportButterKnife) {
            // Runs after setContentView, since ButterKnife looks the views up in the layout
            // already set.
            ButterKnife.bind(this);
        }
    }

    /**
     * 设置数据
     */
    protected abstract void initData();

    /**
     * 控件事件处理
     */
    protected void bindEvents() {
    }

    /**
     * 发送Eventbus事件
     */
    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 左上角返回
     */
    protected void onBack() {
        // Finishes the activity, running the reverse shared-element transition where the platform
        // supports it.
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Fragments ask for permissions through their activity, so each answer is handed on to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getFragments lists only fragments held by this activity's manager; nested child
        // fragments are not reached here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds its activity through a WeakReference, so queued messages do not keep a destroyed
     * activity reachable.
     */
    public static class ReferenceHandler extends Handler {
        private WeakReference<BaseActivity> mActivity;

        public ReferenceHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @CallSuper
        @Override
        public void handleMessage(Message msg) {
            // mActivity == null is done because the garbadge collector will clear the weak reference of the host
            // as soon as the host will be nullified.
            if (mActivity.get() == null) {
            }
        }
    }

}
