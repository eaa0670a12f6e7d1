/*
 * Header widget for a fee list that shows a title, a total fee and a date inside a FrameLayout.
 * Each constructor funnels into initView, which reads the three strings from XML, inflates fee_top
 * into this view and pushes the strings into the child views. The public setters later overwrite
 * them, and setDateListener makes the date banner clickable.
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
 * 用于费率列表页头部的widget
 */
public class FeeTopView extends FrameLayout {

    private String title;
    private String date;
    private String totalFee;

    private TextView titleView;
    private TextView totalFeeView;
    private TabBanner dateView;

    public FeeTopView(Context context) {
        super(context);
        initView(context, null);
    }

    public FeeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FeeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeeTopView);
            title = a.getString(0);
            // The styleable indices are not in field order: index 2 holds the date and index 1 the
            // total fee.
            date = a.getString(2);
            totalFee = a.getString(1);
            a.recycle();
        }
        // Passing this as root attaches the layout and returns this view, so the lookups below
        // search the whole header; without attributes the three strings stay null and the title
        // and fee views start empty.
        View view = View.inflate(context, R.layout.fee_top, this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        totalFeeView = (TextView) view.findViewById(R.id.tv_total_fee);
        dateView = (TabBanner) view.findViewById(R.id.tb_date);
        setTitle(title);
        setDate(date);
        setTotalFee(totalFee);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDate(String date) {
        dateView.setText(date);
    }

    public void setTotalFee(String totalFee) {
        totalFeeView.setText(totalFee);
    }

    public void setDateListener(OnClickListener listener) {
        dateView.setOnClickListener(listener);
    }
}
