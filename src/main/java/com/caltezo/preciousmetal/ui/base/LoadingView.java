/*
 * Contract for a dismissable loading view, plus a callback for ApiException failures.
 */
package com.caltezo.preciousmetal.ui.base;

import com.caltezo.preciousmetal.net.api.ApiException;

public interface LoadingView {

    void dismiss();

    interface ErrorCallback {

        void onError(ApiException e);

    }
}
