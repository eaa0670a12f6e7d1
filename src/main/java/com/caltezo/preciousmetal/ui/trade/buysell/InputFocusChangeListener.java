/*
 * Forwards each focus gain or loss to InputView.onFocusChanged for the captured input.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

final class InputFocusChangeListener implements View.OnFocusChangeListener {
    private final InputView inputView;

    private InputFocusChangeListener(InputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnFocusChangeListener create(InputView inputView) {
        return new InputFocusChangeListener(inputView);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The view argument is dropped, and only the new focus state is passed on.
        InputView.onFocusChanged(inputView, hasFocus);
    }
}
