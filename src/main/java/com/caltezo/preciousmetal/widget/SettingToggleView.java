/*
 * A compound settings row that inflates a title, description, switch and divider into itself and
 * configures them from XML attributes. Check-state changes go through one stored listener, so
 * setCheckedWithoutListener can update the switch silently and then reattach it.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

// 带有标题、描述和分隔线的开关控件
public class SettingToggleView extends FrameLayout {

	private TextView titleView;
	private TextView descView;
	public Switch toggle;
	private View divider;

	private String title;
	private String description;
	private boolean toggleEnabled = true;
	private boolean dividerVisible = true;

	private CompoundButton.OnCheckedChangeListener checkedListener; 

	public SettingToggleView(Context context) {
		super(context);
		init(context, null);
	}

	public SettingToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if(attrs != null) {
			// Attribute indices 0 to 3 are read as title, description, switch enabled and divider
			// visible; both booleans default to true, so missing attributes leave the switch
			// enabled and the divider shown.
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SettingToggleView);
			title = attributes.getString(0);
			description = attributes.getString(1);
			toggleEnabled = attributes.getBoolean(2, true);
			dividerVisible = attributes.getBoolean(3, true);
			attributes.recycle();
		}

		View view = inflate(context, R.layout.setting_toggle, this);
		divider = view.findViewById(R.id.divider);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		descView = (TextView) view.findViewById(R.id.tv_des);
		toggle = (Switch) view.findViewById(R.id.s_toggle);

		titleView.setText(title);
		descView.setText(description);
		toggle.setEnabled(toggleEnabled);
		divider.setVisibility(dividerVisible ? VISIBLE : GONE);
	}

	/**
	 * Only the switch is enabled or disabled; the frame itself keeps its enabled state because
	 * super is not called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		toggle.setEnabled(enabled);
	}

	public Switch getSwitchView() {
		return toggle;
	}

	public void setChecked(boolean checked) {
		toggle.setChecked(checked);
	}

	/**
	 * Detaches the listener while the state changes so no callback fires, then restores only a
	 * listener set through setOnCheckedChangeListener; one set directly on the public toggle is
	 * not restored.
	 */
	public void setCheckedWithoutListener(boolean checked) {
		toggle.setOnCheckedChangeListener(null);
		setChecked(checked);
		if (checkedListener != null) {
			toggle.setOnCheckedChangeListener(checkedListener);
		}
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkedListener = listener;
		toggle.setOnCheckedChangeListener(listener);
	}
}
