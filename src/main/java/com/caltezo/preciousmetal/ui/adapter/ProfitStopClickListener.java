/*
 * Forwards a click to MarketAdapter.access$3400 with the adapter and the row position fixed when
 * the listener was created, so a later change to the list still passes the bound position.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.view.View;

final class ProfitStopClickListener implements View.OnClickListener {

    private final MarketAdapter owner;
    private final int position;

    private ProfitStopClickListener(MarketAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static View.OnClickListener create(MarketAdapter owner, int position) {
        return new ProfitStopClickListener(owner, position);
    }

    @Override
    public final void onClick(View view) {
        MarketAdapter.access$3400(owner, position);
    }
}
