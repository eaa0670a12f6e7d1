/*
 * A FrameLayout showing one entry of a profit ranking: an image, a name, an amount and a
 * percentage. Values given as XML attributes in the ProfitRankView styleable are read first and
 * applied only after the layout is inflated and its four child views are found. Later the public
 * setters, or setData with a HomeBean profit list entry, replace the three texts; the image is set
 * only during construction.
 */
package com.caltezo.preciousmetal.ui.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HomeBean;

public class ProfitRankView extends FrameLayout {
    private ImageView imageView;
    private TextView nameView;
    private TextView amountView;
    private TextView percentView;

    private String percent;
    private String name;
    private String amount;
    private int imageResId;

    public ProfitRankView(Context context) {
        this(context, null);
    }

    public ProfitRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfitRankView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfitRankView);
            // If the attribute is missing, the round placeholder is used; if attrs itself is null,
            // imageResId keeps its field default of 0 and the texts stay null.
            imageResId = typedArray.getResourceId(0, R.drawable.img_placeholder_round);
            name = typedArray.getString(1);
            amount = typedArray.getString(2);

            percent = typedArray.getString(3);

            typedArray.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_profit_rank, this);
        imageView = (ImageView) findViewById(R.id.iv_profit_rank);
        nameView = (TextView) findViewById(R.id.tv_profit_rank_name);
        amountView = (TextView) findViewById(R.id.tv_profit_rank_amount);
        percentView = (TextView) findViewById(R.id.tv_profit_rank_per);

        // These setters write to the child views, so they must run after the inflate and the
        // lookups above.
        setImage(imageResId);
        setName(name);
        setAmount(amount);
        setPercent(percent);
    }

    private void setImage(int imageResId) {
        imageView.setImageResource(imageResId);
    }

    public void setPercent(String percent) {
        percentView.setText(percent);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAmount(String amount) {
        amountView.setText(amount);
    }

    public void setData(HomeBean.HomeResp.ProfitListBean data) {
        // A null entry is ignored, and the texts already shown stay as they are.
        if (data != null) {
            nameView.setText(data.name);
            // The amount goes into the profit_rank_amount format string with profitAmount as its
            // argument, while the rate is shown unchanged.
            amountView.setText(getContext().getString(R.string.profit_rank_amount, data.profitAmount));
            percentView.setText(data.profitRate);
        }
    }
}
