/*
 * Holds the horizontal viewport of one series: the first visible bar index, how many bars fit, the
 * zoom level and the highlighted bar. Pixel widths come from the scale tables indexed by
 * scaleIndex, and getXOf, getRightX and getCenterX turn an index into x positions using startIndex
 * and xOffset. resetRange reloads dataCount and minIndex from the series, and clampIndex and
 * updateOffset rely on both values. updateOffset refits the window to the width in offsetX.
 * Changes set dirty for the renderers, and updateHighlight notifies the listener.
 */
package com.caltezo.chart.state;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.base.PathNode;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.template.TemplateSetting;

public class IndicatorBase extends PathNode {
	public long[] timestamps;
	public OnIndicatorSelectListener listener;
	public int marginTop = BaseRenderer.dpToPx(4);
	public int marginBottom = BaseRenderer.dpToPx(4);
	public double scaleFactor;
	public boolean dirty = true;
	public int offsetY = 0;
	public int offsetX = 0;
	public int xOffset = 0;
	public int scaleIndex = 3;
	public int selectedIndex = -1;

	private int minIndex = -1;
	public int dataCount = 0;
	public int startIndex = -1;
	public int highlightIndex = -1;
	public int visibleCount = 0;
	public int pendingIndex = -1;

	public static interface OnIndicatorSelectListener {
		public void onSelect(DataPoint point);
	}

	/**
	 * Paired tables indexed by scaleIndex from 0 to 15, giving the bar body width and the gap
	 * before it. At index 3 this is 9 + 3 = 12 per slot.
	 */
	private static final int[] SCALE_RANGES = { 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33 };
	private static final int[] SCALE_STEPS = { 2, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5, 7, 7, 7, 9 };

	public int getRangeSize() {
		return SCALE_RANGES[scaleIndex];
	}

	public int getStepSize() {
		return SCALE_STEPS[scaleIndex];
	}

	public final int getSlotWidth() {
		return getRangeSize() + getStepSize();
	}

	/**
	 * Center of the body within a slot, equal to the gap plus half the body, for example 3 + (9 >>
	 * 1) = 7 at scale 3.
	 */
	public final int getHalfSlotWidth() {
		return getStepSize() + (getRangeSize() >> 1);
	}

	/**
	 * Exclusive end of the visible window, capped at dataCount.
	 */
	public final int getMaxVisibleIndex() {
		return Math.min(startIndex + visibleCount, dataCount);
	}

	public IndicatorBase(String rootPrefix) {
		super(rootPrefix);
	}

	/**
	 * Refits startIndex and visibleCount to the width in offsetX. With an empty window it
	 * right-aligns the newest bars. When the scale matches the last applied one (selectedIndex),
	 * it keeps the right edge and grows or shrinks on the left. After a zoom it keeps an anchor
	 * bar at the same relative position.
	 */
	public final void updateOffset() {
		int countToShow = offsetX / getSlotWidth();
		int start = startIndex;

		// check boundaries (left and right)
		if (visibleCount <= 0) {
			if (startIndex < 0) {
				BarSeries bars = ChartManager.getInstance().seriesMap.get(rootPrefix());
				if (bars.bars.size() > 0) {
					// Right-aligns the newest bars but never starts before the series' own start,
					// for example 200 bars with 50 slots start at 150.
					start = Math.max(bars.bars.size() - countToShow, bars.startIndex());
				} else
					start = -1;
			} else
				start = clampIndex(Math.max(0, startIndex + Math.max(visibleCount, 1) - Math.max(countToShow, 1)), countToShow);
		} else if (selectedIndex == scaleIndex) {
			if (countToShow > visibleCount)
				start = clampIndex(startIndex - (countToShow - visibleCount), countToShow);
			else if (countToShow < visibleCount) {
				if (dataCount >= visibleCount)
					start = clampIndex(startIndex - (countToShow - visibleCount), countToShow);
				else if (dataCount - startIndex >= countToShow)
					start = dataCount - countToShow;
			}
		} else {
			int anchor;
			if (highlightIndex >= 0)
				anchor = highlightIndex;
			else
				anchor = getMaxVisibleIndex() - 1;

			// The anchor keeps its fraction of the window. With anchor 100, startIndex 60 and 50
			// shown to 25 fitting, start becomes 100 - 40*25/50 = 80.
			start = anchor - (int) ((double) (anchor - startIndex) * countToShow / visibleCount);
			start = clampIndex(start, countToShow);
		}

		selectedIndex = scaleIndex;
		if (startIndex != start) {
			startIndex = start;
			dirty = true;
		}

		if (visibleCount != countToShow) {
			visibleCount = countToShow;
			dirty = true;
		}
		// Pixels that do not fill a whole slot are added to offsetY as the left offset. For
		// example, a width of 610 at slot 12 fits 50 bars and leaves 10.
		xOffset = offsetY + offsetX - countToShow * getSlotWidth();
	}

