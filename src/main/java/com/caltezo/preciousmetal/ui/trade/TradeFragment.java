/*
 * Shows the trade screen: a four-page pager with a tab bar kept in step, and an overlay container
 * that covers the pages until both the app account and a trade account are signed in. Each time
 * the page is shown, refreshAccountState reads the session and chooses an overlay: the
 * open-account prompt, a bank account view, a gesture lock or a login form. Each overlay path
 * disables the tabs. The login form and the gesture lock send a trade login request, and
 * TradeLoginSubscriber calls back into this fragment to refresh the state or swap the overlay. Bus
 * event codes switch the visible page.
 */
package com.caltezo.preciousmetal.ui.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.net.impl.trade.TradeLoginBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.adapter.BaseFragmentPagerAdapter;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepositoryImpl;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.BankAccountView;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.ExAccountPromptView;
import com.caltezo.preciousmetal.ui.trade.buysell.BuySellFragment;
import com.caltezo.preciousmetal.ui.trade.login.views.ExchangeLoginView;
import com.caltezo.preciousmetal.ui.trade.login.views.GestureLockView;
import com.caltezo.preciousmetal.ui.trade.position.PositionFragment;
import com.caltezo.preciousmetal.ui.trade.transfer.TransferFragment;
import com.caltezo.preciousmetal.ui.view.TabLLayout;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppTimeUtils;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 交易页面
 */
public final class TradeFragment extends LazyBaseFragment {
    /**
     * These fields are package-private so TradeMenuClickListener can read the current page and
     * whether an overlay is visible.
     */
    ViewPager viewPager;
    TabLLayout tabLayout;
    FrameLayout tradeContainer;

    private TradeFragmentAdapter pagerAdapter;
    /**
     * Page indices used by the bus handler; pages 2 and 3 are reached as secondTab + 1 and
     * secondTab + 2.
     */
    private final int defaultTab = 0;
    private final int secondTab = 1;
    /**
     * Set when the user picks forgotten gesture. TradeLoginSubscriber reads and clears it after a
     * successful form login, and drops the old saved account and skip flag first.
     */
    boolean pendingLogin = false;
    /**
     * Counts failed gesture attempts: at 3 a warning is shown, and at 5 it resets to 0 and the
     * user falls back to the login form.
     */
    private int gestureErrorCount = 0;

    public static TradeFragment newInstance() {
        return new TradeFragment();
    }

