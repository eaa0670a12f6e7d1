package com.caltezo.preciousmetal.widget.recycler;

import android.support.v7.widget.RecyclerView;

import rx.functions.Action1;

/**
 * A click on a row goes to the row's adapter's item click listener, with the row's position.
 */
final class ItemClickAction implements Action1<Void> {
    private final ItemClickAdapter.ItemViewHolder holder;

    ItemClickAction(ItemClickAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Void v) {
        RecyclerView recyclerView = (RecyclerView) holder.itemView.getParent();
        ItemClickAdapter adapter = (ItemClickAdapter) recyclerView.getAdapter();
        if (adapter.itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.itemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }
}
