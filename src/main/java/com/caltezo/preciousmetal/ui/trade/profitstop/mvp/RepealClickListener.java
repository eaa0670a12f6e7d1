/*
 * Handles the confirm button of the cancel dialog: it closes the dialog, picks the order number
 * for the presenter's type and sends a repeal through the presenter's model. The presenter's
 * callback then shows a toast and reloads on success.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import android.view.View;

import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopRepealBean;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

final class RepealClickListener implements View.OnClickListener {
    private final PreciousDialog dialog;
    private final ProfitStopFragment fragment;
    private final ProfitStopBean.ProfitStop detail;
    private final int dir;
    private final String type;

    private RepealClickListener(ProfitStopFragment fragment, PreciousDialog dialog, ProfitStopBean.ProfitStop detail, int dir, String type) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.detail = detail;
        this.dir = dir;
        this.type = type;
    }

    public static View.OnClickListener create(ProfitStopFragment fragment, PreciousDialog
            dialog, ProfitStopBean.ProfitStop detail, int dir, String type) {
        return new RepealClickListener(fragment, dialog, detail, dir, type);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ProfitStopPresenterImpl presenterIml = fragment.presenter;
        String orderNo = null;
        // "READY" uses serial_no and "HIS" uses entrust_order_no; any other type sends a null
        // order number.
        switch (presenterIml.type) {
            case "READY":
                orderNo = detail.serial_no;
                break;
            case "HIS":
                orderNo = detail.entrust_order_no;
                break;
        }
        // The order number follows the presenter's type, while the request's last argument is the
        // type passed in by the adapter.
        presenterIml.model.repealProfitStop(new ProfitStopRepealBean.ProfitStopRepealReq
                (dir, detail.sware_id, detail.fdate, orderNo, type), presenterIml.callback);
    }
}
