/*
 * Fills the whole view with translucent black and clears a shape over each highlighted view,
 * drawing into a cached bitmap. The bitmap is rebuilt only when it is missing or the view's size
 * changes. setHightLightAreas drops it, so the next draw makes it again with the new shapes.
 * Children such as tips are drawn after the bitmap, on top of it.
 */
package com.caltezo.preciousmetal.widget.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.widget.guide.model.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-window layer of the guide: dims the screen except for the highlighted views and holds the
 * tips as children. The dimmed layer is drawn once into bitmap, which GuideOverlay recycles.
 */
public final class HighlightView extends RelativeLayout {
    public Bitmap bitmap;
    private List<Highlight> highlights = new ArrayList<>();
    /**
     * CLEAR sets every pixel the shape covers to zero, alpha included, so the screen shows through
     * there.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighlightView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHightLightAreas(List<Highlight> highlights) {
        // null is taken as no highlights, which leaves the whole layer dimmed.
        this.highlights = highlights != null ? highlights : new ArrayList<Highlight>();
        bitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A bitmap can't be made with a zero size, so before layout only the children are drawn.
        if (getWidth() > 0 && getHeight() > 0) {
            if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                drawLayer(new Canvas(bitmap));
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        super.dispatchDraw(canvas);
    }

    private void drawLayer(Canvas layer) {
        layer.drawColor(0xB3000000);
        int[] origin = new int[2];
        // Both views' screen positions are taken, so the highlights map into this view's
        // coordinates wherever they sit on screen.
        getLocationOnScreen(origin);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (Highlight highlight : highlights) {
            if (highlight.view == null) continue;
            int[] l = new int[2];
            highlight.view.getLocationOnScreen(l);
            // For example, with this view at (0, 50) on screen and a 100x40 target at (20, 200),
            // the rectangle is 20, 150, 120, 190.
            RectF r = new RectF(l[0] - origin[0], l[1] - origin[1],
                    l[0] - origin[0] + highlight.view.getWidth(), l[1] - origin[1] + highlight.view.getHeight());
            if (highlight.shape == 2) {
                layer.drawOval(r, clearPaint);
            } else if (highlight.shape == 4) {
                layer.drawRoundRect(r, radius, radius, clearPaint);
            } else {
                // Any other shape value, 0 included, clears a plain rectangle.
                layer.drawRect(r, clearPaint);
            }
        }
    }
}
