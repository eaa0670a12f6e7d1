/*
 * An EditText that tells one listener when it loses focus, passing the view two levels above it.
 * It installs itself as its own focus listener and refuses any other.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class WatchEditText extends EditText implements View.OnFocusChangeListener{

	public interface OnWatchTextLegalListener {
		void onFocusLost(View textNumPickerView);
	}

	//	文本正确性的监听
	private OnWatchTextLegalListener watchListener;

	public WatchEditText(Context context) {
		super(context);
	}

	public WatchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WatchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WatchEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Must be called to turn on notifications; it goes through super because this class's
	 * setOnFocusChangeListener discards its argument.
	 */
	public void setWatchTextLegalListener(OnWatchTextLegalListener listener) {
		this.watchListener = listener;
		super.setOnFocusChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	// 外部设置的焦点监听被忽略
	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
	}

	// 失去焦点时通知监听者
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && watchListener != null) {
			// The field must sit at least two levels deep with a View as its grandparent,
			// otherwise this throws.
			watchListener.onFocusLost((View) v.getParent().getParent());
		}
	}
}
