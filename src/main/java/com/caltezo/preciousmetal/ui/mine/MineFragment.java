/*
 * Hosts the Mine page: it inflates fg_mine, creates a MinePresenter bound to itself, and
 * implements the MineView callbacks that the presenter and MineClickHandler use to update rows or
 * start other activities. Setup runs in a fixed order: onCreateView builds the presenter, and
 * onViewCreated looks up the rows and buttons, subscribes to RxBus codes for help and share, and
 * then calls presenter.start(). start() calls back bindClicks to attach throttled click handlers.
 * Each time the page shows, it reads AccountSession to switch the account and exchange rows
 * between their logged-in and prompt states, then refreshes the notification badge from
 * PushManager.
 */
package com.caltezo.preciousmetal.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.mine.about.AboutActivity;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenActivity;
import com.caltezo.preciousmetal.ui.mine.manageexchange.ExchangeManageActivity;
import com.caltezo.preciousmetal.ui.mine.myaccount.MyAccountActivity;
import com.caltezo.preciousmetal.ui.mine.myexchange.MyExchangeActivity;
import com.caltezo.preciousmetal.ui.mine.notify.NotifyActivity;
import com.caltezo.preciousmetal.ui.mine.setting.SettingActivity;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.widget.MineUnitView;

/**
 * 我的
 */
public final class MineFragment extends LazyBaseFragment implements MineContract.MineView {
    /**
     * Created in onCreateView, so it exists before onViewCreated, onPageShow and onDestroy use it;
     * a new one is made whenever the view is recreated.
     */
    MinePresenter presenter;

    private MineUnitView accountUnit, assetsUnit, exchangeUnit, notifyUnit, classUnit, helpUnit, shareUnit, settingUnit, aboutUnit;
    private TextView bindButton, openAccountButton;

    public MineFragment() {
    }

    /**
     * Takes no arguments; the fragment carries no bundle state.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public String getPageName() {
        return "MineFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new MinePresenter(this);
        return inflater.inflate(R.layout.fg_mine, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears what RxCache holds for the presenter before the fragment is torn down.
        RxCache.clearCache(presenter);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButton = (TextView) view.findViewById(R.id.btn_bind);
        openAccountButton = (TextView) view.findViewById(R.id.btn_open_account);
        accountUnit = (MineUnitView) view.findViewById(R.id.mine_account);
        assetsUnit = (MineUnitView) view.findViewById(R.id.mine_assets);
        exchangeUnit = (MineUnitView) view.findViewById(R.id.mine_exchange);
        notifyUnit = (MineUnitView) view.findViewById(R.id.mine_notify);
        classUnit = (MineUnitView) view.findViewById(R.id.mine_class);
        helpUnit = (MineUnitView) view.findViewById(R.id.mine_help);
        shareUnit = (MineUnitView) view.findViewById(R.id.mine_share);
        settingUnit = (MineUnitView) view.findViewById(R.id.mine_setting);
        aboutUnit = (MineUnitView) view.findViewById(R.id.mine_about);

        // Bus events with code 10041 open help, and 10042 runs the same share path as the share
        // row.
        RxBus.observeCode(new int[]{10041, 10042}).lift(RxCache.<Integer>cacheOn(this)).subscribe(integer -> {
            switch (integer) {
                case 10041:
                    openHelp();
                    break;
                case 10042:
                    presenter.share();
                    break;
            }
        });

        // Must come after the findViewById calls: start() calls bindClicks(), which subscribes to
        // these fields, so running it earlier would bind views that are not yet set.
        presenter.start();
    }

    @Override
    protected void onRefreshEvent() {
        super.onRefreshEvent();
        // Zeroing the shared count first means refreshNotifyBadge then finds 0 and hides the
        // badge.
        PushManager.getInstance().setUnreadCount(0);
        presenter.refreshNotifyBadge();
    }

    @Override
    protected void onPageShow() {
        // The two checks are independent. A logged-out user gets both prompts. A logged-in user
        // gets the phone subtitle, and gets the exchange subtitle instead of the open-account
        // button only when the current trade account's sign status is 4.
        if (AccountSession.SessionHolder.get().account.isLogin()) {
            presenter.view.showAccountPhone(AccountSession.SessionHolder.get().account.getPhone());
        } else {
            presenter.view.showBindPrompt();
        }
        if (AccountSession.SessionHolder.get().account.isLogin()) {
            if (AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getSignStatus() == 4) {
                presenter.view.showExchangeName();
            } else {
                presenter.view.showOpenAccountPrompt();
            }
        } else {
            presenter.view.showOpenAccountPrompt();
        }
        presenter.refreshNotifyBadge();
    }

    /**
     * Nothing to undo on hide, since onPageShow only sets view state.
     */
    @Override
    protected void onPageHide() {
    }

