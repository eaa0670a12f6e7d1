/*
 * RxJava action that is subscribed to the throttled repeal clicks. It ignores the click value and
 * asks the adapter's listener to cancel this stop, passing the current exchange_id and the device
 * id. Clicks are dropped while no listener is set.
 */
package com.caltezo.preciousmetal.ui.adapter;

import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.DeviceUtils;

import rx.functions.Action1;

final class StopCancelAction implements Action1 {

    private final ProfitStopAdapter adapter;
    private final ProfitStopBean.ProfitStop stop;

    StopCancelAction(ProfitStopAdapter adapter, ProfitStopBean.ProfitStop stop) {
        this.adapter = adapter;
        this.stop = stop;
    }

    @Override
    public final void call(Object o) {
        if (adapter.listener != null)
            adapter.listener.cancelStop(stop, adapter.response.exchange_id, DeviceUtils.getDeviceId(BaseApplication.getContext()));
    }
}
