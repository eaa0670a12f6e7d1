/*
 * Collects a real name and ID number, pre-fills both from the repository when the view is
 * attached, and enables the next button only while both fields hold text. On click the ID is
 * checked locally, then an update request goes out through the repository. Server error code 170
 * opens a dialog whose close icon dismisses it and whose service link starts customer service.
 * setPresenter must be called before attachment for pre-fill and submission to happen.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepository;
import com.caltezo.preciousmetal.util.InputValidator;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

/**
 * Description: 开户的标注信息页
 */
public final class ExAccountInfoView extends LinearLayout {

	protected EditText nameInput, idInput;
	protected Button nextButton;

	/**
	 * Null until setPresenter is called; while it is null, both pre-fill and the next click do
	 * nothing.
	 */
	protected AccountOpenRepository presenter;

	public ExAccountInfoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_info, this, true);
		nameInput = (EditText) findViewById(R.id.et_name);
		idInput = (EditText) findViewById(R.id.et_id);
		nextButton = (Button) findViewById(R.id.btn_next);

		nameInput.addTextChangedListener(new InfoTextWatcher());
		idInput.addTextChangedListener(new InfoTextWatcher());
		UiUtils.setDebouncedClickListener(nextButton, new InfoNextClickListener());
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ExAccountInfoView setPresenter(AccountOpenRepository presenter) {
		this.presenter = presenter;
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (presenter != null) {
			// setText fires the text watchers, so the next button's enabled state is recomputed
			// from the pre-filled values.
			nameInput.setText(presenter.getRealName2());
			idInput.setText(presenter.getIdNo());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passes the same view that each request in the click listener is lifted with through
		// RxCache.cacheOn.
		RxCache.clearCache(this);
	}

	/**
	 * There is one instance per field, but each checks both fields, so editing either one
	 * re-evaluates the button; whitespace-only text counts as non-empty.
	 */
	private final class InfoTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(nameInput.getText().toString()) && !TextUtils.isEmpty(idInput.getText().toString())) {
				nextButton.setEnabled(true);
			}
			else {
				nextButton.setEnabled(false);
			}
		}
	}

	private final class InfoNextClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (presenter != null) {
				String idNo = idInput.getText().toString();
				String realName = nameInput.getText().toString();
				// A null or empty message means the ID passed; any other text is shown as a toast
				// and no request is sent.
				String errMsg = new InputValidator().validate(idNo);
				if (TextUtils.isEmpty(errMsg)) {
					Observable<AccountOpenBean.InfoResp> observable = presenter
							.updateInfo2(new AccountOpenBean.InfoReq(idNo, realName))
							.lift(RxCache.<AccountOpenBean.InfoResp>cacheOn(ExAccountInfoView.this));
					observable.subscribe(new LoadingSubscriber<AccountOpenBean.InfoResp>() {
						@Override
						public void onSuccess(AccountOpenBean.InfoResp entity) {

						}

						@Override
						public boolean onApiError(ApiException e) {
							try {
								// Only code 170 is handled, returning true after the dialog is
								// shown; any other code, or an exception while reading the error
								// or building the dialog, ends at return false.
								switch (e.response.error.code) {
									case 170:   // 已经开户
										MobclickAgent.onEvent(BaseApplication.getContext(), "Reopen_Account");
										View view = LayoutInflater.from(ExAccountInfoView.this.getContext()).inflate(R.layout.dialog_reopen_account, null, false);
										AlertDialog dialog = new AlertDialog.Builder(ExAccountInfoView.this.getContext())
												.setCancelable(true)
												.setView(view)
												.show();
										dialog.setCanceledOnTouchOutside(true);
										// Replaces the dialog window's default background with a
										// transparent colour, leaving only the inflated layout
										// visible.
										dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

										view.findViewById(R.id.iv_close).setOnClickListener(DismissDialogClickListener.create(dialog));
										// The service listener gets this view for its context, and
										// the dialog so it can close it after starting customer
										// service.
										view.findViewById(R.id.tv_service).setOnClickListener(ServiceClickListener.create(ExAccountInfoView.this, dialog));
										return true;
								}
							}
							catch (Exception ex) {
								e.printStackTrace();
							}
							return false;
						}
					});
				}
				else {
					ToastUtil.makeToast(getContext(), errMsg).show();
				}
			}
		}
	}
}
