/*
 * A FrameLayout that inflates a title layout into itself and shows one line of text. Each
 * constructor chains to the three-argument one, which reads the text from the first attribute of
 * the HomeTitleView styleable, inflates the layout, finds the TextView and then shows the text;
 * setTitle replaces it later.
 */
package com.caltezo.preciousmetal.ui.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public class HomeTitleView extends FrameLayout {
    private TextView titleText;
    private String title;

    public HomeTitleView(Context context) {
        this(context, null);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTitleView);

            // Index 0 is the first attribute declared in the styleable; without attrs, title stays
            // null.
            title = typedArray.getString(0);

            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_home_title, this);
        titleText = (TextView) findViewById(R.id.tv_home_title);

        // This has to come after findViewById, because setTitle writes straight to titleText.
        setTitle(title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
