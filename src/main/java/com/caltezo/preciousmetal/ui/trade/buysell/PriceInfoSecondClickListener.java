/*
 * Click handler that moves the PriceInfoView to the previous text type through its lastTextType
 * method.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class PriceInfoSecondClickListener implements View.OnClickListener {
    private final PriceInfoView priceInfoView;

    private PriceInfoSecondClickListener(PriceInfoView priceInfoView) {
        this.priceInfoView = priceInfoView;
    }

    /**
     * The constructor is private, so each view gets its handler from this factory.
     */
    public static View.OnClickListener create(PriceInfoView priceInfoView) {
        return new PriceInfoSecondClickListener(priceInfoView);
    }

    @Override
    public void onClick(View v) {
        priceInfoView.lastTextType();
    }
}
