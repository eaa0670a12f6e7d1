/*
 * Shows one financing fee row per entry of fee.fee_list: settlement date as yyyy.MM.dd, then the
 * financed amount and the fee, both through DecimalUtils.format2. The fee object is held from
 * construction and its list is read again on every count and bind, so a replaced or refilled list
 * shows once the adapter is notified.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.FinancingFeeBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

/**
 * 融资费列表：结算日、融资金额、费用。Reads fee.fee_list on every bind, so the fragment may
 * change the list in place.
 */
public final class FinancingFeeAdapter extends ItemClickAdapter {
    private final Context context;
    /**
     * Must not be null; only its fee_list may be null, which gives zero rows.
     */
    private final FinancingFeeBean.FinancingFee fee;

    public FinancingFeeAdapter(Context context, FinancingFeeBean.FinancingFee fee) {
        this.context = context;
        this.fee = fee;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_financing_fee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position lies within fee_list because getItemCount bounds it by the list's current
        // size.
        FinancingFeeBean.FeeList item = fee.fee_list.get(position);
        FeeViewHolder vh = (FeeViewHolder) holder;
        vh.dateView.setText(DateUtils.formatTime(item.settle_date, "yyyy.MM.dd"));
        vh.amountView.setText(DecimalUtils.format2(item.financing_amount));
        vh.feeView.setText(DecimalUtils.format2(item.financing_fee));
    }

    @Override
    public int getItemCount() {
        return fee.fee_list == null ? 0 : fee.fee_list.size();
    }

    /**
     * Rows come from item_financing_fee; the three TextViews are found by id once, when the holder
     * is created.
     */
    final class FeeViewHolder extends ItemViewHolder {
        final TextView dateView, amountView, feeView;

        FeeViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            feeView = (TextView) itemView.findViewById(R.id.tv_fee);
        }
    }
}
