/*
 * Shows one market quote, with name, price, change amount, change percentage and a status line,
 * and reports taps on the whole view. The three-argument constructor, reached by the others, reads
 * initial texts and colors from XML, inflates real_time_price into this view and wires a throttled
 * click stream; in the layout editor it skips all of this, leaving the child views null. setData
 * later replaces the contents from a MarketBean.DataBean, coloring price, change and percentage by
 * the sign of net_change and choosing between the status line and the quotation block. refresh
 * forwards a tap to clickListener only once both a listener and data are present.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.ui.home.HomeHeaderView;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

/**
 * 金价信息view
 */
public class HomeMarketView extends FrameLayout {
    MarketBean.DataBean marketData;
    public HomeHeaderView.RealTimeClickListener clickListener;
    private TextView titleView, priceView, statusView, changeView, percentageView;
    private LinearLayout quotationLayout;
    private String title, price, percentage, change, status;
    private int statusColor, priceColor;

    public HomeMarketView(Context context) {
        this(context, null);
    }

    public HomeMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeMarketView);
                title = a.getString(0);
                price = a.getString(1);
                status = a.getString(3);
                percentage = a.getString(5);
                change = a.getString(6);
                // Without attributes priceColor and statusColor stay 0, which as an ARGB color is
                // fully transparent; with attributes the fallbacks are black_33 and gray_99.
                priceColor = a.getColor(2, context.getResources().getColor(R.color.black_33));
                statusColor = a.getColor(4, context.getResources().getColor(R.color.gray_99));
                a.recycle();
            }


            View view = LayoutInflater.from(getContext()).inflate(R.layout.real_time_price, this);
            titleView = (TextView) view.findViewById(R.id.tv_real_time_price_title);
            priceView = (TextView) view.findViewById(R.id.tv_real_time_price);
            changeView = (TextView) view.findViewById(R.id.tv_real_time_price_change);
            percentageView = (TextView) view.findViewById(R.id.tv_real_time_price_percentage);
            statusView = (TextView) view.findViewById(R.id.tv_real_time_status);
            quotationLayout = (LinearLayout) view.findViewById(R.id.ll_real_time_quotation);
            // The string setters skip empty values, so missing attributes leave the layout's own
            // text in place; setStatus differs and hides the status line instead.
            setTitle(title);
            setPrice(price);
            setPercentage(percentage);
            setStatus(status);
            setPriceColor(priceColor);
            setStatusColor(statusColor);
            setChange(change);


            // 点击后通知监听者，2秒内的重复点击忽略
            RxView.clicks(this).throttleFirst(2L, TimeUnit.SECONDS)
                    .doOnError(ErrorAction.getInstance())
                    .subscribe(new RefreshAction(this));
        }
    }

    static void handleError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * A tap before setData or without a listener is ignored; otherwise the listener gets the
     * exchange id, ware id and show_volume of the last data passed to setData.
     */
    static void refresh(HomeMarketView view) {
        if (view.clickListener != null && view.marketData != null) {
            view.clickListener.onQuotationClick(view.marketData.exchange_id, view.marketData.ware_id, view.marketData.show_volume);
        }
    }

    /**
     * @param change 涨跌正负值
     */
    private void setChange(String change) {
        if (!TextUtils.isEmpty(change))
            changeView.setText(change);
    }

    /**
     * @param statusColor 时间文字颜色
     */
    private void setStatusColor(int statusColor) {
        statusView.setTextColor(statusColor);
    }

    /**
     * @param percentage 百分比
     */
    private void setPercentage(String percentage) {
        if (!TextUtils.isEmpty(percentage))
            percentageView.setText(percentage);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
    }


    public void setPrice(String price) {
        if (!TextUtils.isEmpty(price))
            priceView.setText(price);
    }

    /**
     * @param status 设置显示时间或者提示是否是牌价
     */
    public void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            statusView.setVisibility(VISIBLE);
            statusView.setText(status);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    /**
     * data must be non-null because its fields are read directly. An empty name keeps the previous
     * title, while the price is always overwritten with CryptoUtils.formatTwoDecimals of
     * data.price.
     */
    public void setData(MarketBean.DataBean data) {
        marketData = data;
        if (!TextUtils.isEmpty(data.name))
            titleView.setText(data.name);
        setStatus(data);
        setNetChange(data);
        priceView.setText(CryptoUtils.formatTwoDecimals(data.price));
    }

    /**
     * @param data 设置展示类型，status不为空时显示status，为空显示行情
     */
    private void setStatus(MarketBean.DataBean data) {
        if (!TextUtils.isEmpty(data.status)) {
            statusView.setVisibility(VISIBLE);
            statusView.setText(data.status);
            quotationLayout.setVisibility(GONE);
        } else {
            statusView.setVisibility(GONE);
            quotationLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * @param data 设置行情的数据
     */
    private void setNetChange(MarketBean.DataBean data) {
        // Three branches by the sign of net_change: positive uses txt_red and prefixes "+" to both
        // change and percentage, zero uses black_33, negative uses txt_green. The zero and
        // negative branches add no sign of their own, so any minus comes from the formatted value.
        // For example a net_change of 1.5 yields "+" followed by formatTwoDecimals(1.5).
        if (data.net_change > 0) {
            setPriceColor(getContext().getResources().getColor(R.color.txt_red));
            setChangeColor(getContext().getResources().getColor(R.color.txt_red));
            setPercentageColor(getContext().getResources().getColor(R.color.txt_red));

            setChange(MessageFormat.format("+{0}", CryptoUtils.formatTwoDecimals(data.net_change)));

            // Concatenation here and MessageFormat in the other branches build the same shape: the
            // formatted percentage followed by "%", with "+" in front only on this branch.
            percentageView.setText("+" + CryptoUtils.formatTwoDecimals(data.net_change_percentage)+"%");
        } else if (data.net_change == 0) {
            setPriceColor(getContext().getResources().getColor(R.color.black_33));
            setChangeColor(getContext().getResources().getColor(R.color.black_33));
            setPercentageColor(getContext().getResources().getColor(R.color.black_33));

            // setChange drops empty strings, so an empty formatted value would leave the previous
            // change text, while the percentage text is replaced unconditionally.
            setChange(CryptoUtils.formatTwoDecimals(data.net_change));

            percentageView.setText(MessageFormat.format("{0}%", CryptoUtils.formatTwoDecimals(data.net_change_percentage)));
        } else {
            setPriceColor(getContext().getResources().getColor(R.color.txt_green));
            setChangeColor(getContext().getResources().getColor(R.color.txt_green));
            setPercentageColor(getContext().getResources().getColor(R.color.txt_green));

            setChange(CryptoUtils.formatTwoDecimals(data.net_change));

            percentageView.setText(MessageFormat.format("{0}%", CryptoUtils.formatTwoDecimals(data.net_change_percentage)));
        }
    }

    /**
     * @param priceColor 当前金价颜色
     */
    private void setPriceColor(int priceColor) {
        priceView.setTextColor(priceColor);
    }

    /**
     * @param changeColor 数字变化颜色
     */
    private void setChangeColor(int changeColor) {
        changeView.setTextColor(changeColor);
    }

    /**
     * @param percentageColor 百分比颜色
     */
    private void setPercentageColor(int percentageColor) {
        percentageView.setTextColor(percentageColor);
    }


}
