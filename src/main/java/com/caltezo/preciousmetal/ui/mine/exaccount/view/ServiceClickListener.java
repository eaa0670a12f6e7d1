/*
 * Starts customer service through MeiqiaUtils from the info page's dialog, then dismisses that
 * dialog.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.caltezo.preciousmetal.util.MeiqiaUtils;

final class ServiceClickListener implements View.OnClickListener {

	private final ExAccountInfoView owner;
	private final AlertDialog dialog;

	private ServiceClickListener(ExAccountInfoView owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public static OnClickListener create(ExAccountInfoView owner, AlertDialog dialog) {
		return new ServiceClickListener(owner, dialog);
	}

	@Override
	public void onClick(View v) {
		// The owner's context is cast to Activity, so the info view must have been created with an
		// Activity context or this throws ClassCastException.
		MeiqiaUtils.getInstance().startCustomerService((Activity) owner.getContext());
		dialog.dismiss();
	}
}
