/*
 * Turns AmountView amount changes into an Observable of Integer. Subscribing installs a listener
 * that forwards each new amount, then emits the view's current amount at once. Unsubscribing
 * removes the listener. Hitting the maximum shows an inventory toast instead of emitting anything.
 */
package com.lannoro.macauwalk.rxsubscribe;

import android.view.View;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.ui.product.AmountView;
import com.lannoro.macauwalk.util.DialogUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class AmountViewTextOnSubscribe implements Observable.OnSubscribe<Integer> {
    public String LOG_TAG = AmountViewTextOnSubscribe.class.getSimpleName();
    final AmountView view;

    public AmountViewTextOnSubscribe(AmountView view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        final AmountView.OnAmountChangeListener listener = new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Drops changes that arrive after unsubscribe but before the listener has been
                // removed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(amount);
                } else {
                    MyLog.i(LOG_TAG, "subscriber:Unsubscribed :");
                }
            }

            @Override
            public void onMaxGoods(int maxGoods) {
                // Nothing is emitted for this case, so subscribers never see the limit itself.
                DialogUtils.showToast(R.string.message_inventory_not_enough);
            }
        };

        // Set up an OnAmountChangeListener to watch for changes and push
        // events.
        view.setOnAmountChangeListener(listener);

        // Stop listening for events when unsubscribed.
        subscriber.add(new MainThreadSubscription() {
            // MainThreadSubscription runs this on the Android main thread, which is where the
            // view's listener is changed.
            @Override
            protected void onUnsubscribe() {
                view.removeOnAmountChangeListener();
            }
        });

        // Emit an initial event with the current amount.
        subscriber.onNext(view.getEditViewNumber());
    }
}
