/*
 * Static helpers that store ints, booleans, floats and strings in one private SharedPreferences
 * file. Each call opens that file by name, and each write commits with apply. Several methods are
 * plain aliases of others (setInt and putIntValue, getString and getStringValue, getFloat and
 * getFloatValue), so both forms reach the same entries. The public constants are shared strings
 * that callers can use with these methods.
 */
package com.zenvivel.pitchchanger.bills;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {

    /**
     * Name of the file that every method opens. Changing it makes all earlier saved values
     * unreachable.
     */
    private static final String NEWS_ADS_PREFERENCES = "TEXTART";

    public static final String IS_FREE = "IS_FREE";
    public static final String FREE = "FREE";
    public static final String PURCHASE = "PURCHASE";
    public static final String NOT_BILLING = "NOT_BILLING";
    public static final String STATUS_PURCHASE = "STATUS";

    public static void setInt(String s, int state, Context mContext) {

        putIntValue(s, state, mContext);

    }


    public static void putIntValue(String s, int state, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(s, state);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after the write sees the new value.
        editor.apply();
    }

    public static void putBooleanValue(String s, Boolean state, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE).edit();
        // Unboxing a null Boolean here throws NullPointerException.
        editor.putBoolean(s, state);
        editor.apply();
    }

    public static boolean getBooleanValue(String st, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return prefs.getBoolean(st, false);

    }

    public static String getStringValue(String stt, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as null, so callers must check for null.
        return prefs.getString(stt, null);
    }

    public static Float getFloatValue(String stt, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives 0.0f, boxed into a Float.
        return prefs.getFloat(stt, 0.0f);
    }

    public static int getIntValue(String s, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives -1, which callers cannot tell apart from a stored -1.
        return prefs.getInt(s, -1);
    }

    public static float getFloat(String type, Context context) {
        return getFloatValue(type, context);
    }

    public static void setFloat(String type, float value, Context context) {
        putFloatValue(type, value, context);
    }

    public static void putStringValue(String key, String type, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key,type);
        editor.apply();
    }

    public static void putBoolean(String s, boolean state, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(s, state);
        editor.apply();
    }

    public static void putFloatValue(String key, Float state, Context mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE).edit();
        // A null Float throws NullPointerException on unboxing.
        editor.putFloat(key, state);
        editor.apply();
    }

    public static String getString(String s, Context mContext) {
        return getStringValue(s, mContext);
    }

    /**
     * Takes context first, then key and value, unlike putStringValue, which takes context last.
     */
    public static void setString(Context context, String key, String value) {
        putStringValue(key, value, context);
    }

    public static void setInt(Context context, String key, int value) {
        putIntValue(key, value, context);
    }

    public static int getInt(String s, Context mContext) {
        return getIntValue(s, mContext);
    }
}
