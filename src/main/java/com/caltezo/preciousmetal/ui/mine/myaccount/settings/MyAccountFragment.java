/*
 * Account settings screen showing the phone number, a login password row, and gesture password
 * rows whose visibility depends on the trade account's sign status. Clicks on five views are
 * throttled and routed to ViewClickAction, which reads and flips gestureSwitch directly. onResume
 * rebuilds all displayed state from AccountSession and SkipFlagUtils each time the screen returns,
 * and onPause detaches the switch listener so those rebuilds do not fire it.
 */
package com.caltezo.preciousmetal.ui.mine.myaccount.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.widget.MineUnitView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public final class MyAccountFragment extends BaseFragment {
    private MineUnitView accountUnit;
    private MineUnitView setPwdUnit;
    private MineUnitView gesturePwdUnit;
    /**
     * Package-visible because ViewClickAction flips it when the gesture row is tapped.
     */
    Switch gestureSwitch;
    private MineUnitView setGesturePwdUnit;
    private TextView logoutView;
    private boolean gestureEnabled;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public String getPageName() {
        return "MyAccountFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountUnit = (MineUnitView) view.findViewById(R.id.mu_account);
        setPwdUnit = (MineUnitView) view.findViewById(R.id.mu_set_pwd);
        gesturePwdUnit = (MineUnitView) view.findViewById(R.id.mu_gesture_pwd);
        gestureSwitch = (Switch) view.findViewById(R.id.s_gesture_pwd);
        setGesturePwdUnit = (MineUnitView) view.findViewById(R.id.mu_set_gesture_pwd);
        logoutView = (TextView) view.findViewById(R.id.tv_logout);

        bindClick(setPwdUnit);
        bindClick(gesturePwdUnit);
        // ViewClickAction has no case for the switch's id, so its throttled click does nothing
        // there; toggling is handled by the checked-change listener set in onResume.
        bindClick(gestureSwitch);
        bindClick(setGesturePwdUnit);
        bindClick(logoutView);
    }

    @Override
    public void onResume() {
        super.onResume();
        accountUnit.setSubTitle(AccountSession.SessionHolder.get().account.getPhone());

        if (AccountSession.SessionHolder.get().account.isSettingPassword()) {
            setPwdUnit.setTitle(R.string.modify_pwd);
        } else {
            setPwdUnit.setTitle(R.string.set_login_pwd);
        }
        // The gesture rows show only for sign status 4; for any other status both rows are hidden.
        if (AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getSignStatus() == 4) {
            gestureEnabled = SkipFlagUtils.hasSavedAccount();
            gesturePwdUnit.setVisibility(View.VISIBLE);
            setGesturePwdUnit.setVisibility(gestureEnabled ? View.VISIBLE : View.GONE);
            // The state is set before the listener is attached, so restoring it does not open the
            // login screen or remove the saved account.
            gestureSwitch.setChecked(gestureEnabled);
            gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Turning the switch on opens the trade login with 4; the switch's state
                        // is read again from hasSavedAccount on the next onResume.
                        TradeLoginActivity.start(getContext(), 4);
                    } else {
                        SkipFlagUtils.removeAccount();
                        setGesturePwdUnit.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            gesturePwdUnit.setVisibility(View.GONE);
            setGesturePwdUnit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here keeps the setChecked call in the next onResume from firing the old
        // listener.
        gestureSwitch.setOnCheckedChangeListener(null);
    }

    // clicks are throttled to one per two seconds
    private void bindClick(View view) {
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new ViewClickAction(this, view));
    }
}
