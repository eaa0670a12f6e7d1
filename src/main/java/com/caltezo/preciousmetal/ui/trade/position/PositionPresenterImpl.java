/*
 * Connects the position view with PositionModelImpl. It reads the current trade account's exchange
 * id from the session, asks the model to load or reload holdings, and routes each query or
 * submission result back to the view, tagged with the row index the request came from.
 * LoadPositionCallback keeps the last loaded response in positionResp. The presenter also acts as
 * the click listener for any view passed to onViewClick.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.util.AccountSession;

public final class PositionPresenterImpl implements View.OnClickListener, PositionContract.PositionPresenter
{

    /**
     * Created in the constructor and never replaced, so every call goes to the same model and its
     * cache.
     */
    private PositionContract.PositionModel model;
    PositionContract.PositionView view;
    /**
     * Written only by LoadPositionCallback; refresh does not update it.
     */
    PositionBean.PositionResp positionResp;

    public PositionPresenterImpl(PositionContract.PositionView view)
    {
        this.view = view;
        this.model = new PositionModelImpl();
    }

    @Override
    public final void show2()
    {
        try
        {
            // Throws if the session or trade account is absent; the exception is printed and no
            // load starts, so the view keeps what it already shows.
            int exchangeId = AccountSession.SessionHolder.get().account.getCurrentTradeAccount().exchangeId;

            this.model.loadPosition(exchangeId, new LoadPositionCallback(this));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void hide()
    {
        // This maps to model.dismiss, which drops all of the model's cache entries.
        // model.cancelRequests is reached through reload().
        this.model.dismiss();
    }

    @Override
    public final void submitProfitLoss(ProfitLossBean.ProfitLossReq req, final int index)
    {
        // On success, the row at index loses its query results and its profit entry before the
        // view is told; onError has an empty body, so a failure leaves the row as it was.
        this.model.submitProfitLoss(req, new PositionModelImpl.EntrustCallback()
        {
            @Override
            public void onSuccess()
            {
                view.clearQueryResults(index);
                view.clearProfit(index);
                view.onSubmitSuccess();
            }

            @Override
            public void onError(ApiException e)
            {
            }
        });
    }

    @Override
    public final void submitClosePosition(ClosePositionBean.ClosePositionReq req, final int index)
    {
        this.model.submitClosePosition(req, new PositionModelImpl.ClosePositionCallback()
        {
            @Override
            public void onSuccess()
            {
                view.dismissDialog();
                // An index of -1 skips resetting any row, while the dialog is still dismissed and
                // success still reported.
                if (index != -1)
                {
                    view.clearQueryResults(index);
                    view.clearClosePosition(index);
                }
                view.onSubmitSuccess();
            }

            @Override
            public void onError(ApiException e)
            {
            }
        });
    }


    @Override
    public final void queryClosePosition(ClosePositionQueryBean.ClosePositionQueryReq req, final int index)
    {
        this.model.queryClosePosition2(req, new PositionModelImpl.ClosePositionQueryCallback()
        {
            @Override
            public void onResult(ClosePositionQueryBean.ClosePositionQueryResp queryResp)
            {
                view.showClosePositionQuery(queryResp, index);
            }

            @Override
            public void onError(ApiException e)
            {

            }
        });
    }

    @Override
    public final void queryProfitLoss(ProfitLossQueryBean.ProfitLossQueryReq req, final int index)
    {
        this.model.queryProfitLoss2(req, new PositionModelImpl.ProfitLossQueryCallback()
        {
            @Override
            public void onResult(ProfitLossQueryBean.ProfitLossQueryResp queryResp)
            {
                view.showProfitLossQuery(queryResp, index);
            }

            @Override
            public void onError(ApiException e)
            {

            }
        });
    }

    @Override
    public final void selectSware(final int exchangeId, final PositionBean.SwaresBean swaresBean)
    {
        // Queries close details for one held line by its sware_id and, instead of filling a row,
        // shows a quick-close prompt with the result and that same line.
        ClosePositionQueryBean.ClosePositionQueryReq req = new ClosePositionQueryBean.ClosePositionQueryReq(exchangeId, swaresBean.sware_id);
        this.model.queryClosePosition2(req, new PositionModelImpl.ClosePositionQueryCallback()
        {
            @Override
            public void onResult(ClosePositionQueryBean.ClosePositionQueryResp queryResp)
            {
                view.showQuickClosePrompt(queryResp, swaresBean);
            }

            @Override
            public void onError(ApiException e)
            {

            }
        });
    }

    @Override
    public final void refresh()
    {
        // Unlike show2, there is no try/catch here, so a missing session or account throws to the
        // caller.
        int exchangeId = AccountSession.SessionHolder.get().account.getCurrentTradeAccount().exchangeId;
        // ReloadPositionCallback flags the response as from the network and stops the refresh
        // indicator on either outcome.
        this.model.reloadPosition(exchangeId, new ReloadPositionCallback(this));
    }

    @Override
    public final void reload()
    {
        this.model.cancelRequests();
    }

    @Override
    public final void onViewClick(View view)
    {
        // Registers this presenter so that onClick below handles the view's taps by id.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view)
    {
        // Only the exchange-page icon and the supplement-capital text react; any other id does
        // nothing.
        switch (view.getId())
        {
            case R.id.iv_position_exchange_page:
                this.view.openAssets();
                break;
            case R.id.tv_position_supplement_capital:
                this.view.showLoginNeeded();
                break;
            default:
        }
    }
}
