/*
 * Finds the top bar's text views once, when the binding is made, and then fills them from a
 * KLineTopInfo. setInfo keeps the info for getInfo, copies each of its texts into the matching
 * view, and gives the price, the change and the change percent the info's colour. setPlaceholder
 * just keeps the value it is given.
 */
package com.caltezo.preciousmetal.b;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineTopView;

/**
 * The binding of layout top_view, the K-line screen's top bar, written as a plain class (no data
 * binding compiler runs here). setInfo shows the info's texts, with its colour on the price and
 * the change.
 */
public class TopViewBinding {
    private final TextView price, change, changePercent, marketStatus, time;
    private final TextView open, high, low, yesterdayClose, volume;
    private KLineTopView.KLineTopInfo info;
    private KLineTopView.Placeholder placeholder;

    /**
     * Each view is looked up once by id under the given root, so later calls to setInfo do no
     * lookups.
     */
    private TopViewBinding(View root) {
        price = (TextView) root.findViewById(R.id.tv_top_price);
        change = (TextView) root.findViewById(R.id.tv_top_change);
        changePercent = (TextView) root.findViewById(R.id.tv_top_change_percent);
        marketStatus = (TextView) root.findViewById(R.id.tv_top_market_status);
        time = (TextView) root.findViewById(R.id.tv_top_time);
        open = (TextView) root.findViewById(R.id.tv_top_open);
        high = (TextView) root.findViewById(R.id.tv_top_high);
        low = (TextView) root.findViewById(R.id.tv_top_low);
        yesterdayClose = (TextView) root.findViewById(R.id.tv_top_yesterday_close);
        volume = (TextView) root.findViewById(R.id.tv_top_volume);
    }

    /**
     * Inflates top_view into parent.
     */
    public static TopViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent and not the new layout, so the ids are
        // looked up anywhere under parent.
        return new TopViewBinding(inflater.inflate(R.layout.top_view, parent, true));
    }

    public KLineTopView.KLineTopInfo getInfo() {
        return info;
    }

    /**
     * info must not be null, since each of its fields is read directly.
     */
    public void setInfo(KLineTopView.KLineTopInfo info) {
        this.info = info;
        price.setText(info.price);
        // Only these three views take info.color; the other texts keep the colour the layout gives
        // them.
        price.setTextColor(info.color);
        change.setText(info.change);
        change.setTextColor(info.color);
        changePercent.setText(info.changePercent);
        changePercent.setTextColor(info.color);
        marketStatus.setText(info.marketStatus);
        time.setText(info.time);
        open.setText(info.open);
        high.setText(info.high);
        low.setText(info.low);
        yesterdayClose.setText(info.yesterdayClose);
        volume.setText(info.volume);
    }

    public void setPlaceholder(KLineTopView.Placeholder placeholder) {
        this.placeholder = placeholder;
    }
}
