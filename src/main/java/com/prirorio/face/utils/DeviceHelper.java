package com.prirorio.face.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts sent with feedback: the system and model, and the kind of network in use.
 */
public class DeviceHelper {

    /** "Android <release> <model>". */
    public static String getDeviceInfo() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    /** The active network's type name ("WIFI", "MOBILE"...), or "none" without a connection. */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName();
    }
}
