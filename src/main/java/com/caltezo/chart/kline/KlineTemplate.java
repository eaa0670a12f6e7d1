/*
 * Builds the panel and layer layout for one series. addSeries finds the series' container under
 * the key series + ".s" and returns without changes if it is absent. It then registers four child
 * panels in ChartManager.panels, adds them to the container in order, and registers four
 * background renderers in ChartManager.layers under their names. Renderer names reuse the panel
 * labels with suffixes such as ".b" and ".g". createColorScheme supplies the light scheme, and
 * addTimelineSeries only registers a rectangle drawer for the label's ".t" panel.
 */
package com.caltezo.chart.kline;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.HighlightRenderer;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.layer.GridRenderer;
import com.caltezo.chart.layer.SelectionRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.panel.CompositeLayer;
import com.caltezo.chart.series.IndexSelector;
import com.caltezo.chart.state.RectDrawer;
import com.caltezo.chart.template.Template;
import com.caltezo.chart.theme.ColorScheme;

public final class KlineTemplate extends Template {

	@Override
	public final ColorScheme createColorScheme() {
		return new LightColorScheme();
	}

	@Override
	public final void addSeries(String series) {
		ChartManager manager = ChartManager.getInstance();
		CompositeLayer chartContainer = (CompositeLayer)manager.panels.get(series + ".s");
		// Without a container there is nothing to attach children to, so no panels or layers are
		// registered for this series.
		if (null == chartContainer)
			return;

		String prefix = series + ".m";

		// 指标区背景
		String panelLabel = prefix +"IndicSel";
		ChartItem indicSelColumn = new ChartItem(panelLabel);
		manager.panels.put(panelLabel, indicSelColumn);
		chartContainer.addChild(indicSelColumn);

		// K线或指标区
		IndexSelector indicatorColumn = new IndexSelector(prefix);
		manager.panels.put(prefix, indicatorColumn);
		chartContainer.addChild(indicatorColumn);

		// 指标区下面的时间区
		String timeAxis = prefix +"Range";
		ChartItem timeAxisColume = new ChartItem(timeAxis);
		manager.panels.put(timeAxis, timeAxisColume);
		chartContainer.addChild(timeAxisColume);

		ChartItem timeline = new ChartItem(series + ".t");
		manager.panels.put(series + ".t", timeline);
		chartContainer.addChild(timeline);

		// 背景画笔
		BaseRenderer background = new SelectionRenderer(panelLabel + ".b");
		manager.layers.put(background.getName(), background);

		// 指标选中显示时的高亮区
		background = new com.caltezo.chart.series.HighlightRenderer(prefix + ".b");
		manager.layers.put(background.getName(), background);

		// 行情网格
		background = new GridRenderer(prefix + ".g");
		manager.layers.put(background.getName(), background);

		// 时间轴选中点的高亮区
		background = new HighlightRenderer(timeAxis + ".b");
		manager.layers.put(background.getName(), background);
	}
	
	@Override
	protected final void addTimelineSeries(String label, int panelId) {
		ChartManager manager = ChartManager.getInstance();
		// The key comes from the label alone; for example, label "ds1" gives the layer name
		// "ds1.t.b".
		String timeline = label + ".t";
		BaseRenderer background = new RectDrawer(timeline + ".b");
		manager.layers.put(background.getName(), background);
	}

}
