/*
 * Holds the registries of a chart in one shared instance, each a map under a dotted string key:
 * bar series by chart type, panels, chart states, value scales, data sources and renderers by
 * panel key plus a suffix. Bars come in through bindSeries and setSeriesData, which reset the
 * range and the panels' ".m" and ".s" data sources. resize then lays out the root panel, sets the
 * bar offsets and recomputes each source's extremes over the visible range. draw and then
 * drawOverlays paint each panel's renderers in a fixed suffix order and clear the dirty flags.
 * setSubIndicator and setIndicator swap the indicator and scale a panel shows.
 */
package com.caltezo.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.LruCache;

import com.caltezo.chart.axis.NonNegativeScale;
import com.caltezo.chart.axis.PercentTicks;
import com.caltezo.chart.axis.SymmetricTicks;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.axis.ZeroBasedScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.data.DataSource;
import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.IndicatorPainter;
import com.caltezo.chart.indicator.IndicatorSeries;
import com.caltezo.chart.indicator.ParamIndicator;
import com.caltezo.chart.indicator.ParamStore;
import com.caltezo.chart.c.indicator.BollIndicator;
import com.caltezo.chart.c.indicator.BrarIndicator;
import com.caltezo.chart.c.indicator.CciIndicator;
import com.caltezo.chart.c.indicator.CloseIndicator;
import com.caltezo.chart.c.indicator.DmaIndicator;
import com.caltezo.chart.c.indicator.DmiIndicator;
import com.caltezo.chart.c.indicator.EmaIndicator;
import com.caltezo.chart.c.indicator.EmvIndicator;
import com.caltezo.chart.c.indicator.KdjIndicator;
import com.caltezo.chart.c.indicator.MaIndicator;
import com.caltezo.chart.c.indicator.MacdIndicator;
import com.caltezo.chart.c.indicator.MtmIndicator;
import com.caltezo.chart.c.indicator.ObvIndicator;
import com.caltezo.chart.c.indicator.PsyIndicator;
import com.caltezo.chart.c.indicator.RocIndicator;
import com.caltezo.chart.c.indicator.RsiIndicator;
import com.caltezo.chart.c.indicator.SarIndicator;
import com.caltezo.chart.c.indicator.StochRsiIndicator;
import com.caltezo.chart.c.indicator.TrixIndicator;
import com.caltezo.chart.c.indicator.VolumeIndicator;
import com.caltezo.chart.c.indicator.VolumeIndicator2;
import com.caltezo.chart.c.indicator.VrIndicator;
import com.caltezo.chart.c.indicator.WrIndicator;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.layer.OhlcRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.panel.CompositeLayer;
import com.caltezo.chart.panel.RootPanel;
import com.caltezo.chart.series.LineDataSource;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.template.TemplateSetting;
import com.caltezo.chart.theme.ColorScheme;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There is one instance, reached through getInstance, and its maps are public fields that callers
 * read and write directly by key.
 */
public final class ChartManager {

    public Context context;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ChartManager getInstance() {
        if (null == instance) {
            instance = new ChartManager();
        }
        return instance;
    }

    private static ChartManager instance = null;

    private ChartManager() {
    }

    /**
     * Keeps the application context rather than the one passed in, so the instance holds the
     * process-wide context and not the caller's; a null argument throws NullPointerException.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * seriesMap points each chart type at the series bound to it now; seriesCache keeps up to 32
     * series by id, and once it is full the least recently used one is dropped, so binding that id
     * again starts a new, empty series.
     */
    public final Map<String, BarSeries> seriesMap = new HashMap<>();
    public final LruCache<String, BarSeries> seriesCache = new LruCache<>(32);

    /**
     * Color schemes by chart type, read by applyColorScheme.
     */
    public final Map<String, ColorScheme> dataMap = new HashMap<>();
    /**
     * Filled lazily by getTemplateSetting.
     */
    final Map<String, TemplateSetting> templateSettings = new HashMap<>();

