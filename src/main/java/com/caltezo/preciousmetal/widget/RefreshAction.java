/*
 * An Rx action that ignores the value it receives and calls HomeMarketView.refresh on the view it
 * was built with.
 */
package com.caltezo.preciousmetal.widget;

import rx.functions.Action1;

final class RefreshAction implements Action1 {

	private final HomeMarketView view;

	RefreshAction(HomeMarketView view) {
		this.view = view;
	}

	@Override
	public void call(Object o) {
		HomeMarketView.refresh(view);
	}
}
