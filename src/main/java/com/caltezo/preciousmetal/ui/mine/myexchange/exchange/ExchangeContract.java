/*
 * Groups the interfaces that wire the exchange screen: the view that renders exchange data, the
 * presenter that loads that data for an id and reports back through a callback, and the show/hide
 * contract that MyExchangePresenter uses to reload and to tear down.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import com.caltezo.preciousmetal.net.bean.ExchangeBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

public final class ExchangeContract {

    public interface ExchangeView extends LoadingHost<MyExchangePresenter> {
        /**
         * show exchange data
         */
        void showExchange(ExchangeBean.Exchange exchange);
    }

    public interface ExchangePresenter extends LoadingView {
        /**
         * MyExchangePresenter always passes "1" as internal_id, and the id goes into the request
         * unchanged.
         */
        void load(String internal_id, ExchangePresenterImpl.ExchangeCallback callback);


    }

    public interface ExchangeEmptyView extends ShowHideView {
    }
}
