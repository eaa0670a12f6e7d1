/*
 * A TextView whose compound drawables can be scaled to a fixed size from XML.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public class TabBanner extends TextView {

	private Drawable[] drawables;

	/**
	 * This constructor skips init, so drawables on a view created in code are never resized.
	 */
	public TabBanner(Context context) {
		super(context);
	}
	
	public TabBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public TabBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	/**
	 * Both dimension attributes must be positive to resize anything; if either is missing or zero,
	 * the drawables keep their own size. Sizes are truncated to whole pixels, so 36.7 px becomes
	 * 36.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBanner);
		float iconWidth = typedArray.getDimension(0, 0);
		float iconHeight = typedArray.getDimension(1, 0);
		if(iconWidth > 0 && iconHeight > 0) {
			drawables = getCompoundDrawables();
			for(int i=0; i<4; i++) {
				Drawable drawable = drawables[i];
				if(drawable == null) continue;
				drawable.setBounds(0, 0, (int)iconWidth, (int)iconHeight);
			}
			// setCompoundDrawables keeps the bounds set above, unlike the intrinsic-bounds
			// variant.
			setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
		typedArray.recycle();
	}

}
