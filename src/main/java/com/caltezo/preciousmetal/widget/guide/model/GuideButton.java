package com.caltezo.preciousmetal.widget.guide.model;

import android.view.View;

/**
 * The button under the guide texts; without a clickListener it closes the overlay. textSize -1
 * means the default size.
 */
public final class GuideButton {
    public String text;
    public float textSize = -1;
    public View.OnClickListener clickListener;
}
