/*
 * Default click handler for the dialog's positive button when no listener is given; it only
 * dismisses the dialog, printing and swallowing any exception thrown.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.view.View;

final class PositiveDismissListener implements View.OnClickListener {
    private final PreciousDialog dialog;

    private PositiveDismissListener(PreciousDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PreciousDialog dialog) {
        return new PositiveDismissListener(dialog);
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
