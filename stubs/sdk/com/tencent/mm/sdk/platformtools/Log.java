// Stand-in for the WeChat SDK's com.tencent.mm.sdk.platformtools.Log.
package com.tencent.mm.sdk.platformtools;

/**
 * The WeChat SDK's log helper: writes to Android's log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
