/*
 * Collects the transfer password for a transfer in or out of a given amount and submits it.
 * newInstance packs the type, bank info and amount into the arguments. onViewCreated reads them
 * back, fills the header and opens the keyboard. When the PwdEditText reports a finished password,
 * onInputFinished sends the transfer-in request for type 0 or the transfer-out request for type 1.
 * A success dismisses the dialog, fires callback and opens TransferStatusActivity in its success
 * state. An error with code 403 opens that activity in its failure state with the server message.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseDialogFragment;
import com.caltezo.preciousmetal.ui.view.PwdEditText;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.utils.KeyboardUtils;

import rx.Observable;

public final class TransferPwdDialog extends BaseDialogFragment implements View.OnClickListener, PwdEditText.InputFinishListener {

    private int type;//0转入 1转出
    private TextView typeView;
    private TextView moneyView;
    private PwdEditText pwdInput;
    private ImageView closeView;
    private TextView forgotView;

    double amount;
    String bankInfo;
    /**
     * Called on every successful transfer before the status screen opens, so it must be set before
     * the password is submitted.
     */
    TransferCallback callback;

    public interface TransferCallback {
        void onTransferSuccess();
    }

    /**
     * The amount is stored under the key "num", the same key that onViewCreated reads back.
     */
    public static TransferPwdDialog newInstance(double amount, String bankInfo, int type) {
        TransferPwdDialog fg = new TransferPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("bankInfo", bankInfo);
        bundle.putDouble("num", amount);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_transfer_pwd_input, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        amount = bundle.getDouble("num");
        bankInfo = bundle.getString("bankInfo");
        typeView = (TextView) view.findViewById(R.id.tv_transfer_type);
        moneyView = (TextView) view.findViewById(R.id.tv_transfer_money);
        pwdInput = (PwdEditText) view.findViewById(R.id.et_transfer_input);
        closeView = (ImageView) view.findViewById(R.id.iv_transfer_close);
        forgotView = (TextView) view.findViewById(R.id.tv_forgot_pw);

        // A type other than 0 or 1 sets no type text here and, in onInputFinished, sends no
        // request.
        if (type == 0) {
            String str = String.format(getResources().getString(R.string.trader_transfer_type), getResources().getString(R.string.trade_transfer_in));
            typeView.setText(str);
        } else if (type == 1) {
            String str = String.format(getResources().getString(R.string.trader_transfer_type), getResources().getString(R.string.trade_transfer_out));
            typeView.setText(str);
        }

        // The amount is shown through DecimalUtils.format2 here, while the status screen later
        // receives the raw double.
        String moneyStr = String.format(getResources().getString(R.string.trader_transfer_money), DecimalUtils.format2(amount));
        moneyView.setText(moneyStr);

        KeyboardUtils.showSoftInputDelayed(pwdInput, 300L);

        closeView.setOnClickListener(this);
        forgotView.setOnClickListener(this);
        pwdInput.setOnInputFinishListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_transfer_close:
                dismiss();
                break;

            case R.id.tv_forgot_pw:
                // Opens the forgot-password page from ApiConfig in WebActivity without closing the
                // dialog.
                WebActivity.launch((Context) getActivity(), ApiConfig.getForgotPasswordUrl());
                break;
        }
    }

    @Override
    public void onInputFinished(String pwd) {
        if (type == 0) {
            Observable observableSignal =
                    ServiceProxyFactory.createService(ApiService.class)
                            .loadTransferIn(new TransferBean.TransferMoneyReq(1, pwd, amount))
                            .lift(RxCache.cacheOnSlot(this, 2));

            observableSignal.subscribe(new LoadingSubscriber<Object>() {
                @Override
                public void onSuccess(Object res) {
                    // Dismisses before starting the status screen, passing an empty error message
                    // and type 1, the success state of TransferStatusActivity.
                    dismiss();
                    callback.onTransferSuccess();
                    TransferStatusActivity.start(getContext(), amount, bankInfo, "", 1);
                }

                @Override
                public boolean onApiError(ApiException ae) {
                    // Every API error closes the dialog, but only code 403 opens the failure
                    // screen with the server message; other errors just close it.
                    dismiss();
                    String errorMsg = ae.response.error.message;
                    if (ae.response.error.code == 403) {
                        TransferStatusActivity.start(getContext(), amount, bankInfo, errorMsg, 0);
                    }
                    return false;
                }
            });
        } else if (type == 1) {
            Observable observableSignal =
                    ServiceProxyFactory.createService(ApiService.class)
                            .loadTransferOut(new TransferBean.TransferMoneyReq(1, pwd, amount))
                            .lift(RxCache.cacheOnSlot(this, 1));

            observableSignal.subscribe(new LoadingSubscriber<Object>() {
                @Override
                public void onSuccess(Object res) {
                    // Same order as the transfer-in branch: dismiss, notify the callback, then
                    // show the success screen.
                    dismiss();
                    callback.onTransferSuccess();
                    TransferStatusActivity.start(getContext(), amount, bankInfo, "", 1);

                }

                @Override
                public boolean onApiError(ApiException ae) {
                    dismiss();
                    String errorMsg = ae.response.error.message;
                    if (ae.response.error.code == 403) {
                        TransferStatusActivity.start(getContext(), amount, bankInfo, errorMsg, 0);
                    }
                    return false;
                }
            });
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the cacheOnSlot calls above, which both pass this dialog.
        RxCache.clearCache(this);
    }
}
