/*
 * Groups the three interfaces of the order list screen. The host shows and hides the presenter,
 * the view renders results and list states, and the model runs paged loads that report back
 * through a DealOrderLoadCallback.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import com.caltezo.preciousmetal.net.bean.AllOrderBean;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

/**
 * 成交委托
 */
public final class DealOrderContract {

    public interface DealOrderPresenter extends ShowHideView {
    }

    public interface DealOrderView extends LoadingHost {
        void showOrders(DealOrderBean.DealOrderResp response);

        void showError();

        void hideError();

        void showNoData();

        void hideNoData();

        void completeRefresh();

        void notifyDataChanged();

        void finishLoadMore(boolean noMore);
    }

    public interface DealOrderModel extends LoadingView {
        /**
         * The action code is handed back unchanged to the callback's onLoaded, so the caller can
         * tell which kind of load finished.
         */
        void loadDealOrders(int action, DealOrderBean.DealOrderReq dealOrderReq, DealOrderModelImpl.DealOrderLoadCallback callback);

        void loadAllOrders(int action, AllOrderBean.AllOrderReq allOrderReq, DealOrderModelImpl.DealOrderLoadCallback callback);
    }

}
