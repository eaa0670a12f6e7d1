package com.caltezo.preciousmetal.widget.guide.model;

/**
 * A centred line of text on the guide overlay; textSize -1 means the default size.
 */
public final class GuideText {
    public String text;
    public float textSize = -1;
}
