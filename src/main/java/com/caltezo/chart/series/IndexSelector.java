package com.caltezo.chart.series;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.panel.ChartItem;

/**
 * Selects the currently active bar index based on tap position.
 */
public final class IndexSelector extends ChartItem {

	public IndexSelector(final String itemKey) {
		super(itemKey);
	}

	/**
	 * Only a hit on this item itself moves the highlight to the tapped x; other hits are returned
	 * unchanged.
	 */
	@Override public final ChartItem select(final int x, final int y) {
		final ChartItem item = super.select(x, y);
		if (item == this) {
			ChartManager.getInstance().chartStates.get(seriesName()).updateHighlight(x);
		}
		return item;
	}
}
