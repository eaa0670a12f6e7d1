package com.caltezo.preciousmetal.net.http;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;

/**
 * ApiSubscriber whose API errors go to onError(ApiException); when that returns false the current
 * screen's shared handler runs.
 */
public abstract class HttpSubscriber<T> extends ApiSubscriber<T> {

    public boolean onError(ApiException e) {
        return false;
    }

    @Override
    public final boolean onApiError(ApiException e) {
        return onError(e);
    }
}