	/**
	 * Keeps a window of range bars within minIndex and dataCount - range. It returns -1 with no
	 * data and minIndex when the data is shorter than range. With dataCount 100, minIndex 0 and
	 * range 50, index 70 becomes 50.
	 */
	public final int clampIndex(int index, int range) {
		if (dataCount <= 0)
			return -1;
		else if (index < minIndex)
			return minIndex;
		else {
			int max = Math.max(dataCount - range, minIndex);
			if (index > max)
				return max;
			else
				return index;
		}
	}

	/**
	 * Clears the highlight to -1 when it lies outside startIndex up to getMaxVisibleIndex()
	 * (exclusive).
	 */
	public final void clampHighlight() {
		if (highlightIndex < startIndex) {
			highlightIndex = -1;
		} else if (highlightIndex >= getMaxVisibleIndex()) {
			highlightIndex = -1;
		}
	}

	public final int getXOf(int index) {
		return xOffset + getSlotWidth() * (index - startIndex);
	}

	public final int getRightX(int index) {
		return getXOf(index) + getStepSize();
	}

	public final int getCenterX(int index) {
		return getXOf(index) + getHalfSlotWidth();
	}

	/**
	 * Steps the zoom from the last applied scale, relayouts, and drops a highlight that left the
	 * view.
	 */
	public void onScale(int direction) {
		setScaleIndex(selectedIndex + direction);

		updateOffset();
		if (highlightIndex >= 0)
			clampHighlight();
	}

	/**
	 * Clamps to the 16 table entries and stores the result as timelineScale, saving only when the
	 * value differs.
	 */
	public final void setScaleIndex(int scale) {
		scaleIndex = scale;
		if (scaleIndex < 0)
			scaleIndex = 0;
		else if (scaleIndex >= SCALE_RANGES.length)
			scaleIndex = SCALE_RANGES.length - 1;

		TemplateSetting setting = ChartManager.getInstance().getTemplateSetting(rootPrefix());
		if (scaleIndex != setting.timelineScale) {
			setting.timelineScale = scaleIndex;
			setting.save();
		}
	}

	/**
	 * Maps a touch x to an index through xOffset and slot width, so x 70 with xOffset 10 and slot
	 * 12 gives startIndex + 5. The listener runs only when the index changes, and it receives null
	 * when the highlight is cleared or lies past the bar list.
	 */
	public final void updateHighlight(int x) {
		int old = highlightIndex;
		highlightIndex = this.startIndex + (x - xOffset) / getSlotWidth();

		clampHighlight();

		if (old != highlightIndex) {
			DataPoint info = null;
			BarSeries bars = ChartManager.getInstance().seriesMap.get(rootPrefix());

			if (highlightIndex != -1 && highlightIndex < bars.bars.size()) {
				info = bars.bars.get(highlightIndex);
			}

			if (listener != null) {
				listener.onSelect(info);
			}
		}
	}

	/**
	 * Reloads minIndex and dataCount. Status 1, or no start yet, clears the highlight and
	 * right-aligns the window. Status 3 keeps the window pinned to the end if it showed the last
	 * bar before the update, and never lets startIndex fall below minIndex.
	 */
	public final void resetRange() {
		BarSeries bars = ChartManager.getInstance().seriesMap.get(rootPrefix());
		int lastCount = dataCount;
		minIndex = bars.startIndex();
		dataCount = bars.bars.size();

		if (startIndex < 0 || bars.getStatus() == 1) {
			dirty = true;
			startIndex = highlightIndex = -1;
			if (bars.bars.size() > 0 && visibleCount > 0) {
				startIndex = Math.max(dataCount - visibleCount, minIndex);
			}
		} else if (bars.getStatus() == 3) {
			if (getMaxVisibleIndex() == lastCount) {
				startIndex = dataCount - visibleCount;
				dirty = true;
			}

			if (startIndex < minIndex) {
				startIndex = minIndex;
				dirty = true;
			}

			if (dirty)
				clampHighlight();
		}
	}
}
