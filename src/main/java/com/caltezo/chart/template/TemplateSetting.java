package com.caltezo.chart.template;

import android.content.SharedPreferences;

import com.caltezo.chart.ChartManager;

/**
 * The choices a chart keeps between runs, in the preferences file "TemplateSetting_" + chart key.
 */
public final class TemplateSetting {
	/**
	 * Bar length in minutes; below 0 a time-share view (-1 a day, -2 a week).
	 */
	public int timeInterval = -1;
	public String mainIndicatorName = "MA";
	public String indicatorName = "VOLUME";
	/**
	 * Zoom step of the candle view, an index into ChartState's slot tables.
	 */
	public int timelineScale = 3;
	private final String chartType;

	private TemplateSetting(String chartType) {
		this.chartType = chartType;
	}

	/**
	 * Reads the saved setting of this chart, with defaults for what was never saved.
	 */
	public static TemplateSetting create(String chartType) {
		TemplateSetting setting = new TemplateSetting(chartType);
		SharedPreferences sp = setting.preferences();
		setting.timeInterval = sp.getInt("timeInterval", setting.timeInterval);
		setting.mainIndicatorName = sp.getString("mainIndicatorName", setting.mainIndicatorName);
		setting.indicatorName = sp.getString("indicatorName", setting.indicatorName);
		setting.timelineScale = sp.getInt("timelineScale", setting.timelineScale);
		return setting;
	}

	public void setIndicatorName(String name) {
		if (!name.equals(indicatorName)) {
			indicatorName = name;
			save();
		}
	}

	public void save() {
		preferences().edit()
				.putInt("timeInterval", timeInterval)
				.putString("mainIndicatorName", mainIndicatorName)
				.putString("indicatorName", indicatorName)
				.putInt("timelineScale", timelineScale)
				.apply();
	}

	private SharedPreferences preferences() {
		return ChartManager.getInstance().context.getSharedPreferences("TemplateSetting_" + chartType, 0);
	}
}
