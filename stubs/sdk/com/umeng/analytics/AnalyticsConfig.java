package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' AnalyticsConfig: the install channel, read from the app's
 * UMENG_CHANNEL meta-data; "main" when none is set.
 */
public class AnalyticsConfig {

    public static String getChannel(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                return String.valueOf(meta.get("UMENG_CHANNEL"));
            }
        } catch (Exception ignored) {
        }
        return "main";
    }
}
