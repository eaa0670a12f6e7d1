package com.caltezo.chart.data;

import com.caltezo.chart.base.PathNode;
import java.util.ArrayList;
import java.util.List;

public final class BarSeries extends PathNode
{
	/**
	 * removeRange is protected in ArrayList, so this subclass exposes it to trim the oldest bars.
	 */
	public final class BoundedList<E> extends ArrayList<E> {
		public final void dropFirst(int count) {
			removeRange(0, count);
		}
	}
	public final BoundedList<DataPoint> bars = new BoundedList<DataPoint>();

	public BarSeries(final String s)
	{
		super(s);
	}

	public final int startIndex() {
		return (bars.size() > 0 ? 0 : -1);
	}

	protected int status = 1;

	public final int getStatus() {
		return status;
	}

	public final void resetStatus() {
		status = 1;
	}

	/**
	 * Merges a time-ordered batch onto the series. Afterwards status is 0 when rejected, 1 when
	 * the series was empty or trimmed, 2 when only the last bar was replaced, and 3 when bars were
	 * appended.
	 */
	public final boolean append(final List<DataPoint> pSource)
	{
		if (pSource == null || pSource.isEmpty()) {
			status = 0;
			return false;
		}
		int i, j;
		int srcIdx = 0;
		final int srcSize = pSource.size();
		DataPoint oldLast = null;
		DataPoint processData = null;
		// An empty series takes the whole batch.
		if (bars.size() <= 0) {
			status = 1;
		} else {
			oldLast = bars.get(bars.size() - 1);
			processData = pSource.get(0);
			if (pSource.get(pSource.size() - 1).time < oldLast.time) {
				// the incoming data ends before the last bar
				// already stored in this series
				status = 0;
				return false;
			}
			if (processData.time <= oldLast.time) {
				// the incoming data overlaps the last stored bar:
				// find the matching bar and replace the stored one
				for (i = 0, processData = null; i < srcSize; i++) {
					processData = pSource.get(i);
					if (processData.time == oldLast.time)
						break;
				}
				if (i >= srcSize) { // no incoming bar matches the last stored bar
					status = 0;
					return false;
				}
				status = 2;
				bars.set(bars.size() - 1, processData);
				// Incoming bars before the matching one are skipped, not merged.
				srcIdx = i + 1;
				if (srcIdx < srcSize)
					status = 3;
			} else {
				// the bar collection starts after the last bar
				// in the series
				status = 3;
				srcIdx = 0;
			}
		}
		for (j = srcIdx; j < srcSize; j++) {
			processData = pSource.get(j);
			bars.add(processData);
		}
		// cap the series length by dropping the oldest bars
		if (bars.size() > 2000) {
			// Trims down to 1800 bars, e.g. 2050 stored drops 250.
			bars.dropFirst(bars.size() - 1800);
			status = 1;
		}
		return true;
	}
}
