/*
 * Performs the three network calls of the settings screen: downloading account settings, uploading
 * account settings and uploading device settings. Each call shows loading on the callback, creates
 * an ApiService proxy and lifts the observable through an RxCache slot owned by this model. On
 * success or API error it hides loading before calling the matching callback method. dismiss
 * clears what this instance cached, and the presenter calls it from hide when the screen is
 * destroyed.
 */
package com.caltezo.preciousmetal.ui.mine.setting;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingReq;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.SystemSettingResp;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean.UploadDeviceSystemSettingReq;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.DialogView;

import rx.Observable;

public final class SettingModelImpl implements SettingContract.SettingModel {
    
    @Override
    public final void dismiss() {
        // Drops everything RxCache holds under this instance, which covers the slots used by all
        // three requests.
        RxCache.clearCache(this);
    }
    
    @Override
    public final void loadSettings(SettingModelCallback callback) {
        callback.showLoading();
        // Slot 1 keeps this download apart from the two uploads that share the same owner in
        // RxCache.
        Observable<SystemSettingResp> observable = ServiceProxyFactory.createService(ApiService.class)
                .downloadUserSystemSetting(new SystemSettingReq())
                .lift(RxCache.cacheOnSlot(this, 1));
        observable.subscribe(new LoadingSubscriber<SystemSettingResp>() {
            @Override
            public final void onSuccess(SystemSettingResp systemSettingResp) {
                // Loading is hidden on both the success and API-error paths before the result is
                // reported.
                callback.hideLoading();
                callback.onSettingsLoaded(systemSettingResp);
            }
            
            @Override
            public final boolean onApiError(ApiException error) {
                callback.hideLoading();
                // The presenter responds to this by showing the locally stored account flags
                // instead.
                callback.onSettingsLoadFailed();
                return false;
            }
        });
    }
    
    @Override
    public final void saveSystemSettings(final SystemSettingReq req, final SettingModelCallback callback) {
        callback.showLoading();
        // Slot 2 separates account uploads from the download in slot 1 and the device uploads in
        // slot 3.
        Observable<?> observable = ServiceProxyFactory.createService(ApiService.class)
                .uploadUserSystemSetting(req)
                .lift(RxCache.cacheOnSlot(this, 2));
        observable.subscribe(new LoadingSubscriber<Object>() {
            @Override
            public final void onSuccess(Object result) {
                callback.hideLoading();
                // Reports the request that was sent rather than the server reply, so the presenter
                // stores exactly what the user chose.
                callback.onSystemSettingSaved(req);
            }
            
            @Override
            public final boolean onApiError(ApiException error) {
                callback.hideLoading();
                // The presenter responds by reverting the three account switches to the last
                // stored values.
                callback.onSystemSettingSaveFailed();
                return false;
            }
        });
    }
    
    @Override
    public final void saveDeviceSettings(final UploadDeviceSystemSettingReq req, final SettingModelCallback callback) {
        callback.showLoading();
        // Slot 3 keeps device uploads apart from the account upload in slot 2.
        Observable<?> observable = ServiceProxyFactory.createService(ApiService.class)
                .uploadDeviceSystemSetting(req)
                .lift(RxCache.cacheOnSlot(this, 3));
        observable.subscribe(new LoadingSubscriber<Object>() {
            @Override
            public final void onSuccess(Object result) {
                callback.hideLoading();
                // Passes the sent request back so the presenter can persist the two device flags
                // it carried.
                callback.onDeviceSettingSaved(req);
            }
            
            @Override
            public final boolean onApiError(ApiException error) {
                callback.hideLoading();
                callback.onDeviceSettingSaveFailed();
                return false;
            }
        });
    }
    
    /**
     * Receives every outcome of the model. showLoading and hideLoading come from DialogView, and
     * each operation calls them around its request.
     */
    public interface SettingModelCallback extends DialogView {
        
        void onSettingsLoaded(SystemSettingResp settings);
        
        void onDeviceSettingSaved(UploadDeviceSystemSettingReq settings);
        
        void onSystemSettingSaved(SystemSettingReq settings);
        
        void onSettingsLoadFailed();
        
        void onSystemSettingSaveFailed();
        
        void onDeviceSettingSaveFailed();
    }
}
