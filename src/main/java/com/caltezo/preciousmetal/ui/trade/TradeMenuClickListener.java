/*
 * Handles the trade toolbar menu: any item opens customer service and logs an analytics event
 * chosen by what is visible. A visible overlay gives the account help event; otherwise the pager
 * page decides, with pages 2 and 3 giving the position and transfer help events and pages 0 and 1
 * the open-account event.
 */
package com.caltezo.preciousmetal.ui.trade;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.umeng.analytics.MobclickAgent;

final class TradeMenuClickListener implements Toolbar.OnMenuItemClickListener {
    private final TradeFragment fragment;

    private TradeMenuClickListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    public static Toolbar.OnMenuItemClickListener create(TradeFragment fragment) {
        return new TradeMenuClickListener(fragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MeiqiaUtils.getInstance().startCustomerService(fragment.getActivity());

        String event;
        if (fragment.tradeContainer.getVisibility() == View.VISIBLE) {
            event = "Trade_Account_Help";
        } else {
            switch (fragment.viewPager.getCurrentItem()) {
                case 2:
                    event = "Trade_Positon_Help";//持仓管理帮助
                    break;
                case 3:
                    event = "Trade_Trans_Help";//资金划转帮助
                    break;
                default:
                    event = "Transaction_Open_Account";//开户帮助
                    break;
            }
        }
        MobclickAgent.onEvent(BaseApplication.getContext(), event);
        // Returns true for every item, so each click counts as consumed.
        return true;
    }
}
