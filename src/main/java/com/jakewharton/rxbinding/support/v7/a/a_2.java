/*
 * Subscription logic for toolbar menu clicks: subscribing installs a menu item listener that emits
 * each clicked item, and unsubscribing removes it on the main thread.
 */
package com.jakewharton.rxbinding.support.v7.a;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class a_2 implements Observable.OnSubscribe<MenuItem> {
    final Toolbar a;

    public a_2(Toolbar toolbar) {
        this.a = toolbar;
    }

    @Override
    public final void call(final Subscriber<? super MenuItem> subscriber) {
        // Subscribing is only allowed on the UI thread.
        Preconditions.checkUiThread();
        // Replaces any listener already on the toolbar, so only the latest subscriber receives
        // items.
        this.a.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // Returns true in both branches, so clicks count as handled even after
                // unsubscribing.
                if (subscriber.isUnsubscribed()) {
                    return true;
                }
                subscriber.onNext(menuItem);
                return true;
            }
        });
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected final void onUnsubscribe() {
                // Clears the listener outright, even if a later subscription installed it.
                a_2.this.a.setOnMenuItemClickListener(null);
            }
        });
    }
}
