/*
 * Forwards a click on the header's tip marquee row to HomeHeaderView.onMarqueeClick; the private
 * constructor leaves create as the only factory.
 */
package com.caltezo.preciousmetal.ui.home;

import android.view.View;

final class HeaderMarqueeClickListener implements View.OnClickListener {
	private final HomeHeaderView header;

	private HeaderMarqueeClickListener(HomeHeaderView header) {
		this.header = header;
	}

	public static View.OnClickListener create(HomeHeaderView header) {
		return new HeaderMarqueeClickListener(header);
	}

	@Override public final void onClick(View view) {
		header.onMarqueeClick();
	}
}
