/*
 * Links the exchange screen to its model. loadData asks the model for exchange info, stores the
 * response in exchangeInfo and passes it to the view. bindClick attaches throttled handlers that
 * read exchangeInfo to pick a web page. show2 starts a load and hide calls the model's dismiss.
 */
package com.caltezo.preciousmetal.ui.mine.manageexchange;

import android.content.Context;
import android.view.View;

import com.caltezo.preciousmetal.net.bean.ExchangeManageBean;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public final class ExchangeManagePresenter implements ExchangeManageContract.Presenter {

    private Context context;
    ExchangeManageContract.View2 view;
    private ExchangeManageContract.Model model;
    /**
     * Null until the first successful load. ExchangeClickAction reads it directly and reloads
     * instead of opening a page while it is null.
     */
    ExchangeManageBean.Resp exchangeInfo;

    public ExchangeManagePresenter(ExchangeManageContract.View2 view, Context context) {
        this.context = context;
        this.view = view;
        this.model = new ExchangeManageModel();
    }

    @Override
    public final void show2() {
        loadData();
    }

    @Override
    public final void hide() {
        model.dismiss();
    }

    public final void bindClick(View v) {
        // throttleFirst keeps the first click on a view and drops further clicks on it for the
        // next 2 seconds, so a quick double tap opens one page.
        RxView.clicks(v)
                  .throttleFirst(2L, TimeUnit.SECONDS)
                  .subscribe(new ExchangeClickAction(this, v));
    }

    final void openWebPage(final String url) {
        WebActivity.launch(context, url);
    }

    public final void loadData() {
        model.loadExchangeInfo2(new ExchangeManageModel.ExchangeInfoCallback() {
            @Override
            public final void onExchangeInfo(final ExchangeManageBean.Resp resp) {
                exchangeInfo = resp;
                view.showExchangeInfo(resp);
            }

            @Override
            public final void showLoading() {
                view.showLoading();
            }

            @Override
            public final void hideLoading() {
                view.hideLoading();
            }
        });
    }
}
