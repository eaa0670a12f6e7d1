package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/** JSON, number and date helpers of the server stand-in. Times are ms, local time zone. */
final class J {
    static final long MIN = 60000L, DAY = 86400000L;

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray a(Collection<?> items) {
        JSONArray a = new JSONArray();
        a.addAll(items);
        return a;
    }

    /** The app's ApiBean.DataResp: {"data": ..., "exchange_id": n}. */
    static JSONObject data(Object data, int exchangeId) {
        return o("data", data, "exchange_id", exchangeId);
    }

    static String str(JSONObject req, String key) {
        String s = req.getString(key);
        return s == null ? "" : s.trim();
    }

    static double round(double v, double step) {
        return Math.round(Math.round(v / step) * step * 100) / 100.0;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String m2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static Calendar cal(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c;
    }

    static long dayStart(long t) {
        Calendar c = cal(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long addDays(long t, int days) {
        Calendar c = cal(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    static String date(long t, String pattern) {
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(t));
    }
}
