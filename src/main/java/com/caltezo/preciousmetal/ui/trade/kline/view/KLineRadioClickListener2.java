package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.view.View;

/**
 * This behaves the same as KLineRadioClickListener: each click selects the clicked view.
 */
final class KLineRadioClickListener2 implements View.OnClickListener {
    private final KLineRadioGroup group;

    private KLineRadioClickListener2(KLineRadioGroup group) {
        this.group = group;
    }

    public static View.OnClickListener create(KLineRadioGroup group) {
        return new KLineRadioClickListener2(group);
    }

    @Override
    public final void onClick(View view) {
        group.select(group.container.indexOfChild(view));
    }
}