    /**
     * Refreshes every root panel of the chart type and passes the scheme to every renderer with
     * that chart key; with no scheme stored for the type, applyStyle receives null.
     */
    public final void applyColorScheme(String type) {
        ColorScheme scheme = dataMap.get(type);
        for (ChartItem panel : panels.values()) {
            if (panel.getChartKey().equals(type) && panel instanceof RootPanel) {
                ((RootPanel) panel).refresh();
            }
        }
        for (BaseRenderer layer : layers.values()) {
            if (layer.getChartKey().equals(type)) {
                layer.applyStyle(scheme);
            }
        }
    }

    /**
     * Builds the setting on the first request for a chart type and returns the stored one on every
     * later request.
     */
    public TemplateSetting getTemplateSetting(String chartType) {
        TemplateSetting setting = templateSettings.get(chartType);
        if (setting == null) {
            setting = TemplateSetting.create(chartType);
            templateSettings.put(chartType, setting);
        }
        return setting;
    }

    public final Map<String, RootPanel> rootPanels = new HashMap<>();
    /**
     * panels and layers keep insertion order, so the loops in draw, drawOverlays and
     * removeIndicator visit them in the order they were registered.
     */
    public final Map<String, ChartItem> panels = new LinkedHashMap<>();
    public final Map<String, ChartState> chartStates = new HashMap<>();

    public final Map<String, ValueScale> indicatorViews = new HashMap<>();
    public final Map<String, DataSource> dataSources = new HashMap<>();
    public final Map<String, BaseRenderer> layers = new LinkedHashMap<>();

    /**
     * getIndicatorCount records unknown keys here as 0.
     */
    HashMap<String, Integer> indicatorCounts = new HashMap<>();

    /**
     * Reuses the cached series for the id or creates and caches a new one, binds it to the chart
     * type, then calls setSeriesData with null so the series status is reset instead of bars being
     * appended.
     */
    public final void bindSeries(String type, String id) {
        BarSeries series = seriesCache.get(id);
        if (series == null) {
            if (id.endsWith(".-1") || id.endsWith(".-2")) {
                series = new BarSeries(id);
            } else {
                series = new BarSeries(id);
            }
            // Cached by id so a later bind of the same id gets the bars already loaded.
            seriesCache.put(id, series);
        }
        seriesMap.put(type, series);
        setSeriesData(type, (List<DataPoint>) null);
    }

    /**
     * A non-null list is appended to the bound series; a null list only resets the series status.
     * Either way, once bars are present the chart's range is reset and the ".m" and ".s" sources
     * of each non-root panel of the type are reset. A type with no bound series is ignored.
     */
    public final void setSeriesData(String type, List<DataPoint> bars) {
        BarSeries series = seriesMap.get(type);
        if (series != null) {
            if (bars != null) {
                // Stops when the append reports no change or the series status is 0 afterwards, so
                // nothing below runs for such input.
                if (!series.append(bars) || series.getStatus() == 0) {
                    return;
                }
            } else {
                series.resetStatus();
            }
            int count = series.bars.size();
            // An empty series only marks the chart state and scales dirty; the range and data
            // sources are left as they were.
            if (count <= 0) {
                invalidate(type);
                return;
            }
            ChartState chartState = chartStates.get(type);
            if (chartState != null) {
                chartState.resetRange();
                // Only lists of more than two bars set dirty here: appending 3 bars does,
                // appending 1 or 2 only resets the range.
                if (bars != null && bars.size() > 2) {
                    chartState.dirty = true;
                }
            }
            for (ChartItem panel : panels.values()) {
                if (!(panel instanceof RootPanel) && panel.getChartKey().equals(type)) {
                    for (String p : new String[]{"m", "s"}) {
                        // Source keys are the panel key plus ".m" or ".s", so a panel "k.m" has
                        // sources "k.m.m" and "k.m.s".
                        DataSource dataSource1 = dataSources.get(panel.getKey() + "." + p);
                        if (dataSource1 != null) {
                            dataSource1.reset();
                        }
                    }
                }
            }
        }

    }

    /**
     * Marks every chart state and value scale whose chart key equals the type as needing a redraw.
     */
    public final void invalidate(String type) {
        for (ChartState chartState : chartStates.values()) {
            if (chartState.getChartKey().equals(type)) {
                chartState.dirty = true;
            }
        }
        for (ValueScale indicatorView : indicatorViews.values()) {
            if (indicatorView.getChartKey().equals(type)) {
                indicatorView.dirty = true;
            }
        }
    }

