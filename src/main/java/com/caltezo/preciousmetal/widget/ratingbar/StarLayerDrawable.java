/*
 * Builds a three-layer rating-bar drawable in which the background, secondary-progress and
 * progress layers are each a TiledStarDrawable tinted with the colorControlActivated theme
 * attribute, with the two progress layers wrapped in RatingClipDrawable. The layers carry the
 * standard android progress ids so they can be found by id, and getStarLayer unwraps them again so
 * callers can reach the tiled star behind any layer.
 */
package com.caltezo.preciousmetal.widget.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.widget.ratingbar.theme.AttrColors;

public final class StarLayerDrawable extends LayerDrawable {

    public StarLayerDrawable(Context context) {
        super(new Drawable[]{
                createTintedStar(context),
                createStarLayer(context),
                createStarLayer(context)
        });

        // setId assigns ids by array index, so this order must match the order of the layers
        // passed to the super constructor.
        setId(0, android.R.id.background);
        setId(1, android.R.id.secondaryProgress);
        setId(2, android.R.id.progress);
    }

    private static Drawable createTintedStar(Context context) {
        final int color = AttrColors.getControlActivatedColor(context);
        TiledStarDrawable star = new TiledStarDrawable(context.getResources().getDrawable(R.drawable.mrb_star_icon_black_36dp));
        star.setTint(color);
        return star;
    }

    @SuppressLint("RtlHardcoded")
    private static Drawable createStarLayer(Context context) {
        return new RatingClipDrawable(createTintedStar(context));
    }

    /**
     * Sets the same star count on all three layers.
     */
    public final void setStarTint(int starCount) {
        // Every layer gets the same count so the stars of all three rows line up.
        getStarLayer(android.R.id.background).setStarCount(starCount);
        getStarLayer(android.R.id.secondaryProgress).setStarCount(starCount);
        getStarLayer(android.R.id.progress).setStarCount(starCount);
    }

    @SuppressLint("NewApi")
    final TiledStarDrawable getStarLayer(int id) {
        Drawable layer = findDrawableByLayerId(id);
        switch (id) {
            case android.R.id.secondaryProgress:
            case android.R.id.progress:
                layer = ((RatingClipDrawable) layer).getDrawable();
        }
        return (TiledStarDrawable) layer;
    }
}
