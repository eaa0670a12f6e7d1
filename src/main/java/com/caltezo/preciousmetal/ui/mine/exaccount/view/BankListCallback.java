/*
 * Handles the bank list response: hands its data to showBankList and only then connects the open
 * icon to clickListener, so the grid can be toggled once banks exist.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;

final class BankListCallback extends LoadingSubscriber.DefaultErrorSubscriber {

    final BankAccountView view;

    BankListCallback(BankAccountView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        AccountOpenBean.BankListResp resp = (AccountOpenBean.BankListResp) data;
        view.showBankList(resp.data);
        view.openIcon.setOnClickListener(view.clickListener);
    }
}