    /**
     * For each non-root panel of the type, finds the lowest and highest values of its ".m" and
     * ".s" sources from the state's start index to its last visible index, then updates the
     * panel's scale. The chart state is read only when the series has bars, and then it must
     * exist.
     */
    private void computeIndicators(String type) {
        BarSeries series = seriesMap.get(type);
        final ChartState source = chartStates.get(type);
        if (series != null && series.bars.size() > 0 && source.dataCount > 0) {
            for (ChartItem panel : panels.values()) {
                if (!(panel instanceof RootPanel) && panel.getChartKey().equals(type)) {
                    for (String p : new String[]{"m", "s"}) {
                        final DataSource dataSource = dataSources.get(panel.getKey() + "." + p);
                        if (dataSource != null) {
                            // The state is found by the source's own chart key, not by the type
                            // argument.
                            final ChartState chartState = ChartManager.getInstance().chartStates.get(dataSource.getChartKey());
                            // findExtremes writes through its arguments: the start index sits in a
                            // one-element array, bounds[0] gets min then max, indexes[0] the
                            // positions of the min and the max.
                            int[] start = {chartState.startIndex};
                            double[][] bounds = new double[1][2];
                            int[][] indexes = new int[1][2];
                            if (dataSource.findExtremes(start, chartState.getMaxVisibleIndex(), bounds, indexes)) {
                                dataSource.minBound = bounds[0][0];
                                dataSource.maxBound = bounds[0][1];
                                dataSource.minIndex = indexes[0][0];
                                dataSource.maxIndex = indexes[0][1];
                            } else {
                                // With no extremes, min starts at the largest double and max at
                                // the most negative, so any real value compared with them replaces
                                // them; the indexes become -1.
                                dataSource.minBound = Double.MAX_VALUE;
                                dataSource.maxBound = -Double.MAX_VALUE;
                                dataSource.minIndex = -1;
                                dataSource.maxIndex = -1;
                            }
                        }
                    }
                    // The panel's scale is keyed by the panel key alone and is updated only after
                    // both of its sources have bounds.
                    ValueScale valueScale = indicatorViews.get(panel.getKey());
                    if (valueScale != null) {
                        valueScale.update();
                    }
                }
            }
        }
    }

    @SuppressLint("WrongCall")
    public final void resize(String type, int width, int height) {
        // Lays out the root panel first so that the main panel's left and width, read just below,
        // reflect the new size.
        final RootPanel root = rootPanels.get(type + ".root");
        root.onMeasure(width + 0, height + 0);
        root.onLayout(0, 0, width, height, false);

        // Needs a chart state for the type and a root panel under type + ".root"; either missing
        // throws NullPointerException.
        ChartState source = chartStates.get(type);
        ChartItem mainSource = getInstance().panels.get(source.getChartKey() + ".m");
        if (mainSource != null) {
            // The bars run across the panel: offsetY is where they start and offsetX their width, the
            // two margins taken off the sides. A width of 400 with margins 20 and 30 gives 350, and
            // a width of 40 gives 0.
            source.offsetY = mainSource.left + source.marginTop;
            int extendWidth = Math.max(mainSource.width - (source.marginTop + source.marginBottom), 0);
            // updateOffset runs only when the bar width changes, so resizing to the same width
            // skips it.
            if (source.offsetX != extendWidth) {
                source.offsetX = extendWidth;
                source.updateOffset();
            }
        }

        // Runs last so the extremes are found with the offsets just set.
        computeIndicators(type);
    }

    /**
     * Draws the renderers stored under key + suffix in the order of the suffixes, skipping any
     * suffix with no renderer: key "k.m" with ".s" draws "k.m.s".
     */
    private void drawLayers(String type, String[] suffixes, Canvas canvas) {
        for (String suffix : suffixes) {
            final BaseRenderer layer = layers.get(type + suffix);
            if (layer != null) {
                layer.draw(canvas);
            }
        }
    }

