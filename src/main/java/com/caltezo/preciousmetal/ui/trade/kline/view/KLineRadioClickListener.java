package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.view.View;

/**
 * Every click is forwarded unchanged to the group's access$3500 handler, together with the clicked
 * view.
 */
final class KLineRadioClickListener implements View.OnClickListener {
    private final KLineRadioGroup group;

    private KLineRadioClickListener(KLineRadioGroup group) {
        this.group = group;
    }

    public static View.OnClickListener create(KLineRadioGroup group) {
        return new KLineRadioClickListener(group);
    }

    @Override
    public final void onClick(View view) {
        KLineRadioGroup.access$3500(this.group, view);
    }
}
