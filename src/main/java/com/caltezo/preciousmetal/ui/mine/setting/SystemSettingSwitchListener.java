/*
 * Turns any flip of an account-level switch into one upload of all three account flags (trade,
 * activity, market data) through the presenter's model and shared callback.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import android.widget.CompoundButton;

import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingReq;

final class SystemSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingActivity activity;

    private SystemSettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SettingActivity activity) {
        return new SystemSettingSwitchListener(activity);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingPresenterImpl presenter = activity.presenter;
        // Reads every toggle instead of isChecked alone, so one request carries the full state
        // whichever switch changed.
        SystemSettingReq req = new SystemSettingReq(
                activity.tradeSwitch.toggle.isChecked(),
                activity.activeSwitch.toggle.isChecked(),
                activity.marketDataSwitch.toggle.isChecked());
        presenter.model.saveSystemSettings(req, presenter.callback);
    }
}
