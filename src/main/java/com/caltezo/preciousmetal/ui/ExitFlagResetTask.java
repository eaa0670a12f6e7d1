/*
 * Clears MainActivity's exit flag; MainActivity posts it two seconds after the first back press,
 * closing the window in which a second press exits.
 */
package com.caltezo.preciousmetal.ui;

final class ExitFlagResetTask implements Runnable {
    private final MainActivity activity;

    private ExitFlagResetTask(MainActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(MainActivity activity) {
        return new ExitFlagResetTask(activity);
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
