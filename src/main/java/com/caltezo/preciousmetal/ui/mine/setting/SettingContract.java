/*
 * Defines the view, presenter and model roles of the settings screen. The presenter's show2 and
 * hide come from ShowHideView, and the model's dismiss comes from LoadingView. Every model
 * operation reports back through a SettingModelImpl.SettingModelCallback rather than through a
 * return value.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingReq;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingResp;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.UploadDeviceSystemSettingReq;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

public interface SettingContract {
    
    interface SettingView extends LoadingHost<SettingPresenterImpl> {
        
        void showSettings(SystemSettingResp settings);
        
        void showDeviceSettings(UploadDeviceSystemSettingReq settings);
        
        /**
         * The WithoutListener variants change switch states without firing change listeners, so
         * values can be restored without starting an upload.
         */
        void setSettingsWithoutListener(SystemSettingResp settings);
        
        void setDeviceSettingsWithoutListener(UploadDeviceSystemSettingReq settings);
        
        @Override
        void showLoading();
        
        @Override
        void hideLoading();
        
        /**
         * Shows or hides the trade notification section depending on whether the user is logged
         * in.
         */
        void showTradeNotify();
        
        void hideTradeNotify();
    }
    
    interface SettingPresenter extends ShowHideView {
    
    }
    
    interface SettingModel extends LoadingView {
        
        /**
         * Results arrive asynchronously on the callback. Each call also drives showLoading and
         * hideLoading on that same callback.
         */
        void loadSettings(SettingModelImpl.SettingModelCallback callback);
        
        void saveSystemSettings(SystemSettingReq req, SettingModelImpl.SettingModelCallback callback);
        
        void saveDeviceSettings(UploadDeviceSystemSettingReq req, SettingModelImpl.SettingModelCallback callback);
    }
}
