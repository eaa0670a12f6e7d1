/*
 * Handles one throttled click from a Mine page view: it switches on the clicked view's id, logs a
 * MobclickAgent event and tells the presenter's view which screen to open. The account rows read
 * the shared AccountSession login state to pick between a logged-in path and a login path. The
 * trade rows also need the current trade account's sign status to be 4, and then check that
 * account's own login flag. MinePresenter.bindClickListener creates one handler per view, so the
 * view captured here, not the emitted value, decides the action.
 */
package com.caltezo.preciousmetal.ui.mine;

import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.PushManager;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

final class MineClickHandler implements Action1 {

    private final MinePresenter presenter;
    /**
     * Fixed at construction; call() ignores its argument and switches on this view's id instead.
     */
    private final View clickedView;

    MineClickHandler(MinePresenter presenter, View clickedView) {
        this.presenter = presenter;
        this.clickedView = clickedView;
    }

    @Override
    public void call(Object o) {
        MinePresenter presenter = this.presenter;
        View v = clickedView;
        switch (v.getId()) {
            // The bind button and the account row share one branch: a logged-in user goes to
            // openMyAccount, otherwise an extra My_Login event is logged before openAccount.
            case R.id.btn_bind:
            case R.id.mine_account:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Account");
                if (AccountSession.SessionHolder.get().account.isLogin()) {
                    presenter.view.openMyAccount();
                } else {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "My_Login");
                    presenter.view.openAccount();
                }
                break;
            case R.id.mine_assets:
                TradeAccount mine = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
                // Both the app login and sign status 4 are required; only then does the trade
                // account's own login choose between updateVisibility (which MineFragment turns
                // into MyExchangeActivity) and trade login.
                if (AccountSession.SessionHolder.get().account.isLogin() && mine.getSignStatus() == 4) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Exchange");
                    if (mine.isLogin()) {
                        presenter.view.updateVisibility();
                    } else {
                        presenter.view.openTradeLogin();
                    }
                } else {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "My_Open_Account");
                    presenter.view.openAccountOpen();
                }
                break;
            case R.id.mine_exchange:
            case R.id.btn_open_account:
                TradeAccount current = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
                // Same gate as the assets row, but here a logged-in trade account opens exchange
                // management and a logged-out one opens the exchange variant of trade login;
                // failing the gate opens account opening.
                if (AccountSession.SessionHolder.get().account.isLogin() && current.getSignStatus() == 4) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Exchange");
                    if (current.isLogin()) {
                        presenter.view.openExchangeManage();
                    } else {
                        presenter.view.openTradeLoginForExchange();
                    }
                } else {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "My_Open_Account");
                    presenter.view.openAccountOpen();
                }
                break;
            case R.id.mine_notify:
                // The shared unread count is zeroed before opening notifications, so the next
                // refreshNotifyBadge finds 0 and hides the badge.
                PushManager.getInstance().setUnreadCount(0);
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Notice");
                presenter.view.openNotify();
                break;
            case R.id.mine_setting:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Setting");
                presenter.view.openSettings();
                break;
            case R.id.mine_help:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Help");
                presenter.view.openHelp();
                break;
            case R.id.mine_about:
                // Unlike the other rows, the about row logs no analytics event.
                presenter.view.openAbout();
                break;
            case R.id.mine_class:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_School");
                presenter.view.openSchool();
                break;
            case R.id.mine_share:
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Share");
                // Share defers to MinePresenter.share, which sends logged-out users to the account
                // screen instead.
                presenter.share();
                break;
        }
    }
}
