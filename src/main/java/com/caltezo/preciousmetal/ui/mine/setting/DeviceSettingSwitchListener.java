/*
 * Turns any flip of a news or strategy switch into one upload of both device flags plus the push
 * device token. The upload goes through the presenter's model, and its result comes back on the
 * presenter's shared callback.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import android.widget.CompoundButton;

import com.caltezo.preciousmetal.net.bean.SystemSettingBean.UploadDeviceSystemSettingReq;
import com.caltezo.preciousmetal.util.PushManager;

final class DeviceSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final SettingActivity activity;

    private DeviceSettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SettingActivity activity) {
        return new DeviceSettingSwitchListener(activity);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingPresenterImpl presenter = activity.presenter;
        // Reads both toggles rather than only isChecked, so each request carries the complete pair
        // of device flags whichever switch changed.
        UploadDeviceSystemSettingReq req = new UploadDeviceSystemSettingReq(PushManager.getInstance().deviceToken, activity.newsSwitch.toggle.isChecked(), activity.strategySwitch.toggle.isChecked());
        presenter.model.saveDeviceSettings(req, presenter.callback);
    }
}
