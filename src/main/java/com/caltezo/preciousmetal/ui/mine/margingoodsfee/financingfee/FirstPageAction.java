/*
 * Reloads the fragment's first page each time its RxBus subscription emits, ignoring the emitted
 * value.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.financingfee;

import rx.functions.Action1;

final class FirstPageAction implements Action1 {

    private final FinancingFeeFragment fragment;

    FirstPageAction(final FinancingFeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(final Object o) {
        fragment.loadFirstPage();
    }

}
