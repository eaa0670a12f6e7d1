/*
 * An Rx callback that starts a backend login from a third-party sign-in platform. The value it
 * receives is ignored, and the view and platform captured at construction supply all its input. It
 * builds a request from the platform's stored credentials and shows a loading indicator when the
 * view's context is a BaseActivity. It then subscribes a LoginSubscriber to the service call and
 * saves the account session.
 */
package com.caltezo.preciousmetal.widget;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.ThirdLoginReq;
import com.caltezo.preciousmetal.optional.DeviceIdentity;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.AccountSession;

import rx.Observable;
import rx.functions.Action1;

final class ThirdLoginAction implements Action1 {
    private final ThirdLoginView view;
    private final Platform platform;

    @Override
    public final void call(Object value) {
        ThirdLoginView listener = this.view;
        Platform platform1 = this.platform;
        ThirdLoginView login = listener;
        PlatformDb db = platform1.getDb();
        String platformName = platform1.getName();
        // The request combines the platform's stored token and user id, this device's UUID from
        // DeviceIdentity and the platform name, and the argument order must match the
        // ThirdLoginReq constructor.
        ThirdLoginReq req = new ThirdLoginReq(db.getToken(), DeviceIdentity.getInstance().getUuid(BaseApplication.getContext()), db.getUserId(), platformName);

        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here, before a request is sent.
        final Activity context = (Activity) login.context;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        ApiService service2 = ServiceProxyFactory.createService(ApiService.class);
        // The RxCache operator, bound to the view, is lifted onto the response stream, so the
        // LoginSubscriber sees the lifted stream rather than the raw service call.
        Observable blackMagic = service2.thirdPartyLogin(req).lift(RxCache.cacheOn(login));
        LoginSubscriber call = new LoginSubscriber(login, platform1);
        blackMagic.subscribe(call);
        AccountSession.SessionHolder.get().save();
    }


    ThirdLoginAction(ThirdLoginView listener, Platform platform) {
        this.view = listener;
        this.platform = platform;
    }
}
