/*
 * Holds the style for a ProgressWheel and pushes it onto the wheel. The constructor reads defaults
 * from resources; setters store a value and call applyStyle, which does nothing until
 * setProgressWheel supplies a wheel. Each property is written only where it differs from the
 * wheel's current value, so repeated applies cost little.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.content.Context;

import com.caltezo.preciousmetal.R;

public final class ProgressWheelStyler {
    private ProgressWheel progressWheel;
    /**
     * Defaults: spinning on, no rim, progress -1, and no instant progress.
     */
    private float spinSpeed = 0.75f;
    private int barColor;
    private int barWidth;
    private int rimWidth;
    private int rimColor;
    private float progress;
    private int circleRadius;
    private boolean instantProgress;
    private boolean spin = true;

    public ProgressWheelStyler(Context context) {
        // The bar is one pixel wider than the common circle width resource; a 3px resource gives a
        // 4px bar.
        this.barWidth = context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1;
        this.barColor = context.getResources().getColor(R.color.black_33);
        this.rimWidth = 0;
        this.rimColor = 0;
        this.instantProgress = false;
        this.progress = -1;
        this.circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        applyStyle();
    }

    private void applyStyle() {
        if (progressWheel != null) {
            // With spin true, an idle wheel is started. With spin false, a spinning wheel is
            // stopped by writing its fields directly, zeroing current and target progress and
            // redrawing.
            if (spin && !progressWheel.spinning)
                progressWheel.spin();
            else if (!spin && progressWheel.spinning) {
                // 停止旋转并清空进度
                ProgressWheel progressWheel = this.progressWheel;
                progressWheel.spinning = false;
                progressWheel.currentProgress = 0.0F;
                progressWheel.targetProgress = 0.0F;
                progressWheel.invalidate();
            }
            if (spinSpeed != progressWheel.getSpinSpeed())
                progressWheel.setSpinSpeed(spinSpeed);
            if (barWidth != progressWheel.getBarWidth())
                progressWheel.setBarWidth(barWidth);
            if (barColor != progressWheel.getBarColor())
                progressWheel.setBarColor(barColor);
            if (rimWidth != progressWheel.getRimWidth())
                progressWheel.setRimWidth(rimWidth);
            if (rimColor != progressWheel.getRimColor())
                progressWheel.setRimColor(rimColor);
            // instantProgress picks setInstantProgress over setProgress; it is false, so
            // setProgress is used.
            if (progress != progressWheel.getProgress()) {
                if (instantProgress)
                    progressWheel.setInstantProgress(progress);
                else
                    progressWheel.setProgress(progress);
            }
            if (circleRadius != progressWheel.getCircleRadius())
                progressWheel.setCircleRadius(circleRadius);
        }
    }

    /**
     * Replaces the bar colour. Before a wheel is attached this only stores it, to be applied on
     * setProgressWheel.
     */
    public void setColor(int color) {
        this.barColor = color;
        applyStyle();
    }
}
