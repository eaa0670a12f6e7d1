/*
 * Receives position data from the presenter's first load (show2), stores it in the presenter's
 * positionResp and passes it to the view for display.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.PositionBean;

final class LoadPositionCallback implements PositionModelImpl.PositionCallback
{
    final PositionPresenterImpl presenter;

    LoadPositionCallback(PositionPresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void onPositionLoaded(PositionBean.PositionResp obj)
    {
        // A null result leaves both the stored response and the view unchanged.
        if (obj != null)
        {
            presenter.positionResp = obj;
            presenter.view.showPosition(obj);
        }
    }

    @Override
    public final void onError(ApiException e)
    {
    }
}
