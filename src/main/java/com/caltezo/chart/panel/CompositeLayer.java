package com.caltezo.chart.panel;

import java.util.ArrayList;

/**
 * Stacks its children top to bottom: fixed heights first, weighted children share the rest, and
 * an overlay lies on the child before it.
 */
public class CompositeLayer extends ChartItem {
	public final ArrayList<ChartItem> children = new ArrayList<ChartItem>();
	/**
	 * Number of indicator panels below the main one.
	 */
	public int subPanelCount = 0;

	public CompositeLayer(String key) {
		super(key);
	}

	public final void addChild(ChartItem child) {
		children.add(child);
	}

	public final void removeChild(ChartItem child) {
		children.remove(child);
	}

	@Override
	public void onLayout(int l, int t, int r, int b, boolean force) {
		super.onLayout(l, t, r, b, force);
		int fixed = 0;
		float weights = 0;
		for (ChartItem child : children) {
			if (child.overlay)
				continue;
			if (child.weight > 0)
				weights += child.weight;
			else
				fixed += child.fixedHeight;
		}
		int free = Math.max(b - t - fixed, 0);
		int y = t;
		ChartItem last = null;
		for (ChartItem child : children) {
			if (child.overlay && last != null) {
				child.onLayout(last.left, last.top, last.right, last.bottom, force);
				continue;
			}
			int h = child.weight > 0 ? (int) (free * child.weight / weights) : child.fixedHeight;
			child.onLayout(l, y, r, y + h, force);
			y += h;
			last = child;
		}
	}

	/**
	 * The first child that holds the point, or this item.
	 */
	@Override
	public ChartItem select(int x, int y) {
		for (ChartItem child : children) {
			ChartItem item = child.select(x, y);
			if (item != null)
				return item;
		}
		return super.select(x, y);
	}
}
