package com.caltezo.preciousmetal.widget.ratingbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Tinting contract with the same three entry points as Drawable: a single color, a state-dependent
 * color list, and the blend mode.
 */
public interface Tintable {

    /**
     * Applies a tint to the drawable.
     *
     * @param tint Color to use for tinting this drawable
     */
    void setTint(int tint);

    /**
     * Specifies a list of colors that will be used to tint the drawable.
     *
     * @param tint Color state list to use for tinting this drawable
     */
    void setTintList(ColorStateList tint);

    /**
     * Specifies a tint blending mode for the drawable.
     *
     * @param tintMode A Porter-Duff blending mode
     */
    void setTintMode(PorterDuff.Mode tintMode);
}
