/*
 * Implements the account-opening repository on top of the API service proxy and the current trade
 * account held in AccountSession. Each step method returns the network observable. For the info,
 * password and state calls, a doOnNext hook updates the cached trade account and moves every
 * registered listener to the next step (2, 3, then 4) when a response arrives. The state call also
 * maps a sign status of 4, or an error, to a local sign status of 2. Bank icons come from a fixed
 * code-to-drawable table built in the constructor.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount;

import android.graphics.drawable.Drawable;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.AccountSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public final class AccountOpenRepositoryImpl implements AccountOpenRepository {

    /**
     * A set, so adding the same listener twice registers it once; there is no removal, and
     * notification order is not defined.
     */
    private Set<StepListener> stepListeners = new HashSet<>();
    /**
     * Null until updateInfo2 receives a response, then holds the ID number from that request.
     */
    String idNo;
    private Map<String, Integer> bankIcons = new HashMap<>();

    /**
     * Bank codes are exact, case-sensitive keys; note that BCCB maps to the bob icon.
     */
    public AccountOpenRepositoryImpl() {
        bankIcons.put("ABC",  R.drawable.icon_bank_abc);
        bankIcons.put("BOCOM",  R.drawable.icon_bank_bcm);
        bankIcons.put("BOC",  R.drawable.icon_bank_boc);
        bankIcons.put("BOG",  R.drawable.icon_bank_bog);
        bankIcons.put("BOL",  R.drawable.icon_bank_bol);
        bankIcons.put("BOS",  R.drawable.icon_bank_bos);
        bankIcons.put("CCB",  R.drawable.icon_bank_ccb);
        bankIcons.put("CEB",  R.drawable.icon_bank_ceb);
        bankIcons.put("CIB",  R.drawable.icon_bank_cib);
        bankIcons.put("CMB",  R.drawable.icon_bank_cmb);
        bankIcons.put("CMBC",  R.drawable.icon_bank_cmbc);
        bankIcons.put("CNCB",  R.drawable.icon_bank_cncb);
        bankIcons.put("GDB",  R.drawable.icon_bank_gdb);
        bankIcons.put("HXB",  R.drawable.icon_bank_hxb);
        bankIcons.put("PAB",  R.drawable.icon_bank_pab);
        bankIcons.put("SPDB",  R.drawable.icon_bank_spdb);
        bankIcons.put("PSBC",  R.drawable.icon_bank_psbc);
        bankIcons.put("ICBC",  R.drawable.icon_bank_icbc);
        bankIcons.put("BCCB",  R.drawable.icon_bank_bob);
        bankIcons.put("SDB",  R.drawable.icon_bank_sdb);
    }

    @Override
    public final int getSignStatus2() {
        // Read fresh from the session on every call, so it reflects statuses set by the step
        // methods below.
        TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
        return tradeAccount.getSignStatus();
    }

    @Override
    public final String getRealName2() {
        TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
        return tradeAccount.getRealName();
    }

    @Override
    public final String getIdNo() {
        return idNo;
    }

    @Override
    public final void addListener(StepListener listener) {
        stepListeners.add(listener);
    }

    @Override
    public final Observable<AccountOpenBean.InfoResp> updateInfo2(final AccountOpenBean.InfoReq req) {
        // Side effects sit in doOnNext, so they run only after the caller subscribes and a
        // response arrives; an error skips them and no listener is notified.
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).updateInfo(req)
                .doOnNext(new Action1<AccountOpenBean.InfoResp>() {
            @Override
            public void call(AccountOpenBean.InfoResp infoResp) {
                TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
                // Stores the submitted name, exchange id 1 and status 1 on the cached account and
                // keeps the ID number for getIdNo. It hands the account back through
                // modifyTradeAccount before listeners hear step 2.
                tradeAccount.setRealName(req.name);
                tradeAccount.setExchangeId(1);
                tradeAccount.setStatus(1);
                idNo = req.idno;
                AccountSession.SessionHolder.get().modifyTradeAccount(tradeAccount);
                for (StepListener listener : stepListeners) {
                    listener.onStepChanged(2);
                }
            }
        });
    }

    @Override
    public final Observable<AccountOpenBean.PwdResp> updatePwd2(final AccountOpenBean.PwdReq req) {
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).updatePwd(req)
                .doOnNext(new Action1<AccountOpenBean.PwdResp>() {
            @Override
            public void call(AccountOpenBean.PwdResp pwdResp) {
                TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
                // The trader id is read from the response body, so pwdResp.data must be present;
                // status becomes 2 and listeners move to step 3.
                tradeAccount.setTraderId(pwdResp.data.trader_id);
                tradeAccount.setStatus(2);
                AccountSession.SessionHolder.get().modifyTradeAccount(tradeAccount);
                for (StepListener listener : stepListeners) {
                    listener.onStepChanged(3);
                }
            }
        });
    }

    @Override
    public final Observable<AccountOpenBean.BankListResp> getBankList2(AccountOpenBean.BankListReq req) {
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).getBankList(req);
    }

    @Override
    public final Observable<AccountOpenBean.SecretResp> getSecret2(AccountOpenBean.SecretReq req) {
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).getSecret(req);
    }

    @Override
    public final Observable<AccountOpenBean.BankResp> updateBank2(AccountOpenBean.BankReq req) {
        TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
        // The sign status becomes 3 as soon as this method is called, before the request is
        // subscribed, not from the response.
        tradeAccount.setSignStatus(3);
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).updateBank(req);
    }

    @Override
    public final Observable<AccountOpenBean.StateResp> getState2(AccountOpenBean.StateReq req) {
        return ServiceProxyFactory.createService(AccountOpenBean.AccountOpenApiService.class).getState(req)
                .doOnNext(new Action1<AccountOpenBean.StateResp>() {
                    @Override
                    public void call(AccountOpenBean.StateResp stateResp) {
                        // Only sign_status 3 completes the flow: it sets the guide flag, marks the
                        // bank as bound, posts bus event 1027 and moves listeners to step 4.
                        // Status 4 only resets the local sign status to 2, and any other value
                        // changes nothing.
                        if (stateResp.data.sign_status == 3) {//绑定成功
                            SPUtils.put("green_hands_guide", true);
                            TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
                            tradeAccount.setBindBank(true);
                            AccountSession.SessionHolder.get().modifyTradeAccount(tradeAccount);
                            RxBus.postEvent(null, 1027);
                            for (StepListener listener : stepListeners) {
                                listener.onStepChanged(4);
                            }
                        } else if (stateResp.data.sign_status == 4) {
                            AccountSession.SessionHolder.get().account.getCurrentTradeAccount().setSignStatus(2);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {
                        // A failed state request also resets the local sign status to 2, the same
                        // as a returned status of 4.
                        AccountSession.SessionHolder.get().account.getCurrentTradeAccount().setSignStatus(2);
                    }
                });
    }

    @Override
    public final Drawable getBankIcon(String bankCode) {
        // Unknown or null codes return null, so callers must handle a missing icon; for example
        // "ICBC" yields icon_bank_icbc, loaded through the resources of FeedbackAPI.mContext.
        if (bankIcons.containsKey(bankCode)) {
            return FeedbackAPI.mContext.getResources().getDrawable(bankIcons.get(bankCode));
        }
        return null;
    }
}
