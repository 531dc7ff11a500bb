/*
 * Stores and reads strings in the private preferences file "shared_prefs", which is separate from
 * the default preferences that SettingsUtils reads.
 */
package com.obrarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but getString sees the value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
