/*
 * Holds the state of one profit-stop list: a single resp object whose data list is also held as
 * stops, plus a lastCreatedDate cursor for paging in steps of 25. loadPage asks the model for a
 * page, and the shared callback merges the result: it clears on first load or refresh, appends on
 * load-more, sorts history newest first, moves the cursor and switches the empty view. show2 shows
 * the list and then refreshes, and hide cancels the model's requests.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import android.view.View;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ProfitStopPresenterImpl implements ProfitStopContract
        .ProfitStopPresenter {


    /**
     * These fields are package-visible because the fragment and its helper classes read and use
     * them directly.
     */
    ProfitStopContract.ProfitStopView  view;
    ProfitStopContract.ProfitStopModel model;

    ProfitStopBean.ProfitStopResp        resp;
    List<ProfitStopBean.ProfitStop>      stops;

    /**
     * A value of 0 requests from the start. Otherwise it holds the created_date of the last item
     * of the latest non-empty page.
     */
    long   lastCreatedDate;
    String type;

    public ProfitStopPresenterImpl(ProfitStopContract.ProfitStopView view, String type) {
        this.view = view;
        this.type = type;
        this.model = new ProfitStopModelImpl();
        // The placeholder response, with exchange_id 1 and an empty list, gives the adapter data
        // before the first load. stops aliases resp.data, so changes to stops change what the
        // adapter holds.
        resp = new ProfitStopBean.ProfitStopResp();
        resp.exchange_id = 1;
        resp.data = new ArrayList<>();
        stops = resp.data;
    }

    @Override
    public void show2() {
        view.showProfitStops(type, resp);
        refresh();
    }

    public void refresh() {
        // Resetting the cursor before page 1 makes every refresh reload from the newest items and
        // replace the list.
        lastCreatedDate = 0;
        loadPage(1);
    }

    public void bindRefreshClicks(View view) {
        // throttleFirst lets only the first click in each 2-second window through and drops the
        // rest.
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new ViewClickAction(this, view));
    }

    @Override
    public void hide() {
        model.dismiss();
    }

    void loadPage(int page) {
        // The page size of 25 matches the fewer-than-25 check that ends load-more.
        ProfitStopBean.ProfitStopReq req = new ProfitStopBean.ProfitStopReq
                (1, type, lastCreatedDate, 25);
        model.loadProfitStop2(page, req, callback);
    }

    ProfitStopModelImpl.ProfitStopCallback callback = new ProfitStopModelImpl.ProfitStopCallback() {

        @Override
        public void onProfitStopsLoaded(ProfitStopBean.ProfitStopResp resp, int dir) {
            ProfitStopPresenterImpl presenter = ProfitStopPresenterImpl.this;
            List<ProfitStopBean.ProfitStop> stops = resp.data;
            int exchangeId = resp.exchange_id;
            // 1、2：首次加载或下拉刷新，3：加载更多
            switch (dir) {
                case 1:
                case 2:
                    // Both first load and refresh end the refresh indicator and empty the shared
                    // list before the new page is added.
                    view.completeRefresh();
                    presenter.stops.clear();
                    break;
                case 3:
                    // Example: a load-more page with 10 items gives noMore true. A page with
                    // exactly 25 leaves load-more open, so the next request may return empty.
                    view.finishLoadMore(stops.size() < 25);
                    break;
            }

            // The exchange_id is copied onto the existing resp rather than replacing it, so the
            // adapter keeps the same object.
            presenter.resp.exchange_id = exchangeId;
            presenter.stops.addAll(stops);

            switch (presenter.type) {
                case "READY":
                    break;
                case "HIS": //HIS 按创建时间从大到小
                    // History re-sorts the whole merged list after each page; "READY" keeps the
                    // server order.
                    Collections.sort(presenter.stops, CreatedDateComparator.getInstance());
                    break;
            }
            // The cursor comes from this page's own last item in server order, not from the sorted
            // list. An empty page leaves the cursor unchanged.
            if (stops.size() > 0) {
                presenter.lastCreatedDate = stops.get(stops.size() - 1).created_date;
            }
            view.notifyDataChanged();

            //显示列表为空界面
            if (presenter.stops.size() <= 0) {
                view.showNoData();
            } else {
                view.hideNoData();
            }
        }

        @Override
        public void onDetailLoaded(ProfitStopDetailBean.ProfitStopDetailResp resp, ProfitStopBean.ProfitStop stop) {
            ProfitStopPresenterImpl presenter = ProfitStopPresenterImpl.this;
            // resp.data must be non-null, or setting isExpanded throws.
            stop.detail = resp.data;
            stop.detail.isExpanded = true;
            presenter.view.notifyDataChanged();
        }

        @Override
        public void onRepealSuccess() {
            view.showToast("撤销成功");
            // A successful cancel reloads from the start, so the cancelled order drops out if the
            // server no longer returns it.
            ProfitStopPresenterImpl.this.refresh();
        }

        @Override
        public void onError(ApiException e) {
            view.completeRefresh();
            // The refresh indicator always stops. The error view appears only for type 3 when the
            // list is empty, so existing rows stay visible.
            if (e.type == 3 && ProfitStopPresenterImpl.this.stops.size() == 0) {
                view.showError();
            }
        }

        @Override
        public void showLoading() {
            // Every request clears the error view first, so a retry removes it.
            view.hideError();
            ProfitStopPresenterImpl.this.view.showLoading();
        }

        @Override
        public void hideLoading() {
            ProfitStopPresenterImpl.this.view.hideLoading();
        }
    };
}