    @Override
    public void bindClicks() {
        // Each call creates a separate throttled stream, so rows are throttled independently:
        // tapping two different rows within two seconds triggers both.
        presenter.bindClickListener(bindButton);
        presenter.bindClickListener(openAccountButton);
        presenter.bindClickListener(accountUnit);
        presenter.bindClickListener(assetsUnit);
        presenter.bindClickListener(exchangeUnit);
        presenter.bindClickListener(notifyUnit);
        presenter.bindClickListener(classUnit);
        presenter.bindClickListener(helpUnit);
        presenter.bindClickListener(shareUnit);
        presenter.bindClickListener(settingUnit);
        presenter.bindClickListener(aboutUnit);
    }

    @Override
    public void showNotifyBadge() {
        notifyUnit.showRedPoint();
    }

    @Override
    public void hideNotifyBadge() {
        notifyUnit.hideRedPoints();
    }

    @Override
    public void openSettings() {
        SettingActivity.start(getActivity());
    }

    @Override
    public void openAccount() {
        AccountActivity.start(getActivity());
    }

    @Override
    public void openMyAccount() {
        MyAccountActivity.start(getActivity());
    }

    /**
     * Despite the name, this starts MyExchangeActivity; MineClickHandler calls it from the assets
     * row when the trade account is logged in.
     */
    @Override
    public void updateVisibility() {
        MyExchangeActivity.start(getActivity());
    }

    @Override
    public void openAccountOpen() {
        AccountOpenActivity.start(getContext());

    }

    @Override
    public void openAbout() {
        AboutActivity.start(getActivity());
    }

    @Override
    public void openNotify() {
        NotifyActivity.start(getActivity());
    }

    /**
     * This and showBindPrompt are opposite states: the subtitle and arrow appear only with a
     * phone, and the bind button only without one.
     */
    @Override
    public void showAccountPhone(String phone) {
        accountUnit.setSubTitle(phone);
        accountUnit.showArrow();
        bindButton.setVisibility(View.GONE);
    }

    @Override
    public void showBindPrompt() {
        accountUnit.hideSubTitle();
        accountUnit.hideArrow();
        bindButton.setVisibility(View.VISIBLE);
    }

    /**
     * Paired with showOpenAccountPrompt in the same way, this time for the exchange row and the
     * open-account button.
     */
    @Override
    public void showExchangeName() {
        exchangeUnit.showArrow();
        exchangeUnit.setSubTitle("南交所");
        openAccountButton.setVisibility(View.GONE);
    }

    @Override
    public void showOpenAccountPrompt() {
        exchangeUnit.hideArrow();
        exchangeUnit.hideSubTitle();
        openAccountButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openSchool() {
        // The school page opens with sharing enabled, passing a ShareReq built from 7L and 7.
        WebActivity.launchWithShare(getActivity(), ApiConfig.getSchoolUrl(), new PreShareBean.ShareReq(7L, 7));
    }

    @Override
    public void openHelp() {
        WebActivity.launch((Context) getActivity(), ApiConfig.getHelpUrl());
    }

    @Override
    public void openTradeLogin() {
        // Differs from openTradeLoginForExchange only in the second argument (1 here, 5 there).
        TradeLoginActivity.start(getContext(), 1);
    }

    @Override
    public void openShareWeb() {
        WebActivity.launch((Context) getActivity(), ApiConfig.getShareUrl());
    }

    @Override
    public void openTradeLoginForExchange() {
        TradeLoginActivity.start(getContext(), 5);
    }

    @Override
    public void openExchangeManage() {
        ExchangeManageActivity.start(getContext());
    }

    /**
     * Only delegates to super; the fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
