/*
 * Handles the result of a refresh-triggered reload: the refresh indicator stops on an error or a
 * non-null result, and a non-null result is flagged isNet before the view shows it.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.PositionBean;

final class ReloadPositionCallback implements PositionModelImpl.PositionCallback
{
    final PositionPresenterImpl presenter;

    ReloadPositionCallback(PositionPresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public final void onPositionLoaded(PositionBean.PositionResp obj)
    {
        // For a null result the indicator keeps running, because stopRefresh is reached only
        // inside this branch.
        if (obj != null)
        {
            this.presenter.view.stopRefresh();
            obj.isNet = true;
            this.presenter.view.showPosition(obj);
        }
    }

    @Override
    public final void onError(ApiException e)
    {
        this.presenter.view.stopRefresh();
    }
}
