/*
 * Long-press handler that delegates to InputView.clearInput for the input captured at creation.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class InputClearLongClickListener implements View.OnLongClickListener {
    private final InputView inputView;

    private InputClearLongClickListener(InputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnLongClickListener create(InputView inputView) {
        return new InputClearLongClickListener(inputView);
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true tells Android the long press was consumed.
        return InputView.clearInput(inputView);
    }
}
