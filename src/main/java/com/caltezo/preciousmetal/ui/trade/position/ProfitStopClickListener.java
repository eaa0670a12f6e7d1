/*
 * Footer click handler for the stop-order link: it logs the Trade_Stop_Order analytics event and
 * starts ProfitStopActivity from the fragment's activity.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.profitstop.ProfitStopActivity;
import com.umeng.analytics.MobclickAgent;

final class ProfitStopClickListener implements View.OnClickListener {
    private final PositionFragment fragment;

    private ProfitStopClickListener(PositionFragment _fragment) {
        fragment = _fragment;
    }

    public static View.OnClickListener create(PositionFragment _fragment) {
        return new ProfitStopClickListener(_fragment);
    }

    @Override
    public final void onClick( View v) {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Stop_Order");
        ProfitStopActivity.start(fragment.getActivity());
    }
}
