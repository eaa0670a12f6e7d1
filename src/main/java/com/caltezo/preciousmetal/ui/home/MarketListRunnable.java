package com.caltezo.preciousmetal.ui.home;

import java.util.ArrayList;

/**
 * Carries the view and a quote list so that setQuotation runs on the presenter's Handler thread.
 * The polling callback in startPolling posts one of these for each non-null result.
 */
final class MarketListRunnable implements Runnable {
    private final HomeContract.HomeView listener;
    private final ArrayList list;

    @Override
    public void run() {
        listener.setQuotation(list);
    }

    private MarketListRunnable(HomeContract.HomeView listener, ArrayList list) {
        this.listener = listener;
        this.list = list;
    }

    public static Runnable create(HomeContract.HomeView listener, ArrayList list) {
        return new MarketListRunnable(listener, list);
    }
    
}
