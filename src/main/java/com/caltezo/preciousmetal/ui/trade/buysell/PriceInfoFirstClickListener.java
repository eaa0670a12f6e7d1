/*
 * Click handler that moves the PriceInfoView to the next text type through its nextTextType
 * method.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class PriceInfoFirstClickListener implements View.OnClickListener {
    private final PriceInfoView priceInfoView;

    private PriceInfoFirstClickListener(PriceInfoView priceInfoView) {
        this.priceInfoView = priceInfoView;
    }

    /**
     * The constructor is private, so each view gets its handler from this factory.
     */
    public static View.OnClickListener create(PriceInfoView priceInfoView) {
        return new PriceInfoFirstClickListener(priceInfoView);
    }

    @Override
    public void onClick(View v) {
        priceInfoView.nextTextType();
    }
}
