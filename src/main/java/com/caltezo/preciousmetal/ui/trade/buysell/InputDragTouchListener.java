/*
 * Touch handler that hands each MotionEvent for the captured input to InputView.dragInput.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.MotionEvent;
import android.view.View;

final class InputDragTouchListener implements View.OnTouchListener {
    private final InputView inputView;

    private InputDragTouchListener(InputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnTouchListener create(InputView inputView) {
        return new InputDragTouchListener(inputView);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // True marks the event consumed, so the view's own onTouchEvent is skipped.
        return InputView.dragInput(inputView, event);
    }
}
