package com.caltezo.preciousmetal.ui.mine;

/**
 * Contract for the Mine tab. MineFragment implements MineView and creates the MinePresenter;
 * MineClickHandler routes each row through the presenter's view.
 */
public interface MineContract {

    interface MineView {

        void bindClicks();

        void showNotifyBadge();

        void hideNotifyBadge();

        void showAccountPhone(String phone);

        void showBindPrompt();

        void showExchangeName();

        void showOpenAccountPrompt();

        void openSettings();

        void openAccount();

        void openMyAccount();

        /**
         * Opens the exchange assets screen.
         */
        void updateVisibility();

        void openAccountOpen();

        void openAbout();

        void openNotify();

        void openSchool();

        void openHelp();

        void openTradeLogin();

        void openShareWeb();

        void openTradeLoginForExchange();

        void openExchangeManage();
    }

    interface MinePresenterContract {

        void start();

        void unregister();
    }
}
