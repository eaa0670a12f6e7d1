/*
 * Default click handler for the dialog's nav button when no listener is given; it only dismisses
 * the dialog, printing and swallowing any exception thrown.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.view.View;

final class NavDismissListener implements View.OnClickListener {
    private final PreciousDialog dialog;

    private NavDismissListener(PreciousDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PreciousDialog dialog) {
        return new NavDismissListener(dialog);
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
