/*
 * Keeps one shared Toast: each call cancels the previous one before creating a fresh short toast,
 * so quick messages replace each other instead of queuing.
 */
package com.caltezo.preciousmetal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

	public static Toast toast;

	/**
	 * Does not show the toast; callers must call show() on the result.
	 */
	@SuppressLint("ShowToast")
	public static Toast makeToast(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		return toast;
	}
}
