/*
 * Reads the theme's colorControlActivated colour, returning 0 when the attribute is unset, and
 * recycles the TypedArray in a finally block so it is released even if reading fails.
 */
package com.caltezo.preciousmetal.widget.ratingbar.theme;

import android.content.Context;
import android.content.res.TypedArray;

import com.caltezo.preciousmetal.R;

public final class AttrColors {
    public static int getControlActivatedColor(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.colorControlActivated});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
