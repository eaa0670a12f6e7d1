/*
 * Confirm-button handler for the logout dialog. It dismisses the dialog, clears the local session,
 * finishes the hosting activity, and then sends a logout request whose success and error callbacks
 * both do nothing.
 */
package com.caltezo.preciousmetal.ui.mine.myaccount.settings;

import android.view.View;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.LogoutReq;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class LogoutConfirmListener implements View.OnClickListener {
    private final MyAccountFragment fragment;
    /**
     * The dialog this listener is attached to, kept so the click can dismiss it.
     */
    private final PreciousDialog dialog;

    private LogoutConfirmListener(MyAccountFragment fragment, PreciousDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MyAccountFragment fragment, PreciousDialog dialog) {
        return new LogoutConfirmListener(fragment, dialog);
    }

    @Override
    public void onClick(View v) {
        // The local logout and finish run before the request is sent, so they neither wait for nor
        // depend on the server's reply.
        dialog.dismiss();
        AccountSession.SessionHolder.get().onLogout();
        fragment.getActivity().finish();
        rx.Observable req = ServiceProxyFactory.createService(ApiService.class).logout(new LogoutReq());
        fragment.addSubscription(req.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public boolean onApiError(ApiException e) {
                return false;
            }
        }));
    }
}
