/*
 * Lists open positions, each drawn by a PositionGoodsView, or a single placeholder row when there
 * are none. setItems replaces the list while copying each matching old item's profit-loss and
 * close-position query results onto the new item, so open panels survive a refresh. Binding fills
 * the goods view from the bean, shows or collapses its two panels by those results, applies
 * one-shot clear flags to the panels' inputs, and wires the view's buttons to the public
 * listeners, each called with the row's bound position.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.position.view.ClosePositionView;
import com.caltezo.preciousmetal.ui.trade.position.view.PositionGoodsView;
import com.caltezo.preciousmetal.ui.trade.position.view.ProfitLossView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public List<PositionBean.SwaresBean> items;
    /**
     * stopListener, quickCloseListener and closeListener share one callback type; the boolean each
     * receives depends on the button, as set in onBindViewHolder.
     */
    public OnPositionCloseListener stopListener;
    public OnPositionCloseListener quickCloseListener;
    public OnPositionCloseListener closeListener;
    public OnProfitLossConfirmListener profitConfirmListener;
    public OnClosePositionConfirmListener closePositionConfirmListener;

    public PositionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemViewType(int position) {
        // One type for every row: 0 while the list is null or empty, 1 otherwise, so the type
        // depends only on whether any positions exist.
        return items == null || items.size() == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new EmptyPositionViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.position_empty_view, parent, false));
        } else {
            return new PositionViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_goods_view, parent, false));
        }
    }

	/**
	 * Matching uses the bean's equals over every old and new pair, old size times new size
	 * comparisons; newItems itself is modified, and a null newItems leaves the adapter showing the
	 * placeholder.
	 */
	public final void setItems(List<PositionBean.SwaresBean> newItems) {
		if (items != null && newItems != null) {
			//全量替换时，不清除用户的输入和选择状态
			for (int i = 0; i < items.size(); i++) {
				PositionBean.SwaresBean bean = items.get(i);
				for (int j = 0; j < newItems.size(); j++) {
					if (bean.equals(newItems.get(j))) {
						newItems.get(j).mClosePositionQueryResp = bean.mClosePositionQueryResp;
						newItems.get(j).mProfitLossQueryResp = bean.mProfitLossQueryResp;
					}
				}
			}
		}
		this.items = newItems;
		// A full refresh is issued however many items changed.
		notifyDataSetChanged();
	}

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder holder has nothing to bind.
        if (holder instanceof PositionViewHolder) {
            final PositionViewHolder positionHolder = (PositionViewHolder) holder;
            final PositionBean.SwaresBean bean = items.get(position);
            // Both the goods view and the divider treat position 0 as the top row, which has no
            // divider above it.
            positionHolder.goodsView.setIsFirst(position == 0);
            if (position == 0) {
                positionHolder.dividerView.setVisibility(View.GONE);
            } else {
                positionHolder.dividerView.setVisibility(View.VISIBLE);
            }
            positionHolder.goodsView.setData(bean);

            // With neither query result both panels are deselected and the divider line hidden;
            // the two checks below do the same per panel, while a present result is pushed into
            // its panel instead.
            if ((bean.mProfitLossQueryResp == null) && (bean.mClosePositionQueryResp == null)) {
                positionHolder.goodsView.setClosePositionSelected(false);
                positionHolder.goodsView.setProfitLossSelected(false);
                positionHolder.goodsView.dividerLine.setVisibility(View.GONE);
            }
            if (bean.mProfitLossQueryResp == null) {
                positionHolder.goodsView.setProfitLossSelected(false);
                positionHolder.goodsView.dividerLine.setVisibility(View.GONE);
            } else {
                positionHolder.goodsView.setProfitLoss(bean.mProfitLossQueryResp);
            }
            if (bean.mClosePositionQueryResp == null) {
                positionHolder.goodsView.setClosePositionSelected(false);
                positionHolder.goodsView.dividerLine.setVisibility(View.GONE);
            } else {
                positionHolder.goodsView.setClosePositionData(bean.mClosePositionQueryResp);
            }
			// One-shot reset: empties profitInput, entrustNumInput and lossInput, selects both
			// checkboxes, restores hints and re-enables input; the flag is then cleared even if
			// the reset threw, so later binds keep what the user types.
			if (bean.clearProfit) {
				ProfitLossView profitLossView = positionHolder.goodsView.profitLossView;
				try {
					profitLossView.profitInput.setText("");
					profitLossView.entrustNumInput.setText("");
					profitLossView.lossInput.setText("");
					profitLossView.lossCheckBox.setSelected(true);
					profitLossView.profitCheckBox.setSelected(true);
					profitLossView.profitInput.setHint(profitLossView.getContext().getString(R.string.input_profit_cast));
					profitLossView.profitInput.setInputEnable(true);
					profitLossView.lossInput.setHint(profitLossView.getContext().getString(R.string.input_loss_cast));
					profitLossView.lossInput.setInputEnable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				bean.clearProfit = false;
			}
			// Likewise empties numInput and priceInput once, then clears the flag.
			if (bean.clearClosePosition) {
				ClosePositionView closePositionView = positionHolder.goodsView.closePositionView;
				closePositionView.numInput.setText("");
				closePositionView.priceInput.setText("");
				bean.clearClosePosition = false;
			}
            // Listeners are replaced on every bind so recycled holders report this row's position.
            positionHolder.goodsView.setOnClosePositionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
						MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Close");
                        // The boolean is whether the close-position panel is visible at tap time,
                        // read from the view rather than from the bean.
                        closeListener.onPositionClose(position, positionHolder.goodsView.closePositionView.getVisibility() == View.VISIBLE);
                    }
                }
            });
            positionHolder.goodsView.setOnProfitLossClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stopListener != null) {
						MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Stop");
                        // Same pattern for the profit-loss panel.
                        stopListener.onPositionClose(position, positionHolder.goodsView.profitLossView.getVisibility() == View.VISIBLE);
                    }
                }
            });

            positionHolder.goodsView.setOnQuickClosePositionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quickCloseListener != null) {
						MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Quick_Close");
                        // Quick close always passes false.
                        quickCloseListener.onPositionClose(position, false);
                    }
                }
            });
            // Confirm callbacks forward the request built by the goods view together with this
            // row's position.
            positionHolder.goodsView.setOnProfitConfirmListener(req -> {
                if (profitConfirmListener != null) {
                    profitConfirmListener.onProfitLossConfirm(req, position);
                }
            });
            positionHolder.goodsView.setClosePositionConfirmListener(req -> {
                if (closePositionConfirmListener != null) {
                    closePositionConfirmListener.onClosePositionConfirm(req, position);
                }
            });
        }
    }


    @Override
    public final int getItemCount() {
        // Never below 1: null or empty gives 1 for the placeholder of type 0, while three
        // positions give 3 rows of type 1.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    public static final class PositionViewHolder extends RecyclerView.ViewHolder {
        public PositionGoodsView goodsView;
        public View dividerView;

        public PositionViewHolder(View itemView) {
            super(itemView);
            goodsView = (PositionGoodsView) itemView.findViewById(R.id.pg_item_goods);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Holds the inflated position_empty_view; no child views are looked up.
     */
    public static final class EmptyPositionViewHolder extends RecyclerView.ViewHolder {
        public EmptyPositionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnProfitLossConfirmListener {
        void onProfitLossConfirm(ProfitLossBean.ProfitLossReq req, int position);
    }

    public interface OnClosePositionConfirmListener {
        void onClosePositionConfirm(ClosePositionBean.ClosePositionReq req, int position);
    }

    public interface OnPositionCloseListener {
        /**
         * isAttached carries whatever the tapped button supplies: panel visibility for close and
         * stop, false for quick close.
         */
        void onPositionClose(int position, boolean isAttached);
    }
}
