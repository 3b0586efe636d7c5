/*
 * Looks up the app's own version name; if the lookup fails, the error is logged and an empty
 * string is returned.
 */
package com.security.supervpn.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.security.supervpn.debug.DebugLog;

public class Utils {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(e);
            return "";
        }
    }
}
