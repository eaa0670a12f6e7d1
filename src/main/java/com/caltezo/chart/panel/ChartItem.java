package com.caltezo.chart.panel;

import android.graphics.Rect;

import com.caltezo.chart.base.ListenerList;
import com.caltezo.chart.base.PathNode;

/**
 * A rectangle of the chart, named by its dotted key. Renderers draw into it under the same key plus
 * a suffix; its parent lays it out.
 */
public class ChartItem extends PathNode {
	public int left, top, right, bottom, width, height;
	/**
	 * Set by a layout that moved the item; ChartManager.draw clears it after drawing.
	 */
	public boolean dirty = true;
	/**
	 * Whether the last layout moved the item.
	 */
	public boolean changed = true;
	/**
	 * Told of each move with the new {left, top}.
	 */
	public final ListenerList listenerList = new ListenerList(this);

	/**
	 * How the parent sizes it: a share of the free height when weight is above 0, else
	 * fixedHeight pixels; an overlay takes the bounds of the sibling before it.
	 */
	public float weight = 0;
	public int fixedHeight = 0;
	public boolean overlay = false;

	public ChartItem(String key) {
		super(key);
	}

	public void onLayout(int l, int t, int r, int b, boolean force) {
		changed = force || l != left || t != top || r != right || b != bottom;
		if (changed) {
			left = l;
			top = t;
			right = r;
			bottom = b;
			width = r - l;
			height = b - t;
			dirty = true;
			listenerList.notifyListeners(new int[]{l, t});
		}
	}

	/**
	 * This item when it holds the point, else null.
	 */
	public ChartItem select(int x, int y) {
		return x >= left && x < right && y >= top && y < bottom ? this : null;
	}

	public final Rect getBounds() {
		return new Rect(left, top, right, bottom);
	}

	public final Rect bounds() {
		return getBounds();
	}

	public final int getHeight() {
		return height;
	}

	public final int getRight() {
		return right;
	}

	public final int getRightEdge() {
		return right;
	}

	public final int centerY() {
		return (top + bottom) >> 1;
	}
}
