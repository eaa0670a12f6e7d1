/*
 * Draws a horizontal step indicator: a line split into a reached part and a remaining part, plus
 * three ringed dots at one sixth, three sixths and five sixths of the width. setProgress stores
 * the step and posts a redraw. onDraw works out the reached width from steps and progress, then
 * colours each dot by whether it lies before that width.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil2;

public class ProgressBar extends View {

    private Paint paint;

    /**
     * These hold colour resource IDs, not colour values; onDraw resolves them with
     * getResources().getColor each time it paints.
     */
    private int activeColor = R.color.yellow;
    private int dotColor = R.color.white;
    private int inactiveColor = R.color.gray_e0;

    /**
     * With steps at 3, each step covers a third of the width, so progress 3 fills the whole line.
     */
    private int steps = 3;
    private int progress = 1;

    public ProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        // 已经达的宽度
        float hasReachedWidth = (width / steps) * progress;

        // 进度线
        paint.setStrokeWidth(DensityUtil2.dp2px(getContext(), 1.0F));
        // With a width of 300 and progress 2, the reached width is 200. The active line runs from
        // 0 to 200 and the inactive line from 200 to 300, both at half the height.
        paint.setColor(getResources().getColor(activeColor));
        // x1 , y1  , x2 , y2
        canvas.drawLine(0, height / 2, hasReachedWidth, height / 2, paint);

        paint.setColor(getResources().getColor(inactiveColor));
        canvas.drawLine(hasReachedWidth, height / 2, width, height / 2, paint);

        // 三个点
        for (int i = 1; i < 6; i += 2) {
            // For a width of 300 the dots sit at 50, 150 and 250. With progress 2, the first two
            // fall below 200 and are drawn active, and the last is drawn inactive.
            float circleX = i * width / 6.0F;
            paint.setColor(getResources().getColor(dotColor));
            // A 6dp dot in dotColor is drawn first and a 4dp dot over it, which leaves a 2dp ring
            // around the coloured centre.
            canvas.drawCircle(circleX, height / 2, DensityUtil2.dp2px(getContext(), 6.0F), paint);
            paint.setColor(getResources().getColor(circleX < hasReachedWidth ? activeColor : inactiveColor));
            canvas.drawCircle(circleX, height / 2, DensityUtil2.dp2px(getContext(), 4.0F), paint);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw on the UI thread, so this may be called from a
        // background thread as well.
        postInvalidate();
    }
}
