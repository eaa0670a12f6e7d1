/*
 * Resets a forgotten password from a phone number, an SMS code and a new password. Text watchers
 * on the three fields gate the reset and get-code controls, and sendVerifyCode requests the code
 * with the same captcha retry loop as the bind-phone screen. A reset click first checks the new
 * password locally, then sends the phone, code and password; on success it shows a toast and backs
 * out through the host activity's onBackPressed. The phone field is prefilled from the shared
 * AccountSession userId, which onFocusLost updates with each valid number.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.ResetForgetPwdReq;
import com.caltezo.preciousmetal.net.impl.account.SendSecretReq;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.CaptchaDialog;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.SelfChangeTextView;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.utils.KeyboardUtils;

import rx.Observable;

public final class ForgetPwdResetFragment extends BaseInputFragment {

    Button resetButton;
    private PreciousEditText phoneEdit;
    private PreciousEditText codeEdit;
    private PreciousEditText newPwdEdit;
    private AppBarLayout appBar;
    private SelfChangeTextView getCodeView;

    @Override
    public final int getLayoutId() {
        return R.layout.fg_forget_pwd_reset;
    }

    @Override
    public final void initView(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar_la);
        phoneEdit = (PreciousEditText) view.findViewById(R.id.et_phone_code);
        // Prefilled from the session userId; a non-empty prefill enables get-code until
        // onTextChanged rechecks validity.
        phoneEdit.setText(AccountSession.SessionHolder.get().userId);
        codeEdit = (PreciousEditText) view.findViewById(R.id.et_verify_code);
        newPwdEdit = (PreciousEditText) view.findViewById(R.id.et_new_pwd);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        getCodeView = (SelfChangeTextView) view.findViewById(R.id.tv_get_code);
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            getCodeView.setEnabled(true);
        }
        appBar.setAppBarTitle(R.string.forget_pwd_reset_text);
        appBar.setMenuId(R.menu.menu_service);
        appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                MeiqiaUtils.getInstance().startCustomerService(getActivity());
                return true;
            }
        });
        // Only phone, new password and code are watched; the fragment handles their text changes
        // and the clicks on reset and get-code.
        phoneEdit.getTextRight().addTextChangedListener(this);
        phoneEdit.setWatchTextLegalListener(this);
        newPwdEdit.getTextRight().addTextChangedListener(this);
        codeEdit.getTextRight().addTextChangedListener(this);
        resetButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    /**
     * Requests an SMS code for the trimmed phone with country code "86"; capcha is null on a tap
     * and holds the dialog entry on a retry, and an empty value is not sent.
     */
    private void sendVerifyCode(final String capcha) {
        getCodeView.setClickable(false);
        SendSecretReq reqBody = new SendSecretReq("86", phoneEdit.getText().trim(), 200);
        if (!TextUtils.isEmpty(capcha)) {
            reqBody.captcha = capcha;
        }
        Observable observable = ServiceProxyFactory.createService(ApiService.class).sendSecretCode(reqBody);
        addSubscription(observable.subscribe(new LoadingSubscriber((byte) 0) {
            @Override
            public void onSuccess(Object result) {
                ToastUtil.makeToast(getActivity(), getResources().getText(R.string.verify_code_success)).show();
                // Success starts the countdown first, then closes any captcha dialog and the
                // loading dialog and shows the keyboard on the code field after 100 ms; get-code
                // is made clickable again only in onApiError.
                getCodeView.startCountdown();
                if (CaptchaDialog.getInstance().isShowing()) {
                    CaptchaDialog.getInstance().dismiss(false);
                }
                getBaseActivity().dismissLoadingDialog();
                KeyboardUtils.showSoftInputDelayed(codeEdit.getTextRight(), 100L);
            }

            @Override
            public boolean onApiError(ApiException e) {
                getCodeView.setClickable(true);
                // For error types other than 3 the server message is shown as a toast and true is
                // returned; the captcha dialog opens only when not already showing, and each
                // entered code re-sends the request.
                if (e.type != 3) {
                    ToastUtil.makeToast(getActivity(), e.response.error.message).show();
                    // 127 and 129 open the captcha dialog, 128 clears its input
                    if (e.response.error.code == 129 || e.response.error.code == 127) {
                        if (!CaptchaDialog.getInstance().isShowing()) {
                            CaptchaDialog.getInstance().show(getActivity(), new CaptchaDialog.CaptchaListener() {
                                @Override
                                public void onCodeEntered(String result) {
                                    sendVerifyCode(result);
                                }
                            });
                        }
                    } else if (e.response.error.code == 128) {
                        if (CaptchaDialog.getInstance().isShowing()) {
                            CaptchaDialog.getInstance().clearInput();
                        }
                    }
                    return true;
                }
                return false;
            }
        }));

    }

    /**
     * Shows a toast for an invalid phone only while resumed is true; a valid trimmed number
     * becomes the session userId, which other screens such as bind-phone also prefill from.
     */
    @Override
    public final void onFocusLost(View v) {
        switch (v.getId()) {
            case R.id.et_phone_code:
                String phoneNumber = phoneEdit.getText().trim();
                boolean isPhoneNumber = ValidationUtils.isPhoneNumber(phoneNumber);
                if (!isPhoneNumber && resumed) {
                    ToastUtil.makeToast(getActivity(), getResources().getText(R.string.phone_error)).show();
                }
                if (isPhoneNumber) {
                    AccountSession.SessionHolder.get().userId = phoneNumber;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                sendVerifyCode(null);
                break;
            case R.id.btn_reset:
                // A new password that fails ValidationUtils.isPassword stops here with a toast,
                // before the button is blocked and before any request.
                if (!ValidationUtils.isPassword(newPwdEdit.getText().trim())) {
                    ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_error)).show();
                    break;
                }
                // Blocks repeat taps until either callback restores clickability.
                resetButton.setClickable(false);
                Observable observable = ServiceProxyFactory.createService(ApiService.class).resetForgetPwd(
                        new ResetForgetPwdReq(phoneEdit.getText().trim(),
                                codeEdit.getText().trim(), newPwdEdit.getText().trim()));
                addSubscription(observable.subscribe(new LoadingSubscriber((byte) 0) {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.makeToast(getActivity(), getResources().getText(R.string.new_pwd_success)).show();
                        resetButton.setClickable(true);
                        // Leaves the screen through the host activity's back handling once the new
                        // password is accepted.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        resetButton.setClickable(true);
                        return false;
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * The two ifs are exact complements: reset is enabled only when all three fields are non-empty
     * and the trimmed phone is valid, so a valid phone and code with an empty password keeps it
     * disabled. Get-code follows phone validity alone, checked on the untrimmed text.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isPhone = ValidationUtils.isPhoneNumber(phoneEdit.getText().trim());
        if (TextUtils.isEmpty(newPwdEdit.getText()) ||
                TextUtils.isEmpty(phoneEdit.getText()) ||
                TextUtils.isEmpty(codeEdit.getText()) ||
                !isPhone) {
            resetButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(newPwdEdit.getText()) &&
                !TextUtils.isEmpty(phoneEdit.getText()) &&
                !TextUtils.isEmpty(codeEdit.getText()) &&
                isPhone) {
            resetButton.setEnabled(true);
        }
        if (!ValidationUtils.isPhoneNumber(phoneEdit.getText())) {
            getCodeView.setEnabled(false);
        } else {
            getCodeView.setEnabled(true);
        }
    }

    @Override
    public final String getPageName() {
        return "ForgetPwdResetFragment";
    }

    /**
     * Adds nothing beyond the base onResume.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }
}
