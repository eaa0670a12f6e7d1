/*
 * Reacts to push registration. On success it stores the device token on the PushManager and
 * uploads it with the two push-setting flags, both of which default to true. It then binds the
 * push alias to the logged-in user's id, or to null when no one is logged in. On failure it clears
 * the stored token.
 */
package com.caltezo.preciousmetal.util;

import com.caltezo.preciousmetal.net.bean.SystemSettingBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxCache;
import com.umeng.message.IUmengRegisterCallback;

import rx.Observable;

public final class RegisterCallback implements IUmengRegisterCallback {
    final PushManager manager;

    public RegisterCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(String deviceToken) {
        manager.deviceToken = deviceToken;
        final PushManager pushManager = manager;
        boolean enableImportantPush = SPUtils.getBoolean("setting_important", true);
        boolean enableStrategyPush = SPUtils.getBoolean("setting_strategy", true);
        SystemSettingBean.UploadDeviceSystemSettingReq req = new SystemSettingBean.UploadDeviceSystemSettingReq(deviceToken, enableImportantPush,
                enableStrategyPush);
        // The request is lifted through RxCache under this manager and slot 1. Both terminal
        // callbacks remove that entry, so it is cleared whether the upload fails or completes.
        Observable<Object> observable = ServiceProxyFactory.createService(ApiService.class).uploadDeviceSystemSetting(req).lift(RxCache.<Object>cacheOnSlot(pushManager, 1));
        observable.subscribe(new LoadingSubscriber.DefaultErrorSubscriber<Object>() {
            @Override
            public final void onSuccess(Object t) {
            }

            @Override
            public final void onError(Throwable e) {
                super.onError(e);
                RxCache.removeCache(pushManager, 1);
            }

            @Override
            public final void onCompleted() {
                super.onCompleted();
                RxCache.removeCache(pushManager, 1);
            }
        });
        // Reads the shared account, so AccountSession.load must already have run.
        if (AccountSession.SessionHolder.get().account.isLogin()) {
            this.manager.bindAlias(AccountSession.SessionHolder.get().account.getUser_id());
        } else {
            this.manager.bindAlias(null);
        }
    }

    @Override
    public final void onFailure(String s, String s1) {
        this.manager.deviceToken = null;
    }
}
