package com.prirorio.face.utils;

import android.content.Context;

/**
 * Small values the app keeps in preferences between runs.
 */
public class DataSaveUtil {

    private static final String PREFS = "data_save";
    private static final String HAS_LOGIN = "hasLogin";

    /**
     * Whether a user has signed in on this device and not signed out since.
     */
    public static boolean readHasLogin(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(HAS_LOGIN, false);
    }

    public static void saveHasLogin(Context context, boolean hasLogin) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(HAS_LOGIN, hasLogin).commit();
    }
}
