/*
 * Draws a ring chart: a light gray full ring as the background, then one colored arc per data
 * value, running clockwise from the top. Each arc's angle is proportional to its value's share of
 * the total. setProgress stores the values and sets max to their sum, so together the arcs fill
 * 360 degrees. setColors supplies one color string per value, and empty or non-positive data
 * resets to an empty ring with max 100.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PieCharView extends View {

    //离圆管边框最大的值
    private double max = 100;
    //数据
    private ArrayList<Double> progress;
    /**
     * Each entry is parsed with Color.parseColor, so it must use a format that method accepts,
     * such as #RRGGBB. Values beyond the end of this list are drawn gray.
     */
    public List<String> colors;

    /**
     * The stroke width of the ring. It stays 0 when the view is built from code without
     * attributes, until setRoundWidth is called.
     */
    private float roundWidth;
    private Paint paint;

    public PieCharView(Context context) {
        this(context, null);
    }

    public PieCharView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieCharView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieCharView);
            roundWidth = typedArray.getDimension(0, DensityUtil.dp2px(context, 30.0f));
            typedArray.recycle();
        }
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        // Subtracting half the stroke keeps the ring inside the view: width 300 and stroke 30 give
        // centre 150 and radius 135, so the stroke spans 120 to 150 from the centre. The vertical
        // centre also uses the width.
        int radius = (int) (centre - roundWidth / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(getResources().getColor(R.color.gray_f5));
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        if (progress == null || progress.size() == 0) {//没有数据的时候
            return;
        }
        paint.setStrokeWidth(roundWidth);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        paint.setStyle(Paint.Style.STROKE);
        double startAngle = 0;
        for (int i = 0; i < progress.size(); i++) {
            if (i > colors.size() - 1) {
                paint.setColor(getResources().getColor(R.color.gray_f5));
            } else {
                paint.setColor(Color.parseColor(colors.get(i)));
            }
            // With values [30, 70] and max 100, the arcs sweep 108 and 252 degrees. Drawing starts
            // at -90, so the first arc begins at twelve o'clock.
            double sweepValue = 360 * progress.get(i) / max;
            // Clamps so the arcs never run past a full circle. Once the start angle reaches 360,
            // the sweep becomes 0 or less and drawing stops.
            if (startAngle + sweepValue > 360) {
                sweepValue = 360 - startAngle;
            }
            if (sweepValue <= 0) {
                break;
            }
            if (progress.size() == 1) { // 只有一条数据的时候
                canvas.drawArc(oval, (float) (-90 + startAngle), (float) sweepValue, false, paint);
            } else {
                // Trimming 0.4 degrees leaves a thin gap between neighbouring arcs. A single value
                // is drawn whole, so its ring has no gap.
                canvas.drawArc(oval, (float) (-90 + startAngle), (float) (sweepValue - 0.4), false, paint);
            }
            // Advances by the unclamped sweep, not the trimmed or clamped one.
            startAngle += 360 * progress.get(i) / max;
        }
    }

    public synchronized double getMax() {
        return max;
    }

    public synchronized void setMax(double max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public void setProgress(ArrayList<Double> progress) {
        if (progress == null || progress.size() == 0) {
            reset();
            return;
        }
        this.progress = progress;
        double sum = 0;
        for (double data : progress) {
            sum += data;
        }
        // Written as !(sum > 0) so that a zero sum, a negative sum or NaN all reset the chart
        // instead of becoming the divisor.
        if (!(sum > 0)) {
            reset();
            return;
        }
        setMax(sum);
        postInvalidate();
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
        postInvalidate();
    }

    private void reset() {
        setMax(100);
        progress = null;
        postInvalidate();
    }

    /**
     * Takes effect on the next draw; this method does not invalidate the view.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
