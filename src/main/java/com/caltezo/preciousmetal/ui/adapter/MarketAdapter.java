/*
 * Binds market quotes from the public items list into item_market rows and sends row clicks to
 * onItemClickListener through ProfitStopClickListener and access$3400. Prices and percentages go
 * through one US-locale formatter set to exactly two decimals with no grouping. The sign of
 * net_change alone picks the color of price and change cell and the plus sign, whatever the
 * percentage shows.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of a market list: name and code, last price and change percentage, red when up and green
 * when down. A row click reports its position in items.
 */
public final class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketHolder> {
    private final Context context;
    /**
     * Locale.US keeps a dot as decimal separator whatever the device locale; e.g. 1234.5 is shown
     * as 1234.50 once the constructor sets the digits.
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    public ArrayList<MarketBean.DataBean> items = new ArrayList<>();
    public ItemClickAdapter.OnItemClickListener onItemClickListener;

    public MarketAdapter(Context context) {
        this.context = context;
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public MarketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketHolder(LayoutInflater.from(context).inflate(R.layout.item_market, parent, false));
    }

    @Override
    public void onBindViewHolder(MarketHolder holder, final int position) {
        MarketBean.DataBean bean = items.get(position);
        holder.name.setText(bean.name);
        holder.code.setText(bean.ware_id);
        holder.price.setText(numberFormat.format(bean.price));
        String percent = numberFormat.format(bean.net_change_percentage) + "%";
        // Up is red, down green and zero gray; e.g. net_change 0.3 with percentage 1.2 shows
        // +1.20% on red.
        int color = context.getResources().getColor(bean.net_change > 0 ? R.color.txt_red
                : bean.net_change < 0 ? R.color.txt_green : R.color.gray_99);
        holder.change.setText(bean.net_change > 0 ? "+" + percent : percent);
        holder.change.setBackgroundColor(color);
        holder.price.setTextColor(color);
        // Bound with the adapter's own position: the list may wrap this adapter with header rows.
        holder.itemView.setOnClickListener(ProfitStopClickListener.create(this, position));
    }

    /**
     * A row click, reached through ProfitStopClickListener.
     */
    static void access$3400(MarketAdapter adapter, int position) {
        // The listener is read at click time, so it may be set or cleared after rows are bound.
        if (adapter.onItemClickListener != null) {
            adapter.onItemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // items starts as an empty list but is public and may be set to null, which counts as
        // empty.
        return items == null ? 0 : items.size();
    }

    static final class MarketHolder extends RecyclerView.ViewHolder {
        final TextView name, code, price, change;

        MarketHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_market_name);
            code = (TextView) itemView.findViewById(R.id.tv_market_code);
            price = (TextView) itemView.findViewById(R.id.tv_market_price);
            change = (TextView) itemView.findViewById(R.id.tv_market_change);
        }
    }
}
