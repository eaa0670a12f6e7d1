/*
 * Long-press handler that delegates to InputView.copyInput for the input captured at creation.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class InputCopyLongClickListener implements View.OnLongClickListener {
    private final InputView inputView;

    private InputCopyLongClickListener(InputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnLongClickListener create(InputView inputView) {
        return new InputCopyLongClickListener(inputView);
    }

    @Override
    public final boolean onLongClick(View view) {
        // A true result tells Android the long press was consumed.
        return InputView.copyInput(inputView);
    }
}
