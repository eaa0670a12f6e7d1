/*
 * Shows live quotes on the home screen: positions below quotations.size() are quote cells drawn by
 * HomeMarketView, and the single position after them is a centered "more" text. getItemCount
 * returns zero while quotations is null, so the more cell appears only once a list is set, and
 * then even when that list is empty.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.ui.home.HomeHeaderView;
import com.caltezo.preciousmetal.widget.HomeMarketView;

import java.util.ArrayList;

/**
 * Home live quotes: one HomeMarketView per quote, then a "more" cell once quotes have arrived.
 */
public final class QuotationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    public ArrayList<MarketBean.DataBean> quotations;
    public HomeHeaderView.RealTimeClickListener clickListener;

    public QuotationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a quote and 1 the more cell; e.g. with 3 quotes, positions 0 to 2 are
        // quotes and position 3 is more. Needs quotations non-null, which holds because
        // getItemCount gives no rows while it is null.
        return position < quotations.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = new HomeMarketView(context);
        } else {
            TextView more = new TextView(context);
            more.setGravity(Gravity.CENTER);
            more.setText(R.string.home_quotation_more);
            more.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onMoreClick();
                }
            });
            view = more;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof HomeMarketView) {
            HomeMarketView view = (HomeMarketView) holder.itemView;
            // The click listener is passed on at every bind, so a listener set after the views
            // were created still reaches them.
            view.clickListener = clickListener;
            view.setData(quotations.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return quotations == null ? 0 : quotations.size() + 1;
    }
}
