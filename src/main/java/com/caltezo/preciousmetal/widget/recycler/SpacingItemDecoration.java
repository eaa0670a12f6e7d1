/*
 * Adds horizontal gaps of 5 dp around list items: only the first item gets a left gap, and every
 * item gets a right gap.
 */
package com.caltezo.preciousmetal.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltezo.preciousmetal.util.DensityUtil2;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int startOffset;
    private int endOffset;
    private int spacing;

    public SpacingItemDecoration(Context context) {
        spacing = DensityUtil2.dp2px(context, 5f);
        startOffset = 0;
        endOffset = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with three items: position 0 gets 5 dp left and 5 dp right, and positions 1 and
        // 2 get 5 dp right only. The last-item branch sets the same right gap and returns early.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = spacing;
        } else if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
            return;
        }
        outRect.right = spacing;
    }
}
