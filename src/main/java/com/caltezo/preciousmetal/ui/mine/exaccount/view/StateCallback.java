/*
 * Applies a sign-state response to BankAccountView and keeps polling while signing runs. Status 2
 * is handled as in progress, 4 as failed and any other value as finished. In trade mode progress
 * shows in an inline layout with a yellow wheel; otherwise in a PreciousDialog that finishes the
 * activity through DismissFinisher when dismissed during signing. For status 2 a
 * StateRefreshRunnable is posted one second later, calls refreshState and brings a new response
 * here, so polling continues until the status changes or the view detaches.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.dialog.ProgressWheel;
import com.caltezo.preciousmetal.widget.dialog.ProgressWheelStyler;

final class StateCallback extends LoadingSubscriber.DefaultErrorSubscriber {
    final BankAccountView view;

    StateCallback(BankAccountView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        AccountOpenBean.StateResp resp = (AccountOpenBean.StateResp) data;
        if (view.tradeMode) {
            switch (resp.data.sign_status) {
                case 2:
                    // The visibility check sets up the wheel only on the first in-progress
                    // response, not on every poll.
                    if (view.findViewById(R.id.lyt_trade_dlg) != null && view.findViewById(R.id.lyt_trade_dlg).getVisibility() != View.VISIBLE) {
                        view.findViewById(R.id.lyt_trade_dlg).setVisibility(View.VISIBLE);
                        ProgressWheelStyler styler = new ProgressWheelStyler(view.getContext());
                        styler.setColor(view.getContext().getResources().getColor(R.color.yellow));
                        styler.setProgressWheel((ProgressWheel) view.findViewById(R.id.progress_wheel));
                    }
                    break;
                case 4:
                    Toast.makeText(view.getContext(), "签约失败, 请重试", Toast.LENGTH_SHORT).show();
                // Failure has no break, so after the toast it falls through and hides the inline
                // layout like the finished case.
                default:
                    view.findViewById(R.id.lyt_trade_dlg).setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (resp.data.sign_status) {
                case 2:
                    view.signing = true;
                    // The dialog is created once per view; later in-progress polls find it and
                    // leave it as is.
                    if (view.progressDialog == null) {
                        view.progressDialog = new PreciousDialog(view.getContext());
                        view.progressDialog.progressMessage = "正在签约,请稍等...";
                        view.progressDialog.showProgress().setOnDismissListener(DismissFinisher.create(view));
                    }
                    break;
                case 4:
                    view.signing = false;
                    if (view.progressDialog != null) {
                        view.progressDialog.dismiss();
                    }
                    new PreciousDialog(view.getContext()).showMessage("签约失败, 请重试", "知道了");
                    break;
                default:
                    view.signing = false;
                    // Signed (3): the dialog of the signing polls closes; signing is cleared first
                    // so DismissFinisher leaves the activity open.
                    if (view.progressDialog != null) {
                        view.progressDialog.dismiss();
                    }
                    break;
            }
        }
        // 签约中
        if (resp.data.sign_status == 2) {
            if (view.handler == null) {
                view.handler = new Handler();
            }
            // Each in-progress response schedules exactly one refresh 1000 ms later on the view's
            // handler.
            view.handler.postDelayed(StateRefreshRunnable.create(this), 1000);
        }
    }
}
