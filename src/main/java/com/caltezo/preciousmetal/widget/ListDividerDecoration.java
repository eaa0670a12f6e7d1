/*
 * Item decoration for grid-style RecyclerViews that reserves space after each cell and draws a
 * one-pixel vertical divider at each cell's right edge. The divider drawable comes from the
 * theme's listDivider attribute at construction. getItemOffsets decides per position whether a
 * cell sits in the last row or the last column and drops the right or bottom gap to match, while
 * onDraw paints the line into the reserved space.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.caltezo.preciousmetal.util.DensityUtil2;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[]{
			android.R.attr.listDivider
	};

	private Drawable divider;

	public ListDividerDecoration(Context context) {
		final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
		divider = typedArray.getDrawable(0);
		typedArray.recycle();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		c.drawColor(0xe6e6e6);
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line is inset 29dp from the child's top and bottom: a child spanning 100 to 400
			// px at density 2 (58 px inset) gets a line from 158 to 342.
			int top = child.getTop() - params.topMargin + DensityUtil2.dp2px(child.getContext(), 29); // 上下间距
			int bottom = child.getBottom() + params.bottomMargin - DensityUtil2.dp2px(child.getContext(), 29);
			// The divider starts just past the child's right margin and is exactly one pixel wide,
			// whatever the drawable's intrinsic width.
			int left = child.getRight() + params.rightMargin;
			int right = left + 1;

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		int spanCount = -1;
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}

		// Requires an adapter to be set on the RecyclerView.
		int itemCount = parent.getAdapter().getItemCount();
		boolean isLastRow = false;
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			// The threshold is the first index of the final partial row: with 10 items and 3
			// spans, 10 - 10 % 3 = 9, so only position 9 counts as the last row.
			if (itemPosition >= itemCount - itemCount % spanCount) {
				isLastRow = true;
			}
		} else if (manager instanceof StaggeredGridLayoutManager) {
			// In horizontal staggered grids, rows and columns swap roles: every span-th item
			// counts as the last row, and the last-column test below uses the index threshold
			// instead.
			int orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				if (itemPosition >= itemCount - itemCount % spanCount) {
					isLastRow = true;
				}
			} else if ((itemPosition + 1) %spanCount == 0){//最后一行
				isLastRow = true;
			}
		}
		// Layout managers other than the two grid types leave both flags false, so their items get
		// both right and bottom offsets.
		if (isLastRow) {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else {
			boolean isLastColumn = false;
			RecyclerView.LayoutManager manager2 = parent.getLayoutManager();
			if (manager2 instanceof GridLayoutManager) {
				if ((itemPosition + 1) % spanCount == 0) {
					isLastColumn = true;
				}
			} else if (manager2 instanceof StaggeredGridLayoutManager) {
				int orientation = ((StaggeredGridLayoutManager) manager2).getOrientation();
				if (orientation == StaggeredGridLayoutManager.VERTICAL) {
					if ((itemPosition + 1) % spanCount == 0) {
						isLastColumn = true;
					}
				} else { //最后一行。
					if (itemPosition >= itemCount - itemCount % spanCount) {
						isLastColumn = true;
					}
				}
			}
			if (isLastColumn) {
				outRect.set(0, 0, 0, divider.getIntrinsicHeight());
			} else {
				outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
			}
		}
	}
}
