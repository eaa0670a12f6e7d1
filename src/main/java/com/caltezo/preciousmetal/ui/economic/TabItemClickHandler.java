/*
 * Opens the detail screen for a clicked event row: it takes that position's detail content from
 * the presenter's calendarList, copies the row's title into it and asks the view to open it.
 */
package com.caltezo.preciousmetal.ui.economic;

import com.caltezo.preciousmetal.net.bean.EconomicCalendarDetail;
import com.caltezo.preciousmetal.ui.adapter.EconomicCalendarAdapter;

final class TabItemClickHandler implements EconomicCalendarAdapter.ItemClickListener {
    private final EconomicCalendarPresenterImpl owner;

    @Override
    public void onItemClick(int position) {
        // A null list or stale position throws, which is printed and ignored; a row with no detail
        // content does nothing.
        try {
            EconomicCalendarDetail detailData = this.owner.calendarList.get(position).economicCalendarContent;
            if (detailData == null) {
                return;
            }
            detailData.title = this.owner.calendarList.get(position).title;
            this.owner.view.openDetail(owner.calendarList.get(position).economicCalendarContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TabItemClickHandler(EconomicCalendarPresenterImpl owner) {
        this.owner = owner;
    }
}
