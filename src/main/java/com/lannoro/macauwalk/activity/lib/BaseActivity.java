/*
 * A base activity that adds one cancellable RxJava timer and shortcuts to sticky events on the
 * default EventBus. Each delayedExecute call overwrites mDelayedSubscription, so only the latest
 * timer can be cancelled through it. onDestroy cancels that timer before the superclass tears the
 * activity down.
 */
package com.lannoro.macauwalk.activity.lib;

import android.os.Bundle;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.log.MyLog;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends com.lannoro.frame.activity.BaseActivity {
	/**
	 * The timers below pass this with TimeUnit.MILLISECONDS, so 1000 gives a one-second delay.
	 */
	private static final int DEFAULT_DELAY_SECOND = 1000;
	private Subscription mDelayedSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, ActivityOptions options) {
		super.onCreate(savedInstanceState, options);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.i(LOG_TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This runs before super.onDestroy so a pending delayed callback does not fire on a
		// destroyed activity.
		destroyDelayedSubscription();
		super.onDestroy();
	}

	/**
	 * 取消延迟动作
	 */
	public void destroyDelayedSubscription() {
		if (mDelayedSubscription != null) {
			mDelayedSubscription.unsubscribe();
		}
	}

	public void delayedExecute(Action1<Long> onNext) {
		delayedExecute(onNext, DEFAULT_DELAY_SECOND);
	}

	public void delayedExecute(Action1<Long> onNext, int time) {
		// Observable.timer emits a single 0L after the delay on RxJava's computation scheduler, so
		// onNext runs off the main thread; use delayedExecuteOnMain when the callback touches
		// views.
		mDelayedSubscription = Observable.timer(time, TimeUnit.MILLISECONDS).subscribe(onNext);
	}

	public void delayedExecuteOnMain(Action1<Long> onNext) {
		// This always uses the default delay and differs from delayedExecute only by moving
		// delivery to the Android main thread.
		mDelayedSubscription = Observable.timer(DEFAULT_DELAY_SECOND, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(onNext);
	}

	public void postStickyEvent(Object event) {
		EventBus.getDefault().postSticky(event);
	}

	public void removeStickyEvent(Object event) {
		EventBus.getDefault().removeStickyEvent(event);
	}

}
