/*
 * Declares the data source for the account-opening flow. It covers session-backed reads of sign
 * status, real name and ID number, one RxJava network call per step, bank icon lookup, and
 * listeners that are told when the flow reaches another step.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount;

import android.graphics.drawable.Drawable;

import com.caltezo.preciousmetal.net.impl.AccountOpenBean;

import rx.Observable;

public interface AccountOpenRepository {

    int getSignStatus2();

    String getRealName2();

    String getIdNo();

    void addListener(StepListener listener);

    Observable<AccountOpenBean.InfoResp> updateInfo2(AccountOpenBean.InfoReq req);

    Observable<AccountOpenBean.PwdResp> updatePwd2(AccountOpenBean.PwdReq req);

    Observable<AccountOpenBean.BankListResp> getBankList2(AccountOpenBean.BankListReq req);

    Observable<AccountOpenBean.SecretResp> getSecret2(AccountOpenBean.SecretReq req);

    Observable<AccountOpenBean.BankResp> updateBank2(AccountOpenBean.BankReq req);

    Observable<AccountOpenBean.StateResp> getState2(AccountOpenBean.StateReq req);

    Drawable getBankIcon(String bankCode);

    /**
     * Receives the step number the flow has reached; the implementation sends 2, 3 and 4.
     */
    interface StepListener {

        void onStepChanged(int step);

    }
}
