/*
 * Runnable for posting to a handler that dismisses a dialog only while it is showing; any
 * exception from the check or the dismissal is printed and swallowed.
 */
package com.caltezo.preciousmetal.widget.dialog;

public final class DismissIfShowingTask implements Runnable {
    private final PreciousDialog dialog;

    private DismissIfShowingTask(PreciousDialog dialog) {
        this.dialog = dialog;
    }

    public static Runnable create(PreciousDialog dialog) {
        return new DismissIfShowingTask(dialog);
    }

    @Override
    public void run() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
