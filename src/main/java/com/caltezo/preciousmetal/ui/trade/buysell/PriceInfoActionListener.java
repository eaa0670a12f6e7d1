package com.caltezo.preciousmetal.ui.trade.buysell;

/**
 * On every event, rebinds the type text of the view that owns the listener.
 */
final class PriceInfoActionListener implements rx.b.b_2 {
    private final PriceInfoView.TypeChangeListener listener;

    PriceInfoActionListener(PriceInfoView.TypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object event) {
        listener.owner.bindTypeText();
    }
}
