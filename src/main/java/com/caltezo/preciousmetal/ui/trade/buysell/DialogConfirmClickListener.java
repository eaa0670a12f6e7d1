package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;

import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

/**
 * Click handler forwarding to BuySellView.goTransfer; it holds only the dialog, not the
 * fragment.
 */
final class DialogConfirmClickListener implements View.OnClickListener {
    private final PreciousDialog dialog;

    DialogConfirmClickListener(PreciousDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BuySellView.goTransfer(dialog);
    }
}
