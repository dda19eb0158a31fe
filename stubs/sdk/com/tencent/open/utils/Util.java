// Stand-in for the QQ open SDK's com.tencent.open.utils.Util.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The QQ open SDK helper that reads the app's version.
 */
public class Util {

    /**
     * The versionName of the context's package, or "" when the package is not found.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
