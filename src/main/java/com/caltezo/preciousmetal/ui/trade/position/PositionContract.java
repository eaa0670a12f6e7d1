/*
 * Model-view-presenter contract for the holdings screen. PositionFragment implements PositionView
 * and forwards user actions to PositionPresenter, and results come back through the view's show
 * and clear methods. An int position names the adapter row a request or result belongs to; the
 * fragment passes -1 for a market close that is not tied to a row. Model methods deliver results
 * to callback types nested in PositionModelImpl rather than returning them.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

public interface PositionContract {

    interface PositionView extends LoadingHost<PositionPresenter> {

        void stopRefresh();

        void showPosition(PositionBean.PositionResp positionBean);

        /**
         * The fragment stores this result on the row and drops any profit-loss result there, so a
         * row shows one panel at a time.
         */
        void showClosePositionQuery(ClosePositionQueryBean.ClosePositionQueryResp data, int position);

        void showProfitLossQuery(ProfitLossQueryBean.ProfitLossQueryResp data, int position);

        /**
         * Builds the confirm dialog for closing the queried quantity at market.
         */
        void showQuickClosePrompt(ClosePositionQueryBean.ClosePositionQueryResp data, PositionBean.SwaresBean item);

        /**
         * Clears both query results of the row.
         */
        void clearQueryResults(int position);

        void clearClosePosition(int position);

        void clearProfit(int position);

        void onSubmitSuccess();

        void openAssets();

        /**
         * The fragment answers this by posting an event on RxBus instead of navigating itself.
         */
        void showLoginNeeded();

        void dismissDialog();

    }

    interface PositionPresenter extends ShowHideView {

        void onViewClick(View v);

        void refresh();

        void reload();

        void selectSware(int position, PositionBean.SwaresBean bean);

        void submitClosePosition(ClosePositionBean.ClosePositionReq req, int position);

        void queryClosePosition(ClosePositionQueryBean.ClosePositionQueryReq req, int position);

        void submitProfitLoss(ProfitLossBean.ProfitLossReq req, int position);

        void queryProfitLoss(ProfitLossQueryBean.ProfitLossQueryReq req, int position);
    }


    interface PositionModel extends LoadingView {

        void loadPosition(int id, PositionModelImpl.PositionCallback cb);

        void reloadPosition(int id, PositionModelImpl.PositionCallback cb);

        void cancelRequests();

        void submitClosePosition(ClosePositionBean.ClosePositionReq req, PositionModelImpl.ClosePositionCallback cb);

        void queryClosePosition2(ClosePositionQueryBean.ClosePositionQueryReq req, PositionModelImpl.ClosePositionQueryCallback cb);

        void submitProfitLoss(ProfitLossBean.ProfitLossReq req, PositionModelImpl.EntrustCallback cb);

        void queryProfitLoss2(ProfitLossQueryBean.ProfitLossQueryReq req, PositionModelImpl.ProfitLossQueryCallback cb);

    }
}
