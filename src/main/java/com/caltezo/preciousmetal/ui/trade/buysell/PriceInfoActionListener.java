/*
 * RxBus action that makes the price-info view rebuild its type text whenever an event arrives,
 * whatever the event holds.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import rx.functions.Action1;

final class PriceInfoActionListener implements Action1 {
    private final PriceInfoView.TypeChangeListener listener;

    PriceInfoActionListener(PriceInfoView.TypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Object event) {
        // The view is reached through the listener's owner field, not held directly.
        listener.owner.bindTypeText();
    }
}
