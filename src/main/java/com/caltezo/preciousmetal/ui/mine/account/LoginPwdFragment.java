/*
 * Lets a user log in with a phone number and password, as the counterpart of LoginCodeFragment.
 * initView prefills the phone from the shared session account and routes edits, focus loss and
 * taps to this fragment. onTextChanged gates the login button. onClick submits the login, toggles
 * password visibility, or hands a reset or code-login fragment to host. A successful login fills
 * AccountSession the same way as code login and finishes the activity with RESULT_OK.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.http.HttpSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.PwdLoginReq;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.ToastUtil;

import rx.Observable;

public final class LoginPwdFragment extends BaseInputFragment
{
	private AppBarLayout appBar;
	private PreciousEditText phoneEdit;
	private PreciousEditText pwdEdit;
	Button loginButton;
	private TextView forgetView;
	private LinearLayout codeLoginLayout;
	private ImageView showPwdView;
	/**
	 * Starts false; each tap on show_pwd flips it and swaps the icon.
	 */
	private boolean pwdVisible;

	@Override
	public int getLayoutId()
	{
		return R.layout.fg_login_pwd;
	}

	@Override
	public void initView(View root)
	{
		appBar = (AppBarLayout) root.findViewById(R.id.app_bar_la);
		phoneEdit = (PreciousEditText) root.findViewById(R.id.et_phone_code);
		// This is the same session phone that LoginCodeFragment reads and that both fragments'
		// onFocusLost write.
		phoneEdit.setText(AccountSession.SessionHolder.get().account.getPhone());
		pwdEdit = (PreciousEditText) root.findViewById(R.id.et_pwd);
		loginButton = (Button) root.findViewById(R.id.btn_bind);
		forgetView = (TextView) root.findViewById(R.id.tv_forget);
		showPwdView = (ImageView) root.findViewById(R.id.show_pwd);
		codeLoginLayout = (LinearLayout) root.findViewById(R.id.lay_code_login);

		appBar.setAppBarTitle(R.string.login_pwd_text);
		appBar.setMenuId(R.menu.menu_service);
		appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				MeiqiaUtils.getInstance().startCustomerService(getActivity());
				return true;
			}
		});

		// onFocusLost handles only et_phone_code, the field registered with
		// setWatchTextLegalListener.
		phoneEdit.getTextRight().addTextChangedListener(this);
		phoneEdit.setWatchTextLegalListener(this);
		pwdEdit.getTextRight().addTextChangedListener(this);
		codeLoginLayout.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_bind:
			{
				// Disabled against double submit until onError or onNext makes it clickable again.
				loginButton.setClickable(false);
				// The trimmed phone and password are sent together with the push device token.
				PwdLoginReq body = new PwdLoginReq(PushManager.getInstance().deviceToken,
						phoneEdit.getText().trim(), pwdEdit.getText().trim());
				Observable<LoginResp> observable = ServiceProxyFactory.createService(ApiService.class).loginPwd(body);
				addSubscription(observable.subscribe(new HttpSubscriber<LoginResp>(){
					@Override
					public boolean onError(ApiException e) {
						loginButton.setClickable(true);
						return false;
					}

					@Override
					public void onNext(LoginResp result) {
						// Same session update as code login: user id, phone, the password-set flag
						// and three remind flags. Then each TradeAccount from a non-null
						// accountInfo is stored before onLogin is called.
						AccountSession.SessionHolder.get().account.setUser_id(result.user_id);
						AccountSession.SessionHolder.get().account.setPhone(result.phone);
						AccountSession.SessionHolder.get().updateSettingPassword(result.isSettingPassWord);
						AccountSession.SessionHolder.get().updateActiveRemind(result.isActiveRemind);
						AccountSession.SessionHolder.get().updateMarketDataRemind(result.isMarketDataRemind);
						AccountSession.SessionHolder.get().updateTradeRemind(result.isTradeRemind);
						if (result.accountInfo != null) {
							for (TradeAccount info : result.accountInfo) {
								AccountSession.SessionHolder.get().setExchangeAccount(info);
							}
						}
						ToastUtil.makeToast(getActivity(), getResources().getText(R.string.login_success)).show();
						AccountSession.SessionHolder.get().onLogin();
						loginButton.setClickable(true);
						// Resets BaseActivity's login-alert counter and posts RxBus event 1026
						// with no payload, then returns RESULT_OK and finishes.
						BaseActivity.loginAlertCount.set(0);
						RxBus.postEvent(null, 1026);
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}));
			}
			break;
			case R.id.show_pwd:
			{
				// Each tap swaps the icon and calls setPasswordMode with the flag's value from
				// before the flip, then flips the flag. On the first tap false is passed and
				// icon_display is shown.
				if (!pwdVisible)
				{
					showPwdView.setImageResource(R.drawable.icon_display);
					pwdEdit.setPasswordMode(pwdVisible);
					pwdVisible = true;
				} else
				{
					showPwdView.setImageResource(R.drawable.icon_hide);
					pwdEdit.setPasswordMode(pwdVisible);
					pwdVisible = false;
				}
			}
			break;
			case R.id.tv_forget:
			{
				// Password reset opens through toggleFragment, while code login below uses
				// showFragment; both are skipped when host is null.
				if (host != null) {
					ForgetPwdResetFragment forgetPwdResetFragment = new ForgetPwdResetFragment();
					forgetPwdResetFragment.setArguments(new Bundle());
					host.toggleFragment(forgetPwdResetFragment);
				}
			}
			break;
			case R.id.lay_code_login:
			{
				if (host != null) {
					host.showFragment(LoginCodeFragment.newInstance());
				}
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
				// The toast appears only while resumed; only valid numbers are written back to the
				// session account.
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
		// The two ifs are complements, so the button ends up enabled exactly when phone and
		// password are non-empty and the trimmed phone is valid. The password's content is not
		// checked here.
		boolean isPhoneLegal = ValidationUtils.isPhoneNumber(phoneEdit.getText().trim());
		if (TextUtils.isEmpty(phoneEdit.getText())
				|| TextUtils.isEmpty(pwdEdit.getText())
				|| !isPhoneLegal)
		{
			loginButton.setEnabled(false);
		}
		if (!TextUtils.isEmpty(phoneEdit.getText())
				&& !TextUtils.isEmpty(pwdEdit.getText())
				&& isPhoneLegal)
		{
			loginButton.setEnabled(true);
		}
	}

	@Override
	public String getPageName(){
		return "LoginPwdFragment";
	}
}
