/*
 * Turns a click on an item into select with that item's index in the group's row. A view outside
 * the row gives -1, which select ignores.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.view.View;

final class KLineRadioGroupClickListener implements android.view.View.OnClickListener {
    private final KLineRadioGroup radioGroup;

    private KLineRadioGroupClickListener(KLineRadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    public static View.OnClickListener create(KLineRadioGroup radioGroup) {
        return new KLineRadioGroupClickListener(radioGroup);
    }

    @Override
    public void onClick(View view) {
        radioGroup.select(radioGroup.container.indexOfChild(view));
    }
}
