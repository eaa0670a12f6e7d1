package com.caltezo.preciousmetal.widget.guide.model;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view shown on the guide overlay. The margins use GuideOverlay.placeView's encoding; null params
 * mean WRAP_CONTENT.
 */
public final class Tip {
    public View view;
    public int leftMargin;
    public int topMargin;
    public RelativeLayout.LayoutParams params;

    /**
     * Placed at the top-left corner with its own size.
     */
    public Tip(View view) {
        this.view = view;
    }

    public Tip(View view, int topMargin, RelativeLayout.LayoutParams params) {
        this.view = view;
        this.topMargin = topMargin;
        this.params = params;
    }
}
