/*
 * Groups the three MVP roles of the profit-stop screens. The model issues network calls and
 * reports through a ProfitStopCallback. The presenter only inherits show and hide hooks. The view
 * exposes the list, toast, empty-state, error and refresh operations that the presenter drives.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopRepealBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

public final class ProfitStopContract {


    public interface ProfitStopModel extends LoadingView {

        /**
         * dir is handed back unchanged to onProfitStopsLoaded, where 1 means first load, 2
         * pull-to-refresh and 3 load-more.
         */
        void loadProfitStop2(int dir, ProfitStopBean.ProfitStopReq req, ProfitStopModelImpl
                .ProfitStopCallback callback);

        /**
         * detail is the list item that receives the loaded detail when the callback fires.
         */
        void loadProfitStopDetail2(ProfitStopBean.ProfitStop detail, ProfitStopDetailBean
                .ProfitStopDetailReq req, ProfitStopModelImpl.ProfitStopCallback callback);

        void repealProfitStop(ProfitStopRepealBean.ProfitStopRepealReq req, ProfitStopModelImpl
                .ProfitStopCallback callback);
    }

    public interface ProfitStopPresenter extends ShowHideView {

    }

    /**
     * Loading indicators come from LoadingHost. The rest of the methods let the presenter toggle
     * empty, error and list states without touching widgets.
     */
    public interface ProfitStopView extends LoadingHost {

        void showToast(String text);

        void showNoData();

        void showProfitStops(String type, ProfitStopBean.ProfitStopResp resp);

        void hideNoData();

        void notifyDataChanged();

        void openHistory();

        void completeRefresh();

        void finishLoadMore(boolean noMore);

        void showError();

        void hideError();
    }
}
