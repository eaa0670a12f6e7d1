package com.caltezo.preciousmetal.net.api;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

import rx.Subscriber;

/**
 * Subscriber of API results: results go to onSuccess; an ApiException goes to onApiError first, and
 * the current screen's shared handler runs only when it returns false.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public void onSuccess(T t) {
    }

    public boolean onApiError(ApiException e) {
        return false;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (!(e instanceof ApiException)) {
            e.printStackTrace();
        } else if (!onApiError((ApiException) e)) {
            BaseActivity activity = BaseApplication.cachedRef == null ? null : BaseApplication.cachedRef.get();
            if (activity != null) {
                activity.handleApiError((ApiException) e);
            }
        }
    }
}
