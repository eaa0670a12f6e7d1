/*
 * Lets a user log in with a phone number and a one-time code that the server sends. initView
 * prefills the phone from the shared session account and routes edits, focus loss and taps to this
 * fragment. onTextChanged keeps the two buttons enabled only for usable input. onClick either
 * requests a code, which may loop through a captcha dialog, or submits the login; a successful
 * login fills AccountSession and finishes the activity. Valid phone numbers typed here are written
 * back to the session account that LoginPwdFragment also reads.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.http.HttpSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.CodeLoginReq;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.SendSecretReq;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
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
import com.caltezo.preciousmetal.widget.ThirdLoginView;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import android.support.v7.widget.Toolbar;

import rx.Observable;

public final class LoginCodeFragment extends BaseInputFragment
{
	private AppBarLayout appBar;
	private PreciousEditText phoneEdit;
	private PreciousEditText verifyEdit;
	Button bindButton;
	private LinearLayout pwdLoginLayout;
	private SelfChangeTextView getCodeView;
	private ThirdLoginView thirdLoginView;


	/**
	 * Factory used by LoginPwdFragment when switching to code login; it attaches an empty Bundle,
	 * so getArguments() returns that Bundle rather than null.
	 */
	public static LoginCodeFragment newInstance()
	{
		LoginCodeFragment loginCodeFragment = new LoginCodeFragment();
		Bundle bundle = new Bundle();
		loginCodeFragment.setArguments(bundle);
		return loginCodeFragment;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fg_login_code;
	}

	@Override
	public void initView(View root)
	{
		appBar = (AppBarLayout) root.findViewById(R.id.app_bar_la);
		phoneEdit = (PreciousEditText) root.findViewById(R.id.et_phone_code);
		// The session phone is also read by LoginPwdFragment and written by both fragments'
		// onFocusLost, so a valid number entered on either screen appears when the other screen's
		// view is built.
		phoneEdit.setText(AccountSession.SessionHolder.get().account.getPhone());

		verifyEdit = (PreciousEditText) root.findViewById(R.id.et_verify_code);
		bindButton = (Button) root.findViewById(R.id.btn_bind);
		pwdLoginLayout = (LinearLayout) root.findViewById(R.id.lay_pwd_login);
		getCodeView = (SelfChangeTextView) root.findViewById(R.id.tv_get_code);
		thirdLoginView = (ThirdLoginView) root.findViewById(R.id.third_login);

		// onTextChanged runs only on later edits, so a prefilled number enables the get-code
		// button here; this test checks only that the field is non-empty, not that the number is
		// valid.
		if (!TextUtils.isEmpty(phoneEdit.getText()))
		{
			getCodeView.setEnabled(true);
		}


		appBar.setAppBarTitle(R.string.login_text);
		appBar.setMenuId(R.menu.menu_service);
		appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				MeiqiaUtils.getInstance().startCustomerService(getActivity());
				return true;
			}
		});

		// The phone field gets both a text watcher and the legality listener behind onFocusLost;
		// the code field needs only the watcher for button state.
		phoneEdit.getTextRight().addTextChangedListener(this);
		phoneEdit.setWatchTextLegalListener(this);
		verifyEdit.getTextRight().addTextChangedListener(this);
		pwdLoginLayout.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	/**
	 * Asks the server to send a verification code to the trimmed phone number. captcha is null on
	 * a plain tap and holds the user's input when the call comes back from CaptchaDialog; it is
	 * attached to the body only when non-empty.
	 */
	private void sendVerifyCode(String captcha)
	{
		// Blocks repeat taps while the request is in flight: onError makes the view clickable
		// again, and onNext hands it to startCountdown.
		getCodeView.setClickable(false);
		SendSecretReq body = new SendSecretReq("86", phoneEdit.getText().trim(), 200);
		if (!TextUtils.isEmpty(captcha)) {
			body.captcha = captcha;
		}
		Observable<Void> observable = ServiceProxyFactory.createService(ApiService.class).sendSecretCode(body);
		addSubscription(observable.subscribe(new HttpSubscriber() {
			@Override
			public boolean onError(ApiException e) {
				getCodeView.setClickable(true);
				// Type 3 errors return false at once, with no toast and no captcha handling. Every
				// other type shows the server's message, runs the captcha checks below and returns
				// true.
				if (e.type == 3) {
					return false;
				} else {
					ToastUtil.makeToast(getActivity(), e.response.error.message).show();
					// 127 and 129 ask for a captcha, 128 means the entered captcha was rejected
					if (e.response.error.code == 129
							|| e.response.error.code == 127) {
						// The dialog is a shared instance. The isShowing check stops a second
						// captcha error from reopening it. Its listener calls this method again
						// with the entered text, so each retry goes through the same error
						// handling.
						if (!CaptchaDialog.getInstance().isShowing()) {
							CaptchaDialog.getInstance().show(getActivity(), new CaptchaDialog.CaptchaListener() {
								@Override
								public void onCodeEntered(String captcha) {
									sendVerifyCode(captcha);
								}
							});
						}
					} else if (e.response.error.code == 128) {
						// A rejected captcha leaves the dialog open and only clears its input, so
						// the user can type again without reopening it.
						if (CaptchaDialog.getInstance().isShowing()) {
							CaptchaDialog.getInstance().clearInput();
						}
					}
				}
				return true;
			}

			@Override
			public void onNext(Object result) {
				ToastUtil.makeToast(getActivity(), getResources().getText(R.string.verify_code_success)).show();
				// Closes the captcha dialog when this success followed a captcha retry.
				if (CaptchaDialog.getInstance().isShowing()) {
					CaptchaDialog.getInstance().dismiss(false);
				}
				getBaseActivity().dismissLoadingDialog();
				// Focuses the code field and raises the keyboard after 100 ms so the code can be
				// typed straight away.
				KeyboardUtils.showSoftInputDelayed(verifyEdit.getTextRight(), 100L);
				getCodeView.startCountdown();
			}
		}));
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// A plain tap sends without a captcha; a captcha is added only on the retry from the
			// dialog.
			case R.id.tv_get_code:
				sendVerifyCode(null);
				break;
			case R.id.btn_bind:
			{
				// Prevents a double submit; onError and onNext make the button clickable again.
				bindButton.setClickable(false);
				// The request carries the push device token along with the trimmed phone and code.
				CodeLoginReq body = new CodeLoginReq(PushManager.getInstance().deviceToken,
						phoneEdit.getText().trim(), verifyEdit.getText().trim());
				Observable<LoginResp> observable = ServiceProxyFactory.createService(ApiService.class).loginCode(body);
				addSubscription(observable.subscribe(new HttpSubscriber<LoginResp>() {
					@Override
					public boolean onError(ApiException e) {
						bindButton.setClickable(true);
						return false;
					}

					@Override
					public void onNext(LoginResp result) {
						// Copies the server's user id, phone, password-set flag and three remind
						// flags into the shared session before onLogin is called.
						AccountSession.SessionHolder.get().account.setUser_id(result.user_id);
						AccountSession.SessionHolder.get().account.setPhone(result.phone);
						AccountSession.SessionHolder.get().updateSettingPassword(result.isSettingPassWord);
						AccountSession.SessionHolder.get().updateActiveRemind(result.isActiveRemind);
						AccountSession.SessionHolder.get().updateMarketDataRemind(result.isMarketDataRemind);
						AccountSession.SessionHolder.get().updateTradeRemind(result.isTradeRemind);
						// accountInfo may be null; each TradeAccount in it is passed to
						// setExchangeAccount in the order the server sent it.
						if (result.accountInfo != null) {
							for (TradeAccount info : result.accountInfo) {
								AccountSession.SessionHolder.get().setExchangeAccount(info);
							}
						}
						ToastUtil.makeToast(getActivity(), getResources().getText(R.string.login_success)).show();
						AccountSession.SessionHolder.get().onLogin();
						bindButton.setClickable(true);
						// Resets BaseActivity's shared login-alert counter and posts RxBus event
						// 1026 with no payload. It then reports RESULT_OK to the caller before
						// finishing.
						BaseActivity.loginAlertCount.set(0);
						RxBus.postEvent(null, 1026);
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}));
				AccountSession.SessionHolder.get().save();
				bindButton.setClickable(true);
			}
			break;
			case R.id.lay_pwd_login:
				// When host is null the tap is ignored. Otherwise an analytics event is logged and
				// a new LoginPwdFragment with empty arguments is passed to host.showFragment.
				if (host != null) {
					MobclickAgent.onEvent(getActivity(), "test_click");
					LoginPwdFragment loginPwdFragment = new LoginPwdFragment();
					loginPwdFragment.setArguments(new Bundle());
					host.showFragment(loginPwdFragment);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFocusLost(View view)
	{
		switch (view.getId())
		{
			case R.id.et_phone_code:
				String phoneStr = phoneEdit.getText().trim();
				boolean isLegal = ValidationUtils.isPhoneNumber(phoneStr);
				// The invalid-number toast appears only while resumed is set. Only a valid number
				// is written to the session account.
				if (!isLegal && resumed)
				{
					ToastUtil.makeToast(getActivity(), getResources().getText(R.string.phone_error)).show();
				}
				if (isLegal)
				{
					AccountSession.SessionHolder.get().account.setPhone(phoneStr);
				}
				break;

		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The two ifs are exact complements, so the login button ends up enabled only when both
		// fields are non-empty and the trimmed phone passes isPhoneNumber. For example, a valid
		// phone with an empty code field leaves it disabled.
		boolean isPhoneLegal = ValidationUtils.isPhoneNumber(phoneEdit.getText().trim());
		if (TextUtils.isEmpty(phoneEdit.getText())
				|| TextUtils.isEmpty(verifyEdit.getText())
				|| !isPhoneLegal)
		{
			bindButton.setEnabled(false);
		}
		if (!TextUtils.isEmpty(phoneEdit.getText())
				&& !TextUtils.isEmpty(verifyEdit.getText())
				&& isPhoneLegal)
		{
			bindButton.setEnabled(true);
		}
		// This check passes the phone text untrimmed, unlike the one above, and ignores the code
		// field.
		if (!ValidationUtils.isPhoneNumber(phoneEdit.getText()))
		{
			getCodeView.setEnabled(false);
		} else
		{
			getCodeView.setEnabled(true);
		}
	}

	@Override
	public String getPageName(){
		return "LoginCodeFragment";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
