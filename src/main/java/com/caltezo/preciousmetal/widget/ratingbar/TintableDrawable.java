/*
 * Base drawable that keeps alpha, a colour filter and a tint list with a mode, turns the tint into
 * a PorterDuff filter for the current state, and draws subclass content in a canvas shifted to the
 * bounds origin. Subclasses implement drawContent with the width and height and apply
 * getResolvedColorFilter, where an explicit colour filter takes precedence over the tint filter.
 * Its constant state returns this same instance.
 */
package com.caltezo.preciousmetal.widget.ratingbar;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

abstract class TintableDrawable extends Drawable implements Tintable {
    protected int alpha = 255;
    protected ColorStateList tintList;
    /**
     * With SRC_IN, the tint colour replaces the content's colour wherever content is drawn,
     * keeping the content's alpha.
     */
    protected PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    protected ColorFilter colorFilter;
    protected PorterDuffColorFilter tintColorFilter;
    private TintableConstantState constantState = new TintableConstantState();

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int i) {
        // Redraws only when the value actually changes.
        if (alpha != i) {
            alpha = i;
            invalidateSelf();
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTint(int tint) {
        // A single colour becomes a state list with that colour for every state.
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        this.tintList = tintList;
        if (updateTintFilter())
            invalidateSelf();

    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        if (updateTintFilter())
            invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Views use this to decide whether to pass state changes; only a tint list that varies by
        // state needs them.
        return tintList != null && tintList.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // The result tells Drawable whether the look changed. It is true whenever a tint filter is
        // rebuilt, even if the colour stays the same.
        return updateTintFilter();
    }

    /**
     * Returns true when a new filter is built or an existing one is removed, and false only when
     * there was no tint filter and still is none. For example, setting tintList to null while a
     * filter exists clears it and returns true.
     */
    private boolean updateTintFilter() {
        boolean flag = true;
        if (tintList != null && tintMode != null) {
            // Colour for the current state, or 0 (transparent) when the list has no match.
            int i = tintList.getColorForState(getState(), 0);
            tintColorFilter = new PorterDuffColorFilter(i, tintMode);
        } else {
            if (tintColorFilter == null)
                flag = false;
            tintColorFilter = null;
        }
        return flag;
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        // Empty bounds skip drawing, so drawContent never gets a zero width or height.
        if (rect.width() != 0 && rect.height() != 0) {
            int i = canvas.save();
            // Subclasses draw from (0,0); restoreToCount undoes the translation afterwards.
            canvas.translate(rect.left, rect.top);
            drawContent(canvas, rect.width(), rect.height());
            canvas.restoreToCount(i);
        }
    }

    protected abstract void drawContent(Canvas canvas, int width, int height);

    /**
     * An explicit colour filter overrides tinting; setting it back to null brings the tint filter
     * back.
     */
    protected final ColorFilter getResolvedColorFilter() {
        return colorFilter != null ? colorFilter : tintColorFilter;
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    private final class TintableConstantState extends android.graphics.drawable.Drawable.ConstantState {
        @Override
        public final int getChangingConfigurations() {
            // Declares no configuration changes that would need a new drawable.
            return 0;
        }

        @Override
        public final Drawable newDrawable() {
            return TintableDrawable.this;
        }
    }
}
