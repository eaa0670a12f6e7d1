/*
 * Shows the notification settings screen, with three account-level switches (trade, activity,
 * market data) and two device-level switches (news, strategy). onCreate builds a
 * SettingPresenterImpl, and its show2 fills the switches from local storage and, for logged-in
 * users, from the server. The view methods here are the presenter's callbacks. Listeners are
 * attached only inside showSettings and showDeviceSettings, after their setChecked calls, so
 * restoring values does not immediately upload them back. onDestroy hands teardown to the
 * presenter's hide.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingResp;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.UploadDeviceSystemSettingReq;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.widget.SettingToggleView;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/bafang/SettingActivity")
public class SettingActivity extends ToolbarActivity implements SettingContract.SettingView {
    
    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }
    
    /**
     * 交易通知
     */
    private View tradeNotifyLayout;
    /**
     * 交易通知
     */
    SettingToggleView tradeSwitch;
    /**
     * 活动
     */
    SettingToggleView activeSwitch;
    /**
     * 行情数据
     */
    SettingToggleView marketDataSwitch;
    /**
     * 重要信息
     */
    SettingToggleView newsSwitch;
    /**
     * 策略
     */
    SettingToggleView strategySwitch;
    /**
     * Package-private so both switch listeners can reach its model and callback. It is assigned in
     * onCreate before any listener is bound.
     */
    SettingPresenterImpl presenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.string.settings);
        tradeNotifyLayout = findViewById(R.id.ll_trade_notify);
        tradeSwitch = findViewById(R.id.setting_trade);
        activeSwitch = findViewById(R.id.setting_active);
        marketDataSwitch = findViewById(R.id.setting_market_data);
        newsSwitch = findViewById(R.id.setting_important);
        strategySwitch = findViewById(R.id.setting_strategy);
        // The presenter must exist before show2 runs, because show2 calls showDeviceSettings,
        // which binds listeners that read this field on every toggle.
        presenter = new SettingPresenterImpl(this);
        presenter.show2();
    }
    
    @Override
    protected void onDestroy() {
        // Lets the model clear what it cached in RxCache before the activity goes away.
        presenter.hide();
        super.onDestroy();
    }
    
    @Override
    public final void showSettings(SystemSettingResp settings) {
        // Checks the boxes before binding listeners, so putting the loaded values on screen does
        // not fire an upload of those same values.
        tradeSwitch.setChecked(settings.isTradeRemind);
        activeSwitch.setChecked(settings.isActiveRemind);
        marketDataSwitch.setChecked(settings.isMarketDataRemind);
        bindSystemSettingListener(tradeSwitch);
        bindSystemSettingListener(activeSwitch);
        bindSystemSettingListener(marketDataSwitch);
    }
    
    @Override
    public final void showDeviceSettings(UploadDeviceSystemSettingReq settings) {
        // Same order as in showSettings: set the states first, then bind, so the restored flags
        // are not re-sent.
        newsSwitch.setChecked(settings.isNewsRemind);
        strategySwitch.setChecked(settings.isStrategyRemind);
        bindDeviceSettingListener(newsSwitch);
        bindDeviceSettingListener(strategySwitch);
    }
    
    @Override
    public final void showTradeNotify() {
        // Called only for logged-in users; show2 hides it otherwise.
        tradeNotifyLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void hideTradeNotify() {
        tradeNotifyLayout.setVisibility(View.GONE);
    }
    
    @Override
    public final void setSettingsWithoutListener(SystemSettingResp settings) {
        // Used to seed the switches before any listener exists, and to roll them back after a
        // failed save, without triggering another upload.
        tradeSwitch.setCheckedWithoutListener(settings.isTradeRemind);
        activeSwitch.setCheckedWithoutListener(settings.isActiveRemind);
        marketDataSwitch.setCheckedWithoutListener(settings.isMarketDataRemind);
    }
    
    @Override
    public final void setDeviceSettingsWithoutListener(UploadDeviceSystemSettingReq settings) {
        newsSwitch.setCheckedWithoutListener(settings.isNewsRemind);
        strategySwitch.setCheckedWithoutListener(settings.isStrategyRemind);
    }
    
    /**
     * Each bound switch gets its own listener instance, and every one of them uploads all three
     * account flags together.
     */
    private void bindSystemSettingListener(SettingToggleView toggleView) {
        toggleView.setOnCheckedChangeListener(SystemSettingSwitchListener.create(this));
    }
    
    private void bindDeviceSettingListener(SettingToggleView toggleView) {
        toggleView.setOnCheckedChangeListener(DeviceSettingSwitchListener.create(this));
    }
    
    @Override
    protected final void onToolbarMenuSelected() {
        // Only records an analytics event when the toolbar menu item is tapped.
        MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_setting_Help");
    }
}
