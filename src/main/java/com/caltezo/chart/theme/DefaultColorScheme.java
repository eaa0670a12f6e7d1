/*
 * Fixed opaque ARGB palettes. Fill covers indices 0 to 2, text covers 0 to 5 and 10, and line
 * covers 0 to 4 and 10. Any other index returns 0, which is fully transparent.
 */
package com.caltezo.chart.theme;

/**
 * 默认彩色主题
 */
public class DefaultColorScheme extends ColorScheme {

	@Override
	public final int getFillColor(int index) {
		switch (index) {
		case 0:		return 0xffa6cee3;
		case 1:		return 0xffff8040;
		case 2:		return 0xffdf8adf;
		default:	return 0;
		}
	}

	@Override
	public final int getTextColor(int index) {
		switch (index) {
		case 0:		return 0xff444444;
		case 1:		return 0xff666666;
		case 2:		return 0xff888888;
		case 3:		return 0xff333333;
		case 4:		return 0xffcccccc;
		case 5:		return 0xffeeeeee;
		case 10:	return 0xffffff00;
		default:	return 0;
		}
	}

	@Override
	public final int getLineColor(int index) {
		switch (index) {
		case 0:		return 0xffaaaaaa;
		case 1:		return 0xffcb27c6;
		case 2:		return 0xffe3b416;
		case 3:		return 0xff2697d9;
		case 4:		return 0xff1e3ad9;
		case 10:	return 0xff4692df;
		default:	return 0;
		}
	}
	
	/**
	 * This method is left non-final so subclasses such as LightColorScheme can replace it. As an
	 * ARGB int, -1 is 0xffffffff.
	 */
	@Override
	public int getInvalidIndex(){
		return -1;
	}

}
