/*
 * Click handler for the confirm button of the profit-loss dialog built in
 * PositionFragment.showPosition. It dismisses the dialog and submits the prepared stop request
 * through the fragment's presenter, together with the row index.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class ProfitLossConfirmListener implements View.OnClickListener {
    private final PositionFragment fragment;
    private final PreciousDialog dialog;
    private final ProfitLossBean.ProfitLossReq request;
    private final int index;

    private ProfitLossConfirmListener(PositionFragment _fragment, PreciousDialog _dialog, ProfitLossBean.ProfitLossReq _request, int _index) {
        fragment = _fragment;
        dialog = _dialog;
        request = _request;
        index = _index;
    }

    public static View.OnClickListener create(PositionFragment _fragment, PreciousDialog _dialog, ProfitLossBean.ProfitLossReq _request, int _index) {
        return new ProfitLossConfirmListener(_fragment, _dialog, _request, _index);
    }

    @Override
    public final void onClick(View v) {
        try {
            // Dismiss comes first inside the try, so an exception there skips submitProfitLoss and
            // is only printed.
            dialog.dismiss();
            fragment.presenter.submitProfitLoss(request, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
