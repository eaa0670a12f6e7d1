/*
 * Android view for the candlestick chart. It binds to series id "ds1", takes its layout from
 * KlineTemplate, and forwards down, move and up touch actions to the base class handlers.
 */
package com.caltezo.chart.kline;

import android.content.Context;
import android.view.MotionEvent;

import com.caltezo.chart.ChartView;
import com.caltezo.chart.template.Template;

/**
 * K线图视图
 */
public final class KlineView extends ChartView {

	public KlineView(Context context) {
		super(context);
		super.seriesId = "ds1";
		setLongClickable(false);
	}

	@Override
	protected final boolean handleTouch(MotionEvent event) {
		// Returns true, which suppresses long clicks, for every action except ACTION_DOWN and an
		// ACTION_UP whose touchAction is CLICK. Other actions reach no handler.
		boolean supressLongClick = true;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			supressLongClick = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
			
		case MotionEvent.ACTION_UP:
			if(touchAction == ChartView.TouchAction.CLICK)supressLongClick = false;
			onTouchUp();
			break;
		}
		
		return supressLongClick;
	}

	@Override
	protected final Template createTemplate() {
		return new KlineTemplate();
	}
}
