/*
 * Subscription logic for view clicks: subscribing installs a click listener that emits null for
 * each click while subscribed, and unsubscribing removes it.
 */
package com.jakewharton.rxbinding.b;

import android.view.View;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class b_2 implements Observable.OnSubscribe<Void> {
    final View a;

    b_2(View view) {
        this.a = view;
    }

    @Override
    public final void call(final Subscriber<? super Void> subscriber) {
        // Subscribing is only allowed on the UI thread.
        Preconditions.checkUiThread();
        // Replaces any click listener already on the view, so a newer subscription takes clicks
        // away from an older one.
        this.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!subscriber.isUnsubscribed()) {
                    ((Subscriber) subscriber).onNext(null);
                }
            }
        });
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected final void onUnsubscribe() {
                // Clears the listener outright, even if a later subscription installed it.
                b_2.this.a.setOnClickListener(null);
            }
        });
    }
}
