/*
 * A centered gray text view showing the home footer tip, padded on every side.
 */
package com.caltezo.preciousmetal.ui.home;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

/**
 * Footer under the home strategy list, above the load-more row.
 */
final class HomeRefreshFooter extends TextView {
    HomeRefreshFooter(Context context) {
        super(context);
        // 12 dp to pixels, truncated: at density 3.0 this is 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.gray_99));
        setText(R.string.home_footer_tip);
    }
}
