/*
 * Connects MineFragment to shared app state. start() asks the view to bind clicks, and each bound
 * view gets a two-second throttled RxView stream that feeds a MineClickHandler. The badge and
 * share decisions read PushManager and AccountSession before calling back into the view. The view
 * field is package-visible, so MineClickHandler drives navigation through it directly.
 */
package com.caltezo.preciousmetal.ui.mine;

import android.view.View;

import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.PushManager;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public final class MinePresenter implements MineContract.MinePresenterContract {

    MineContract.MineView view;

    public MinePresenter(MineContract.MineView view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.bindClicks();
    }

    @Override
    public void unregister() {
        RxCache.clearCache(this);
    }

    /**
     * bound throttled onclicks to views
     *
     * @param view to listen on
     */
    public void bindClickListener(View view) {
        // throttleFirst passes the first click and drops the rest for two seconds; for example,
        // taps at 0 s, 0.5 s and 2.1 s fire twice.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new MineClickHandler(this, view));
    }

    public void refreshNotifyBadge() {
        // Any count above zero shows the badge; zero or a negative count hides it.
        if (PushManager.getInstance().unreadCount > 0) {
            view.showNotifyBadge();
        } else {
            view.hideNotifyBadge();
        }
    }

    public void share() {
        if (AccountSession.SessionHolder.get().account.isLogin()) {
            view.openShareWeb();
        } else {
            view.openAccount();
        }
    }
}
