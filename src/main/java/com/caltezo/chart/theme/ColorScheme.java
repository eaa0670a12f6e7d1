/*
 * Abstract color lookup that renderers query by integer index for fill, line and text colors, plus
 * getInvalidIndex.
 */
package com.caltezo.chart.theme;

/**
 * 颜色主题
 */
public abstract class ColorScheme {

	public abstract int getFillColor(int index);
	public abstract int getLineColor(int index);
	public abstract int getTextColor(int index);
	public abstract int getInvalidIndex();

}
