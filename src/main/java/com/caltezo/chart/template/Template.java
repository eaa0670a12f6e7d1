package com.caltezo.chart.template;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.AxisLabelRenderer;
import com.caltezo.chart.axis.BaselineScale;
import com.caltezo.chart.axis.PriceTagRenderer;
import com.caltezo.chart.axis.ValueLabelRenderer;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.indicator.IndicatorPainter;
import com.caltezo.chart.indicator.IndicatorSeries;
import com.caltezo.chart.indicator.IndicatorView2;
import com.caltezo.chart.indicator.VolumeRenderer;
import com.caltezo.chart.kline.CloseLine;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.layer.CandleRenderer;
import com.caltezo.chart.layer.CrosshairRenderer;
import com.caltezo.chart.layer.GridRenderer;
import com.caltezo.chart.layer.LastPriceRenderer;
import com.caltezo.chart.layer.MaxMinRenderer;
import com.caltezo.chart.layer.PercentPriceRenderer;
import com.caltezo.chart.layer.SelectionRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.panel.CompositeLayer;
import com.caltezo.chart.panel.RootPanel;
import com.caltezo.chart.series.HighlightRenderer;
import com.caltezo.chart.series.IndexSelector;
import com.caltezo.chart.series.LineDataSource;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.state.LineIndicator;
import com.caltezo.chart.state.MarkerRenderer;
import com.caltezo.chart.state.RectDrawer;
import com.caltezo.chart.state.TimeAxisRenderer;
import com.caltezo.chart.theme.ColorScheme;
import com.caltezo.chart.theme.DefaultColorScheme;

import java.util.Iterator;
import java.util.Map;

/**
 * Builds one chart in ChartManager under its key (e.g. "ds0"): the root "ds0.root" holding the
 * stack "ds0.s" of the main panel "ds0.m" with its selector strip, its label overlay "ds0.mRange"
 * and the timeline "ds0.t", then indicator panels "ds0.indic0" below. Renderers sit under a
 * panel key plus a suffix: .b .g .m .s are painted into the chart's bitmap, .o .d .i .t .tt over it.
 */
public class Template {

	public ColorScheme createColorScheme() {
		return new DefaultColorScheme();
	}

	/**
	 * Drops what an earlier view left under this key, then builds the chart in candle style.
	 */
	public final void build(String key) {
		ChartManager manager = ChartManager.getInstance();
		for (Map<String, ?> map : new Map[]{manager.panels, manager.rootPanels, manager.layers, manager.dataSources,
				manager.indicatorViews, manager.chartStates}) {
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
				String k = it.next();
				if (k.equals(key) || k.startsWith(key + "."))
					it.remove();
			}
		}
		manager.dataMap.put(key, createColorScheme());

		RootPanel root = new RootPanel(key + ".root");
		manager.rootPanels.put(root.getKey(), root);
		manager.panels.put(root.getKey(), root);
		CompositeLayer stack = new CompositeLayer(key + ".s");
		stack.weight = 1;
		manager.panels.put(stack.getKey(), stack);
		root.addChild(stack);

