/*
 * Shows strategy cards with a round head image, title, name, body and relative publish time, and
 * forwards row and open-account taps to optional listeners. For items flagged isShowBlur it
 * renders the row's own view off-screen, downscales it, blurs it with RenderScript and covers the
 * card with that image. The blurred bitmap is built once and kept in a field, and blurRequired
 * stops further blurring, so later flagged rows show that same image. The caller assigns the
 * public strategies list and listeners directly.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.util.CircleCropTransformation;
import com.caltezo.preciousmetal.util.DateUtils;

import java.util.List;

public final class HomeStrategyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Assigned from outside; a null list gives zero rows.
     */
    public List<HomeBean.HomeResp.StrategysBean> strategies;
    public OnStrategyClickListener itemClickListener;
    public OpenAccountListener openAccountListener;
    /**
     * Starts true and turns false only after a blur succeeds; setting it back to true makes the
     * next flagged bind build a new bitmap.
     */
    public boolean blurRequired = true;
    private Bitmap blurBitmap;

    public HomeStrategyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StrategyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_home_strategy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StrategyViewHolder strategyHolder = (StrategyViewHolder) holder;
        HomeBean.HomeResp.StrategysBean lecturesBean = strategies.get(position);
        if (lecturesBean != null) {

            // The placeholder shows both while loading and on failure, and the circle-crop
            // transform rounds the head image.
            Glide.with(context).load(lecturesBean.headImg).placeholder(R.drawable.img_placeholder_round)
                    .error(R.drawable.img_placeholder_round).transform(new CircleCropTransformation(context))
                    .into(strategyHolder.coverImage);
            strategyHolder.titleView.setText(lecturesBean.title);
            strategyHolder.nameView.setText(lecturesBean.name);
            strategyHolder.contentView.setText(lecturesBean.body);
            strategyHolder.dateView.setText(DateUtils.formatRelativeTimestamp(lecturesBean.publishTime));
            // Listeners are set on each bind because holders are recycled; the anonymous class
            // captures the position from this bind.
            strategyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            strategyHolder.openAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openAccountListener != null) {
                        openAccountListener.onOpenAccountClick();
                    }
                }
            });
            if (lecturesBean.isShowBlur) {
                // The blur block runs only on API 17 and newer and only while blurRequired is
                // still true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && blurRequired) { // ScriptIntrinsicBlur can only work on device running 4.2+
                    try {
                        // The unblurred state is restored first so the snapshot below captures the
                        // card's real content rather than an earlier overlay.
                        strategyHolder.blurLayout.setVisibility(View.GONE);
                        strategyHolder.containerLayout.setVisibility(View.VISIBLE);
                        strategyHolder.blurImage.setVisibility(View.GONE);

                        // Get the context
                        Context context = strategyHolder.itemView.getContext();
                        View targetView = strategyHolder.itemView;

                        // The row is measured at most the screen width wide with unconstrained
                        // height, then laid out at the origin, so it has a size and can be drawn
                        // into its drawing cache even when not attached.
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                                targetView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        targetView.measure(widthSpec, heightSpec);
                        targetView.layout(0, 0, targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
                        targetView.buildDrawingCache();
                        Bitmap bitmapOriginal = targetView.getDrawingCache();
                        // A scale factor, not a blur radius: a 1000 by 250 snapshot becomes 400 by
                        // 100, which makes the blur cheaper, and the blur spreads further once the
                        // small image is stretched over the view.
                        float radius = 0.4F;
                        int width = Math.round(bitmapOriginal.getWidth() * radius);
                        int height = Math.round(bitmapOriginal.getHeight() * radius);
                        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmapOriginal, width, height, false);
                        // The output starts as a copy of the scaled input, so the blur writes into
                        // a bitmap of the same dimensions.
                        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
                        RenderScript rs = RenderScript.create(context);
                        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
                        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
                        // Set the radius of the blur
                        theIntrinsic.setRadius(3);
                        theIntrinsic.setInput(tmpIn);
                        // forEach writes the blurred pixels into tmpOut, and copyTo moves them
                        // back into outputBitmap.
                        theIntrinsic.forEach(tmpOut);
                        tmpOut.copyTo(outputBitmap);
                        // Stored for every later flagged row; with blurRequired cleared, those
                        // binds skip straight to showing this bitmap.
                        blurBitmap = outputBitmap;
                        blurRequired = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every flagged bind, including when the block above was skipped, so it
                // shows whatever blurBitmap currently holds.
                strategyHolder.blurImage.setBackground(new BitmapDrawable(blurBitmap));
                strategyHolder.blurImage.setVisibility(View.VISIBLE);
                strategyHolder.blurLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the content's space in the layout under the
                // overlay.
                strategyHolder.containerLayout.setVisibility(View.INVISIBLE);
            } else {
                // Unflagged rows undo any blur state a recycled holder may still carry.
                strategyHolder.blurLayout.setVisibility(View.GONE);
                strategyHolder.containerLayout.setVisibility(View.VISIBLE);
                strategyHolder.blurImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return strategies != null ? strategies.size() : 0;
    }

    final class StrategyViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        private TextView titleView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private TextView openAccountView;
        public ImageView blurImage;
        private View blurLayout;
        private View containerLayout;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            blurLayout = itemView.findViewById(R.id.iv_item_home_strategy_blur);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_home_strategy);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_home_strategy_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_home_strategy_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_item_home_strategy_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_home_strategy_content);
            openAccountView = (TextView) itemView.findViewById(R.id.tv_open_account);
            blurImage = (ImageView) itemView.findViewById(R.id.iv_blur);
            containerLayout = itemView.findViewById(R.id.rl_container);
        }
    }

    /**
     * Receives the adapter position captured when the tapped card was bound.
     */
    public interface OnStrategyClickListener {
        void onItemClick(int position);
    }

    /**
     * Called with no arguments when a card's open-account view is tapped.
     */
    public interface OpenAccountListener {
        void onOpenAccountClick();
    }
}
