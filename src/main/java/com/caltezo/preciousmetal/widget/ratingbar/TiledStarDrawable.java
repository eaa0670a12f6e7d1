/*
 * Draws one star drawable repeatedly in a row, scaled so its intrinsic height fills the available
 * height. With a negative count it tiles stars edge to edge until the scaled width is covered;
 * otherwise it centres each of the given number of stars in an equal slot.
 */
package com.caltezo.preciousmetal.widget.ratingbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

final class TiledStarDrawable extends TintableDrawable {

    Drawable star;
    private int starCount = -1;

    public TiledStarDrawable(Drawable drawable) {
        star = drawable;
    }

    /**
     * Set how many stars to tile horizontally. Use a value < 0 to tile as many stars as will fit.
     */
    public final void setStarCount(int count) {
        starCount = count;
        invalidateSelf();
    }

    @Override
    public final Drawable mutate() {
        // Replaces the wrapped star with its mutated instance and returns this wrapper, so later
        // alpha and filter changes go to that instance.
        star = star.mutate();
        return this;
    }

    @Override
    protected final void drawContent(Canvas canvas, int availableWidth, int availableHeight) {
        star.setAlpha(alpha);

        ColorFilter colorFilter = getResolvedColorFilter();
        if (colorFilter != null) {
            star.setColorFilter(colorFilter);
        }

        int starHeight = star.getIntrinsicHeight();
        // Example: a 36 px tall star in 48 px of height gives a scale of 1.333, so 240 px of width
        // becomes 180 units in star space.
        float scale = (float) availableHeight / starHeight;
        canvas.scale(scale, scale);

        float availableScaledWidth = availableWidth / scale;

        if (starCount < 0) {
            int starWidth = star.getIntrinsicWidth();

            int position = 0;
            // Continuing the example with a 36-unit-wide star, tiles start at 0, 36, 72, 108 and
            // 144; the last tile may extend past the edge.
            while (position < availableScaledWidth) {
                star.setBounds(position, 0, position + starWidth, starHeight);
                star.draw(canvas);
                position += starWidth;
            }
        } else {
            // With 5 stars in 180 units each slot is 36 wide and the first star is centred at 18,
            // spanning 0 to 36; a count of zero draws nothing.
            float slotWidth = availableScaledWidth / starCount;

            for (int i = 0; i < starCount; i++) {
                int starWidth = star.getIntrinsicWidth();

                float centerPosition = slotWidth * (i + 0.5f);
                int starLeft = Math.round(centerPosition - starWidth / 2.0f);
                int starRight = Math.round(centerPosition + starWidth / 2.0f);

                star.setBounds(starLeft, 0, starRight, starHeight);
                star.draw(canvas);
            }
        }
    }
}