    /**
     * Panels are painted in the order they were registered: background ".b" only when the chart
     * has no bars, otherwise background, ".g", ".m" and ".s". The dirty flags of the type's
     * panels, scales and chart state are then cleared, so changes marked during this call are
     * lost.
     */
    public final void draw(String type, Canvas canvas) {
        for (ChartItem panel : panels.values()) {
            if (panel.getChartKey().equals(type)) {
                BarSeries series = seriesMap.get(panel.getChartKey());
                ChartState chartState = chartStates.get(panel.getChartKey());
                // The chart state is read only when the series has bars.
                if (series != null && series.bars.size() > 0 && chartState.dataCount > 0) {
                    drawLayers(panel.getKey(), new String[]{".b", ".g", ".m", ".s"}, canvas);
                } else {
                    drawLayers(panel.getKey(), new String[]{".b"}, canvas);
                }
                panel.dirty = false;
                panel.dirty = false;
            }
        }
        for (ValueScale indicatorView : indicatorViews.values()) {
            if (indicatorView.getChartKey().equals(type)) {
                indicatorView.dirty = false;
            }
        }

        // Needs a chart state for the type, or this throws NullPointerException.
        ChartState chartState = chartStates.get(type);
        chartState.dirty = false;
    }

    /**
     * Root panels paint first, then the ".o", ".d", ".i", ".t" and ".tt" renderers of every panel
     * that has data. Nothing here is drawn over an empty chart. Called after draw on the same
     * canvas, these paint over the bars.
     */
    public final void drawOverlays(String type, Canvas canvas) {
        for (ChartItem panel : panels.values()) {
            if (panel instanceof RootPanel && panel.getChartKey().equals(type)) {
                ((RootPanel) panel).onDraw(canvas);
            }
        }

        for (ChartItem panel : panels.values()) {
            if (panel.getChartKey().equals(type)) {
                BarSeries series = seriesMap.get(panel.getChartKey());
                ChartState chartState = chartStates.get(panel.getChartKey());
                if (series != null && series.bars.size() > 0 && chartState.dataCount > 0) {
                    drawLayers(panel.getKey(), new String[]{".o", ".d", ".i", ".t", ".tt"}, canvas);
                }
            }
        }
    }

    /**
     * @param subIndicatorName line indicator drawn on the main panel: MA, EMA, BOLL or SAR
     */
    public final boolean setSubIndicator(String type, String subIndicatorName) {
        // The main panel's own line source is under p + ".m" and its overlay indicator under p +
        // ".s"; without the line source nothing is set and false is returned.
        final String p = type + ".m";
        final LineDataSource dataSource = (LineDataSource) dataSources.get(p + ".m");
        if (dataSource == null) {
            return false;
        }
        final String k2 = p + ".s";
        IndicatorSeries indicatorSeries = (IndicatorSeries) dataSources.get(k2);
        // A stored parameter string replaces the name; ParamIndicator then gives the base name in
        // indicatorName, which picks the class below.
        final String params = ParamStore.loadParam(type, subIndicatorName);
        if (!TextUtils.isEmpty(params)) subIndicatorName = params;
        if (indicatorSeries == null) {
            indicatorSeries = new IndicatorSeries(k2);
            dataSources.put(k2, indicatorSeries);
        } else if (indicatorSeries.indicator.getKey().equals(subIndicatorName)) {
            return true;
        }
        final ParamIndicator paramIndicator = new ParamIndicator(subIndicatorName);
        IndicatorBase subIndicator;
        if (paramIndicator.indicatorName.equals("MA")) {
            subIndicator = new MaIndicator(subIndicatorName);
        } else if (paramIndicator.indicatorName.equals("EMA")) {
            subIndicator = new EmaIndicator(subIndicatorName);
        } else if (paramIndicator.indicatorName.equals("BOLL")) {
            subIndicator = new BollIndicator(subIndicatorName);
        } else if (paramIndicator.indicatorName.equals("SAR")) {
            subIndicator = new SarIndicator(subIndicatorName);
        } else {
            // Names other than the four listed throw instead of returning false, unlike
            // setIndicator.
            throw new IllegalArgumentException();
        }

        indicatorSeries.setIndicator(subIndicator);

        // One painter per key is created and reused when the indicator changes.
        BaseRenderer indicatorPainter = layers.get(k2);
        if (indicatorPainter == null) {
            indicatorPainter = new IndicatorPainter(k2);
            layers.put(indicatorPainter.getKey(), indicatorPainter);
        }

        // Needs the main panel under p; marking it dirty asks for its redraw.
        final ChartItem make = panels.get(p);
        make.dirty = true;
        return true;
    }

