/*
 * Narrows ApiSubscriber to one success hook that subclasses implement as onResult, to which
 * onSuccess forwards.
 */
package com.caltezo.preciousmetal.net.proxy;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;

/**
 * ApiSubscriber的简化版，只对请求成功做回调处理
 *
 * @param <T> 需要处理的请求结果类型
 */

public abstract class ApiCallback<T> extends ApiSubscriber<T> {

    public abstract void onResult(T t);

    /**
     * Final, so subclasses cannot bypass onResult by overriding this.
     */
    @Override
    public final void onSuccess(T t) {
        onResult(t);
    }

    /**
     * Returns true for every ApiException without any handling here; a subclass overrides it to
     * react to errors.
     */
    @Override
    public boolean onApiError(ApiException e) {
        return true;
    }

}
