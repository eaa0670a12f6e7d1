/*
 * Default scheme whose getInvalidIndex returns the opaque ARGB color 0xfff8f8f8 instead of -1.
 */
package com.caltezo.chart.kline;

import com.caltezo.chart.theme.DefaultColorScheme;

public final class LightColorScheme extends DefaultColorScheme {

	@Override
	public final int getInvalidIndex() {
		return 0xfff8f8f8;
	}

}
