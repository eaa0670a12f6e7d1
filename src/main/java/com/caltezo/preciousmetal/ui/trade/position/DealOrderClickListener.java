/*
 * Footer click handler that logs the Trade_Deal_Order analytics event and opens DealOrderActivity
 * with argument 0; the all-orders path in PositionFragment opens the same activity with 1.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.dealorder.DealOrderActivity;
import com.umeng.analytics.MobclickAgent;

final class DealOrderClickListener implements View.OnClickListener {
    private final PositionFragment fragment;

    private DealOrderClickListener(PositionFragment _fragment) {
        fragment = _fragment;
    }

    public static View.OnClickListener create(PositionFragment _fragment) {
        return new DealOrderClickListener(_fragment);
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Deal_Order");
        DealOrderActivity.launch(fragment.getActivity(), 0);
    }
}
