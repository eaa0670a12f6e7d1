/*
 * Sorts profit-stop items newest first by created_date, through one shared instance.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop.mvp;

import com.caltezo.preciousmetal.net.bean.ProfitStopBean;

import java.util.Comparator;

/**
 * 按 created_date 从大到小排序
 */
final class CreatedDateComparator implements Comparator {
    private static final CreatedDateComparator INSTANCE = new CreatedDateComparator();

    @Override
    public int compare(Object o1, Object o2) {
        // The Comparator is raw, so any element that is not a ProfitStop throws ClassCastException
        // here.
        ProfitStopBean.ProfitStop lhs = (ProfitStopBean.ProfitStop) o1;
        ProfitStopBean.ProfitStop rhs = (ProfitStopBean.ProfitStop) o2;

        // Example: 200 against 100 returns -1, so 200 sorts first. Equal dates return 0, and the
        // stable Collections.sort keeps their order.
        if (lhs.created_date > rhs.created_date) {
            return -1;
        } else if (lhs.created_date == rhs.created_date) {
            return 0;
        } else {
            return 1;
        }
    }

    private CreatedDateComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }
}
