package com.caltezo.preciousmetal.widget.guide.model;

import android.view.View;

/**
 * A view left uncovered by the guide overlay. shape: 0 rectangle, 2 oval, 4 rounded rectangle.
 */
public final class Highlight {
    public View view;
    public int shape;

    public Highlight(View view, int shape) {
        this.view = view;
        this.shape = shape;
    }
}
