/*
 * Handles the signing request: success asks the view to refresh its sign state, which starts
 * StateCallback's polling, and an API error reports the server's message to analytics as
 * Sign_Failure. A failure while building the report only prints a stack trace.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.util.AnalyticsUtils;

import java.util.HashMap;

final class SignCallback extends LoadingSubscriber {

    final BankAccountView view;

    SignCallback(BankAccountView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        view.refreshState();
    }

    @Override
    public boolean onApiError(ApiException ex) {
        try {
            HashMap<String, String> report = new HashMap<>();
            report.put("签约失败类型", ex.response.error.message);
            AnalyticsUtils.reportEvent("Sign_Failure", report);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
