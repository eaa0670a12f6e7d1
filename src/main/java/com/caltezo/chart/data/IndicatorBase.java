/*
 * Named indicator base whose subclasses supply values per index; findExtremes gets the lowest and
 * highest of these over a range, with their indexes.
 */
package com.caltezo.chart.data;

import com.caltezo.chart.base.PathNode;

public abstract class IndicatorBase extends PathNode
{
	public IndicatorBase(final String name)
	{
		super(name);
	}

	public double minBound, maxBound;
	public int minIndex, maxIndex;

	public abstract void reset();

	protected abstract boolean evaluateAt(int i, double[] output);

	/**
	 * Scans from cnt-1 down to bounds[0], taking val[0] as the low and val[1] as the high and
	 * skipping indexes where evaluateAt is false; on ties the higher index is kept. A nonempty
	 * range with no evaluated index returns false.
	 */
	public final boolean findExtremes(int[] bounds, int cnt, double[][] bnd, int[][] idx)
	{
		int i, j;
		double minVal = Double.MAX_VALUE, maxVal = -Double.MAX_VALUE;
		int minIdx = -1, maxIdx = -1;
		double[] val  = new double[2];
		int j1=bounds[0], j2=cnt-1;

		for (i = 0; i <= 0; i++) {
			if (j2 < j1) {
				bnd[i][0] = bnd[i][1] = 0;
			} else {
				for (j = j2; j >= j1; j--) {
					if (evaluateAt(j, val)) {
						if (minVal > val[0]) {
							minVal = val[0];
							minIdx = j;
						}
						if (maxVal < val[1]) {
							maxVal = val[1];
							maxIdx = j;
						}
					}
				}
				if (minVal > maxVal) {
					return false;
				}
				bnd[i][0] = minVal;
				bnd[i][1] = maxVal;
			}
			idx[i][0] = minIdx;
			idx[i][1] = maxIdx;
		}
		return true;
	}
}
