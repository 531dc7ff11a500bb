package com.Player.Core.Utils;

import android.util.Log;

/**
 * stand-in for the vendor player SDK's logger.
 */
public class LogUtil {
    public static void LOGE(String message) {
        Log.e("Player", message);
    }
}
