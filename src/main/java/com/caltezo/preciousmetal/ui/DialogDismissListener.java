/*
 * Click listener that dismisses the dialog it was built with; MainActivity attaches it to the
 * close icon of the screen-ad dialog.
 */
package com.caltezo.preciousmetal.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private final AppCompatDialog dialog;

    private DialogDismissListener(AppCompatDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(AppCompatDialog dialog) {
        return new DialogDismissListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
