/*
 * Turns a tap on the close-position confirm button into a close request and hands it to the
 * listener of the owning ClosePositionView. It reads that view's package-visible queryResp,
 * priceInput, numInput and listener fields directly, so ClosePositionView.setData must have run
 * before the first tap. When a check fails, the method either shows a toast or lets the input's
 * own range check handle it, and returns without calling the listener.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.view.View;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;

final class ClosePositionClickListener implements View.OnClickListener {

    private final ClosePositionView closePositionView;

    /**
     * Private, so instances come only from create, which ClosePositionView calls in its
     * constructor.
     */
    private ClosePositionClickListener(ClosePositionView closePositionView) {
        this.closePositionView = closePositionView;
    }

    public static View.OnClickListener create(ClosePositionView closePositionView) {
        return new ClosePositionClickListener(closePositionView);
    }

    @Override
    public final void onClick(View view) {
        ClosePositionBean.ClosePositionReq closePositionReq = new ClosePositionBean.ClosePositionReq();
        closePositionReq.buy_sale = closePositionView.queryResp.data.buy_sale;
        closePositionReq.trade_type = 1;

        // The price range is checked before the -1/-2 test, so an out-of-range price stops here
        // with the input's own message.
        if (!closePositionView.priceInput.checkRange()) return;

        if (closePositionView.priceInput.getValue() == -1 || closePositionView.priceInput.getValue() == -2) {
            Toast.makeText(closePositionView.getContext(), closePositionView.getContext().getString(R.string.please_close_position_price),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        closePositionReq.price = closePositionView.priceInput.getValue();

        closePositionReq.num = (int) closePositionView.numInput.getValue();
        // A count of -1 or -2 from getValue becomes 0, so it falls into the zero-count toast below
        // instead of being sent.
        if (closePositionView.numInput.getValue() == -2 || closePositionView.numInput.getValue() == -1) {
            closePositionReq.num = 0;
        }
        if (closePositionReq.num == 0) {
            Toast.makeText(closePositionView.getContext(), closePositionView.getZeroNumTip(closePositionView.queryResp.data.buy_sale), Toast
                    .LENGTH_SHORT).show();
            return;
        }
        if (!closePositionView.numInput.checkRange()) return;

        // With no listener set, a fully valid tap builds the request and drops it.
        if (closePositionView.listener != null) {
            closePositionView.listener.onConfirm(closePositionReq);
        }
    }
}
