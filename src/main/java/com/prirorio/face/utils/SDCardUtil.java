package com.prirorio.face.utils;

import android.os.Environment;

/**
 * Where the app keeps its files on the SD card.
 */
public class SDCardUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The file that keeps the last signed-in user, or null without an SD card.
     */
    public static String getLastLoginFile() {
        if (!hasSDCard()) {
            return null;
        }
        return getSDCardPath() + "/Fenghui/lastLogin.json";
    }
}
