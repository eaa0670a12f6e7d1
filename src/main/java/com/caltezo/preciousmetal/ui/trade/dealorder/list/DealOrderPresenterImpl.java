/*
 * Holds the order list state and turns view actions into paged loads. response.data and orders are
 * the same list: it is handed to the view in show2, cleared by the callback on actions 1 and 2,
 * and appended to on every result. For type 0, lastEntrustTime is the paging cursor, taken from
 * the last order of each page; type 1 pages by the current list size.
 */
package com.caltezo.preciousmetal.ui.trade.dealorder.list;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.AllOrderBean;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;

import java.util.ArrayList;
import java.util.List;

public class DealOrderPresenterImpl implements DealOrderContract.DealOrderPresenter {

    private DealOrderContract.DealOrderView view;
    private DealOrderContract.DealOrderModel model;
    private int type;
    DealOrderBean.DealOrderResp response;
    List<DealOrderBean.DealOrder> orders;
    long lastEntrustTime;

    private DealOrderModelImpl.DealOrderLoadCallback callback = new DealOrderModelImpl.DealOrderLoadCallback() {

        @Override
        public void onLoaded(DealOrderBean.DealOrderResp orderResp, int action) {
            List<DealOrderBean.DealOrder> localOrders = orderResp.data;
            int localExchange = orderResp.exchange_id;

            switch (action) {
                case 1:
                case 2:
                    view.completeRefresh();
                    orders.clear();
                    break;
                case 3:
                    // A load-more page of 10 orders reports noMore because 10 is less than 25; a
                    // full page of 25 keeps load more open.
                    boolean noMore = localOrders.size() < 25;
                    view.finishLoadMore(noMore);
                    break;
            }
            response.exchange_id = localExchange;
            orders.addAll(localOrders);
            if (localOrders.size() > 0) {
                // Updated only when the page is not empty, so an empty page keeps the previous
                // cursor.
                lastEntrustTime = localOrders.get(localOrders.size() - 1).entrust_time;
            }
            view.notifyDataChanged();
            if (orders.size() <= 0) {
                view.showNoData();
            } else {
                view.hideNoData();
            }
        }

        @Override
        public void onError(ApiException e) {
            view.completeRefresh();
            // The error page appears only for error type 3 when the list is empty. Other failures
            // keep whatever is already shown.
            if (e.type == 3 && orders.size() == 0) {
                view.showError();
            }
        }

        @Override
        public void showLoading() {
            // Any earlier error page is hidden before a new request starts.
            view.hideError();
            view.showLoading();
        }

        @Override
        public void hideLoading() {
            view.hideLoading();
        }
    };

    public DealOrderPresenterImpl(DealOrderContract.DealOrderView view, int type) {
        this.view = view;
        this.model = new DealOrderModelImpl();
        this.type = type;
        response = new DealOrderBean.DealOrderResp();
        // Starts at exchange 1 with an empty list until the first load copies in the server's
        // values.
        response.exchange_id = 1;
        response.data = new ArrayList<>();
        orders = response.data;
    }

    @Override
    public void show2() {
        view.showOrders(response);
        refresh();
    }

    public void refresh() {
        // Zeroing the cursor makes the next type 0 request start from the first page.
        lastEntrustTime = 0;
        loadData(1);
    }

    @Override
    public void hide() {
        model.dismiss();
    }

    void loadData(int action) {
        if (type == 0) {
            model.loadDealOrders(action, new DealOrderBean.DealOrderReq(1, lastEntrustTime, 25), callback);
        } else if (type == 1) {
            int position;
            // For type 1, load more starts from the current count, for example offset 50 after two
            // full pages; every other action starts at 0.
            switch (action) {
                case 3:
                    position = orders.size();
                    break;
                default:
                    position = 0;
                    break;
            }
            model.loadAllOrders(action, new AllOrderBean.AllOrderReq(1, position, 25), callback);
        }
    }
}
