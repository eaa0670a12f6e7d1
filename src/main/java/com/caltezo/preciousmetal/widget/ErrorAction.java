/*
 * A single shared Rx action that casts each emitted object to Throwable and hands it to
 * HomeMarketView.handleError.
 */
package com.caltezo.preciousmetal.widget;

import rx.functions.Action1;

final class ErrorAction implements Action1 {

	private static final ErrorAction INSTANCE = new ErrorAction();

	private ErrorAction() {}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object o) {
		HomeMarketView.handleError((Throwable) o);
	}
}
