/*
 * Static helpers that read and write typed values in private SharedPreferences files, using
 * "config" when fileName is null. Every call reopens the file through the application context and
 * assigns it to mPrefs before use. Booleans, ints, longs, floats and strings use native entries.
 * Doubles are stored as strings and other objects as fastjson JSON, which getObject, getList and
 * getMap parse back. The Object overload of put applies writes asynchronously, while the String
 * overload commits synchronously and reports the result.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@Keep
public class SPUtils {
    /**
     * Reassigned on every call, so it only ever holds the file opened last.
     */
    private static SharedPreferences mPrefs;

    private static String defaultFileName = "config";

    private static Context getContext() {
        return BaseApplication.getContext();
    }

    public static void put(String key, Object object) {
        put(key, object, null);
    }

    public static void put(String key, Object object, String fileName) {
        mPrefs = getContext().getSharedPreferences(fileName != null ? fileName : defaultFileName,
                Context.MODE_PRIVATE);

        // A null value removes the key instead of storing anything. Other values are dispatched by
        // runtime type, and a Double is written as its string, so 1.5 becomes "1.5".
        if (object == null) {
            remove(key, fileName);
        } else if (object instanceof Boolean)
            mPrefs.edit().putBoolean(key, (Boolean) object).apply();
        else if (object instanceof Integer)
            mPrefs.edit().putInt(key, (Integer) object).apply();
        else if (object instanceof Long)
            mPrefs.edit().putLong(key, (Long) object).apply();
        else if (object instanceof String)
            mPrefs.edit().putString(key, (String) object).apply();
        else if (object instanceof Float)
            mPrefs.edit().putFloat(key, (Float) object).apply();
        else if (object instanceof Double)
            mPrefs.edit().putString(key, String.valueOf(object)).apply();
        else
            mPrefs.edit().putString(key, JSON.toJSONString(object)).apply();
    }

    /**
     * A call with a String value and a file name, like AccountSession.save's, binds to this
     * overload rather than the Object one and writes synchronously.
     */
    public static boolean put(String key, String commitValue, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName, Context.MODE_PRIVATE);
        // A null value writes nothing and returns false; unlike the Object overload, it leaves any
        // existing entry in place.
        if (commitValue != null)
            return mPrefs.edit().putString(key, commitValue).commit();
        return false;
    }


    public static Long getLong(String key, long defaultObject) {
        return getLong(key, defaultObject, null);
    }

    public static Long getLong(String key, long defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        return mPrefs.getLong(key, defaultObject);
    }

    public static float getFloat(String key, float defaultObject) {
        return getFloat(key, defaultObject, null);
    }

    public static float getFloat(String key, float defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        return mPrefs.getFloat(key, defaultObject);
    }

    public static double getDouble(String key, double defaultObject) {
        return getDouble(key, defaultObject, null);
    }

    public static double getDouble(String key, double defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        // Parses the string form that put writes for a Double; the default goes through
        // String.valueOf and back, so 2.0 round-trips via "2.0".
        return Double.valueOf(mPrefs.getString(key, String.valueOf(defaultObject)));
    }


    public static boolean getBoolean(String key, boolean defaultObject) {
        return getBoolean(key, defaultObject, null);
    }

    public static boolean getBoolean(String key, boolean defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        return mPrefs.getBoolean(key, defaultObject);
    }


    public static String getString(String key, String defaultObject) {
        return getString(key, defaultObject, null);
    }

    public static String getString(String key, String defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        return mPrefs.getString(key, defaultObject);
    }


    public static Integer getInt(String key, int defaultObject) {
        return getInt(key, defaultObject, null);
    }

    public static Integer getInt(String key, int defaultObject, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        return mPrefs.getInt(key, defaultObject);
    }


    public static <T> T getObject(String key, Class<T> clazz) {
        return getObject(key, clazz, null, null);
    }

    public static <T> T getObject(String key, Class<T> clazz, T def) {
        return getObject(key, clazz, def, null);
    }

    public static <T> T getObject(String key, Class<T> clazz, String fileName) {
        return getObject(key, clazz, null, fileName);
    }

    public static <T> T getObject(String key, Class<T> clazz, T def, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        // A missing or empty entry returns def, which is null in the overloads that take none.
        String json = mPrefs.getString(key, null);
        if (!TextUtils.isEmpty(json))
            return JSON.parseObject(json, clazz);
        return def;
    }

    public static <T> ArrayList<T> getList(String key, Class<T> clazz) {
        return getList(key, clazz, null);
    }

    public static <T> ArrayList<T> getList(String key, Class<T> clazz, String fileName) {
        // Stays null when nothing is stored under the key, so callers get null rather than an
        // empty list.
        ArrayList<T> list = null;
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        String json = mPrefs.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            // Elements parsed as JSONObject are converted to clazz one by one; any element parsed
            // as another type is left out of the result.
            ArrayList<T> src = JSON.parseObject(json, new TypeReference<ArrayList<T>>() {
            });
            list = new ArrayList<>();
            for (Object obj : src)
                if (obj instanceof JSONObject)
                    list.add(((JSONObject) obj).toJavaObject(clazz));
        }
        return list;
    }

    public static <V> Map<Object, V> getMap(String key, Class<V> clazz) {
        return getMap(key, clazz, null);
    }

    public static <V> Map<Object, V> getMap(String key, Class<V> clazz, String fileName) {
        Map<Object, V> map = null;
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        String json = mPrefs.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            map = JSON.parseObject(json, new TypeReference<Map<Object, V>>() {
            });
            // Values parsed as JSONObject are replaced in place by clazz instances; other values,
            // and all keys, stay as fastjson parsed them.
            Set<Map.Entry<Object, V>> entries = map.entrySet();
            for (Map.Entry<Object, V> entry : entries) {
                V value = entry.getValue();
                if (value instanceof JSONObject) {
                    Object obj = ((JSONObject) value).toJavaObject(clazz);
                    map.put(entry.getKey(), (V) obj);
                }
            }
        }
        return map;
    }


    public static void remove(String key) {
        remove(key, null);
    }

    public static void remove(String key, String fileName) {
        mPrefs = getContext().getSharedPreferences(
                fileName == null ? defaultFileName : fileName,
                Context.MODE_PRIVATE
        );
        // The removal is applied asynchronously.
        mPrefs.edit().remove(key).apply();
    }

}
