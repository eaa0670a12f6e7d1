/*
 * Click handler for the confirm button of a close-position dialog built in
 * PositionFragment.showPosition. It closes that dialog and submits the prepared request through
 * the fragment's presenter, passing the row index so the result can be tied back to its row.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class ClosePositionConfirmListener implements View.OnClickListener {
    private final PositionFragment fragment;
    private final PreciousDialog dialog;
    private final ClosePositionBean.ClosePositionReq request;
    private final int index;

    private ClosePositionConfirmListener(PositionFragment _fragment, PreciousDialog _dialog, ClosePositionBean.ClosePositionReq _request, int _index) {
        fragment = _fragment;
        dialog = _dialog;
        request = _request;
        index = _index;
    }

    public static View.OnClickListener create(PositionFragment _fragment, PreciousDialog _dialog, ClosePositionBean.ClosePositionReq _request, int _index) {
        return new ClosePositionConfirmListener(_fragment, _dialog, _request, _index);
    }

    @Override
    public final void onClick(View v) {
        try {
            // Dismiss runs first inside the try, so if it throws the request is not submitted and
            // the exception is only printed.
            dialog.dismiss();
            fragment.presenter.submitClosePosition(request, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
