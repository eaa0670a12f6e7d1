/*
 * Links a phone number to an account after a third-party login named by the "platform" argument.
 * The user enters a phone and an SMS code. Text watchers gate the get-code and bind controls,
 * sendVerifyCode requests the code and loops through CaptchaDialog when the server asks for one,
 * and the bind click sends the device token, phone and code. A successful bind copies the
 * LoginResp into the shared AccountSession, marks the session logged in, posts RxBus event 1026,
 * sets RESULT_OK and finishes the activity. The AccountSession userId both prefills the phone
 * field and is updated when a valid number loses focus.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.BindPhoneReq;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.SendSecretReq;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.CaptchaDialog;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.SelfChangeTextView;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.utils.KeyboardUtils;

import rx.Observable;

public final class BindPhoneFragment extends BaseInputFragment {

    Button bindButton;
    private PreciousEditText phoneEdit;
    private PreciousEditText codeEdit;
    private AppBarLayout appBar;
    private SelfChangeTextView getCodeView;
    private TextView explainView;
    /**
     * Display name of the third-party platform, set in initView and shown in the update_third_info
     * toast; empty for an unrecognised platform.
     */
    String platformName;

    @Override
    public final int getLayoutId() {
        return R.layout.fg_login_bind_phone;
    }

    @Override
    public final void initView(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar_la);
        phoneEdit = (PreciousEditText) view.findViewById(R.id.et_phone_code);
        // Prefills from the session userId, which onFocusLost writes back whenever a valid phone
        // is entered.
        phoneEdit.setText(AccountSession.SessionHolder.get().userId);
        codeEdit = (PreciousEditText) view.findViewById(R.id.et_verify_code);
        bindButton = (Button) view.findViewById(R.id.btn_bind);
        getCodeView = (SelfChangeTextView) view.findViewById(R.id.tv_get_code);
        explainView = (TextView) view.findViewById(R.id.tv_bind_explain);
        // Enables get-code on any non-empty prefill, even an invalid one; the next onTextChanged
        // recomputes it from phone validity.
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            getCodeView.setEnabled(true);
        }
        // Requires the "platform" argument that newInstance sets, since switching on a null String
        // throws NullPointerException.
        switch (getArguments().getString("platform")) {
            case "Wechat":
                platformName = "微信";
                break;
            case "QQ":
                platformName = "QQ";
                break;
            case "SinaWeibo":
                platformName = "新浪微博";
                break;
            default:
                platformName = "";
                break;
        }
        appBar.setAppBarTitle(R.string.bind_phone_text);
        appBar.setMenuId(R.menu.menu_service);
        explainView.setText(Html.fromHtml(getString(R.string.bind_phone_explain)));
        appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MeiqiaUtils.getInstance().startCustomerService(getActivity());
                return true;
            }
        });
        // The fragment itself listens to both fields and the three clickable views; its
        // onTextChanged and onClick handle those events.
        phoneEdit.getTextRight().addTextChangedListener(this);
        phoneEdit.setWatchTextLegalListener(this);
        codeEdit.getTextRight().addTextChangedListener(this);
        bindButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        explainView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                sendVerifyCode(null);
                break;
            case R.id.btn_bind:
                // Blocks repeat taps while the bind request is in flight; both callbacks make the
                // button clickable again.
                bindButton.setClickable(false);
                Observable observable = ServiceProxyFactory.createService(ApiService.class).bindPhone(
                        new BindPhoneReq(PushManager.getInstance().deviceToken,
                                phoneEdit.getText().trim(), codeEdit.getText().trim()));
                addSubscription(observable.subscribe(new LoadingSubscriber((byte) 0) {
                    @Override
                    public void onSuccess(Object result) {
                        // Copies the user id, phone, the four setting flags and every returned
                        // trade account into the session before onLogin runs.
                        LoginResp respData = (LoginResp) result;
                        AccountSession.SessionHolder.get().account.setUser_id(respData.user_id);
                        AccountSession.SessionHolder.get().account.setPhone(respData.phone);
                        AccountSession.SessionHolder.get().updateSettingPassword(respData.isSettingPassWord);
                        AccountSession.SessionHolder.get().updateActiveRemind(respData.isActiveRemind);
                        AccountSession.SessionHolder.get().updateMarketDataRemind(respData.isMarketDataRemind);
                        AccountSession.SessionHolder.get().updateTradeRemind(respData.isTradeRemind);
                        // accountInfo may be null, in which case no exchange account is stored.
                        if (respData.accountInfo != null) {
                            for (TradeAccount account : respData.accountInfo) {
                                AccountSession.SessionHolder.get().setExchangeAccount(account);
                            }
                        }
                        // isUpdateThirdInfo picks the toast that names the platform instead of the
                        // plain login-success text.
                        if (respData.isUpdateThirdInfo) {
                            ToastUtil.makeToast(getActivity(), getActivity().getString(R.string.update_third_info, platformName)).show();
                        } else {
                            ToastUtil.makeToast(getActivity(), getResources().getText(R.string.login_success)).show();
                        }
                        AccountSession.SessionHolder.get().onLogin();
                        bindButton.setClickable(true);
                        BaseActivity.loginAlertCount.set(0);
                        RxBus.postEvent(null, 1026);
                        // RESULT_OK goes back to whichever caller started the host activity for a
                        // result.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        bindButton.setClickable(true);
                        return false;
                    }
                }));
                AccountSession.SessionHolder.get().save();
                bindButton.setClickable(true);
                break;
            case R.id.tv_bind_explain:
                WebActivity.launch((Context) getActivity(), ApiConfig.getBindPhoneExplainUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Only the phone field is checked: an invalid number toasts only while resumed is true, and a
     * valid one is saved as the session userId for later prefills.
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

    /**
     * The two ifs are exact complements, so bind ends enabled only when phone and code are
     * non-empty and the trimmed phone is valid; for example, a valid phone with an empty code
     * disables it. Get-code depends on the phone alone, checked on the raw text.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isPhone = ValidationUtils.isPhoneNumber(phoneEdit.getText().trim());
        if (TextUtils.isEmpty(phoneEdit.getText()) ||
                TextUtils.isEmpty(codeEdit.getText()) ||
                !isPhone) {
            bindButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(phoneEdit.getText()) &&
                !TextUtils.isEmpty(codeEdit.getText()) &&
                isPhone) {
            bindButton.setEnabled(true);
        }
        if (!ValidationUtils.isPhoneNumber(phoneEdit.getText())) {
            getCodeView.setEnabled(false);
        } else {
            getCodeView.setEnabled(true);
        }
    }

    @Override
    public final String getPageName() {
        return "BindPhoneFragment";
    }

    /**
     * Use this factory, because initView reads the platform string it stores in the arguments.
     */
    public static BindPhoneFragment newInstance(String platform) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends an SMS code request for the trimmed phone with country code "86"; capcha is null on a
     * first tap and carries the user's entry on a retry from the captcha dialog.
     */
    private void sendVerifyCode(final String capcha) {
        // Only the error path makes get-code clickable again; on success its countdown starts
        // instead.
        getCodeView.setClickable(false);
        SendSecretReq reqBody =
                new SendSecretReq("86", phoneEdit.getText().trim(), 200);
        // A null or empty captcha leaves the request's captcha field unset.
        if (!TextUtils.isEmpty(capcha)) {
            reqBody.captcha = capcha;
        }
        Observable observable = ServiceProxyFactory.createService(ApiService.class).sendSecretCode(reqBody);
        addSubscription(observable.subscribe(new LoadingSubscriber((byte) 0) {
            @Override
            public void onSuccess(Object result) {
                ToastUtil.makeToast(getActivity(), getResources().getText(R.string.verify_code_success)).show();
                // Closes the captcha dialog if this was a retry, then the loading dialog, then
                // shows the keyboard on the code field after 100 ms and starts the resend
                // countdown.
                if (CaptchaDialog.getInstance().isShowing()) {
                    CaptchaDialog.getInstance().dismiss(false);
                }
                getBaseActivity().dismissLoadingDialog();
                KeyboardUtils.showSoftInputDelayed(codeEdit.getTextRight(), 100L);
                getCodeView.startCountdown();
            }

            @Override
            public boolean onApiError(ApiException e) {
                getCodeView.setClickable(true);
                // Errors whose type is not 3 are handled here, by toasting the server message and
                // returning true; type 3 returns false without a toast.
                if (e.type != 3) {
                    ToastUtil.makeToast(getActivity(), e.response.error.message).show();
                    // 127 and 129 open the captcha dialog, 128 clears its input
                    if (e.response.error.code == 129 || e.response.error.code == 127) {
                        // Opens the dialog only if it is not already showing; each entered code
                        // calls sendVerifyCode again, so the loop repeats until the server stops
                        // asking for a captcha.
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
}
