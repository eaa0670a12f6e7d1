/*
 * Drives the transfer-in form. It loads the bound bank's name, account number and icon, the
 * per-transaction and daily limits, and the minimum amount, and shows them beside an amount input.
 * The reply is kept in transferResp and reused when confirm is tapped. There the amount must pass
 * a fixed chain of checks before a TransferPwdDialog opens to finish the transfer. While the page
 * is shown, a shared KeyboardHeightHelper reports keyboard height changes, so a row of price
 * shortcuts can sit just above the keyboard; onPageHide detaches that layout listener. Tapping a
 * shortcut fills the amount input. The confirm button is enabled only while the input's inner text
 * field holds text.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.utils.KeyboardUtils;
import com.caltezo.preciousmetal.util.KeyboardHeightHelper;
import com.caltezo.preciousmetal.util.NumberFormatUtils;
import com.caltezo.preciousmetal.util.ScreenUtil;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.PriceShortcutView;
import com.caltezo.preciousmetal.widget.WatchEditText;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

import java.util.Calendar;

import rx.Observable;

public final class TransferInFragment extends LazyBaseFragment implements View.OnClickListener {
    private TextView tipsView;
    Button confirmButton;
    PreciousEditText moneyInput;
    private TextView bankNameView;
    private TextView bankLimitView;
    private ImageView bankIconView;
    private PriceShortcutView priceShortcutView;
    private ScrollView scrollView;
    /**
     * Last successful info reply. It stays null until the first load succeeds, and the confirm
     * handler checks that before anything else.
     */
    private TransferBean.TransferResp transferResp;
    /**
     * Formatted bank name and account number. The same text is shown on screen and passed as the
     * label to the password dialog.
     */
    private String bankText;
    /**
     * Keyboard visibility as last reported by the height listener.
     */
    private boolean priceShortcutShown;

    public TransferInFragment() {
    }

    public static TransferInFragment newInstance() {
        return new TransferInFragment();
    }

    @Override
    public String getPageName() {
        return "TransferInFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_transfer_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
        bankLimitView = (TextView) view.findViewById(R.id.tv_bank_limit);
        tipsView = (TextView) view.findViewById(R.id.tv_transfer_in_tips);
        bankIconView = (ImageView) view.findViewById(R.id.iv_bank_icon);
        priceShortcutView = (PriceShortcutView) view.findViewById(R.id.psv_price_shortcut);
        moneyInput = (PreciousEditText) view.findViewById(R.id.et_transfer_in_money);
        scrollView = (ScrollView) view.findViewById(R.id.sv_scroll);
        moneyInput.addDecimalTextWatcher();
        confirmButton = (Button) view.findViewById(R.id.btn_transfer_in);
        moneyInput.setOnClickListener(this);
        view.findViewById(R.id.fl_container).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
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
        // Info is loaded when the view is created and again in onPageShow, so the limits and hint
        // are refreshed each time.
        loadTransferInfo2();
        priceShortcutView.setOnPriceClickListener(new PriceShortcutView.OnPriceClickListener() {
            @Override
            public void onPriceClick(String price) {
                // A shortcut price replaces whatever amount was typed.
                moneyInput.setText(price);
            }
        });
        tipsView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadTransferInfo2() {
        TransferBean.TransferReq req = new TransferBean.TransferReq(1);
        ApiService apiService = ServiceProxyFactory.createService(ApiService.class);
        Observable observable = apiService.loadTransferInfo(req).lift(RxCache.cacheOnSlot(this, 1));
        observable.subscribe(new LoadingSubscriber.DefaultErrorSubscriber() {
            @Override
            public void onSuccess(Object o) {
                TransferBean.TransferResp transferResp = (TransferBean.TransferResp) o;
                TransferInFragment.this.transferResp = transferResp;
                // The bank name and account number fill the trade_bank_name format. The result is
                // stored in bankText for the dialog.
                bankText = String.format(getResources().getString(R.string.trade_bank_name), transferResp.data.bank_name, transferResp.data.bank_account_no);
                bankNameView.setText(bankText);
                String limitText = String.format(getResources().getString(R.string.trade_bank_limit), NumberFormatUtils.formatCount(transferResp.data.limit_per_tx),
                        NumberFormatUtils.formatCount(transferResp.data.limit_per_day));
                // The int cast drops any fraction for display, so a minimum of 100.5 appears as
                // 100 in the hint.
                int minMoney = (int) transferResp.data.minimum;
                // The hint wording depends on the initial flag, and both variants receive the
                // whole-number minimum.
                moneyInput.getTextRight().setHint(getString(transferResp.data.initial ? R.string.transfer_in_hint_true : R.string.transfer_in_hint_false, minMoney));
                bankLimitView.setText(limitText);
                Glide.with(getContext()).load(transferResp.data.bank_icon).into(bankIconView);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPageShow() {
        loadTransferInfo2();
        // 显示键盘横栏
        KeyboardHeightHelper keyboardHelper = KeyboardHeightHelper.getInstance();
        Activity activity = getActivity();
        // Replaces the listener on the shared helper, so only the page shown most recently
        // receives keyboard height changes.
        keyboardHelper.listener = new KeyboardHeightHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height, boolean show) {
                // The stored flag is updated on every report, so it always matches the latest show
                // value.
                if (show && !priceShortcutShown) {
                } else if (!show && priceShortcutShown) {
                }
                priceShortcutShown = show;

                if (show) {
                    priceShortcutView.setVisibility(View.VISIBLE);
                    // Uses a fixed height with bottom gravity so the row sits at the bottom of its
                    // LinearLayout parent.
                    ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            100);
                    // The bottom margin is the keyboard height minus the main tab bar height minus
                    // the navigation bar height. For example, a keyboard of 800, a tab bar of 150
                    // and a navigation bar of 120 give a margin of 530.
                    int extraSpace = height - getResources().getDimensionPixelSize(R.dimen.main_tab_h);
                    ScreenUtil screenUtil = ScreenUtil.from(BaseApplication.getContext());
                    // The navigation bar height is taken as the full screen height minus the
                    // default display height.
                    int navigationBarHeight = screenUtil.getScreenHeight()
                            - screenUtil.windowManager.getDefaultDisplay().getHeight();
                    ((LinearLayout.LayoutParams) lp).bottomMargin = extraSpace - navigationBarHeight;
                    ((LinearLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
                    priceShortcutView.setLayoutParams(lp);
                } else {
                    // Once the keyboard is reported hidden, the shortcut row is removed from the
                    // layout.
                    priceShortcutView.setVisibility(View.GONE);
                }
            }
        };
        // The decor view is stored on the helper so that onPageHide can remove the same layout
        // listener later.
        keyboardHelper.rootView = activity.getWindow().getDecorView();
        keyboardHelper.rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardHelper.layoutListener);
    }

    @Override
    protected void onPageHide() {
        // 结束
        KeyboardHeightHelper keyboardHelper = KeyboardHeightHelper.getInstance();
        // Skips the removal when the page is hidden before any show has set the root view.
        if (keyboardHelper.rootView != null) {
            keyboardHelper.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardHelper.layoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_container:
                // Tapping the background closes the keyboard.
                KeyboardUtils.hideSoftInput(v);
                break;
            case R.id.et_transfer_in_money:
                // Focus moves to the inner field before the keyboard opens on it.
                moneyInput.getTextRight().requestFocus();
                KeyboardUtils.showSoftInput(moneyInput.getTextRight());
                break;
            case R.id.btn_transfer_in:
                // The hour comes from the device clock in its default time zone.
                Calendar calendar = Calendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                String moneyString = moneyInput.getText();
                // If info has not loaded yet, a timeout message is shown and no further checks
                // run.
                if (transferResp == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.net_time_out), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(moneyString)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.transfer_in_empty), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Any string that parses to zero, such as 0.00, is rejected here.
                if (Double.valueOf(moneyString) == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.transfer_in_zero), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The minimum check uses the unrounded minimum, and its message wording also
                // depends on the initial flag.
                if (Double.valueOf(moneyString) < transferResp.data.minimum) {
                    Toast.makeText(getContext(), getResources().getString(transferResp.data.initial ? R.string.transfer_in_limit_true : R.string.transfer_in_limit_false, (int) transferResp.data.minimum), Toast.LENGTH_SHORT).show();
                    break;
                }
                // no transfers between 6:00 and 9:00
                if (hours < 9 && hours >= 6) {
                    // Hours 6, 7 and 8 reach this dialog, while times such as 5:59 and 9:00 pass
                    // the check.
                    PreciousDialog dialog = new PreciousDialog(getContext());
                    dialog.showMessage(getResources().getString(R.string.trade_invalid_transfer_in), getResources().getString(R.string.trade_confirm));
                    break;
                }
                // Over the per-transaction limit, the input is overwritten with the limit and a
                // toast shows it. The user must tap confirm again to go on.
                if (Double.parseDouble(moneyString) > transferResp.data.limit_per_tx) {
                    moneyInput.setText("" + transferResp.data.limit_per_tx);
                    String limitFormat = getResources().getString(R.string.trade_money_limit);
                    Toast.makeText(getContext(), String.format(limitFormat, transferResp.data.limit_per_tx + ""), Toast.LENGTH_SHORT).show();
                    break;
                }
                // With all checks passed, the dialog gets the parsed amount, the bank label and 0.
                // The transfer-out form passes 1 in the same position.
                TransferPwdDialog transferPwdDialog = TransferPwdDialog.newInstance(Double.parseDouble(moneyString), bankText, 0);
                transferPwdDialog.show(getFragmentManager(), "TransferIn");
                // On success, the inner amount field is cleared, and the text watcher then
                // disables the confirm button.
                transferPwdDialog.callback = new TransferPwdDialog.TransferCallback() {
                    @Override
                    public void onTransferSuccess() {
                        moneyInput.getTextRight().setText("");
                    }
                };
                break;
            case R.id.tv_transfer_in_tips:
                // Opens the transfer-in tips page in a web activity.
                WebActivity.launch((Context) getActivity(), ApiConfig.getTransferInTipsUrl());
                break;
            default:
                break;
        }
    }
}
