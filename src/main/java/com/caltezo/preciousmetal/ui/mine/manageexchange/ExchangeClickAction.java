/*
 * Handles a throttled click on one of the exchange views by checking which view was clicked. Once
 * the presenter holds loaded exchange info, it opens the web page from the first entry that
 * matches the view. Until then, a click starts another load instead.
 */
package com.caltezo.preciousmetal.ui.mine.manageexchange;

import android.view.View;

import com.caltezo.preciousmetal.R;

import rx.functions.Action1;

final class ExchangeClickAction implements Action1 {

    private final ExchangeManagePresenter presenter;
    private final View view;

    ExchangeClickAction(final ExchangeManagePresenter presenter, final View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public final void call(final Object o) {
        final ExchangeManagePresenter p = presenter;
        // Only the four bound ids act. Entries 0, 1 and 2 of h5_list map to the trade password,
        // fund password and bank card rows, the same order the activity uses for their titles.
        switch (view.getId()) {
            case R.id.tv_exchange_desc:
                if (p.exchangeInfo == null) {
                    p.loadData();
                    break;
                }
                p.openWebPage(p.exchangeInfo.get(0).introduction_url);
                break;
            case R.id.muv_trade_pwd:
                if (p.exchangeInfo == null) {
                    p.loadData();
                    break;
                }
                p.openWebPage(p.exchangeInfo.get(0).h5_list.get(0).url);
                break;
            case R.id.muv_fund_pwd:
                if (p.exchangeInfo == null) {
                    p.loadData();
                    break;
                }
                p.openWebPage(p.exchangeInfo.get(0).h5_list.get(1).url);
                break;
            case R.id.muv_bank_card:
                if (p.exchangeInfo == null) {
                    p.loadData();
                    break;
                }
                p.openWebPage(p.exchangeInfo.get(0).h5_list.get(2).url);
                break;
            default:
                break;
        }
    }

}
