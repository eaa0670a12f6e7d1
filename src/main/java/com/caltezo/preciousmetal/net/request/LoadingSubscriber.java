/*
 * Subscriber base that, when loading display is on, marks the request active and shows a dialog on
 * start, then clears both on each result or on error, through the object held by
 * BaseApplication.cachedRef. An ApiException goes first to onApiError, and when that returns false
 * it falls through to the same object's handleApiError; any other error is only printed.
 */
package com.caltezo.preciousmetal.net.request;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

/**
 * 带加载状态的Subscriber，继承自{@link ApiSubscriber}，
 * 显示网络加载状态
 */
public abstract class LoadingSubscriber<T> extends ApiSubscriber<T> {
    /**
     * False by default; only the byte constructor turns it on, whatever byte is passed.
     */
    private boolean showLoading;

    public LoadingSubscriber() {
    }

    public LoadingSubscriber(byte b) {
        showLoading = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each UI step is skipped when no reference is held, its target has been cleared, or
        // loading display is off.
        if (BaseApplication.cachedRef == null || BaseApplication.cachedRef.get() == null || !showLoading) {
        } else {
            BaseApplication.cachedRef.get().setRequestState(true, this);
            BaseApplication.cachedRef.get().showRequestDialog(this);
        }
    }

    @Override
    public final void onNext(T t) {
        if (BaseApplication.cachedRef == null || BaseApplication.cachedRef.get() == null || !showLoading) {
        } else {
            BaseApplication.cachedRef.get().setRequestState(false, this);
            BaseApplication.cachedRef.get().finishRequest(this);
        }
        // Loading state is cleared before delegating, so the dialog is gone by the time the result
        // is handled.
        super.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (BaseApplication.cachedRef == null || BaseApplication.cachedRef.get() == null || !showLoading) {
        } else {
            BaseApplication.cachedRef.get().setRequestState(false, this);
            BaseApplication.cachedRef.get().finishRequest(this);
        }
        if (!(e instanceof ApiException)) {
            e.printStackTrace();
        } else {
            ApiException ex = (ApiException) e;
            if (!onApiError(ex)) {
                if (BaseApplication.cachedRef == null || BaseApplication.cachedRef.get() == null) {
                } else {
                    if (BaseApplication.cachedRef.get() != null) {
                        BaseApplication.cachedRef.get().handleApiError(ex);
                    }
                }
            }
        }
    }

    /**
     * Always returns false from onApiError, so each ApiException reaches the shared
     * handleApiError; the byte constructor enables the loading dialog as in the parent.
     */
    public static abstract class DefaultErrorSubscriber<T> extends LoadingSubscriber<T> {
        @Override
        public boolean onApiError(ApiException ex) {
            return false;
        }

        public DefaultErrorSubscriber() {
        }

        public DefaultErrorSubscriber(byte b) {
            super((byte) 0);
        }

    }
}
