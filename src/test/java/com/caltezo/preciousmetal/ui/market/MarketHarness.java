package com.caltezo.preciousmetal.ui.market;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.ui.MainActivity;

import static com.caltezo.preciousmetal.AppTestBase.launch;
import static com.caltezo.preciousmetal.AppTestBase.waitFor;

/**
 * The way to the Market tab and its lists for the Market tab's tests, on top of AppTestBase.
 */
public final class MarketHarness {

    /** The main screen from the launcher, its Market tab shown with its three lists loaded. */
    public static MainActivity showMarket() throws Exception {
        MainActivity main = launch();
        RxBus.post(10020);
        for (int i = 0; i < 3; i++) {
            final int page = i;
            waitFor(() -> row(main, page, ""));
        }
        return main;
    }

    /** The list of a Market page (0 watch list, 1 南交所, 2 综合), null before it is made. */
    public static ViewGroup list(Activity main, int page) {
        Fragment market = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) market = f;
        }
        Fragment list = market == null ? null : market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_market + ":" + page);
        return list == null || list.getView() == null ? null : (ViewGroup) list.getView().findViewById(R.id.rv_optional);
    }

    /** The row of a page whose name starts with the given text, or null. */
    public static View row(Activity main, int page, String name) {
        ViewGroup list = list(main, page);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_market_name);
            if (title != null && title.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        return null;
    }
}
