/*
 * Shows the close-position panel: a price input, a count input, the allowed price range, the count
 * held and a confirm button. setData stores the query response and configures both inputs from it,
 * choosing the prefilled price by trade direction. The confirm button's ClosePositionClickListener
 * later reads that same response and the inputs, validates them and passes a request to the
 * ClosePositionConfirmListener given to setListener. The queryResp and listener fields are
 * package-visible so that click listener can read them.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.ui.trade.buysell.InputView;
import com.caltezo.preciousmetal.util.CryptoUtils;

public class ClosePositionView extends FrameLayout {

    public InputView priceInput;
    public InputView numInput;
    private TextView liquidationNumText;
    private TextView rangeText;
    private TextView confirmText;
    /**
     * Null until setData runs; both the confirm click listener and the add/sub callback read it.
     */
    ClosePositionQueryBean.ClosePositionQueryResp queryResp;

    ClosePositionConfirmListener listener;

    public ClosePositionView(Context context) {
        this(context, null);
    }

    public ClosePositionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClosePositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_close_position_view, this);
        priceInput = (InputView) view.findViewById(R.id.input_buy);
        numInput = (InputView) view.findViewById(R.id.input_num);
        rangeText = (TextView) view.findViewById(R.id.tv_liquidation_range);
        liquidationNumText = (TextView) view.findViewById(R.id.tv_liquidation_num);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm);

        numInput.setHint(getContext().getString(R.string.close_position_input_num));
        priceInput.setHint(getContext().getString(R.string.close_position_input_price));
        // The click listener keeps this view and reads its fields at tap time, so it can be
        // attached here before any data exists.
        confirmText.setOnClickListener(ClosePositionClickListener.create(this));
    }

    /**
     * Direction "B" yields the sale-side zero-count message, and anything else, including null,
     * yields the buy-side one; ClosePositionClickListener uses this too.
     */
    final String getZeroNumTip(String buySale) {
        return "B".equals(buySale) ? getContext().getString(R.string.sale_num_zero) :
                                     getContext().getString(R.string.buy_num_zero);
    }

    public void setListener(ClosePositionConfirmListener listener) {
        this.listener = listener;
    }

    public void setData(final ClosePositionQueryBean.ClosePositionQueryResp resp) {
        this.queryResp = resp;

        // Any price between the response's lower and upper bounds is allowed, in steps of 0.01.
        priceInput.setRange(queryResp.data.lower_bound, queryResp.data.upper_bound, 0.01);

        numInput.setNumericKeyboard();
        // The count ranges from 1 to the held count in steps of 1 and starts at the full held
        // count; for num 5 the range is 1..5 and the field shows "5".
        numInput.setRange(1, resp.data.num, 1);
        numInput.setText(resp.data.num + "");

        priceInput.setToastMessages(getContext().getString(R.string.max_price_upper, CryptoUtils.formatTwoDecimals(queryResp.data.upper_bound)),
                                    getContext().getString(R.string.min_price_lower, CryptoUtils.formatTwoDecimals(queryResp.data.lower_bound)));

        numInput.setToastMessages(getContext().getString(R.string.max_close_position_num, resp.data.num),
                                  getContext().getString(R.string.min_close_position_num));

        numInput.setAddOrSubCallback(new InputView.AddOrSubListener() {
            @Override
            public void onAddOrSub() {
                // With nothing held the range is 1..0, and each add or subtract tap then shows the
                // zero-count tip.
                if (resp.data.num == 0) {
                    Toast.makeText(ClosePositionView.this.getContext(), getZeroNumTip(queryResp.data.buy_sale), Toast.LENGTH_SHORT).show();
                }
            }
        });

        rangeText.setText(CryptoUtils.formatTwoDecimals(queryResp.data.lower_bound) + "~" + CryptoUtils.formatTwoDecimals(queryResp.data.upper_bound));

        // For direction "B" the button gets the close-buy label and the price starts at
        // buy_price_1; any other direction uses the sale label and sell_price_1.
        if ("B".equals(resp.data.buy_sale)) {
            confirmText.setText(getContext().getString(R.string.close_position_buy));
            priceInput.setText(CryptoUtils.formatTwoDecimals(queryResp.data.buy_price_1));
        } else {
            confirmText.setText(getContext().getString(R.string.close_position_sale));
            priceInput.setText(CryptoUtils.formatTwoDecimals(queryResp.data.sell_price_1));
        }

        liquidationNumText.setText(getContext().getString(R.string.hand, queryResp.data.num));
    }

    public interface ClosePositionConfirmListener {
        /**
         * 确认清仓
         *
         * @param closePositionReq
         */
        void onConfirm(ClosePositionBean.ClosePositionReq closePositionReq);
    }
}
