/*
 * Holdings screen: a pull-to-refresh list of positions with a summary header and a footer linking
 * to stop orders, deal orders and all orders. onViewCreated builds the list and then the
 * presenter. onPageShow refreshes, onPageHide reloads, and onDestroy hides the presenter. Each
 * showPosition stores the response, fills the adapter and rewires the row callbacks so they read
 * that response. Row taps ask the presenter for close or profit-loss queries, whose results are
 * stored on the row item. Confirm dialogs then hand prepared requests to small listener classes in
 * this package, which call back into the presenter.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.ui.adapter.PositionAdapter;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;
import com.caltezo.preciousmetal.ui.mine.myexchange.MyExchangeActivity;
import com.caltezo.preciousmetal.ui.trade.dealorder.DealOrderActivity;
import com.caltezo.preciousmetal.ui.trade.position.view.PositionFooterView;
import com.caltezo.preciousmetal.ui.trade.position.view.PositionHeaderView;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;
import com.umeng.analytics.MobclickAgent;

public final class PositionFragment extends LazyBaseFragment implements PositionContract.PositionView {

    private MaoRecyclerView recyclerView;
    private PositionAdapter adapter;

    private PositionHeaderView headerView;
    private PositionFooterView footerView;

    private LinearLayoutManager layoutManager;

    /**
     * Latest response; the row tap handlers read exchange_id and the row's sware_id from it to
     * build query requests.
     */
    private PositionBean.PositionResp positionResp;

    public static Fragment newInstance() {
        return new PositionFragment();
    }

    @Override
    public final String getPageName() {
        return "PositionFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fg_position, container, false);
        return mRoot;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = (MaoRecyclerView) view.findViewById(R.id.rv_position_goods_container);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setRefreshView(new RefreshHeader(getActivity()));


        //header
        this.headerView = new PositionHeaderView(getActivity());
        this.recyclerView.addHeaderView(this.headerView);

        //footer
        this.footerView = new PositionFooterView(getActivity());
        // Each footer listener is its own class holding this fragment, reaching getActivity and
        // presenter through it.
        this.footerView.setOnProfitStopClickListener(ProfitStopClickListener.create(this));
        this.footerView.setOnDealOrderClickListener(DealOrderClickListener.create(this));
        this.footerView.setOnAllOrderClickListener(PositionClickListener.create(this));
        this.recyclerView.addFooterView(footerView);

        //adapter
        adapter = new PositionAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        //监听下拉刷新
        this.recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public final void onRefresh() {
                PositionFragment.this.presenter.refresh();
            }

            @Override
            public final void onLoadMore() {
            }
        });

        // The presenter is created only once the list, header and footer exist. The header's
        // exchange and supplement-capital views are passed to onViewClick straight away, at setup
        // rather than on a tap.
        presenter = new PositionPresenterImpl(this);
        presenter.onViewClick(this.headerView.getExchange());
        presenter.onViewClick(this.headerView.getTvSupplementCapital());
    }

    /**
     * Package-private so the listener classes in this package can reach fragment.presenter.
     */
    PositionContract.PositionPresenter presenter;

    @Override
    protected final void onPageShow() {
        presenter.refresh();
        presenter.show2();
    }

    @Override
    protected final void onPageHide() {
        presenter.reload();
    }

    @Override
    protected final void onDefaultEvent() {
    }

    @Override
    public final void showPosition(final PositionBean.PositionResp resp) {
        this.positionResp = resp;

        if (adapter != null) {
            // A network response replaces adapter.items and notifies directly, while other
            // responses go through setItems; setItems is then called again below in both cases.
            if (resp.isNet) {
                adapter.items = resp.data.swares;
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(resp.data.swares);
            }
        }

        //更新header数据
        this.headerView.setData(resp);
        //设置止盈在数据显示
        this.footerView.setProfitStopNum(resp.data.stop_order_count);
        if (adapter != null) {
            adapter.setItems(resp.data.swares);
            //监听进行盈亏查询交易
            adapter.stopListener = PositionFragment.this::onStopClicked;
            //监听进行平仓交易
            adapter.closeListener = PositionFragment.this::onCloseClicked;
            //监听快速平仓
            adapter.quickCloseListener = new PositionSwitchListener(this, resp);
            //监听快速盈亏交易
             adapter.profitConfirmListener = (req, position) -> {
                // A null request means the row produced no usable arguments, so the user sees
                // args_error and nothing is sent.
                if (req == null) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.args_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // ware_id comes from the captured resp row and exchange_id from the latest
                // positionResp field.
                req.ware_id = resp.data.swares.get(position).sware_id;
                req.exchange_id = PositionFragment.this.positionResp.exchange_id;
                PreciousDialog pop = new PreciousDialog(getActivity());
                // A target price of 0 or less counts as unset and shows as --.--; for example
                // up_price 0 prints the placeholder while a positive down_price is formatted.
                pop.showDialog(resp.data.swares.get(position).sware_name,
                        PositionFragment.this.getString(R.string.profit_msg
                                , req.up_price > 0 ? CryptoUtils.formatTwoDecimals(req.up_price) : "--.--"
                                , req.down_price > 0 ? CryptoUtils.formatTwoDecimals(req.down_price) : "--.--"
                                , req.num)
                        , PositionFragment.this.getString(R.string.cancel), null
                        , PositionFragment.this.getString(R.string.confirm)
                        , ProfitLossConfirmListener.create(PositionFragment.this, pop, req, position));
            };
            //监听快速平仓交易
            adapter.closePositionConfirmListener = (req, position) -> {
                if (req == null) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.args_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                req.ware_id = resp.data.swares.get(position).sware_id;
                req.exchange_id = PositionFragment.this.positionResp.exchange_id;
                PreciousDialog pop = new PreciousDialog(getActivity());
                // buy_sale "B" selects the buy message and any other value the sale message; each
                // formats the price and quantity.
                pop.showDialog(resp.data.swares.get(position).sware_name,
                        "B".equals(req.buy_sale) ? PositionFragment.this.getString(R.string.close_position_buy_msg
                                , CryptoUtils.formatTwoDecimals(req.price)
                                , req.num) : PositionFragment.this.getString(R.string.close_position_sale_msg
                                , CryptoUtils.formatTwoDecimals(req.price)
                                , req.num)
                        , PositionFragment.this.getString(R.string.cancel), null
                        , PositionFragment.this.getString(R.string.confirm)
                        , ClosePositionConfirmListener.create(PositionFragment.this, pop, req, position));
            };
        }
    }

    /**
     * 点击停盈停亏回调
     *
     * @param position 点击的位置
     * @param isResult 是否有返回的结果如果有的话从数据从取
     */
    public void onStopClicked(int position, boolean isResult) {
        // With isResult false the presenter is asked for this row's profit-loss query; with true
        // the row's shown results are cleared instead.
        if (!isResult) {
            ProfitLossQueryBean.ProfitLossQueryReq req = new ProfitLossQueryBean.ProfitLossQueryReq(positionResp.exchange_id, positionResp.data.swares.get(position).sware_id);
            presenter.queryProfitLoss(req, position);
        } else if (adapter != null) {
            clearQueryResults(position);
        }
    }

    /**
     * 点击相应条目的平仓回调
     *
     * @param position 点击的位置
     * @param isResult 是否有返回的结果如果有的话从数据从取
     */
    public void onCloseClicked(int position, boolean isResult) {
        // Same handling as onStopClicked, but for the close-position query.
        if (!isResult) {
            ClosePositionQueryBean.ClosePositionQueryReq req = new ClosePositionQueryBean.ClosePositionQueryReq(positionResp.exchange_id, positionResp.data.swares.get(position).sware_id);
            presenter.queryClosePosition(req, position);
        } else if (adapter != null) {
            clearQueryResults(position);
        }
    }

    @Override
    public final void showClosePositionQuery(ClosePositionQueryBean.ClosePositionQueryResp resp, int position) {
        // Setting one result and nulling the other keeps at most one panel open per row. A bad
        // position throws from get and is only printed.
        if (adapter != null && adapter.items != null) {
            try {
                adapter.items.get(position).mClosePositionQueryResp = resp;
                adapter.items.get(position).mProfitLossQueryResp = null;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void showProfitLossQuery(ProfitLossQueryBean.ProfitLossQueryResp resp, int position) {
        if (adapter != null && adapter.items != null) {
            try {
                adapter.items.get(position).mProfitLossQueryResp = resp;
                adapter.items.get(position).mClosePositionQueryResp = null;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the quick-close prompt is kept here so that dismissDialog and onCloseQueryClick can
     * close it; the other confirm dialogs stay local.
     */
    PreciousDialog dialog;

    @Override
    public final void showQuickClosePrompt(final ClosePositionQueryBean.ClosePositionQueryResp resp, PositionBean.SwaresBean item) {
        // The quantity shown is resp.data.num, the closable amount returned by the query.
        dialog = new PreciousDialog(getActivity())
                .showDialog(item.sware_name,
                        "B".equals(resp.data.buy_sale)
                                ? getString(R.string.quick_close_position_buy_msg,
                                resp.data.num)
                                : getString(R.string.quick_close_position_sale_msg,
                                resp.data.num),
                        getString(R.string.cancel), null,
                        getString(R.string.confirm),
                        CloseQueryClickListener.create(this, resp, item));

    }

    /**
     * Confirm of the quick-close prompt: closes the whole holding at market.
     */
    static void onCloseQueryClick(PositionFragment fragment, ClosePositionQueryBean.ClosePositionQueryResp resp, PositionBean.SwaresBean item) {
        //市价全部平仓
        ClosePositionBean.ClosePositionReq req = new ClosePositionBean.ClosePositionReq();
        // Side and exchange come from the query response, and the ware comes from the tapped row
        // item.
        req.buy_sale = resp.data.buy_sale;
        req.exchange_id = resp.exchange_id;
        // Per the comment above, this is a full close at market. Price is sent
        // as zero and quantity is the queried closable amount.
        req.trade_type = 0;
        req.ware_id = item.sware_id;
        req.price = 0.0;
        req.num = resp.data.num;
        // Row index -1 marks a close not tied to a list row. The order is submitted before the
        // dismiss, so a failing dismiss does not stop it.
        fragment.presenter.submitClosePosition(req, -1);
        try {
            fragment.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quick close of a row: queries the closable amount, then prompts.
     */
    static void onPositionSwitch(PositionFragment fragment, PositionBean.PositionResp resp, int position) {
        // Passes the response's exchange_id and the tapped row's item to selectSware.
        fragment.presenter.selectSware(resp.exchange_id, resp.data.swares.get(position));
    }

    /**
     * Footer "all orders" click.
     */
    static void onPositionClick(PositionFragment fragment) {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_All_Order");
        // Opens DealOrderActivity with 1, where the deal-order footer link passes 0.
        DealOrderActivity.launch(fragment.getActivity(), 1);
    }

    @Override
    public final void clearQueryResults(int position) {
        // Nulls both query results so the row returns to its plain state; any exception, such as
        // an index out of range, is printed.
        if (adapter != null) {
            try {
                adapter.items.get(position).mProfitLossQueryResp = null;
                adapter.items.get(position).mClosePositionQueryResp = null;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void dismissDialog() {
        // dialog stays null until the first quick-close prompt.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void stopRefresh() {
        if (this.recyclerView != null) {
            this.recyclerView.completeRefresh();
        }
    }

    @Override
    public final void onSubmitSuccess() {
        // After a successful submit the holdings are refreshed so the list reflects the new order.
        Toast.makeText(getActivity(), R.string.submit_order_success, Toast.LENGTH_SHORT).show();
        presenter.refresh();
    }

    @Override
    public final void openAssets() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Assets");
        MyExchangeActivity.start(getActivity());
    }

    @Override
    public final void showLoginNeeded() {
        // Posts event 10034 with no payload on RxBus; whoever subscribes handles the login.
        RxBus.postEvent(null, 10034);
    }

    @Override
    public final void clearClosePosition(int position) {
        if (adapter != null) {
            try {
                // Sets a flag on the row item and redraws; unlike clearQueryResults it leaves the
                // stored query results in place.
                adapter.items.get(position).clearClosePosition = true;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void clearProfit(int position) {
        if (adapter != null) {
            try {
                adapter.items.get(position).clearProfit = true;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // presenter is null if the view was never created, hence the check; hide runs before the
        // superclass teardown.
        if (presenter != null) {
            presenter.hide();
        }
        super.onDestroy();
    }

}
