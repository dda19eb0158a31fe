// Stand-in for the WeChat SDK's com.tencent.mm.sdk.platformtools.Log.
package com.tencent.mm.sdk.platformtools;

/**
 * The WeChat SDK's log, which writes to the platform's log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
