/*
 * A horizontal row of exactly three dot images, with the first drawn as selected.
 * setSelected(position) gives the selected drawable to the dot at that position and the unselected
 * drawable to every other dot.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class PreviewIndicator extends LinearLayout {

    /**
     * Holds the dots in display order so setSelected can address them by index. initIndicators
     * fills it once, from the constructor.
     */
    private List<ImageView> indicators = new ArrayList<>();

    public PreviewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicators();
    }

    public PreviewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initIndicators() {
        // Clears any children, so the row holds only the dots added below.
        removeAllViews();
        int count = 3;
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getContext());
            if (i == 0) {
                indicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_selected));
            } else {
                indicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_unselected));
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 10dp on each side, so neighbouring dots end up 20dp apart.
            params.setMargins(DensityUtil2.dp2px(getContext(), 10.0F), 0, DensityUtil2.dp2px(getContext(), 10.0F), 0);
            addView(indicator, params);
            indicators.add(indicator);
        }
    }

    /**
     * 将对应位置的指示器改为选中样式
     */
    public void setSelected(int position) {
        // This overloads, rather than overrides, View.setSelected(boolean). A position outside 0
        // to 2, such as -1, matches no dot, so all three show as unselected.
        for (int i = 0; i < indicators.size(); i++) {
            ImageView icon = indicators.get(i);
            if (i == position) {
                icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_selected));
            } else {
                icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_unselected));
            }
        }
    }
}
