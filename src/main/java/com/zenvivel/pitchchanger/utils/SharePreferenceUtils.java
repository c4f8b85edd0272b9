package com.zenvivel.pitchchanger.utils;

import android.content.Context;

import com.zenvivel.pitchchanger.bills.SharePref;

/**
 * The app's settings (output format and quality) as strings, kept in SharePref's preferences file.
 */
public class SharePreferenceUtils {

    public static void insertStringData(Context context, String key, String value) {
        SharePref.putStringValue(key, value, context);
    }

    // A missing key reads as "", so callers can test it with isEmpty().
    public static String getStringData(Context context, String key) {
        String value = SharePref.getStringValue(key, context);
        return value == null ? "" : value;
    }
}
