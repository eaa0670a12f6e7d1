/*
 * Base adapter whose view holders subscribe to clicks on their item view and pass them through a
 * two-second throttleFirst to ItemClickAction, so repeated taps within two seconds of a passed one
 * are dropped.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public abstract class ItemClickAdapter<VH extends ItemClickAdapter.ItemViewHolder> extends RecyclerView.Adapter<VH> {
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The listener is checked once, when each holder is built, so it must be set before
            // holders are created; holders built earlier never report clicks.
            if (itemClickListener != null) {
                RxView.clicks(itemView)
                        .throttleFirst(2L, TimeUnit.SECONDS)
                        .subscribe(new ItemClickAction(this));
            }
        }
    }
}
