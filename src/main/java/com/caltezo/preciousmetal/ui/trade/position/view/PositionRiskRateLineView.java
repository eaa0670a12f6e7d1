/*
 * Shows a risk rate as a bar plus a percentage text. The starting maximum and progress can come
 * from XML attributes; after that, setProgress and setMaxProgress update the bar and rebuild the
 * text.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.CryptoUtils;

public class PositionRiskRateLineView extends FrameLayout {
    /**
     * Kept as a double so the text can show fractions while the bar gets only the integer part.
     */
    private double progress;
    private int maxProgress = 100;

    private ProgressBar progressBar;
    private TextView rateText;

    public PositionRiskRateLineView(Context context) {
        this(context, null);
    }

    public PositionRiskRateLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionRiskRateLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PositionRiskRateLineView);
            // Values are read by position in the PositionRiskRateLineView styleable array,
            // defaulting to 100 for the maximum and 0 for the progress when not set.
            maxProgress = typedArray.getInt(0, 100);
            progress = typedArray.getInt(1, 0);
            typedArray.recycle();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.position_risk_rate_line, this);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_risk_rate);
        rateText = (TextView) view.findViewById(R.id.tv_risk_rate);

        progressBar.setMax(maxProgress);
        // The cast drops the fraction: progress 37.8 draws 37 on the bar while the text is built
        // from 37.8.
        progressBar.setProgress((int) progress);
        rateText.setText(getProgressPrecent());
    }

    private String getProgressPrecent() {
        return CryptoUtils.formatTwoDecimals(progress) + "%";
    }

    public void setProgress(double progress) {
        this.progress = progress;
        progressBar.setProgress((int) progress);
        rateText.setText(getProgressPrecent());
    }

    /**
     * Only the bar's maximum changes; the text is rebuilt from progress alone, so it shows the raw
     * value with "%", not a share of the maximum.
     */
    public void setMaxProgress(int progress) {
        progressBar.setMax(progress);

        rateText.setText(getProgressPrecent());
    }
}
