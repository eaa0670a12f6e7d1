/*
 * Sends a confirmed order: apply takes the ware id it is passed, builds a PlaceEntrustOrderReq
 * from the view's mode tag and side plus the stored price and amount, and subscribes to the
 * commitOrder call. On success it shows a toast and clears the amount field and fraction buttons
 * of the same BuySellView, and an API error with code 902 opens a closable dialog instead.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import common.function.mapper.ResultMapper;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.widget.ToastUtil;

import rx.Observable;

final class CommitOrderMapper implements ResultMapper {

    private final BuySellView view;
    /**
     * 0 for a market order, since submitOrder turns the market marker into 0 before confirming.
     */
    private final double price;
    private final int num;

    CommitOrderMapper(BuySellView buySellView, double price, int num) {
        view = buySellView;
        this.price = price;
        this.num = num;
    }

    @Override
    public Object apply(Object wareId) {
        TradeBean.PlaceEntrustOrderReq req = new TradeBean.PlaceEntrustOrderReq();
        req.exchange_id = 1;
        // Tag 0 for market and 1 for limit, as set by resetInput and selectLimitType.
        req.trade_type = (int) view.typeSelectView.getTag();
        // buyOrSell 0 maps to B and any other value to S.
        req.buy_sale = view.buyOrSell == 0 ? "B" : "S";
        req.ware_id = (String) wareId;
        req.price = price;
        req.num = num;

        Observable observable =
                ServiceProxyFactory.createService(ApiService.class).commitOrder(req);

        // The subscription starts here and apply returns null at once, so the outcome arrives only
        // through these callbacks.
        observable.subscribe(new LoadingSubscriber() {
            @Override
            public void onSuccess(Object response) {
                // 下单成功
                ToastUtil.makeToast(view.getContext(), view.getContext().getString(R.string.submit_order_success)).show();
                view.amountInput.setText("");
                for (int amountSelectId : view.amountSelectIds) {
                    view.amountButtons.get(amountSelectId).setSelected(false);
                }
            }

            @Override
            public boolean onApiError(ApiException throwable) {
                // Returns true only after showing its own dialog for code 902; any other code, or
                // a failure while reading the code or building the dialog, returns false after
                // printing the API exception's stack.
                try {
                    // error code 902
                    final int stopBusinessErrorCode = 902;
                    int errorCode = throwable.response.error.code;
                    if (errorCode == stopBusinessErrorCode) {
                        View dialogContent = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_stop_business, null, false);
                        AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                                .setCancelable(true)
                                .setView(dialogContent)
                                .show();
                        dialog.setCanceledOnTouchOutside(true);
                        // The dialog window's background is made transparent, so only the inflated
                        // layout shows.
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        dialogContent.findViewById(R.id.iv_close).setOnClickListener(new CloseDialogListener(dialog));
                        return true;
                    }
                } catch (Exception e) {
                    throwable.printStackTrace();
                }
                return false;
            }
        });

        return null;
    }
}
