/*
 * Touch handler that passes every MotionEvent to InputView.onInputTouch for the input given to
 * create.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
    private final InputView inputView;

    private InputTouchListener(InputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnTouchListener create(InputView inputView) {
        return new InputTouchListener(inputView);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A true result consumes the event before the view's own onTouchEvent runs.
        return InputView.onInputTouch(inputView, event);
    }
}
