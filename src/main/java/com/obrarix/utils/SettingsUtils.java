/*
 * Reads an int from the default shared preferences, giving defValue when the key is absent.
 */
package com.obrarix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * the app's settings, kept in the default shared preferences.
 */
public class SettingsUtils {
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }
}
