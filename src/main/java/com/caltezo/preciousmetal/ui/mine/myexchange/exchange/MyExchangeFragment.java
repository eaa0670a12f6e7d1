/*
 * Shows the user's exchange summary: net asset, profit and loss, fees and financing costs, plus a
 * pie chart and a list of asset items. When the view is created it wires four throttled click
 * targets to ViewClickAction and creates a MyExchangePresenter that starts the first load. It
 * reloads whenever RxBus emits code 1024. The presenter hands the loaded data to showExchange,
 * which fills the text views and rebuilds the asset rows from scratch. onDestroy asks the
 * presenter to cancel pending requests.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.exchange;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ExchangeBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.DensityUtil2;
import com.caltezo.preciousmetal.util.ScreenUtil;
import com.caltezo.preciousmetal.widget.PieCharView;
import com.caltezo.preciousmetal.widget.PositionPieView;
import com.jakewharton.rxbinding.view.RxView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public final class MyExchangeFragment extends BaseFragment implements ExchangeContract.ExchangeView {
    private TextView netAssetView;
    private TextView totalProfitLossView;
    private TextView transactionFeeView;
    private TextView financialCostView;
    private TextView dateView;
    private TextView financialGoodsCostView;
    private TextView totalFlatView;
    private TextView consultFlatView;
    /**
     * Package-private so that ReloadAction can reach it; it stays null until onViewCreated runs.
     */
    MyExchangePresenter presenter;
    private PieCharView pieChart;
    private LinearLayout assetsLayout;

    /**
     * Height in dp of every asset item, converted to pixels for each item.
     */
    private int itemHeightDp = 44;

    public static MyExchangeFragment newInstance() {
        return new MyExchangeFragment();
    }

    @Override
    public final String getPageName() {
        return "MyExchangeFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_my_exchange, container, false);
    }

    @Override
    public final void onDestroy() {
        // Relies on onViewCreated having set presenter; hide cancels the presenter's outstanding
        // request subscriptions.
        this.presenter.hide();
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateView = (TextView) view.findViewById(R.id.tv_exchange_date);
        netAssetView = (TextView) view.findViewById(R.id.tv_exchange_net_asset);
        totalProfitLossView = (TextView) view.findViewById(R.id.tv_exchange_total_profit_loss);
        transactionFeeView = (TextView) view.findViewById(R.id.tv_exchange_transaction_fee);
        financialCostView = (TextView) view.findViewById(R.id.tv_exchange_financial_cost);
        financialGoodsCostView = (TextView) view.findViewById(R.id.tv_exchange_financial_goods_cost);

        pieChart = (PieCharView) view.findViewById(R.id.pcv_chart);
        assetsLayout = (LinearLayout) view.findViewById(R.id.ll_assets);

        totalFlatView = (TextView) view.findViewById(R.id.tv_total_flat);
        consultFlatView = (TextView) view.findViewById(R.id.tv_consult_flat);

        bindClickListener(view.findViewById(com.caltezo.preciousmetal.R.id.tv_exchange_into_gold));
        bindClickListener(view.findViewById(com.caltezo.preciousmetal.R.id.tv_exchange_goods_fee_more));
        bindClickListener(view.findViewById(com.caltezo.preciousmetal.R.id.tv_exchange_history));
        bindClickListener(view.findViewById(com.caltezo.preciousmetal.R.id.ll_exchange_rule));

        this.presenter = new MyExchangePresenter(this);
        // The first load starts at once, before the bus subscription below exists.
        this.presenter.loadExchange();

        // Each bus event with code 1024 triggers a reload on the main thread. The stream passes
        // through RxCache.cacheOn bound to this fragment.
        RxBus.observeCode(new int[]{1024})
                .lift(RxCache.<Integer>cacheOn(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReloadAction(this));
    }

    private void bindClickListener(final View v) {
        // throttleFirst keeps only the first click in each 2-second window, so a quick double tap
        // opens one screen, not two.
        RxView.clicks(v).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new ViewClickAction(this, v));
    }

    @Override
    public final void showExchange(ExchangeBean.Exchange exchange) {
        this.netAssetView.setText(CryptoUtils.formatGrouped(exchange.asset_net_value));
        this.totalProfitLossView.setText(CryptoUtils.formatTwoDecimals(exchange.total_flat));
        this.transactionFeeView.setText(CryptoUtils.formatTwoDecimals(exchange.deal_fee));
        this.financialCostView.setText(CryptoUtils.formatTwoDecimals(exchange.financing_fee));
        this.financialGoodsCostView.setText(CryptoUtils.formatTwoDecimals(exchange.fin_goods_fee));

        // The sign of total_flat picks the color and prefix. A positive value turns red and gets a
        // leading plus, so 12.5 shows as "+" followed by its two-decimal text. Zero shows in
        // black_33. A negative value turns green and keeps the formatter's own text.
        if (exchange.total_flat > 0) {
            totalProfitLossView.setTextColor(getActivity().getResources().getColor(R.color.txt_red));
            totalProfitLossView.setText(MessageFormat.format("+{0}", CryptoUtils.formatTwoDecimals(exchange.total_flat)));
        } else if (exchange.total_flat == 0) {
            totalProfitLossView.setTextColor(getActivity().getResources().getColor(R.color.black_33));
            totalProfitLossView.setText(CryptoUtils.formatTwoDecimals(exchange.total_flat));
        } else {
            totalProfitLossView.setTextColor(getActivity().getResources().getColor(R.color.txt_green));
            totalProfitLossView.setText(CryptoUtils.formatTwoDecimals(exchange.total_flat));
        }

        // The plus is added only for strictly positive values; zero and negative values show the
        // formatGrouped text unchanged.
        totalFlatView.setText(exchange.total_flat > 0 ? "+" + CryptoUtils.formatGrouped(exchange.total_flat) : CryptoUtils.formatGrouped(exchange.total_flat));
        consultFlatView.setText(exchange.consult_flat > 0 ? "+" + CryptoUtils.formatGrouped(exchange.consult_flat) : CryptoUtils.formatGrouped(exchange.consult_flat));
        // Only zero and negative values set a color here; a positive value keeps whatever color
        // the view already had.
        if (exchange.total_flat == 0) {
            totalFlatView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_33));
        } else if (exchange.total_flat < 0)
            totalFlatView.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_green));
        if (exchange.consult_flat == 0)
            consultFlatView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_33));
        else if (exchange.consult_flat < 0)
            consultFlatView.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_green));
        // dateView is only ever made visible here and never hidden, so once shown it stays visible
        // on later reloads.
        if (exchange.activity_amount > 0) {
            dateView.setVisibility(View.VISIBLE);
        }

        // The rows are rebuilt on every call, so a reload does not duplicate the asset items.
        assetsLayout.removeAllViews();
        ArrayList<Double> chartList = new ArrayList<>();
        ArrayList<String> colorList = new ArrayList<>();

        // Half the screen width in pixels is the width of each item when two items share a row.
        int halfScreenW = ScreenUtil.from(getContext()).getScreenWidth() / 2;
        // True while a two-item row holds its left item and waits for the right one.
        boolean mark = false;
        LinearLayout.LayoutParams LPRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llRow = null;
        int length = exchange.asset_map.size();
        for (int i = 0; i < length; i++) {
            ExchangeBean.AssetItem assetItem = exchange.asset_map.get(i);
            // Only positive percents go into the chart. The color is added in the same step, so
            // the two lists stay aligned index for index. Items at zero or below still get a row.
            if (assetItem.percent > 0) {
                chartList.add(Double.valueOf(assetItem.percent));
                colorList.add(assetItem.color);
            }
            PositionPieView itemView = new PositionPieView(getContext());
            itemView.setTitle(assetItem.asset_name);
            itemView.setPrice(CryptoUtils.formatGrouped(assetItem.asset_value));
            itemView.setColor(assetItem.color);
            // An item with extra text always gets its own full-width row. An unpaired item also
            // gets a full-width row if it is the last one, or if it sits just before a last item
            // that has extra text. Every other item fills the left or right half of a shared row.
            // With four plain items the result is rows (0,1) and (2,3); with three, item 2 gets a
            // full-width row.
            if (!TextUtils.isEmpty(assetItem.item_extra)) {
                itemView.setExtraText(assetItem.item_extra);
                itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(getContext(), itemHeightDp)));
                assetsLayout.addView(itemView);
            } else if (!mark && (i == length - 1
                    || length >= 2 && (i == length - 2
                    && (!TextUtils.isEmpty(exchange.asset_map.get(length - 1).item_extra))))) {
                // 判断有额外说明的item
                itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(getContext(), itemHeightDp)));
                assetsLayout.addView(itemView);
            } else {
                // No half-filled row is open, so a new horizontal row starts with this item as its
                // left half.
                if (!mark) {
                    llRow = new LinearLayout(getContext());
                    llRow.setLayoutParams(LPRowParams);
                    llRow.setOrientation(LinearLayout.HORIZONTAL);
                    // The line is turned on only for the left item of each pair.
                    itemView.setLineVisibility(View.VISIBLE);
                    itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                            halfScreenW, DensityUtil2.dp2px(getContext(), itemHeightDp)));
                    llRow.addView(itemView);
                    mark = true;
                    // The row goes into assetsLayout now; its right item is added on the next
                    // pass.
                    assetsLayout.addView(llRow);
                } else {
                    itemView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                            halfScreenW, DensityUtil2.dp2px(getContext(), itemHeightDp)));
                    llRow.addView(itemView);
                    mark = false;
                }
            }
        }
        // Values and colors reach the chart in the same order, so each slice keeps its item's
        // color.
        pieChart.setProgress(chartList);
        pieChart.setColors(colorList);
    }

}
