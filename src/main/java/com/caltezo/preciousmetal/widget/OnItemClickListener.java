package com.caltezo.preciousmetal.widget;

/**
 * Click on the item at a position, e.g. a banner page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
