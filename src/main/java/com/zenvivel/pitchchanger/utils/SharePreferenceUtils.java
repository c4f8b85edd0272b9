package com.zenvivel.pitchchanger.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (output format and quality) as strings in one private preferences file.
 */
public class SharePreferenceUtils {
    private static final String PREFERENCES_NAME = "PITCH_CHANGER";

    public static void insertStringData(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    // A missing key reads as "", so callers can test it with isEmpty().
    public static String getStringData(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}
