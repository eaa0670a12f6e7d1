/*
 * Reloads the exchange data when the RxBus subscription fires. It ignores the emitted value and
 * does nothing while the fragment has no presenter yet.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import rx.functions.Action1;

final class ReloadAction implements Action1 {

    ReloadAction(MyExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object aBoolean) {
        if (fragment.presenter != null)
            fragment.presenter.loadExchange();
    }

    private final MyExchangeFragment fragment;
}