    /**
     * Only an IndicatorSeries source under the main panel's ".s" key is removed, together with its
     * painter; other sources and an absent key leave everything as it was.
     */
    public final void removeSubIndicator(String type) {
        final String p = type + ".m";
        String k2 = p + ".s";
        DataSource dataSource = dataSources.get(k2);
        if (dataSource == null || !(dataSource instanceof IndicatorSeries)) {
            return;
        }
        dataSources.remove(k2);
        layers.remove(k2);

        final ChartItem make = panels.get(p);
        make.dirty = true;
    }

    /**
     * Here type is a sub-panel key, not a chart type: the panel must exist, must not be the main
     * panel, and must already own an IndicatorSeries under type + ".s". Returns false when any of
     * these fails or the name is unknown.
     */
    public final boolean setIndicator(String type, String indicatorName) {
        ChartItem container = panels.get(type);
        // the main panel carries no sub-panel indicator
        if (container == null || "m".equals(container.getKeyPath().segment(1))) {
            return false;
        }
        String indicatorKey = type + ".s";
        IndicatorSeries selectDataSource = (IndicatorSeries) dataSources.get(indicatorKey);
        if (selectDataSource == null) {
            return false;
        }

        final String params = ParamStore.loadParam(container.getChartKey(), indicatorName);
        if (!TextUtils.isEmpty(params)) {
            indicatorName = params;
        }

        // Each case pairs the indicator with the scale for its values; an unknown name returns
        // false before any map is touched, so the panel keeps its current indicator.
        IndicatorPair subIndicator = new IndicatorPair();
        final ParamIndicator paramIndicator = new ParamIndicator(indicatorName);
        boolean found = true;
        switch (paramIndicator.indicatorName) {
            case "MA":
                subIndicator.indicator = new MaIndicator(indicatorName);
                subIndicator.view = new NonNegativeScale(type);
                break;
            case "EMA":
                subIndicator.indicator = new EmaIndicator(indicatorName);
                subIndicator.view = new NonNegativeScale(type);
                break;
            case "VOLUME":
                subIndicator.view = new ZeroBasedScale(type);
                // A count of exactly 1 for the scale's chart key picks VolumeIndicator; any other
                // count, including 0 for a key never seen, picks VolumeIndicator2.
                if (getIndicatorCount(subIndicator.view.getChartKey()) == 1) {
                    subIndicator.indicator = new VolumeIndicator(indicatorName);
                } else {
                    subIndicator.indicator = new VolumeIndicator2(indicatorName);
                }
                break;
            case "MACD":
                subIndicator.indicator = new MacdIndicator(indicatorName);
                subIndicator.view = new SymmetricTicks(type);
                break;
            case "BOLL":
                subIndicator.indicator = new BollIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "DMI":
                subIndicator.indicator = new DmiIndicator(indicatorName);
                subIndicator.view = new PercentTicks(type);
                break;
            case "BRAR":
                subIndicator.indicator = new BrarIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "DMA":
                subIndicator.indicator = new DmaIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "TRIX":
                subIndicator.indicator = new TrixIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "VR":
                subIndicator.indicator = new VrIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "OBV":
                subIndicator.indicator = new ObvIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "EMV":
                subIndicator.indicator = new EmvIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "RSI":
                subIndicator.indicator = new RsiIndicator(indicatorName);
                subIndicator.view = new PercentTicks(type);
                break;
            case "WR":
                subIndicator.indicator = new WrIndicator(indicatorName);
                subIndicator.view = new PercentTicks(type);
                break;
            case "SAR":
                subIndicator.indicator = new SarIndicator(indicatorName);
                subIndicator.view = new NonNegativeScale(type);
                break;
            case "KDJ":
                subIndicator.indicator = new KdjIndicator(indicatorName);
                subIndicator.view = new PercentTicks(type);
                break;
            case "ROC":
                subIndicator.indicator = new RocIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "MTM":
                subIndicator.indicator = new MtmIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "CCI":
                subIndicator.indicator = new CciIndicator(indicatorName);
                subIndicator.view = new SymmetricTicks(type);
                break;
            case "PSY":
                subIndicator.indicator = new PsyIndicator(indicatorName);
                subIndicator.view = new ValueScale(type);
                break;
            case "StochRSI":
                subIndicator.indicator = new StochRsiIndicator(indicatorName);
                subIndicator.view = new PercentTicks(type);
                break;
            case "I":
                // The time-share screen asks for "I" when the ware shows no volume: the close line.
                subIndicator.indicator = new CloseIndicator(indicatorName);
                subIndicator.view = new NonNegativeScale(type);
                break;
            default:
                found = false;
                break;
        }
        if (!found) {
            return false;
        }

        // Drops the panel's previous line source and renderer, its scale and its range ".d"
        // renderer before the new pair is installed.
        dataSources.remove(type + ".m");
        layers.remove(type + ".m");
        indicatorViews.remove(type);
        layers.remove(type + "Range.d");

        selectDataSource.setIndicator(subIndicator.indicator);
        indicatorViews.put(type, subIndicator.view);
        // Padding is given in sp and turned into pixels: 24 sp above the values and 8 sp below.
        subIndicator.view.paddingTop = BaseRenderer.spToPx(22 + 2);
        subIndicator.view.paddingBottom = BaseRenderer.spToPx(6 + 2);

        final String indicatorName1 = subIndicator.indicator.indicatorName;
        switch (indicatorName1) {
            case "VOLUME":
                break;
            default:
                // BOLL and SAR also get a fresh line source and an OHLC renderer under type +
                // ".m", which draw paints in the ".m" slot; VOLUME and the other indicators get
                // neither.
                if (indicatorName1.equals("BOLL") || indicatorName1.equals("SAR")) {
                    final DataSource dataSource = new LineDataSource(type + ".m");
                    dataSources.put(dataSource.getKey(), dataSource);
                    dataSource.reset();

                    final BaseRenderer layer = new OhlcRenderer(type + ".m");
                    layers.put(layer.getKey(), layer);
                }
                break;
        }
        return true;
    }

