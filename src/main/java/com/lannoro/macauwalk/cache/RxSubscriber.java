package com.lannoro.macauwalk.cache;

import com.lannoro.macauwalk.log.MyLog;

import rx.Subscriber;

/**
 * Subscriber whose values arrive through onValue; errors are logged, completion does nothing.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onValue(t);
    }

    @Override
    public void onError(Throwable e) {
        MyLog.e("RxSubscriber", e.getMessage(), e);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onValue(T value);
}
