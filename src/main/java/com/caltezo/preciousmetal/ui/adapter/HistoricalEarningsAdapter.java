/*
 * Binds historical earnings records to rows that show a formatted date and an amount. Rows are
 * inflated from item_historical_earnings, and each bind reads the record at the row's position,
 * hides the divider on the top row, and picks the text color and format from the amount's sign.
 * The list is held by reference, so the item count follows its current size.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HistoricalEarningsBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

import java.util.List;

public final class HistoricalEarningsAdapter extends ItemClickAdapter {
    private Context context;
    private List<HistoricalEarningsBean.HistoricalEarnings> earnings;

    public HistoricalEarningsAdapter(Context context, List<HistoricalEarningsBean.HistoricalEarnings> earnings) {
        this.context = context;
        this.earnings = earnings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout parameters declared on the XML root are not
        // applied against the RecyclerView.
        View view = View.inflate(context, R.layout.item_historical_earnings, null);
        return new EarningsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoricalEarningsBean.HistoricalEarnings data = earnings.get(position);
        EarningsViewHolder vh = (EarningsViewHolder) holder;
        // The divider separates a row from the one above, so position 0 has none; both branches
        // are needed because holders are recycled between positions.
        if (position == 0) {
            vh.dividerView.setVisibility(View.GONE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);
        }
        vh.dateView.setText(DateUtils.formatTime(data.date, "yyyy.MM.dd"));
        // Only positive amounts go through the positive_price string resource with the two-decimal
        // value; zero and negative amounts show the formatted number alone, and each of the three
        // cases sets its own color.
        if (data.amount > 0) { //正数
            vh.earningsView.setTextColor(Color.parseColor("#e83e35"));
            vh.earningsView.setText(context.getString(R.string.positive_price, DecimalUtils.format2(data.amount)));
        } else if (data.amount == 0) { //0
            vh.earningsView.setTextColor(Color.parseColor("#333333"));
            vh.earningsView.setText(DecimalUtils.format2(data.amount));
        } else { //负数
            vh.earningsView.setTextColor(Color.parseColor("#269b36"));
            vh.earningsView.setText(DecimalUtils.format2(data.amount));
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    /**
     * Looks up the date, amount and divider views once per holder so binds reuse them.
     */
    final class EarningsViewHolder extends ItemViewHolder {
        TextView dateView;
        TextView earningsView;
        View dividerView;

        public EarningsViewHolder(View itemView) {
            super(itemView);
            dateView = ((TextView) itemView.findViewById(R.id.tv_time));
            earningsView = (TextView) itemView.findViewById(R.id.tv_earnings);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
