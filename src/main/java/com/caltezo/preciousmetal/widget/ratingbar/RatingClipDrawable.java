/*
 * ClipDrawable that clips its wrapped drawable horizontally from the left. It sends tint calls to
 * that drawable when it implements Tintable, and otherwise to ClipDrawable's own tint methods. Its
 * constant state hands back this same instance, not a copy.
 */
package com.caltezo.preciousmetal.widget.ratingbar;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

class RatingClipDrawable extends ClipDrawable implements Tintable {
    private static final String TAG = RatingClipDrawable.class.getSimpleName();

    /**
     * Every drawable made from this state is this object itself, so all users of the constant
     * state share one clip level and tint.
     */
    private ClipConstantState constantState;
    private Drawable drawable;

    public RatingClipDrawable(Drawable drawable) {
        super(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        constantState = new ClipConstantState();
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setTint(int tint) {
        // A Tintable wrapped drawable takes the tint itself; any other drawable falls back to
        // ClipDrawable's setTint.
        if (drawable instanceof Tintable) {
            ((Tintable) drawable).setTint(tint);
        } else {
            super.setTint(tint);
        }
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        if (drawable instanceof Tintable) {
            ((Tintable) drawable).setTintList(tintList);
        } else {
            super.setTintList(tintList);
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        if (drawable instanceof Tintable) {
            ((Tintable) drawable).setTintMode(tintMode);
        } else {
            super.setTintMode(tintMode);
        }
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    private final class ClipConstantState extends android.graphics.drawable.Drawable.ConstantState {
        @Override
        public final int getChangingConfigurations() {
            // Declares no configuration changes that would need a new drawable.
            return 0;
        }

        @Override
        public final Drawable newDrawable() {
            return RatingClipDrawable.this;
        }
    }
}
