/*
 * Creates an Observable that emits on each click of a view, rejecting a null view up front.
 */
package com.jakewharton.rxbinding.b;

import android.view.View;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

public final class a_2 {
    public static Observable<Void> a(View view) {
        Preconditions.checkNotNull(view, "view == null");
        return Observable.create(new b_2(view));
    }
}
