/*
 * Observable source for a TextView's text. Each subscription adds a TextWatcher, first emits the
 * current text and then the text after every change, and removes its watcher when unsubscribed.
 */
package com.lannoro.macauwalk.rxsubscribe;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class TextViewTextOnSubscribe implements Observable.OnSubscribe<CharSequence> {
    /**
     * The same view serves every subscription; each subscription adds its own watcher.
     */
    final TextView view;

    public TextViewTextOnSubscribe(TextView view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super CharSequence> subscriber) {
        // Emits the text after each change while subscribed.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!subscriber.isUnsubscribed()) {
                    // s is the view's whole text after the change, passed on as given rather than
                    // copied.
                    subscriber.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        view.addTextChangedListener(watcher);

        // Stop listening for events when unsubscribed.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                // MainThreadSubscription runs this removal on the main thread, where TextView
                // listeners are changed.
                view.removeTextChangedListener(watcher);
            }
        });

        // Emit an initial event with the current text.
        subscriber.onNext(view.getText());
    }
}
