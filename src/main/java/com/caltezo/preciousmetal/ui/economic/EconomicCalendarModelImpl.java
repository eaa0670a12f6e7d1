/*
 * Fetches one page of calendar events. It builds a request from offset and time, sends it through
 * an API service made by the proxy factory, and forwards the outcome to the caller's callback. A
 * success passes the list on and an API error goes to onError; a null callback drops both.
 */
package com.caltezo.preciousmetal.ui.economic;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.ui.base.LoadingView;

import java.util.List;

import rx.Observable;

public class EconomicCalendarModelImpl implements EconomicCalendarContract.EconomicCalendarModel {

    @Override
    public void loadCalendar(int offset, long time, final ModelCallback callback) {
        LoadingSubscriber<List<EconomicCalendarBean.EconomicCalendarResp>> o = new LoadingSubscriber<List<EconomicCalendarBean.EconomicCalendarResp>>() {
            @Override
            public final void onSuccess(List<EconomicCalendarBean.EconomicCalendarResp> resp) {
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            }

            @Override
            public final boolean onApiError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                // Returns false after passing the error on; what false means is decided by
                // LoadingSubscriber.
                return false;
            }
        };

        ApiService service = ServiceProxyFactory.createService(ApiService.class);
        Observable<EconomicCalendarBean.Resp> calendarInfoObservable = service.loadCalendarInfo(new EconomicCalendarBean.EconomicCalendarReq(offset, time));

        // Subscribing is what sends the request; the method returns nothing and all results come
        // through the callback.
        calendarInfoObservable.subscribe(o);
    }

    /**
     * Adds a success method to the shared error callback, whose onError receives the ApiException.
     */
    public interface ModelCallback extends LoadingView.ErrorCallback {
        void onSuccess(List<EconomicCalendarBean.EconomicCalendarResp> response);
    }

    @Override
    public void dismiss() {

    }
}
