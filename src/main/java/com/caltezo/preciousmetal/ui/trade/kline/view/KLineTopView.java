/*
 * Header of the K-line screen that shows a market quote through a data binding. Once marketApi is
 * set, loadData subscribes to it. Each pushed quote is formatted to two decimals, coloured by the
 * sign of its change and written into a KLineTopInfo handed back to the binding. Cached entries
 * for this view are cleared when it leaves the window.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.b.TopViewBinding;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.net.proxy.ApiCallback;
import com.caltezo.preciousmetal.net.proxy.SubscriptionManager;
import com.caltezo.preciousmetal.optional.RxCache;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;

/**
 * K线界面的顶部栏
 */
public class KLineTopView
        extends FrameLayout {

    TopViewBinding binding;

    public MarketDataApi marketApi;
    NumberFormat numberFormat;

    public KLineTopView(Context context) {
        super(context);
        // In the layout editor the constructor stops here, leaving binding and numberFormat null.
        if (isInEditMode()) return;

        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        binding = TopViewBinding.inflate(LayoutInflater.from(getContext()), KLineTopView.this);
        binding.setPlaceholder(new Placeholder());
    }

    public KLineTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;

        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        binding = TopViewBinding.inflate(LayoutInflater.from(getContext()), KLineTopView.this);
        binding.setPlaceholder(new Placeholder());
    }

    public KLineTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;

        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        binding = TopViewBinding.inflate(LayoutInflater.from(getContext()), KLineTopView.this);
        binding.setPlaceholder(new Placeholder());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every RxCache entry keyed to this view once it is detached.
        RxCache.clearCache(this);
    }

    /**
     * Does nothing while marketApi is null; each call adds a subscription through
     * SubscriptionManager, keyed to this view.
     */
    public final void loadData() {
        if (marketApi != null) {
            Observable observable = SubscriptionManager.SubscriptionHolder.getInstance().subscribe(this, marketApi);
            observable.subscribe(new ApiCallback<MarketDataApi.MarketDataResp>() {
                @Override
                public void onResult(MarketDataApi.MarketDataResp resp) {
                    MarketDataApi.MarketDataBean marketDataBean = resp.data;
                    // Reuses the binding's current info, creating one on the first push.
                    KLineTopInfo info = binding.getInfo();
                    if (info == null)
                        info = new KLineTopInfo();
                    info.price = numberFormat.format(marketDataBean.price);
                    info.change = numberFormat.format(marketDataBean.net_change);
                    info.changePercent = numberFormat.format(marketDataBean.net_change_percentage) + "%";

                    // Only a positive change gets a "+" and red. A negative one keeps the
                    // formatter's minus sign and turns green, and zero uses black_33. For example,
                    // change 1.5 and percentage 0.42 give "+1.50" and "+0.42%".
                    if (marketDataBean.net_change > 0) {
                        info.change = "+" + info.change;
                        info.changePercent = "+" + info.changePercent;
                        info.color = getResources().getColor(R.color.txt_red);
                    } else if (marketDataBean.net_change < 0) {
                        info.color = getResources().getColor(R.color.txt_green);
                    } else {
                        info.color = getResources().getColor(R.color.black_33);
                    }

                    // market_state 1 shows the open text; any other value shows the closed text.
                    if (marketDataBean.market_state == 1) {
                        info.marketStatus = getResources().getString(R.string.kline_market_open);
                    } else {
                        info.marketStatus = getResources().getString(R.string.kline_market_close);
                    }

                    info.open = numberFormat.format(marketDataBean.open);
                    info.high = numberFormat.format(marketDataBean.high);
                    info.low = numberFormat.format(marketDataBean.low);
                    info.yesterdayClose = numberFormat.format(marketDataBean.yesterday_close);
                    // Volumes above 10000 are shown in units of 10000 with the suffix "万": 25000
                    // becomes "2.50万", while exactly 10000 stays "10000.00" because the test is
                    // strictly greater.
                    info.volume = (marketDataBean.deal_volume / 10000d) > 1d ? numberFormat.format(marketDataBean.deal_volume / 10000d) + "万" : numberFormat.format(marketDataBean.deal_volume);
                    long date = marketDataBean.timestamp;
                    // The timestamp is read as epoch milliseconds and formatted in the device's
                    // default time zone.
                    info.time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(date));
                    // Setting the info again, even when it was reused, hands the updated values
                    // back to the binding.
                    binding.setInfo(info);
                }
            });
        }
    }

    public final class Placeholder {
    }

    /**
     * Plain holder for the header's formatted strings and the change colour, filled by loadData.
     */
    public static final class KLineTopInfo {

        public int color;
        public String marketStatus;
        public String price;
        public String change;
        public String changePercent;

        public String open;
        public String high;
        public String yesterdayClose;

        public String low;
        public String volume;

        public String time;
    }
}
