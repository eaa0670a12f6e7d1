/*
 * Static tables for the K-line screen: selectable periods with their minute spans, request codes
 * and display labels, plus the main and sub indicator names. getPeriodLabels and getIndicatorNames
 * read these lists, so list order is the index order a selector sees.
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import java.util.ArrayList;
import java.util.List;

public final class KLineConfig {

    /**
     * Eleven entries in display order, not sorted by length; the two negative minute values go
     * with the "time" and "week_time" codes.
     */
    public static final List<KLinePeriod> fullPeriods = new ArrayList<KLinePeriod>() {
        {
            add(new KLinePeriod(-1, "time", "日分时"));
            add(new KLinePeriod(-2, "week_time", "周分时"));
            add(new KLinePeriod(1440, "1day", "日K"));
            add(new KLinePeriod(60, "1hour", "1小时"));
            add(new KLinePeriod(30, "30min", "30分钟"));
            add(new KLinePeriod(15, "15min", "15分钟"));
            add(new KLinePeriod(5, "5min", "5分钟"));
            add(new KLinePeriod(1, "1min", "1分钟"));
            add(new KLinePeriod(240, "4hour", "4小时"));
            add(new KLinePeriod(10080, "1week", "周K"));
            add(new KLinePeriod(43200, "1month", "月K"));
        }
    };
    /**
     * Same as fullPeriods without "week_time", ten entries.
     */
    public static final List<KLinePeriod> periods = new ArrayList<KLinePeriod>() {
        {
            add(new KLinePeriod(-1, "time", "日分时"));
            add(new KLinePeriod(1440, "1day", "日K"));
            add(new KLinePeriod(60, "1hour", "1小时"));
            add(new KLinePeriod(30, "30min", "30分钟"));
            add(new KLinePeriod(15, "15min", "15分钟"));
            add(new KLinePeriod(5, "5min", "5分钟"));
            add(new KLinePeriod(1, "1min", "1分钟"));
            add(new KLinePeriod(240, "4hour", "4小时"));
            add(new KLinePeriod(10080, "1week", "周K"));
            add(new KLinePeriod(43200, "1month", "月K"));
        }
    };
    public static final List<String> mainIndicators = new ArrayList<String>() {
        {
            add("MA");
            add("BOLL");
            add("EMA");
            add("SAR");
        }
    };
    /**
     * Nineteen names; "VOLUME" must stay first because getIndicatorNames drops index 0 to omit it.
     */
    public static final List<String> subIndicators = new ArrayList<String>() {
        {
            add("VOLUME");
            add("MACD");
            add("KDJ");
            add("RSI");
            add("BOLL");
            add("StochRSI");
            add("OBV");
            add("SAR");
            add("DMA");
            add("TRIX");
            add("VR");
            add("BRAR");
            add("EMV");
            add("WR");
            add("ROC");
            add("MTM");
            add("PSY");
            add("DMI");
            add("CCI");
        }
    };

    /**
     * level 1 gives all eleven labels, and any other value gives the ten without "week_time". A
     * new list is built on each call.
     */
    public static List<String> getPeriodLabels(int level) {
        List<String> items = new ArrayList<>();
        if (level == 1) {
            for (KLinePeriod period : fullPeriods) {
                items.add(period.label);
            }
        } else {
            for (KLinePeriod period : periods) {
                items.add(period.label);
            }
        }
        return items;
    }

    /**
     * true returns the static list itself, and false returns an 18-name view starting at "MACD".
     * Both are backed by subIndicators, so writing through either changes it for every caller.
     */
    public static List<String> getIndicatorNames(boolean subHas) {
        if (subHas) return subIndicators;
        return subIndicators.subList(1, subIndicators.size());
    }

    public static final class KLinePeriod {
        /**
         * Bar length in minutes, for example 1440 for "1day"; -1 and -2 mark "time" and
         * "week_time".
         */
        public int minutes;
        public String code;
        public String label;

        public KLinePeriod(int minutes, String code, String label) {
            this.minutes = minutes;
            this.code = code;
            this.label = label;
        }
    }

}
