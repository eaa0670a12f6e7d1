/*
 * Click listener that dismisses the AlertDialog it is given; CommitOrderMapper attaches it to the
 * close icon of its error-902 dialog.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {

    private final AlertDialog dialog;

    CloseDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
