/*
 * Posted by StateCallback with a one-second delay to call refreshState on its view; detaching
 * removes pending instances.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

final class StateRefreshRunnable implements Runnable {
    private final StateCallback stateCallback;

    private StateRefreshRunnable(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public static Runnable create(StateCallback callback) {
        return new StateRefreshRunnable(callback);
    }

    @Override
    public void run() {
        stateCallback.view.refreshState();
    }
}
