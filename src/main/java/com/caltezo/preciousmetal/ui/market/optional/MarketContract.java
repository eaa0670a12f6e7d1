/*
 * Groups the interfaces of the optional market list screen. View2 is what the fragment offers:
 * showing loading, showing data, opening a K-line page and stopping the refresh. Presenter holds
 * the data requests and is implemented by MarketModel, while Marker, the show and hide contract,
 * is implemented by MarketPresenterImpl.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;

import java.util.ArrayList;

/**
 * 自选的contract
 */

public final class MarketContract {
    public interface View2 extends LoadingHost<MarketPresenterImpl> {
        void showLoading2();

        void showData(ArrayList<MarketBean.DataBean> data);

        void openKLine(int exchangeId, String wareId, boolean enable);

        void stopRefresh();
    }

    public interface Presenter extends LoadingView {
        void loadMarket3(int type, MarketModel.MarketCallback callback);

        void requestOnce(int type);
        void fetchMarket(int type, MarketModel.MarketCallback callback);
    }

    public interface Marker extends ShowHideView {
    }

}
