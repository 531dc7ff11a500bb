/*
 * Two context helpers: a three-way permission check and a test of whether the first configured
 * locale's language is Chinese.
 */
package com.obrarix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Locale;

public class CommonUtils {

    /**
     * 1 when granted, 0 when it can still be asked (the manifest requests it), -1 when the app
     * can't ask.
     */
    public static int getPermissionState(Context context, String permission) {
        // checkSelfPermission is only present from API 23.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, hence the null check.
            // A permission the manifest does not list, such as CAMERA in TalkAlarmTest, falls
            // through to -1.
            if (info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission)) {
                return 0;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return -1;
    }

    public static boolean isChineseLanguage(Context context) {
        // Entry 0 is the user's top locale. Only the language is compared, so every zh region
        // counts.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
