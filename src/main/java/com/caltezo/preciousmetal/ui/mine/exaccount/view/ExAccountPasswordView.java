/*
 * Collects two passwords and an agreement tick, then submits the passwords through the repository.
 * The next button is enabled only while both fields hold text and the box is checked; the text
 * watchers and the checkbox listener all re-evaluate this through updateNextButtonState. On click,
 * lengths are checked locally, the request is sent, and certain server error codes mark the
 * matching field in red with an error icon. Two text links open the protocol and risk pages in
 * WebActivity.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepository;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;

import rx.Observable;

/**
 * Description: 开户的密码设置页
 */
public final class ExAccountPasswordView extends LinearLayout {

	private EditText pwdInput, confirmPwdInput;
	private TextView protocolText, riskText;
	private Button nextButton;
	private CheckBox agreeCheckBox;

	/**
	 * Null until setPresenter is called; while it is null, the next click does nothing.
	 */
	protected AccountOpenRepository presenter;

	public ExAccountPasswordView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_pwd, this, true);
		pwdInput = (EditText) findViewById(R.id.et_tran_1);
		confirmPwdInput = (EditText) findViewById(R.id.et_withdrawal_1);
		protocolText = (TextView) findViewById(R.id.tv_agree_2);
		riskText = (TextView) findViewById(R.id.tv_agree_4);
		nextButton = (Button) findViewById(R.id.btn_next);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_pwd_agree);

		pwdInput.addTextChangedListener(new PasswordTextWatcher());
		confirmPwdInput.addTextChangedListener(new PasswordTextWatcher());
		UiUtils.setDebouncedClickListener(nextButton, new PasswordNextClickListener());
		UiUtils.setDebouncedClickListener(protocolText, OpenProtocolClickListener.create(this));
		UiUtils.setDebouncedClickListener(riskText, RiskInformClickListener.create(this));
		agreeCheckBox.setOnCheckedChangeListener(AgreeCheckedChangeListener.create(this));
	}

	public ExAccountPasswordView setPresenter(AccountOpenRepository presenter) {
		this.presenter = presenter;
		return this;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passes the same view that the password request is lifted with through RxCache.cacheOn.
		RxCache.clearCache(this);
	}

	/**
	 * Package-private so AgreeCheckedChangeListener can call it. All three conditions must hold:
	 * for example, both fields filled but the box unchecked keeps the button disabled.
	 */
	void updateNextButtonState() {
		if (!TextUtils.isEmpty(pwdInput.getText()) && !TextUtils.isEmpty(confirmPwdInput.getText()) && agreeCheckBox.isChecked()) {
			nextButton.setEnabled(true);
		}
		else {
			nextButton.setEnabled(false);
		}
	}

	private final class PasswordTextWatcher implements TextWatcher {
		/**
		 * Runs before every edit of either field and clears the error colour and icon from both
		 * fields, so a highlight left by the last submit disappears as soon as the user types.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			pwdInput.setTextColor(getResources().getColor(R.color.gray_33));
			pwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			confirmPwdInput.setTextColor(getResources().getColor(R.color.gray_33));
			confirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateNextButtonState();
		}
	}

	private final class PasswordNextClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (presenter != null) {
				String pwd = pwdInput.getText().toString();
				String pwdRepeat = confirmPwdInput.getText().toString();
				// The first field must be 6 to 10 characters inclusive. A length of 5 or 11 gives
				// a toast, focus and a red highlight on it, while 7 passes on to the second
				// field's check.
				if (pwd.length() >= 6 && pwd.length() <= 10) {
					pwdInput.setTextColor(getResources().getColor(R.color.gray_33));
					pwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					// The second field must be exactly 6 characters; a length of 5 or 7 marks and
					// focuses it, then returns without sending.
					if (pwdRepeat.length() != 6) {
						ToastUtil.makeToast(getContext(), "请输入6位资金密码").show();
						confirmPwdInput.requestFocus();
						confirmPwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
						confirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
						return;
					}
					else {
						confirmPwdInput.setTextColor(getResources().getColor(R.color.gray_33));
						confirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					final Observable<AccountOpenBean.PwdResp> observable = presenter
							.updatePwd2(new AccountOpenBean.PwdReq(pwd, pwdRepeat))
							.lift(RxCache.<AccountOpenBean.PwdResp>cacheOn(ExAccountPasswordView.this));
					observable.subscribe(new LoadingSubscriber<AccountOpenBean.PwdResp>() {
						@Override
						public void onSuccess(AccountOpenBean.PwdResp entity) {
						}

						@Override
						public boolean onApiError(ApiException e) {
							try {
								// Codes 181, 190 and 191 mark the first field, and 183 and 192
								// mark the second. Any other code changes nothing, and every path
								// returns false.
								switch (e.response.error.code) {
									case 181:
										pwdInput.requestFocus();
										pwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
										pwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
										break;
									case 183:
										confirmPwdInput.requestFocus();
										confirmPwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
										confirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
										break;
									case 190:
										pwdInput.requestFocus();
										pwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
										pwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
										break;
									case 191:
										pwdInput.requestFocus();
										pwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
										pwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
										break;
									case 192:
										confirmPwdInput.requestFocus();
										confirmPwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
										confirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
										break;
								}
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
							return false;
						}
					});
				}
				else {
					ToastUtil.makeToast(getContext(), "请输入6-10位交易密码").show();
					pwdInput.requestFocus();
					pwdInput.setTextColor(getResources().getColor(R.color.pwd_error));
					pwdInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_error, 0, 0, 0);
				}
			}
		}
	}
}
