/*
 * Handles the verification-code request. On success it starts the resend countdown, stores the
 * returned sign id together with the bank code and card number captured when the request was sent,
 * and re-applies the next-button rule; BankAccountView compares those stored values before
 * signing. An API error stops the countdown and returns false.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.text.TextUtils;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;

final class SecretCallback extends LoadingSubscriber {
    final BankAccountView view;
    final String bankCode;
    final String bankNum;

    SecretCallback(BankAccountView view, String bankCode, String bankNum) {
        this.view = view;
        this.bankCode = bankCode;
        this.bankNum = bankNum;
    }

    @Override
    public void onSuccess(Object data) {
        AccountOpenBean.SecretResp resp = (AccountOpenBean.SecretResp) data;
        view.secretView.startCountdown();
        view.bankSignId = resp.data.bank_sign_id;
        view.confirmedBankCode = bankCode;
        view.confirmedBankNum = bankNum;
        // 判断next是否可用
        if (TextUtils.isEmpty(view.bankSignId) || TextUtils.isEmpty(view.secretEdit.getText()) || !view.agreeCheck.isChecked()) {
            view.nextButton.setEnabled(false);
        } else {
            view.nextButton.setEnabled(true);
        }
    }

    @Override
    public boolean onApiError(ApiException ex) {
        view.secretView.stopCountdown();
        return false;
    }
}
