/*
 * Shows one fee row per entry of fee.fee_list, reading the list through the fee object held since
 * construction, so a list replaced on that object also shows after notifying. Each row gives the
 * settlement date as yyyy.MM.dd, the ware name, the financed goods amount as plain text and the
 * fee through DecimalUtils.format2.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.GoodsFeeBean;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.widget.recycler.ItemClickAdapter;

/**
 * 融货费列表：结算日、品种、数量、费用。Reads fee.fee_list on every bind, so the fragment may
 * change the list in place.
 */
public final class FeeListAdapter extends ItemClickAdapter {
    private final Context context;
    /**
     * The same object the fragment holds; a null fee_list gives zero rows, but fee itself must not
     * be null.
     */
    private final GoodsFeeBean.GoodsFee fee;

    public FeeListAdapter(Context context, GoodsFeeBean.GoodsFee fee) {
        this.context = context;
        this.fee = fee;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_fee, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsFeeBean.FeeList item = fee.fee_list.get(position);
        FeeViewHolder vh = (FeeViewHolder) holder;
        vh.dateView.setText(DateUtils.formatTime(item.settle_date, "yyyy.MM.dd"));
        vh.nameView.setText(item.ware_name);
        // String.valueOf shows the amount as stored, without the two-decimal formatting the fee
        // gets.
        vh.amountView.setText(String.valueOf(item.fin_goods_amount));
        vh.feeView.setText(DecimalUtils.format2(item.fin_goods_fee));
    }

    @Override
    public int getItemCount() {
        // Checked for null on each call, so the list can arrive after the adapter is attached.
        return fee.fee_list == null ? 0 : fee.fee_list.size();
    }

    final class FeeViewHolder extends ItemViewHolder {
        final TextView dateView, nameView, amountView, feeView;

        FeeViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            nameView = (TextView) itemView.findViewById(R.id.tv_ware_name);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            feeView = (TextView) itemView.findViewById(R.id.tv_fee);
        }
    }
}
