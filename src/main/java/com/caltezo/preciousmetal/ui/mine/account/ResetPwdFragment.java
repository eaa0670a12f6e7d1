/*
 * Changes a password, given the old one, a new one and a confirmation, by sending a ResetPwdReq
 * when confirm is tapped. onTextChanged enables the button only for a complete, valid and changed
 * new password. Focus loss on the new field shows toasts for problems. onClick checks that the
 * confirmation matches before making the request. Success shows a toast and finishes the activity;
 * failure only makes the button clickable again.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.http.HttpSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.ResetPwdReq;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

public final class ResetPwdFragment extends BaseInputFragment
{
	private AppBarLayout appBar;
	private PreciousEditText prePwdEdit;
	private PreciousEditText newPwdEdit;
	private PreciousEditText confPwdEdit;
	Button confirmButton;

	/**
	 * Factory that attaches an empty Bundle as the arguments.
	 */
	public static ResetPwdFragment newInstance()
	{
		ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
		Bundle bundle = new Bundle();
		resetPwdFragment.setArguments(bundle);
		return resetPwdFragment;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fg_pwd_reset;
	}

	@Override
	public void initView(View root)
	{
		appBar = (AppBarLayout) root.findViewById(R.id.app_bar_la);
		prePwdEdit = (PreciousEditText) root.findViewById(R.id.et_pre_pwd);
		newPwdEdit = (PreciousEditText) root.findViewById(R.id.et_new_pwd);
		confPwdEdit = (PreciousEditText) root.findViewById(R.id.et_conf_pwd);
		confirmButton = (Button) root.findViewById(R.id.btn_confirm);

		appBar.setAppBarTitle(R.string.set_pwd_text);
		appBar.setMenuId(R.menu.menu_service);
		appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Logs a help analytics event before opening customer service.
				MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Account_FixPwd_Help");
				MeiqiaUtils.getInstance().startCustomerService(getActivity());
				return true;
			}
		});


		prePwdEdit.getTextRight().addTextChangedListener(this);
		newPwdEdit.getTextRight().addTextChangedListener(this);
		// Only the new-password field gets the legality listener, matching the single case handled
		// in onFocusLost.
		newPwdEdit.setWatchTextLegalListener(this);
		confPwdEdit.getTextRight().addTextChangedListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_confirm:
				// The confirmation match is checked only here, not in onTextChanged, so the button
				// can be enabled with a mismatched confirmation. In that case the toast and break
				// stop before any request is made.
				if (!newPwdEdit.getText().trim().equals(confPwdEdit.getText().trim()))
				{
					ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_conf_error)).show();
					break;
				}
				// Blocked against double submit until onError or onNext makes it clickable again.
				confirmButton.setClickable(false);
				// The constructor takes the new password first and the previous one second, both
				// trimmed.
				ResetPwdReq body = new ResetPwdReq(newPwdEdit.getText().trim(), prePwdEdit.getText().trim());
				Observable<Void> observable = ServiceProxyFactory.createService(ApiService.class).resetPwd(body);
				addSubscription(observable.subscribe(new HttpSubscriber() {
					@Override
					public boolean onError(ApiException e) {
						confirmButton.setClickable(true);
						return false;
					}

					@Override
					public void onNext(Object result) {
						ToastUtil.makeToast(getActivity(), getResources().getText(R.string.new_pwd_success)).show();
						confirmButton.setClickable(true);
						getActivity().finish();
					}
				}));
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
			case R.id.et_new_pwd:
				String newPwdStr = newPwdEdit.getText().trim();
				boolean isLegal = ValidationUtils.isPassword(newPwdStr);
				// The invalid-format toast shows only while resumed; the same-as-old toast below
				// shows regardless.
				if (!isLegal && resumed)
				{
					ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_error)).show();
				}
				// For example, old "abc123" and new "abc123" give the pwd_change_error toast, and
				// onTextChanged keeps the button disabled for that pair.
				if (newPwdStr.equals(prePwdEdit.getText().trim()))
				{
					ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_change_error)).show();
				}
				break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String newPwdStr = newPwdEdit.getText().trim();
		boolean isPwdLegal = ValidationUtils.isPassword(newPwdStr);
		// The two ifs are complements, so the button is enabled only when all three fields are
		// non-empty, the trimmed new password passes isPassword, and it differs from the trimmed
		// old one.
		if (TextUtils.isEmpty(newPwdEdit.getText())
				|| TextUtils.isEmpty(confPwdEdit.getText())
				|| TextUtils.isEmpty(prePwdEdit.getText())
				|| !isPwdLegal
				|| newPwdStr.equals(prePwdEdit.getText().trim()))
		{
			confirmButton.setEnabled(false);
		}
		if (!TextUtils.isEmpty(newPwdEdit.getText())
				&& !TextUtils.isEmpty(confPwdEdit.getText())
				&& !TextUtils.isEmpty(prePwdEdit.getText())
				&& isPwdLegal
				&& !newPwdStr.equals(prePwdEdit.getText().trim()))
		{
			confirmButton.setEnabled(true);
		}
	}

	@Override
	public String getPageName(){
		return "ResetPwdFragment";
	}
}
