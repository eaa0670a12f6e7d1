/*
 * Handles a throttled click from MyAccountFragment by the clicked view's id. The password row
 * opens AccountActivity, the gesture row toggles the switch, the set-gesture row opens the trade
 * login, and the logout row shows a confirm dialog. Ids with no case, such as the switch itself,
 * do nothing.
 */
package com.caltezo.preciousmetal.ui.mine.myaccount.settings;

import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class ViewClickAction implements rx.functions.Action1 {
    private final MyAccountFragment fragment;
    private final View view;

    ViewClickAction(MyAccountFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void call(Object o) {
        switch (view.getId()) {
            case R.id.mu_set_pwd:
                // Opens fragment 1 when no login password is set yet, and 2 when one exists and
                // can be modified.
                if (!AccountSession.SessionHolder.get().account.isSettingPassword()) {
                    AccountActivity.startWithFragment(fragment.getActivity(), 1);
                } else {
                    AccountActivity.startWithFragment(fragment.getActivity(), 2);
                }
                break;
            case R.id.mu_gesture_pwd:
                // Flipping the switch runs the checked-change listener set in onResume, which
                // either opens the trade login or removes the saved account.
                fragment.gestureSwitch.setChecked(!fragment.gestureSwitch.isChecked());
                break;
            case R.id.mu_set_gesture_pwd:
                TradeLoginActivity.start(fragment.getContext(), 2);
                break;
            case R.id.tv_logout:
                PreciousDialog logoutDialog = new PreciousDialog(fragment.getActivity());
                // The cancel button has a null listener; the confirm listener is given the dialog
                // so it can dismiss it.
                logoutDialog.showDialog("退出登录", "确认退出账号?", "取消", null,
                        "确认", LogoutConfirmListener.create(fragment, logoutDialog));
                break;
        }
    }
}
