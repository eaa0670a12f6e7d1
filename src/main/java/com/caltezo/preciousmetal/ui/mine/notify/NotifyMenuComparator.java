/*
 * Orders notification menus by type ascending, except that types 2 and 3 swap so 3 comes first.
 * For example, types 1, 2, 3, 4 sort as 1, 3, 2, 4, which keeps the two adjacent.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import com.caltezo.preciousmetal.net.bean.NotifyMenuBean;

import java.util.Comparator;

final class NotifyMenuComparator implements Comparator {
    final NotifyMenuFragment fragment;

    NotifyMenuComparator(NotifyMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        //风险提醒与行情提醒的排序规则：行情提醒type为3，在风险提醒type为2之前
        NotifyMenuBean.Notify menu1 = (NotifyMenuBean.Notify) o1;
        NotifyMenuBean.Notify menu2 = (NotifyMenuBean.Notify) o2;
        return ((menu1.type == 2 && menu2.type == 3)
                || (menu1.type == 3 && menu2.type == 2))
                ? menu1.type > menu2.type ? -1 : 1
                : menu1.type <= menu2.type ? -1 : 1;
    }
}
