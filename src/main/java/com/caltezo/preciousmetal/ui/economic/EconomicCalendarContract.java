/*
 * Defines the three roles of the economic calendar screen. The presenter loads pages and binds the
 * tab row and calendar widget; the view receives tabs, lists, errors and calendar state from it.
 * The model fetches one page of events for an offset and a time and reports through a callback.
 * The view extends LoadingHost typed by the presenter, and the model extends LoadingView.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.support.design.widget.TabLayout;

import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarDetail;
import com.caltezo.preciousmetal.ui.adapter.EconomicCalendarAdapter;
import com.caltezo.preciousmetal.ui.base.LoadingHost;
import com.caltezo.preciousmetal.ui.base.LoadingView;
import com.caltezo.preciousmetal.ui.base.ShowHideView;
import com.caltezo.preciousmetal.widget.calendar.MaterialCalendarView;

import java.util.Date;
import java.util.List;

public interface EconomicCalendarContract {
    interface EconomicCalendarPresenter extends ShowHideView {
        void loadData();

        void bindTabLayout(TabLayout tabLayout);

        void bindCalendarView(MaterialCalendarView calendarView);

        void loadMore();
    }

    interface EconomicCalendarView extends LoadingHost<EconomicCalendarPresenter> {
        void showTabs(List<Date> dates);

        void setItemListener(EconomicCalendarAdapter.ItemClickListener listener);

        void openDetail(EconomicCalendarDetail detailData);

        void setCalendarDate(long date);

        void showList(List<EconomicCalendarBean.EconomicCalendarResp> calendarList);

        void setLoadMoreEnabled(boolean b);

        void showError();

        void hideCalendar();
    }

    interface EconomicCalendarModel extends LoadingView {
        /**
         * Offset is the number of events already loaded, 0 for the first page; time is in
         * milliseconds.
         */
        void loadCalendar(int offset, long time, EconomicCalendarModelImpl.ModelCallback callback);
    }

}
