/*
 * Binds a tap to one close-position query result and the held line it belongs to, so that clicking
 * hands both, with the fragment, to PositionFragment.onCloseQueryClick. All three references are
 * fixed at creation, so the listener always reports the response it was built with, not a later
 * query.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;

final class CloseQueryClickListener implements View.OnClickListener
{
    private final PositionFragment fragment;
    private final ClosePositionQueryBean.ClosePositionQueryResp queryResp;
    private final PositionBean.SwaresBean swaresBean;

    private CloseQueryClickListener(PositionFragment fragment, ClosePositionQueryBean.ClosePositionQueryResp resp,
                                    PositionBean.SwaresBean swaresBean)
    {
        this.fragment = fragment;
        this.queryResp = resp;
        this.swaresBean = swaresBean;
    }

    /**
     * Only way to build the listener; callers receive it typed as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(PositionFragment fragment, ClosePositionQueryBean.ClosePositionQueryResp resp,
                                              PositionBean.SwaresBean swaresBean)
    {
        return new CloseQueryClickListener(fragment, resp, swaresBean);
    }

    @Override
    public final void onClick(View view)
    {
        PositionFragment.onCloseQueryClick(this.fragment, this.queryResp, this.swaresBean);
    }
}
