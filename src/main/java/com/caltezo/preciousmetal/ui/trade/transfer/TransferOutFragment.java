/*
 * Drives the transfer-out form. It loads the bound bank's name, account number and icon plus the
 * amount available for transfer out, and shows that amount in the input hint. The reply is kept in
 * transferResp and reused when confirm is tapped. There the amount passes empty, zero, time-of-day
 * and available-amount checks before a TransferPwdDialog opens with the bank label. Unlike the
 * transfer-in form, it has no minimum check and no keyboard shortcut row. The confirm button is
 * enabled only while the inner amount field holds text.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.utils.KeyboardUtils;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.WatchEditText;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

import java.util.Calendar;

import rx.Observable;

public final class TransferOutFragment extends LazyBaseFragment implements View.OnClickListener {
    Button confirmButton;
    PreciousEditText moneyInput;
    private TextView bankNameView;
    private ImageView bankIconView;
    private TextView tipsView;
    /**
     * Formatted bank name and account number, shown on screen and passed to the password dialog.
     */
    private String bankText;
    /**
     * Last successful info reply. It stays null until a load succeeds, and confirm refuses to
     * proceed while it is null.
     */
    private TransferBean.TransferResp transferResp;

    public TransferOutFragment() {
    }

    public static TransferOutFragment newInstance() {
        return new TransferOutFragment();
    }

    @Override
    public String getPageName() {
        return "TransferOutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_transfer_out, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        tipsView = (TextView) view.findViewById(R.id.tv_transfer_out_tips);
        bankIconView = (ImageView) view.findViewById(R.id.iv_bank_icon);
        moneyInput = (PreciousEditText) view.findViewById(R.id.et_transfer_out_money);
        moneyInput.addDecimalTextWatcher();
        confirmButton = (Button) view.findViewById(R.id.btn_transfer_out);
        view.findViewById(R.id.ll_container).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        moneyInput.setOnClickListener(this);
        // The confirm button follows the inner text field: empty text disables it and any text
        // enables it.
        final WatchEditText textRight = moneyInput.getTextRight();
        textRight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(textRight.getText())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Info is loaded on view creation and again in onPageShow, so the available amount in the
        // hint is refreshed.
        loadTransferInfo3();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPageShow() {
            loadTransferInfo3();
    }

    @Override
    protected void onPageHide() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadTransferInfo3() {
        TransferBean.TransferReq req = new TransferBean.TransferReq(1);
        ApiService apiService = ServiceProxyFactory.createService(ApiService.class);
        // Uses the same request and cache slot as the transfer-in form; only the fields read from
        // the reply differ.
        Observable observable = apiService.loadTransferInfo(req).lift(RxCache.cacheOnSlot(this, 1));
        observable.subscribe(new LoadingSubscriber.DefaultErrorSubscriber() {
            @Override
            public void onSuccess(Object o) {
                TransferBean.TransferResp transferResp = (TransferBean.TransferResp) o;
                TransferOutFragment.this.transferResp = transferResp;
                bankText = String.format(getResources().getString(R.string.trade_bank_name), transferResp.data.bank_name, transferResp.data.bank_account_no);
                bankNameView.setText(bankText);
                // The available amount is turned into text by string concatenation and shown as
                // the input hint rather than in a label.
                String limitText = String.format(getString(R.string.transfer_out_limit), transferResp.data.transfer_out_able + "");
                moneyInput.getTextRight().setHint(limitText);
                Glide.with(getContext()).load(transferResp.data.bank_icon).into(bankIconView);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container:
                // Tapping the background closes the keyboard.
                KeyboardUtils.hideSoftInput(v);
                break;
            case R.id.et_transfer_out_money:
                // Focus moves to the inner field before the keyboard opens on it.
                moneyInput.getTextRight().requestFocus();
                KeyboardUtils.showSoftInput(moneyInput.getTextRight());
                break;
            case R.id.btn_transfer_out:
                Calendar calendar = Calendar.getInstance();
                // The hour comes from the device clock in its default time zone.
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                String moneyString = moneyInput.getText();
                // 判断
                if (transferResp == null) {
                    // If info has not loaded yet, a timeout message is shown and no further checks
                    // run.
                    Toast.makeText(getContext(), getResources().getString(R.string.net_time_out), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(moneyString)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.transfer_out_empty), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Any string that parses to zero, such as 0.00, is rejected here.
                if (Double.valueOf(moneyString) == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.transfer_out_zero), Toast.LENGTH_SHORT).show();
                    break;
                }
                // no transfers between 6:00 and 9:00
                if (hours < 9 && hours >= 6) {
                    // Hours 6, 7 and 8 reach this dialog, while times such as 5:59 and 9:00 pass
                    // the check.
                    PreciousDialog dialog = new PreciousDialog(getContext());
                    dialog.showMessage(getResources().getString(R.string.trade_invalid_transfer_out), getResources().getString(R.string.trade_confirm));
                    break;
                }
                // An amount above the available amount is replaced in the input by that amount and
                // a toast is shown. For example, typing 500 with 320 available leaves 320's text
                // in the field, and confirm must be tapped again.
                if (Double.parseDouble(moneyString) > transferResp.data.transfer_out_able) {
                    moneyInput.setText("" + transferResp.data.transfer_out_able);
                    String limitFormat = getResources().getString(R.string.transfer_out_able);
                    Toast.makeText(getContext(), limitFormat, Toast.LENGTH_SHORT).show();
                    break;
                }
                // With all checks passed, the dialog gets the parsed amount, the bank label and 1.
                // The transfer-in form passes 0 in that position.
                TransferPwdDialog transferPwdDialog = TransferPwdDialog.newInstance(Double.parseDouble(moneyString), bankText, 1);
                transferPwdDialog.show(getFragmentManager(), "TransferOut");
                // On success, the inner amount field is cleared, and the text watcher then
                // disables the confirm button.
                transferPwdDialog.callback = new TransferPwdDialog.TransferCallback() {
                    @Override
                    public void onTransferSuccess() {
                        moneyInput.getTextRight().setText("");
                    }
                };
                break;
            case R.id.tv_transfer_out_tips:
                // Opens the transfer-out tips page in a web activity.
                WebActivity.launch((Context) getActivity(), ApiConfig.getTransferOutTipsUrl());
                break;
            default:
                break;
        }
    }
}
