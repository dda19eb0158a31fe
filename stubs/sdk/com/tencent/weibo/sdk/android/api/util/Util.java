// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.util.Util.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Tencent Weibo SDK's store of sign-in values (token, expiry, open id and so on), kept in one
 * SharedPreferences file.
 */
public class Util {

    private static final String PREFS_NAME = "tencent_weibo_sdk";

    public static void saveSharePersistent(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * The stored value, or null when the key was never saved or the store was cleared.
     */
    public static String getSharePersistent(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void clearSharePersistent(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
