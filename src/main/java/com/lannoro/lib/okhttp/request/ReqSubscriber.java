/*
 * Wraps an RxJava subscriber with an arbitrary tag and ignores completion, so subclasses handle
 * only onNext and onError.
 */
package com.lannoro.lib.okhttp.request;

import rx.Subscriber;

/**
 * RxJava的订阅者
 */
public abstract class ReqSubscriber<T> extends Subscriber<T> {

    private Object mTag;

    public ReqSubscriber(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onCompleted() {

    }
}
