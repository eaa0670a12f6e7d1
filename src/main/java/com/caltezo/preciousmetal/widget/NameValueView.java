/*
 * Shows a label and a value side by side from an inflated layout, with an optional hint that the
 * value view displays while its text is empty. The three strings come from XML attributes at
 * construction. They can later be changed through the setters, which write straight to the child
 * text views.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

/**
 * 名称--值的textview
 */
public class NameValueView extends FrameLayout {

    private String name, value, hint;

    private TextView nameView, valueView;

    public NameValueView(Context context) {
        super(context);
        init(context, null);
    }

    public NameValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NameValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NameValueView);
            // The indices follow the NameValueView styleable order: name, value, hint. All three
            // stay null when the view is built from code.
            name = typedArray.getString(0);
            value = typedArray.getString(1);
            hint = typedArray.getString(2);
            typedArray.recycle();
        }
        View view = View.inflate(context, R.layout.name_value, this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        valueView = (TextView) view.findViewById(R.id.tv_value);

        setName(name);
        // The hint only shows while the value text is empty, so a value given in XML hides it.
        setToolsValue(hint);
        setValue(value);
    }

    private void setToolsValue(String hint) {
        valueView.setHint(hint);
    }


    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * Takes a resolved color int, not a color resource id.
     */
    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