    /**
     * Removes a sub-panel with its "IndicSel" and "Range" sibling panels from the chart's ".s"
     * composite, then drops every data source of the panel and every renderer of the panel or its
     * range. Each guard that fails returns without changing anything.
     */
    public final void removeIndicator(String type) {
        ChartItem container = panels.get(type);
        if (container == null || "m".equals(container.getKeyPath().segment(1))) {
            return;
        }
        final DataSource dataSource = dataSources.get(type + ".s");
        if (dataSource == null || !(dataSource instanceof IndicatorSeries)) {
            return;
        }
        String k1 = type + "IndicSel";
        ChartItem sel = panels.get(k1);
        if (sel == null) {
            return;
        }
        String k2 = type + "Range";
        ChartItem range = panels.get(k2);
        if (range == null) {
            return;
        }
        CompositeLayer composite = (CompositeLayer) panels.get(container.getChartKey() + ".s");
        if (composite == null) {
            return;
        }
        composite.removeChild(container);
        panels.remove(type);
        composite.removeChild(sel);
        panels.remove(k1);
        composite.removeChild(range);
        panels.remove(k2);
        // One sub-panel is counted for the three panels removed.
        composite.subPanelCount -= 1;

        // Removal goes through the iterator, since removing from the map inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, DataSource>> iterator = dataSources.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, DataSource> next = iterator.next();
            if (next.getValue().getPanelKey().equals(type)) {
                iterator.remove();
            }
        }

        for (Iterator<Map.Entry<String, BaseRenderer>> iterator = layers.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, BaseRenderer> next = iterator.next();
            if (next.getValue().getPanelKey().equals(type)) {
                iterator.remove();
            } else if (next.getValue().getPanelKey().equals(k2)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the stored count for the key, storing 0 for a key not seen before.
     */
    public final int getIndicatorCount(String type) {
        Integer i = indicatorCounts.get(type);
        if (i == null) {
            i = 0;
            indicatorCounts.put(type, i);
        }
        return i;
    }

    /**
     * Carries the indicator and scale chosen by the switch in setIndicator.
     */
    private final class IndicatorPair {
        public IndicatorBase indicator;
        public ValueScale view;
    }
}
