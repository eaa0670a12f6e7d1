/*
 * Shows the selected trade type, its latest price, rise and rise percent, and a TradeChartView
 * that can slide open or shut. The constructor sets the label from WareCache's selected type. In
 * the cache callback it points the chart at that type with a KLineParam, subscribes a
 * PriceInfoActionListener to RxBus codes 10036 and 10037, and resets the price texts to
 * placeholders. nextTextType animates the chart's top margin, and lastTextType drops a type popup
 * under the label.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.LoadByTypeLambda;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.TypePopView;
import com.caltezo.preciousmetal.ui.trade.kline.TradeChartView;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 行情信息及K线视图
 */
public class PriceInfoView extends LinearLayout{

    TradeChartView chartView;
    TextView typeText;
    TextView latestPriceText;
    TextView latestRiseText;
    TextView risePercentText;
    private ImageView helpIcon;

    public PriceInfoView(final Context context) {
        this(context, null);
    }

    public PriceInfoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_trade_info, this);
        chartView = (TradeChartView) findViewById(R.id.k_line);
        typeText = (TextView) findViewById(R.id.tv_type);
        latestPriceText = (TextView) findViewById(R.id.tv_latest_price);
        latestRiseText = (TextView) findViewById(R.id.tv_latest_rise);
        risePercentText = (TextView) findViewById(R.id.tv_rise_percent);
        helpIcon =(ImageView) findViewById(R.id.iv_trade_info_help);
        // 展开或收起K线区域
        findViewById(R.id.k_line_icon).setOnClickListener(PriceInfoFirstClickListener.create(this));
        // 在类型文字下方弹出选择框
        typeText.setOnClickListener(PriceInfoSecondClickListener.create(this));
        bindTypeText();
        // The listener keeps this view as owner; the lifted operator gets the listener itself.
        WareCache.INSTANCE.loadSelectedTradeType(new TypeChangeListener(this) {
            @Override
            public final Object invoke(Object tradeType) {
                String type = (String) tradeType;
                chartView.setKLineParam(new KLineParam(type));
                RxBus.observeCode(new int[]{10036, 10037})
                        .lift(RxCache.cacheOn(this))
                        .subscribe(new PriceInfoActionListener(this));
                resetPrices();
                return null;
            }
        });
    }

    /** 展开或收起K线区域 */
    final void nextTextType() {
        TradeChartView chart = chartView;
        // A running slide is cancelled first, so a reversal starts from the current margin.
        if (chart.slideAnimator.isStarted()) {
            chart.slideAnimator.cancel();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chart.chartView.getLayoutParams();
        int distance;
        if (chart.shown) {
            chart.slideAnimator.setIntValues(layoutParams.topMargin, 0);
            distance = -layoutParams.topMargin;
        } else {
            MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_TimeShare");
            chart.slideAnimator.setIntValues(layoutParams.topMargin, -chart.chartHeight);
            distance = layoutParams.topMargin + chart.chartHeight;
        }
        // A full chart height takes 300 ms, and shorter distances take proportionally less. For
        // example, with chartHeight 400 and topMargin -100, opening gives distance 100 and 75 ms,
        // while closing gives 300 and 225 ms. The cast makes this float division.
        chart.slideAnimator.setDuration((long) ((float) distance / chart.chartHeight * 300.0F));
        chart.slideAnimator.start();
        // Flipped when the animation starts, not when it ends, so a second tap reverses at once.
        chart.shown = !chart.shown;
    }

    /** 在类型文字下方弹出选择框 */
    final void lastTextType() {
        TypePopView selectView = new TypePopView(getContext());
        // -2 is WRAP_CONTENT for both sizes. The empty background lets outside touches close the
        // popup.
        PopupWindow window = new PopupWindow(selectView, -2, -2, true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.update();
        // measure(0, 0) uses UNSPECIFIED specs, so the popup has a measured width before it is
        // shown.
        window.getContentView().measure(0, 0);
        selectView.measure(0, 0);
        // Puts the popup's centre 15 px left of the label's right edge and 30 px up. For example,
        // a label 200 wide and a popup 120 wide give an x offset of 200 - 60 - 15 = 125.
        window.showAsDropDown(typeText, typeText.getWidth() - selectView.getMeasuredWidth() / 2 - 15, -30);
        selectView.setOnClickListener(() -> {
            window.dismiss();
            return null;
        });
    }

    /** 绑定文字 */
    final void bindTypeText() {
        // The label gets the string the cache passes for the selected type.
        Function1<String, Unit> callback = s -> {
            typeText.setText(s);
            return null;
        };
        WareCache.INSTANCE.loadSelectedTradeType(new LoadByTypeLambda(callback));
    }

    /** 添加帮助点击事件*/
    public void setHelpClickListener(View.OnClickListener listener){
        if (listener!=null){
            helpIcon.setOnClickListener(listener);
        }
    }

    /**
     * Shows placeholders in a neutral colour until fresh quotes arrive, then points the chart, a
     * time-share line, at the selected type.
     */
    public final void resetPrices() {
        int emptyColor = getContext().getResources().getColor(R.color.black_33);
        latestPriceText.setText("--.--");
        latestPriceText.setTextColor(emptyColor);
        latestRiseText.setText("--.--");
        latestRiseText.setTextColor(emptyColor);
        risePercentText.setText("-.--%");
        risePercentText.setTextColor(emptyColor);
        // The chart reference is copied to a local before the cache callback captures it.
        TradeChartView local = chartView;
        WareCache.INSTANCE.loadSelectedTradeType(given -> {
            local.applyWareId(given);
            return null;
        });
    }

    /**
     * The callback that binds the chart to the selected type; it keeps the view it belongs to, so
     * bus events it registers (PriceInfoActionListener) can rebind that view's label.
     */
    abstract static class TypeChangeListener implements Function1 {
        final PriceInfoView owner;

        TypeChangeListener(PriceInfoView owner) {
            this.owner = owner;
        }
    }

}
