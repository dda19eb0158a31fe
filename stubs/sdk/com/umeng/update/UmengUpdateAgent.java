// Stand-in for Umeng's update SDK (com.umeng.update): no update service runs here.
package com.umeng.update;

import android.content.Context;

/**
 * Umeng's update check. With no update service, a check always finds no newer version (status 1)
 * and tells the listener at once.
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(1, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
