/*
 * Handles a throttled click on one of the four exchange-screen targets. It branches on the id of
 * the view captured at construction, not on the emitted value. The goods fee target logs an
 * analytics event and opens its detail screen; the gold target asks AppRouter for a delayed
 * navigation; the history target swaps in the historical earnings fragment; the rule target opens
 * the exchange rule web page. Any other id does nothing.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import android.content.Context;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.mine.margingoodsfee.MarginGoodsFeeActivity;
import com.caltezo.preciousmetal.ui.mine.myexchange.MyExchangeActivity;
import com.caltezo.preciousmetal.ui.mine.myexchange.historicalearnings.HistoricalEarningsFragment;
import com.caltezo.preciousmetal.util.AppRouter;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

final class ViewClickAction implements Action1 {

    ViewClickAction(MyExchangeFragment fragment, View v) {
        this.fragment = fragment;
        this.view = v;
    }

    @Override
    public void call(Object aBoolean) {
        switch (this.view.getId()) {
            case R.id.tv_exchange_goods_fee_more:
                // Only this target reports the "Mine_Borrow" Umeng event, before the screen opens.
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Borrow");
                MarginGoodsFeeActivity.start(this.fragment.getActivity());
                break;
            case R.id.tv_exchange_into_gold:
                AppRouter.getInstance();
                AppRouter.navigateAfterDelay(10034);
                break;
            case R.id.tv_exchange_history:
                // The cast requires the fragment to be hosted by MyExchangeActivity; any other
                // host throws ClassCastException.
                MyExchangeActivity activity = (MyExchangeActivity) this.fragment.getActivity();
                activity.toggleFragment(new HistoricalEarningsFragment());
                break;
            case R.id.ll_exchange_rule:
                WebActivity.launch((Context) this.fragment.getActivity(), ApiConfig.getExchangeRuleUrl());
                break;
        }
    }

    private final MyExchangeFragment fragment;
    private final View view;

}
