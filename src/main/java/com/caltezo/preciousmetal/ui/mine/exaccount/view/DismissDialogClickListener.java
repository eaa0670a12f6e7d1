/*
 * Closes the dialog it was built with when its view is clicked; the info page attaches it to the
 * close icon of the dialog it shows for error code 170.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogClickListener implements View.OnClickListener {

	private final AlertDialog dialog;

	private DismissDialogClickListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public static OnClickListener create(AlertDialog dialog) {
		return new DismissDialogClickListener(dialog);
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
