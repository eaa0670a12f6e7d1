/*
 * Re-checks whether the password page's next button may be enabled each time the agreement
 * checkbox toggles, by calling back into the owning view, which also weighs both password fields.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final ExAccountPasswordView owner;

	private AgreeCheckedChangeListener(ExAccountPasswordView owner) {
		this.owner = owner;
	}

	public static OnCheckedChangeListener create(ExAccountPasswordView owner) {
		return new AgreeCheckedChangeListener(owner);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.updateNextButtonState();
	}
}
