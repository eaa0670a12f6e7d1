/*
 * Login form for an exchange account, with a read-only account field, a password field whose IME
 * action is Done, a bind button, a forgot-password link and a tips icon. Typing in the password
 * field re-checks whether bind is enabled. Pressing bind hands the password string to the
 * registered OnLoginListener. A single click listener serves every tappable view and dispatches on
 * view id, so setOnLoginListener is expected to be called before the user can press bind.
 */
package com.caltezo.preciousmetal.ui.trade.login.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.dialog.DismissIfShowingTask;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

public final class ExchangeLoginView extends RelativeLayout implements TextWatcher  {
	public ExchangeLoginView( Context context) {
		super(context);

		View.inflate(getContext(), R.layout.view_exchange_login, this);
		this.accountInput = (PreciousEditText) findViewById(R.id.et_account);
		// The account field's inner text view is disabled, so the account is only displayed here
		// and is filled through setAccountId.
		this.accountInput.getTextRight().setEnabled(false);
		this.passwordInput = (PreciousEditText) findViewById(R.id.et_password);
		this.passwordInput.getTextRight().setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.bindButton = (Button) findViewById(R.id.btn_bind);
		this.forgotView = (TextView) findViewById(R.id.tv_forgot);
		this.tipsView = (ImageView) findViewById(R.id.iv_tips);

		// Bind goes through UiUtils.setDebouncedClickListener while the other views use the plain
		// setter; all of them share clickListener.
		UiUtils.setDebouncedClickListener(this.bindButton, this.clickListener);
		this.accountInput.setOnClickListener(this.clickListener);
		this.tipsView.setOnClickListener(this.clickListener);
		this.forgotView.setOnClickListener(this.clickListener);

		// Watching the inner password view is what drives the bind button's enabled state in
		// onTextChanged.
		this.passwordInput.getTextRight().addTextChangedListener(this);
	}

	public final void setOnLoginListener( OnLoginListener listener) {
		this.listener = listener;
	}

	public final void setAccountId(String accountId) {
		this.accountInput.setText(accountId);
	}

	/**
	 * Returns the current password text, not the account.
	 */
	public final String getText() {
		return this.passwordInput.getText();
	}

	//region Views

	private PreciousEditText accountInput;
	private PreciousEditText passwordInput;
	private Button bindButton;
	private TextView forgotView;
	private ImageView tipsView;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick( View view) {
			switch (view.getId()) {
				case R.id.iv_tips:
					String text = getResources().getString(R.string.exchange_password_tips);
					String title = getResources().getString(R.string.exchange_password);
					PreciousDialog dialog = new PreciousDialog(getContext());
					dialog.title = title;
					dialog.message = text;
					dialog.show();
					// The tips dialog closes by itself: a dismiss task is posted 1500 ms later on
					// the dialog's own handler.
					dialog.handler.postDelayed(DismissIfShowingTask.create(dialog), 1500);
					break;
				case R.id.tv_forgot:
					WebActivity.launch(UiUtils.getActivity(getContext()), ApiConfig.getForgotPasswordUrl());
					break;
				case R.id.btn_bind:
					// The password is read at click time, so the listener gets whatever is typed
					// when bind is tapped.
					listener.onSubmit(ExchangeLoginView.this.passwordInput.getText());
					break;
			}
		}
	};

	//endregion

	//region TextWatcher Implements

	@Override
	public final void beforeTextChanged( CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged( CharSequence s, int start, int before, int count) {
		// Bind is enabled only while the password is non-empty; for example, deleting the last
		// character disables it again.
		if (TextUtils.isEmpty(passwordInput.getText())) {
			bindButton.setEnabled(false);
		} else {
			bindButton.setEnabled(true);
		}
	}

	@Override
	public final void afterTextChanged( Editable s) {
	}

	//endregion


	//region OnLoginListener

	private OnLoginListener listener;

	/**
	 * Receives the password string when bind is pressed.
	 */
	public interface OnLoginListener {
		void onSubmit( String pwd);
	}

	//endregion
}