		addSeries(key);
		manager.panels.get(key + ".m").weight = 3;
		manager.panels.get(key + ".mRange").overlay = true;
		manager.panels.get(key + ".t").fixedHeight = BaseRenderer.dpToPx(18);
		addTimelineSeries(key, 0);
		setChartStyle(key, 0);
	}

	/**
	 * Adds the main panel group into the stack "<series>.s" with its backgrounds and overlays.
	 */
	public void addSeries(String series) {
		ChartManager manager = ChartManager.getInstance();
		CompositeLayer stack = (CompositeLayer) manager.panels.get(series + ".s");
		String prefix = series + ".m";
		addPanel(stack, new ChartItem(prefix + "IndicSel"));
		addPanel(stack, new IndexSelector(prefix));
		addPanel(stack, new ChartItem(prefix + "Range"));
		addPanel(stack, new ChartItem(series + ".t"));

		addLayer(new SelectionRenderer(prefix + "IndicSel.b"));
		addLayer(new HighlightRenderer(prefix + ".b"));
		addLayer(new GridRenderer(prefix + ".g"));
		addLayer(new com.caltezo.chart.axis.HighlightRenderer(prefix + "Range.b"));
		addLayer(new com.caltezo.chart.series.ValueLabelRenderer(prefix + ".i"));
		addLayer(new CrosshairRenderer(prefix + ".t"));
		addLayer(new PriceTagRenderer(prefix + "Range.t"));
	}

	/**
	 * Background, time labels and the highlighted bar's date on the timeline "<label>.t".
	 */
	protected void addTimelineSeries(String label, int panelId) {
		String timeline = label + ".t";
		addLayer(new RectDrawer(timeline + ".b"));
		addLayer(new TimeAxisRenderer(timeline + ".m"));
		addLayer(new MarkerRenderer(timeline + ".tt"));
	}

	/**
	 * Adds the indicator panel "<key>.indic<index>" under a strip for its selector. Its series
	 * "<panel>.s" has no indicator yet: ChartManager.setIndicator must follow.
	 */
	public final String addIndicatorPanel(String key, int index) {
		ChartManager manager = ChartManager.getInstance();
		CompositeLayer stack = (CompositeLayer) manager.panels.get(key + ".s");
		String panel = key + ".indic" + index;
		ChartItem sel = new ChartItem(panel + "IndicSel");
		sel.fixedHeight = BaseRenderer.dpToPx(28);
		addPanel(stack, sel);
		ChartItem view = new IndicatorView2(panel);
		view.weight = 1;
		addPanel(stack, view);
		ChartItem range = new ChartItem(panel + "Range");
		range.overlay = true;
		addPanel(stack, range);
		stack.subPanelCount += 1;

		manager.dataSources.put(panel + ".s", new IndicatorSeries(panel + ".s"));
		addLayer(new SelectionRenderer(panel + "IndicSel.b"));
		addLayer(new HighlightRenderer(panel + ".b"));
		addLayer(new GridRenderer(panel + ".g"));
		addLayer(new IndicatorPainter(panel + ".s"));
		addLayer(new com.caltezo.chart.axis.HighlightRenderer(panel + "Range.b"));
		addLayer(new ValueLabelRenderer(panel + "Range.o"));
		addLayer(new VolumeRenderer(panel + ".i"));
		return panel;
	}

	/**
	 * Style 0 draws candles on a plain scale with the main indicator of the setting over them;
	 * style 1 draws a close line on a scale centred on the chart's baseline (yesterday's close),
	 * with fixed narrow slots. The new state keeps the old one's listener, baseline and market time.
	 */
	public final void setChartStyle(String key, int style) {
		ChartManager manager = ChartManager.getInstance();
		ChartState old = manager.chartStates.get(key);
		ChartState state = style == 1 ? new LineIndicator(key) : new ChartState(key);
		if (old != null) {
			state.listener = old.listener;
			state.scaleFactor = old.scaleFactor;
			state.timestamps = old.timestamps;
		}
		state.scaleIndex = manager.getTemplateSetting(key).timelineScale;
		manager.chartStates.put(key, state);

		String main = key + ".m";
		ValueScale scale = style == 1 ? new BaselineScale(main) : new ValueScale(main);
		scale.paddingTop = BaseRenderer.spToPx(24);
		scale.paddingBottom = BaseRenderer.spToPx(8);
		manager.indicatorViews.put(main, scale);
		LineDataSource bounds = new LineDataSource(main + ".m");
		manager.dataSources.put(bounds.getKey(), bounds);
		manager.removeSubIndicator(key);
		manager.layers.remove(main + ".m");
		manager.layers.remove(main + ".d");
		if (style == 1) {
			IndicatorSeries close = new IndicatorSeries(main + ".s");
			manager.dataSources.put(close.getKey(), close);
			close.setIndicator(new CloseLine("CLOSE"));
			addLayer(new IndicatorPainter(main + ".s"));
			addLayer(new AxisLabelRenderer(main + "Range.o"));
			addLayer(new PercentPriceRenderer(main + "Range.d"));
		} else {
			addLayer(new CandleRenderer(main + ".m"));
			addLayer(new MaxMinRenderer(main + ".d"));
			addLayer(new ValueLabelRenderer(main + "Range.o"));
			addLayer(new LastPriceRenderer(main + "Range.d"));
			manager.setSubIndicator(key, manager.getTemplateSetting(key).mainIndicatorName);
		}
	}

	private static void addPanel(CompositeLayer stack, ChartItem panel) {
		ChartManager.getInstance().panels.put(panel.getKey(), panel);
		stack.addChild(panel);
	}

	private static void addLayer(BaseRenderer layer) {
		ChartManager.getInstance().layers.put(layer.getKey(), layer);
	}
}
