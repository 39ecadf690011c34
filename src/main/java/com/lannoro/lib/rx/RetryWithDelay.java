/*
 * Supplies the retry policy for RxJava's retryWhen. Each upstream error becomes either a timer
 * that re-subscribes the source after a fixed delay, or a pass-through of that error once the
 * allowed count is used up.
 */
package com.lannoro.lib.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * RxJava工具类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    static final int DEFAULT_RETRY_COUNT = 3;
    static final int DEFAULT_RETRY_DELAY = 5 * 1000;
    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay() {
        this(DEFAULT_RETRY_COUNT, DEFAULT_RETRY_DELAY);
    }

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // The pre-increment means maxRetries counts attempts, not retries. With the
                // default 3, the first two errors (count 1 and 2) are retried after 5000 ms and
                // the third (count 3) is emitted. retryCount lives on the instance and is never
                // reset.
                if (++retryCount < maxRetries) {
                    // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return Observable.error(throwable);
            }
        });
    }
}
