/*
 * Shows the trading account that is current in the session and offers two tap targets that each
 * open a web page: one resets the funds password and one resets the trading password. onCreateView
 * inflates the layout, then onViewCreated looks up the views, fills in the account line and
 * registers this fragment as the click listener. onClick then picks the page to open from the
 * tapped view's id.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.setpwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.url.WebUrls;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.UiUtils;

/**
 * 设置交易密码
 */
public final class SetExchangePwdFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 文本
     */
    private TextView titleView, accountView;
    /**
     * 重置资金密码、重置交易密码
     */
    private TextView resetMoneyPwdView, resetTransactionPwdView;


    public static SetExchangePwdFragment newInstance() {
        return new SetExchangePwdFragment();
    }

    @Override
    public final String getPageName() {
        return "SetExchangetPwdFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_set_exchange_pwd, container, false);
    }

    /**
     * Expects the session to already hold a current trade account when the view is built; its
     * trader id is formatted into the reset_pwd_account string.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取控件
        titleView = (TextView) view.findViewById(R.id.tv_title);
        accountView = (TextView) view.findViewById(R.id.tv_account);
        resetMoneyPwdView = (TextView) view.findViewById(R.id.tv_reset_money_pwd);
        resetTransactionPwdView = (TextView) view.findViewById(R.id.tv_reset_transaction_pwd);

        //设置数据
        String currentCode = AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId();
        accountView.setText(getString(R.string.reset_pwd_account, currentCode));

        //设置点击监听器
        resetMoneyPwdView.setOnClickListener(this);
        resetTransactionPwdView.setOnClickListener(this);
    }

    /**
     * Both branches resolve the hosting activity from the context. The funds-password page goes
     * through launchWithShare with a null third argument, while the trading-password page uses
     * plain launch. Any other id is ignored.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_money_pwd:
                //重置资金密码
                WebActivity.launchWithShare(UiUtils.getActivity(getContext()),
                            WebUrls.getResetMoneyPwdUrl(), null);
                break;

            case R.id.tv_reset_transaction_pwd:
                //重置交易密码
                WebActivity.launch(UiUtils.getActivity(getContext()), WebUrls.getResetTradePwdUrl());
                break;

            default:
                break;
        }
    }

}
