/*
 * Groups the roles of the exchange screen. The view receives the loaded response and loading
 * state, the presenter can be shown and hidden, and the model fetches exchange info and reports
 * through a callback.
 */
package com.caltezo.preciousmetal.ui.mine.manageexchange;

import com.caltezo.preciousmetal.net.bean.ExchangeManageBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

public final class ExchangeManageContract {

    public interface View2 extends LoadingHost<ExchangeManagePresenter> {

        void showExchangeInfo(ExchangeManageBean.Resp resp);

    }

    public interface Presenter extends ShowHideView {
    }

    public interface Model extends LoadingView {

        void loadExchangeInfo2(ExchangeManageModel.ExchangeInfoCallback callback);

    }

}
