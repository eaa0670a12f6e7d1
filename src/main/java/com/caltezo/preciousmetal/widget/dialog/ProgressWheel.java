/*
 * Draws a stroked ring centred in the view; its radius is capped by circleRadius and by half the
 * view size less barWidth. In spin mode each frame moves currentProgress on by the elapsed time,
 * draws a quarter arc starting at that angle and asks for the next frame. Otherwise the arc sweeps
 * currentProgress of a full turn from the top. setProgress with a negative value switches to
 * spinning; any other value ends spinning and sets the target, which onDraw takes over at once.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress wheel: a spinning arc while spinning, otherwise an arc for the progress (0..1) over an
 * optional rim.
 */
public class ProgressWheel extends View {
    /**
     * These fields are public, so writing them from outside skips setProgress and needs an
     * invalidate before it shows.
     */
    public boolean spinning;
    public float currentProgress;
    public float targetProgress;

    private float spinSpeed = 0.75f;
    private int barWidth = 4;
    private int barColor = 0xff333333;
    private int rimWidth;
    private int rimColor;
    private int circleRadius = 28;
    /**
     * Uptime of the previous spin frame; spin resets it so the first frame does not count the time
     * spent idle.
     */
    private long lastTime;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void spin() {
        lastTime = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For example, a 40x40 view with barWidth 4 gives min(28, 20 - 4) = 16.
        float radius = Math.min(circleRadius, Math.min(cx, cy) - barWidth);
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The paints are set up again every frame, so the setters only need to invalidate.
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        rimPaint.setColor(rimColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(barColor);
        if (rimWidth > 0) {
            canvas.drawArc(bounds, 0, 360, false, rimPaint);
        }
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // spinSpeed is in turns per second
            currentProgress = (currentProgress + (now - lastTime) * spinSpeed / 1000f) % 1f;
            lastTime = now;
            // A fixed 90-degree arc that starts currentProgress of a turn past the top (-90).
            canvas.drawArc(bounds, currentProgress * 360 - 90, 90, false, barPaint);
            // Asks for the next frame, so the wheel keeps spinning for as long as the view is
            // drawn.
            postInvalidateOnAnimation();
        } else {
            if (currentProgress != targetProgress) {
                // The target is taken over in one step, with no easing between values.
                currentProgress = targetProgress;
            }
            // Sweeps clockwise from the top; for example, 0.25 draws a quarter of the ring.
            canvas.drawArc(bounds, -90, currentProgress * 360, false, barPaint);
        }
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    /**
     * Read on the next spin frame, so no invalidate is needed.
     */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    /**
     * -1 while spinning.
     */
    public float getProgress() {
        return spinning ? -1 : currentProgress;
    }

    public void setProgress(float progress) {
        // A negative value means the progress is not known.
        if (progress < 0) {
            spin();
            return;
        }
        spinning = false;
        // Values above 1 are capped; for example, 1.5 draws a full ring.
        targetProgress = Math.min(progress, 1f);
        invalidate();
    }

    public void setInstantProgress(float progress) {
        setProgress(progress);
        // Set here so getProgress returns the new value before the next draw. For a negative input
        // targetProgress is unchanged, so currentProgress takes the old target.
        currentProgress = targetProgress;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }
}
