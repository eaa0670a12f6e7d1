package com.caltezo.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.panel.RootPanel;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.state.IndicatorBase;
import com.caltezo.chart.template.Template;
import com.caltezo.chart.template.TemplateSetting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * K线图视图: shows the chart that its template builds in ChartManager under seriesId. A drag
 * scrolls the bars, a pinch zooms, a long press selects a bar and reports it to the timeline
 * listener until the finger lifts.
 */
public class ChartView extends View {

	public enum TouchAction { NONE, CLICK, SCROLL, SELECT, SCALE }

	/**
	 * Key of this chart in ChartManager; one chart per key.
	 */
	protected String seriesId = "ds0";
	protected TouchAction touchAction = TouchAction.NONE;
	private Template template;
	private int chartStyle = 0;
	private float downX, lastX, lastY, pinchDistance;
	private final int touchSlop;
	private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setLongClickable(true);
	}

	protected Template createTemplate() {
		return new Template();
	}

	/**
	 * Builds the chart on first use, after a subclass has set seriesId.
	 */
	private Template template() {
		if (template == null) {
			template = createTemplate();
			template.build(seriesId);
			ChartManager.getInstance().applyColorScheme(seriesId);
		}
		return template;
	}

	private ChartState state() {
		template();
		return ChartManager.getInstance().chartStates.get(seriesId);
	}

	public TemplateSetting getTemplateSetting() {
		return ChartManager.getInstance().getTemplateSetting(seriesId);
	}

	public String getDataSourceName() {
		return seriesId;
	}

	/**
	 * Shows the series with this id ("<exchangeId><wareId>.<minutes>"), cached if it was shown
	 * before.
	 */
	public void setCurrentDataSource(String id) {
		template();
		ChartManager.getInstance().bindSeries(seriesId, id);
		invalidate();
	}

	/**
	 * Merges bars, oldest first, into the current series.
	 */
	public void setChartData(List<DataPoint> bars) {
		template();
		ChartManager.getInstance().setSeriesData(seriesId, bars);
		invalidate();
	}

	/**
	 * Time of the newest bar, -1 without bars: the screen asks for bars from there on.
	 */
	public long getLastDate() {
		BarSeries series = ChartManager.getInstance().seriesMap.get(seriesId);
		return series == null || series.bars.isEmpty() ? -1 : series.bars.get(series.bars.size() - 1).time;
	}

	public int getChartStyle() {
		return chartStyle;
	}

	/**
	 * 0 candles, 1 time-share line.
	 */
	public void setChartStyle(int style) {
		template();
		if (style == chartStyle)
			return;
		chartStyle = style;
		ChartManager manager = ChartManager.getInstance();
		template.setChartStyle(seriesId, style);
		manager.setSeriesData(seriesId, null);
		manager.applyColorScheme(seriesId);
		invalidate();
	}

	/**
	 * Line indicator over the candles: MA, EMA, BOLL or SAR.
	 */
	public void setMainIndicator(String name) {
		template();
		ChartManager.getInstance().setSubIndicator(seriesId, name);
		ChartManager.getInstance().applyColorScheme(seriesId);
		invalidate();
	}

	/**
	 * Indicator of the panel below the main one, which the first call adds.
	 */
	public boolean setIndicator(String name) {
		template();
		ChartManager manager = ChartManager.getInstance();
		String panel = seriesId + ".indic0";
		boolean added = false;
		if (manager.panels.get(panel) == null) {
			template.addIndicatorPanel(seriesId, 0);
			added = true;
		}
		boolean done = manager.setIndicator(panel, name);
		if (!done && added)
			manager.removeIndicator(panel);
		manager.applyColorScheme(seriesId);
		invalidate();
		return done;
	}

	/**
	 * Market open and close times in milliseconds, shown at the ends of the time-share timeline.
	 */
	public void setMarketTime(long[] times) {
		state().timestamps = times;
		invalidate();
	}

	/**
	 * The time-share baseline.
	 */
	public void setYesterdayClose(double close) {
		state().scaleFactor = close;
		ChartManager.getInstance().invalidate(seriesId);
		invalidate();
	}

	public void setOnTimelineSelectChangeListener(IndicatorBase.OnIndicatorSelectListener listener) {
		state().listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ChartManager manager = ChartManager.getInstance();
		template();
		if (manager.seriesMap.get(seriesId) == null || getWidth() <= 0 || getHeight() <= 0)
			return;
		ChartState state = manager.chartStates.get(seriesId);
		manager.resize(seriesId, getWidth(), getHeight());
		manager.draw(seriesId, manager.rootPanels.get(seriesId + ".root").getCanvas());
		manager.drawOverlays(seriesId, canvas);

		ChartItem timeline = manager.panels.get(seriesId + ".t");
		if (chartStyle == 1 && state.timestamps != null && state.timestamps.length == 2 && timeline.height > 0) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timePaint.setTextSize(BaseRenderer.spToPx(10));
			timePaint.setColor(manager.dataMap.get(seriesId).getTextColor(1));
			float y = timeline.centerY() - (timePaint.ascent() + timePaint.descent()) / 2;
			timePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(format.format(new Date(state.timestamps[0])), timeline.left + BaseRenderer.dpToPx(4), y, timePaint);
			timePaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(format.format(new Date(state.timestamps[1])), timeline.right - BaseRenderer.dpToPx(4), y, timePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event) || super.onTouchEvent(event);
	}

	/**
	 * True when the chart takes the event; a down and the up of a tap go on to the view, which
	 * then reports clicks and long presses.
	 */
	protected boolean handleTouch(MotionEvent event) {
		boolean consumed = true;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			consumed = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				endGesture();
				touchAction = TouchAction.SCALE;
				pinchDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchAction == TouchAction.CLICK)
				consumed = false;
			onTouchUp();
			break;
		}
		return consumed;
	}

	protected final void onTouchDown(MotionEvent event) {
		downX = lastX = event.getX();
		lastY = event.getY();
		touchAction = TouchAction.CLICK;
	}

	protected final void onTouchMove(MotionEvent event) {
		float x = event.getX();
		if (touchAction == TouchAction.CLICK && Math.abs(x - downX) > touchSlop) {
			endGesture();
			touchAction = TouchAction.SCROLL;
		}
		ChartState state = state();
		if (touchAction == TouchAction.SCROLL) {
			// A drag to the right shows older bars, one per slot width moved.
			int bars = (int) ((x - lastX) / state.getSlotWidth());
			if (bars != 0) {
				lastX += bars * state.getSlotWidth();
				int start = state.clampIndex(state.startIndex - bars, state.visibleCount);
				if (start != state.startIndex) {
					state.startIndex = start;
					state.dirty = true;
					state.clampHighlight();
					invalidate();
				}
			}
		} else if (touchAction == TouchAction.SELECT) {
			select(x, event.getY());
		} else if (touchAction == TouchAction.SCALE && event.getPointerCount() >= 2) {
			float d = distance(event);
			if (d > pinchDistance * 1.2f || d < pinchDistance / 1.2f) {
				state.onScale(d > pinchDistance ? 1 : -1);
				state.dirty = true;
				pinchDistance = d;
				invalidate();
			}
		}
	}

	protected final void onTouchUp() {
		if (touchAction == TouchAction.SELECT) {
			ChartState state = state();
			state.highlightIndex = -1;
			if (state.listener != null)
				state.listener.onSelect(null);
			invalidate();
		}
		if (touchAction != TouchAction.CLICK)
			endGesture();
		touchAction = TouchAction.NONE;
	}

	/**
	 * A long press selects the bar under the finger.
	 */
	@Override
	public boolean performLongClick() {
		touchAction = TouchAction.SELECT;
		select(lastX, lastY);
		return true;
	}

	private void select(float x, float y) {
		RootPanel root = ChartManager.getInstance().rootPanels.get(seriesId + ".root");
		if (root != null && state().dataCount > 0) {
			root.select((int) x, (int) y);
			invalidate();
		}
	}

	private void endGesture() {
		cancelLongPress();
		setPressed(false);
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
