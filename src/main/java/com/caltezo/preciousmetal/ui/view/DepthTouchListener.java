package com.caltezo.preciousmetal.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch to the stored DepthView's gesture detector. The View argument is
 * ignored, and the detector's result decides whether the touch is consumed.
 */
final class DepthTouchListener implements View.OnTouchListener {
    private final DepthView depthView;

    private DepthTouchListener(DepthView depthView) {
        this.depthView = depthView;
    }

    public static View.OnTouchListener create(DepthView depthView) {
        return new DepthTouchListener(depthView);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.depthView.gestureDetector.onTouchEvent(event);
    }
}
