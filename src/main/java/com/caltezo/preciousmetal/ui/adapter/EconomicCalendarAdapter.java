/*
 * Binds economic calendar events from the public data list into item_economic_calendar rows, one
 * row per entry, and forwards row taps to the public itemClickListener. The caller sets data and
 * itemClickListener directly and must notify the adapter itself after changing data; a null list
 * shows no rows.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;

import java.util.List;

/**
 * Events of the economic calendar; a tap reports the row's position.
 */
public final class EconomicCalendarAdapter extends RecyclerView.Adapter<EconomicCalendarAdapter.EventHolder> {
    private final Context context;
    public List<EconomicCalendarBean.EconomicCalendarResp> data;
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public EconomicCalendarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(context).inflate(R.layout.item_economic_calendar, parent, false));
    }

    @Override
    public void onBindViewHolder(EventHolder holder, final int position) {
        EconomicCalendarBean.EconomicCalendarResp item = data.get(position);
        holder.timeView.setText(item.publishedTime);
        holder.countryView.setText(item.country);
        holder.importanceView.setText(item.importance);
        holder.titleView.setText(item.title);
        // Previous, predicted and published values fill the economic_calendar_values format string
        // in that order.
        holder.valuesView.setText(context.getString(R.string.economic_calendar_values,
                item.previousValue, item.predictedValue, item.publishedValue));
        // The lambda captures the position this row was bound with; itemClickListener is read at
        // click time, so a listener set after binding is still called.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    static final class EventHolder extends RecyclerView.ViewHolder {
        final TextView timeView, countryView, importanceView, titleView, valuesView;

        EventHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_economic_time);
            countryView = (TextView) itemView.findViewById(R.id.tv_economic_country);
            importanceView = (TextView) itemView.findViewById(R.id.tv_economic_importance);
            titleView = (TextView) itemView.findViewById(R.id.tv_economic_title);
            valuesView = (TextView) itemView.findViewById(R.id.tv_economic_values);
        }
    }
}
