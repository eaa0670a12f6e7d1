/*
 * Click handler for a KLineRadioGroup: it finds the clicked child's index in the group's container
 * and passes it to select, so that child must be a direct child of that container.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.view.View;

/**
 * Every click selects the clicked view's position in the group's container.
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
        group.select(group.container.indexOfChild(view));
    }
}
