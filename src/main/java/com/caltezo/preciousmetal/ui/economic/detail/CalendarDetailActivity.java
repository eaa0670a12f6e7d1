/*
 * Shows the details of one economic calendar entry. The static start method puts an
 * EconomicCalendarDetail into the launching Intent under the "calendar_detail" key. onCreate
 * inflates the layout, binds the eight text views and reads that same key back to fill them. If
 * the extra is missing, the views keep whatever their layout defines.
 */
package com.caltezo.preciousmetal.ui.economic.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarDetail;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.widget.AppBarLayout;

/**
 * 经济日历详情页
 */
public class CalendarDetailActivity extends BaseActivity {

	/**
	 * Bound once in onCreate. Their names differ from the bean fields they show: addressView shows
	 * institution, methodView statisticalApproach, motionView explanation and interestView reason.
	 */
	private TextView titleView;
	private TextView timeView;
	private TextView impactView;
	private TextView frequencyView;
	private TextView addressView;
	private TextView methodView;
	private TextView motionView;
	private TextView interestView;

	/**
	 * The key written here must match the one onCreate reads, or the page opens blank. No new-task
	 * flag is added, so the context is expected to be an Activity.
	 */
	public static void start(Context context, EconomicCalendarDetail calendarDetail) {
		Intent intent = new Intent(context, CalendarDetailActivity.class);
		intent.putExtra("calendar_detail", calendarDetail);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.activity_calendar_detail);

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_calendar_detail);
		appBarLayout.setAppBarTitle(R.string.calendar_unscramble);

		titleView = (TextView) findViewById(R.id.tv_calendar_detail_title);
		timeView = (TextView) findViewById(R.id.tv_calendar_detail_time);
		impactView = (TextView) findViewById(R.id.tv_calendar_detail_impact);
		frequencyView = (TextView) findViewById(R.id.tv_calendar_detail_frequency);
		addressView = (TextView) findViewById(R.id.tv_calendar_detail_address);
		methodView = (TextView) findViewById(R.id.tv_calendar_detail_method);
		motionView = (TextView) findViewById(R.id.tv_calendar_detail_motion);
		interestView = (TextView) findViewById(R.id.tv_calendar_detail_interest);

		// The null check covers launches that skip start() and carry no detail; the page then
		// shows only its static layout.
		EconomicCalendarDetail calendarDetail = getIntent().getParcelableExtra("calendar_detail");
		if (calendarDetail != null) {
			titleView.setText(calendarDetail.title);
			timeView.setText(calendarDetail.nextPublishTime);
			impactView.setText(calendarDetail.dataImpact);
			frequencyView.setText(calendarDetail.frequency);
			addressView.setText(calendarDetail.institution);
			methodView.setText(calendarDetail.statisticalApproach);
			motionView.setText(calendarDetail.explanation);
			interestView.setText(calendarDetail.reason);
		}
	}
}
