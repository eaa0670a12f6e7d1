/*
 * Handles the reply to a trade login sent by TradeFragment, in one of two modes fixed at
 * construction: 0 for a gesture login that sends the saved data again, and 1 for a fresh form
 * login. Success enables trade login in the session and then refreshes the fragment or, for a form
 * login, saves the encrypted data first. API errors decide whether to keep the gesture screen or
 * fall back to the login form.
 */
package com.caltezo.preciousmetal.ui.trade;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;

// 处理TradeFragment的交易登录结果
final class TradeLoginSubscriber extends LoadingSubscriber.DefaultErrorSubscriber {
    private final TradeFragment fragment;
    private final int mode;
    /**
     * This holds the encrypted form data, not a plain id; a form login saves it under the trader
     * id.
     */
    private final String account;

    TradeLoginSubscriber(TradeFragment tradeFragment, int mode, String account) {
        this.fragment = tradeFragment;
        this.mode = mode;//0为手势，1为交易登录
        this.account = account;
    }

    @Override
    public void onSuccess(Object response) {
        AccountSession.SessionHolder.get().enableTradeLogin();
        if (mode == 0) {//登录成功的回调
            fragment.refreshAccountState();
        } else if (mode == 1) {//登录成功的回调
            SPUtils.put(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId(), account);

            // After a forgotten-gesture login, drops the old saved account and clears the skip
            // flag, so the check below starts TradeLoginActivity.
            if (fragment.pendingLogin) {
                SkipFlagUtils.removeAccount();
                SkipFlagUtils.clearSkipped();
                fragment.pendingLogin = false;
            }

            if (!SkipFlagUtils.isSkipped()) {
                TradeLoginActivity.start(fragment.getContext(), 0);
            } else {//设置刷新标签页状态
                fragment.refreshAccountState();
            }
        }
    }

    @Override
    public boolean onApiError(ApiException apiException) {
        try {
            // On a timeout, shows a toast and, in gesture mode, rebuilds the gesture view.
            if (apiException.type == 3) {//连接超时
                ToastUtil.makeToast(fragment.getContext(),
                        fragment.getResources().getString(R.string.net_time_out)).show();
                if (mode == 0)
                    fragment.showGestureView();
                return true;
            } else if (apiException.response.error.code == 188 || mode == 0) {
                SkipFlagUtils.removeAccount();
                fragment.showLoginView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
