/*
 * Keeps the selected day and the events loaded for it, and drives the view: four date tabs
 * starting at the selected time, a paged event list and the calendar widget. A tab pick sets
 * selectedTime and reloads from offset 0; a calendar pick also rebuilds the tabs. fetchEvents is
 * the one path to the model: offset 0 replaces calendarList and a later offset appends to it. The
 * package fields view, dates, selectedTime and calendarList are read and written directly by the
 * handler classes in this package.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.support.design.widget.TabLayout;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;
import com.caltezo.preciousmetal.widget.calendar.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EconomicCalendarPresenterImpl implements EconomicCalendarContract.EconomicCalendarPresenter {
    EconomicCalendarContract.EconomicCalendarView view;
    private EconomicCalendarContract.EconomicCalendarModel model;
    /**
     * Filled with four dates a day apart by refreshDates, cleared and refilled in place so
     * showTabs and the tab listener read the same list.
     */
    List<Date> dates = new ArrayList<>();
    long selectedTime = System.currentTimeMillis();
    /**
     * Null until the first page succeeds; loadMore does nothing while it is null.
     */
    List<EconomicCalendarBean.EconomicCalendarResp> calendarList;

    public EconomicCalendarPresenterImpl(EconomicCalendarContract.EconomicCalendarView view) {
        this.view = view;
        model = new EconomicCalendarModelImpl();
        selectedTime = System.currentTimeMillis();
    }

    @Override
    public void show2() {
        refreshDates();
        view.showTabs(dates);
        // Row clicks go to TabItemClickHandler, which reads calendarList.
        view.setItemListener(new TabItemClickHandler(this));
    }

    private void fetchEvents(final int offset, long selectedTime) {
        model.loadCalendar(offset, selectedTime, new EconomicCalendarModelImpl.ModelCallback() {
            @Override
            public void onSuccess(List<EconomicCalendarBean.EconomicCalendarResp> response) {
                // A first page, or any page while nothing is held, replaces the list; otherwise a
                // non-empty page is appended, so 20 held plus a page of 10 gives 30.
                if (offset == 0 || calendarList == null) {
                    calendarList = response;
                } else {
                    if (response != null && response.size() > 0) {
                        calendarList.addAll(response);
                    }
                }
                // Load more is switched off on a null response or an empty combined list; a later
                // page that comes back empty while earlier events remain leaves it on.
                if (response == null || (response.size() == 0 && calendarList == null) || calendarList.size() == 0) {
                    view.setLoadMoreEnabled(false);
                } else {
                    view.setLoadMoreEnabled(true);
                }
                view.showList(calendarList);
            }

            @Override
            public void onError(ApiException e) {
                // Code 3 shows the error view. Any other error on the first page clears the list
                // through showList(null); on a later page the loaded list stays shown.
                if (e.type == 3) {
                    view.showError();
                } else {
                    view.showList(offset == 0 ? null : calendarList);
                }

            }
        });
    }

    @Override
    public void hide() {

    }

    @Override
    public void loadMore() {
        if (calendarList == null) {
            return;
        }
        // The next page starts at the number of events already held, so offset 20 after a first
        // page of 20.
        fetchEvents(calendarList.size(), selectedTime);
    }

    @Override
    public void loadData() {
        fetchEvents(0, selectedTime);
    }


    @Override
    public void bindTabLayout(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab selection closes the calendar before reloading.
                view.hideCalendar();
                // An exception here, such as a tab position with no matching date, is printed and
                // the reload skipped.
                try {
                    selectedTime = dates.get(tab.getPosition()).getTime();
                    view.setCalendarDate(selectedTime);
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                view.hideCalendar();
            }
        });
    }

    @Override
    public void bindCalendarView(MaterialCalendarView calendarView) {
        // Calendar picks go to CalendarDateSelectHandler, which writes this presenter's fields
        // directly.
        calendarView.setOnDateChangedListener(new CalendarDateSelectHandler(this));
    }


    void refreshDates() {
        dates.clear();
        for (int i = 0; i < 4; i++) {
            // Day i is selectedTime plus i times 86,400,000 ms, computed as long, so tab 0 is the
            // selected moment itself and tab 3 is three days later.
            Date date = new Date(selectedTime + ((long) i * 24 * 60 * 60 * 1000));
            dates.add(date);
        }
    }
}