    @Override
    public String getPageName() {
        return "TradeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fg = inflater.inflate(R.layout.fg_trade, container, false);
        viewPager = (ViewPager) fg.findViewById(R.id.vp_trade);
        tabLayout = (TabLLayout) fg.findViewById(R.id.tab_bar);
        tradeContainer = (FrameLayout) fg.findViewById(R.id.trade_container);

        // 设置pagerAdapter
        pagerAdapter = new TradeFragmentAdapter(getFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // With four pages and a limit of 4, every page stays alive off screen, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Copies swipes into the tab bar; the tab listener below does the reverse, so each
                // control keeps the other in step.
                tabLayout.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setmOnSelectedIndexChangedListener(index -> {
            // Hides any open soft keyboard before switching pages.
            KeyboardUtils.hideSoftInput(tabLayout);
            viewPager.setCurrentItem(index);
        });

        AppBarLayout appbar = (AppBarLayout) fg.findViewById(R.id.appbar);
        appbar.setAppBarTitle(R.string.trade_title);
        appbar.clearNavigationIcon();
        // The menu action opens customer service and logs an analytics event chosen by
        // TradeMenuClickListener.
        appbar.setMenuItemOption(TradeMenuClickListener.create(this));

        return fg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 根据事件码切换到对应标签页
        RxBus.observeCode(new int[]{10031, 10032, 10033, 10034})
                .observeOn(AndroidSchedulers.mainThread())
                .lift(RxCache.<Integer>cacheOn(this))
                .subscribe(code -> {
                    // Codes 10031 to 10034 map in order onto pages 0 to 3; for example, 10033
                    // selects secondTab + 1 = 2.
                    switch (code) {
                        case 10031:
                            viewPager.setCurrentItem(defaultTab, true);
                            break;
                        case 10032:
                            viewPager.setCurrentItem(secondTab, true);
                            break;
                        case 10033:
                            viewPager.setCurrentItem(secondTab + 1, true);
                            break;
                        case 10034:
                            viewPager.setCurrentItem(secondTab + 2, true);
                            break;
                    }
                });
    }

    @Override
    protected void onPageShow() {
        // Re-checks the overlay each time the page becomes visible, since the login state may have
        // changed since the last check.
        refreshAccountState();
    }

    @Override
    protected void onPageHide() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Chooses what covers the pages. If the app is not logged in, or the sign status is neither 4
     * nor 2, the open-account prompt is shown. Status 4 with trade login done removes the overlay
     * and enables the tabs. Status 4 without trade login shows the gesture lock if a saved account
     * exists, and the login form if not. Status 2 shows the bank account view.
     * TradeLoginSubscriber also calls this method after a successful login.
     */
    void refreshAccountState() {
        boolean isLogin = AccountSession.SessionHolder.get().account.isLogin();
        TradeAccount account = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
        int signStatus = account.getSignStatus();
        boolean isTradeLogin = account.isLogin();
        if (isLogin) {
            if (signStatus == 4) {
                if (!isTradeLogin) {// 判断交易登录与否
                    boolean hasSavedAccount = SkipFlagUtils.hasSavedAccount();
                    if (hasSavedAccount) {
                        showGestureView();
                    } else {
                        showLoginView();
                    }
                } else {
                    tradeContainer.removeAllViews();
                    tradeContainer.setVisibility(View.GONE);
                    if (pagerAdapter != null)
                        pagerAdapter.setTabsEnabled(true);
                }
            } else if (signStatus == 2) {
                // Skips the rebuild when the bank account view is already showing, so repeated
                // page shows keep its state and add no second bus subscription.
                if (!(tradeContainer.getVisibility() == View.VISIBLE
                        && (tradeContainer.getChildAt(0) != null)
                        && (tradeContainer.getChildAt(0) instanceof BankAccountView))) {
                    if (pagerAdapter != null)
                        pagerAdapter.setTabsEnabled(false);
                    tradeContainer.setVisibility(View.VISIBLE);
                    tradeContainer.removeAllViews();
                    BankAccountView bankAccountView = new BankAccountView(getContext());
                    AccountOpenRepositoryImpl repository = new AccountOpenRepositoryImpl();
                    tradeContainer.addView(bankAccountView.setPresenter(repository));

                    // Bus code 1027 runs this method again so the screen follows the new account
                    // status.
                    Observable<Integer> bankSuccess = RxBus.observeCode(new int[]{1027})
                            .lift(RxCache.<Integer>cacheOn(this));
                    bankSuccess.subscribe(new RxBus.EventSubscriber() {
                        @Override
                        public void onEvent(Object o) {
                            refreshAccountState();
                        }
                    });
                }
            } else {
                showLoginPrompt();
            }
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Like the other overlay methods, this disables the tabs, clears the container and then adds
     * one fresh view, so the container holds a single overlay at a time.
     */
    private void showLoginPrompt() {
        if (pagerAdapter != null)
            pagerAdapter.setTabsEnabled(false);
        tradeContainer.setVisibility(View.VISIBLE);
        tradeContainer.removeAllViews();
        tradeContainer.addView(new ExAccountPromptView(getContext()));
    }

    /**
     * Shows the login form prefilled with the current trader id. On submit, the form data is
     * RSA-encrypted and sent, and on success the subscriber stores that encrypted value under the
     * trader id for later gesture logins to send again.
     */
    void showLoginView() {
        if (pagerAdapter != null)
            pagerAdapter.setTabsEnabled(false);
        tradeContainer.setVisibility(View.VISIBLE);
        tradeContainer.removeAllViews();
        ExchangeLoginView loginView = new ExchangeLoginView(getContext());
        tradeContainer.addView(loginView);
        loginView.setAccountId(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId());
        loginView.setVisibility(View.VISIBLE);
        loginView.setOnLoginListener(formData -> {
            KeyboardUtils.hideSoftInput(loginView);
            String encryptData = CryptoUtils.rsaEncrypt(formData);
            ApiService service = ServiceProxyFactory.createService(ApiService.class);
            TradeLoginBean.LoginReq data = new TradeLoginBean.LoginReq(1, encryptData);
            Observable observable = service.loadTradeLoginInfo(data)
                    .lift(RxCache.cacheOn(TradeFragment.this));

            // Mode 1 marks a form login: on success the subscriber saves encryptData and either
            // starts TradeLoginActivity or refreshes the state, depending on the skip flag.
            TradeLoginSubscriber subscriber = new TradeLoginSubscriber(TradeFragment.this,
                    1, encryptData);

            observable.subscribe(subscriber);
        });
    }

    /**
     * Shows the gesture lock, used when an encrypted login is already saved; a correct gesture
     * sends the saved login again instead of asking for the password.
     */
    void showGestureView() {
        if (pagerAdapter != null)
            pagerAdapter.setTabsEnabled(false);
        tradeContainer.setVisibility(View.VISIBLE);
        tradeContainer.removeAllViews();
        final GestureLockView gestureLockView = new GestureLockView(getContext());
        tradeContainer.addView(gestureLockView);
        gestureLockView.setOnGestureViewListener(new GestureLockView.GestureLockListener() {
            @Override
            public void onSkip() {
            }

            @Override
            public void onForgetPassword() {
                // 重新登录
                pendingLogin = true;
                // Because pendingLogin was set just above, the subscriber clears the old saved
                // account and skip flag once this new login succeeds.
                showLoginView();
            }

            @Override
            public void onValidateSuccess() {
                // Reads the encrypted form data that an earlier successful form login saved under
                // the current trader id.
                String encryptData = SPUtils.getString(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId(), "");
                ApiService service = ServiceProxyFactory.createService(ApiService.class);
                TradeLoginBean.LoginReq data = new TradeLoginBean.LoginReq(1, encryptData);
                Observable observable = service.loadTradeLoginInfo(data)
                        .lift(RxCache.cacheOn(TradeFragment.this));

                // Mode 0 marks a gesture login: on success the state is only refreshed, and on a
                // non-timeout API error the saved account is dropped and the form shown.
                TradeLoginSubscriber subscriber = new TradeLoginSubscriber(TradeFragment.this,
                        0, encryptData);

                observable.subscribe(subscriber);
            }

            @Override
            public void onPasswordSaved() {

            }

            @Override
            public void onValidateFailed() {
                gestureErrorCount += 1;
                // For example, the third failure shows the warning and the fourth adds nothing.
                // The fifth clears the saved account, sets the skip flag and falls back to the
                // form.
                if (gestureErrorCount == 3) {
                    gestureLockView.getTipsTextView()
                            .setText(getResources().getString(R.string.gesture_error));
                } else if (gestureErrorCount == 5) {
                    gestureErrorCount = 0;
                    SkipFlagUtils.removeAccount();
                    SkipFlagUtils.setSkipped();
                    showLoginView();
                }
            }
        });
    }

    /**
     * Builds the four page fragments once, in a fixed order: buy (0), sell (1), position (2) and
     * transfer (3). The bus codes and the menu listener's analytics cases depend on these indices.
     */
    final class TradeFragmentAdapter extends BaseFragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public TradeFragmentAdapter(FragmentManager fragmentManager, LazyBaseFragment fragment) {
            super(fragmentManager, fragment);

            BuySellFragment buyFragment = BuySellFragment.newInstance(0);
            BuySellFragment sellFragment = BuySellFragment.newInstance(1);
            fragments.add(buyFragment);
            fragments.add(sellFragment);
            fragments.add(PositionFragment.newInstance());
            fragments.add(TransferFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
