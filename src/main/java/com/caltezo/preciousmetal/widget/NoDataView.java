/*
 * An empty-state overlay: it inflates a layout holding a hint message, sets that message from
 * attributes, and starts hidden unless the visible attribute is true. Callers show or hide it with
 * setVisibility. They change the message through either setNoDataHint overload, one taking a
 * string and the other a string resource id.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public class NoDataView extends FrameLayout {

    private View rootView;

    private TextView hintView;

    private String hint;

    /**
     * Defaults to false, so the overlay is GONE unless the XML turns it on; a view built from code
     * also starts hidden.
     */
    private boolean visible;

    public NoDataView(Context context) {
        super(context);
        init(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoDataView);
            // Index 0 is the hint text and index 1 the initial visibility in the NoDataView
            // styleable.
            hint = typedArray.getString(0);
            visible = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }

        rootView = View.inflate(context, R.layout.no_data, this);
        hintView = (TextView) rootView.findViewById(R.id.tv_no_data_hint);
        hintView.setText(hint);

        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Consumes clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setNoDataHint(String hint) {
        hintView.setText(hint);
    }

    public void setNoDataHint(int resId) {
        hintView.setText(resId);
    }
}
