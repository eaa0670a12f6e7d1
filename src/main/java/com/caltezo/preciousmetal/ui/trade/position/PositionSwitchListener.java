/*
 * Adapter callback for a row's close switch: it passes the row position, with the response
 * captured at creation, to PositionFragment.onPositionSwitch. The checked state is dropped, so
 * switching on or off makes the same call.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.ui.adapter.PositionAdapter;

final class PositionSwitchListener implements PositionAdapter.OnPositionCloseListener
{
    private final PositionFragment fragment;
    private final PositionBean.PositionResp positionResp;
    PositionSwitchListener(PositionFragment fragment, PositionBean.PositionResp resp)
    {
        this.fragment = fragment;
        this.positionResp = resp;
    }

    @Override
    public final void onPositionClose(int position, boolean checked)
    {
        PositionFragment.onPositionSwitch(this.fragment, this.positionResp, position);
    }
}
