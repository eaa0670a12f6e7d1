/*
 * Launches WebActivity at the API base URL plus "/OpenProtocol", using the owning password view's
 * context. The password view attaches it to its protocol text through a debounced click listener.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.WebActivity;

final class OpenProtocolClickListener implements View.OnClickListener {
	private final ExAccountPasswordView owner;

	private OpenProtocolClickListener(ExAccountPasswordView owner) {
		this.owner = owner;
	}

	public static OnClickListener create(ExAccountPasswordView owner) {
		return new OpenProtocolClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		WebActivity.launch(owner.getContext(), ApiConfig.getBaseUrl() + "/OpenProtocol");
	}
}
