/*
 * Builds click listeners that empty a PreciousEditText by setting its text to an empty string;
 * create is the only way to get one.
 */
package com.caltezo.preciousmetal.widget;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {

	private final PreciousEditText editText;

	private ClearTextClickListener(PreciousEditText editText) {
		this.editText = editText;
	}

	public static View.OnClickListener create(PreciousEditText editText) {
		return new ClearTextClickListener(editText);
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
	}
}
