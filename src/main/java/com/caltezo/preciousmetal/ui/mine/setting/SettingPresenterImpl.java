/*
 * Coordinates the settings screen between the activity and SettingModelImpl. show2 first fills the
 * switches from local storage: account flags from the session, device flags from SPUtils. For
 * logged-in users it then requests the server values. The shared callback writes confirmed values
 * to those local stores on success, and on failure pushes the stored values back into the view, so
 * local storage is the fallback state.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingReq;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingResp;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.UploadDeviceSystemSettingReq;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.SPUtils;

public final class SettingPresenterImpl implements SettingContract.SettingPresenter {
    
    SettingContract.SettingView view;
    SettingContract.SettingModel model;
    /**
     * Shared with both switch listeners, which pass it to the model's save methods. Every outcome
     * therefore lands here.
     */
    SettingModelImpl.SettingModelCallback callback = new SettingModelImpl.SettingModelCallback() {
        @Override
        public final void showLoading() {
            view.showLoading();
        }
        
        @Override
        public final void hideLoading() {
            view.hideLoading();
        }
        
        @Override
        public final void onSettingsLoaded(SystemSettingResp settings) {
            // Copies the reply into a request object only to feed the session updates; the view
            // still receives the original reply.
            SystemSettingReq req = new SystemSettingReq(settings.isTradeRemind, settings.isActiveRemind, settings.isMarketDataRemind);
            AccountSession.SessionHolder.get().updateTradeRemind(req.isTradeRemind);
            AccountSession.SessionHolder.get().updateActiveRemind(req.isActiveRemind);
            AccountSession.SessionHolder.get().updateMarketDataRemind(req.isMarketDataRemind);
            view.showSettings(settings);
        }
        
        @Override
        public final void onDeviceSettingSaved(UploadDeviceSystemSettingReq settings) {
            // These keys match the ones read in localDeviceSettings, so the next opening of the
            // screen shows the saved flags.
            SPUtils.put("setting_important", settings.isNewsRemind);
            SPUtils.put("setting_strategy", settings.isStrategyRemind);
        }
        
        @Override
        public final void onSystemSettingSaved(SystemSettingReq settings) {
            AccountSession.SessionHolder.get().updateTradeRemind(settings.isTradeRemind);
            AccountSession.SessionHolder.get().updateActiveRemind(settings.isActiveRemind);
            AccountSession.SessionHolder.get().updateMarketDataRemind(settings.isMarketDataRemind);
        }
        
        @Override
        public final void onSettingsLoadFailed() {
            // Falls back to the session values. showSettings still binds listeners, so the account
            // switches remain usable after the failed load.
            view.showSettings(localSystemSettings());
        }
        
        @Override
        public final void onSystemSettingSaveFailed() {
            // Reverts to the last confirmed values without firing listeners, because a listener
            // would upload the reverted state again.
            view.setSettingsWithoutListener(localSystemSettings());
        }
        
        @Override
        public final void onDeviceSettingSaveFailed() {
            // Same rollback as for the account switches, using the device flags from SPUtils.
            view.setDeviceSettingsWithoutListener(localDeviceSettings());
        }
    };
    
    public SettingPresenterImpl(SettingContract.SettingView view) {
        this.view = view;
        model = new SettingModelImpl();
    }
    
    @Override
    public final void show2() {
        // Account switches are set here without listeners, and they only get listeners once
        // showSettings runs after a load. For logged-out users they therefore show values but
        // never upload.
        view.setSettingsWithoutListener(localSystemSettings());
        // Device switches get listeners at once, so they upload whether or not the user is logged
        // in.
        view.showDeviceSettings(localDeviceSettings());
        if (AccountSession.SessionHolder.get().account.isLogin()) {
            model.loadSettings(callback);
            // The trade section appears immediately, before the server load finishes.
            view.showTradeNotify();
        } else {
            view.hideTradeNotify();
        }
    }
    
    @Override
    public final void hide() {
        model.dismiss();
    }
    
    /**
     * Builds a reply-shaped object from the session account, so the same view methods can take
     * local data and server data.
     */
    static SystemSettingResp localSystemSettings() {
        SystemSettingResp systemSettingResp = new SystemSettingResp();
        systemSettingResp.isTradeRemind = AccountSession.SessionHolder.get().account.isTradeRemind();
        systemSettingResp.isActiveRemind = AccountSession.SessionHolder.get().account.isActiveRemind();
        systemSettingResp.isMarketDataRemind = AccountSession.SessionHolder.get().account.isMarketDataRemind();
        return systemSettingResp;
    }
    
    static UploadDeviceSystemSettingReq localDeviceSettings() {
        // The token is left empty because this object only carries the two flags to the view. Both
        // flags default to true when nothing has been stored yet.
        return new UploadDeviceSystemSettingReq("", SPUtils.getBoolean("setting_important", true), SPUtils.getBoolean("setting_strategy", true));
    }
}
