package com.prirorio.face.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and counts kept in named preference files.
 */
public class SharePreferenceUtils {

    /**
     * A flag that reads true until it has been set otherwise.
     */
    public static boolean getBooleanFromSharePreference(Context context, String name, String key) {
        return prefs(context, name).getBoolean(key, true);
    }

    public static void addSharePreference(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).commit();
    }

    /**
     * A count of new items, 0 until one has been stored.
     */
    public static int getAmoutSharePreference(Context context, String name, String key) {
        return prefs(context, name).getInt(key, 0);
    }

    public static void setAmoutSharePreference(Context context, String name, String key, int amount) {
        prefs(context, name).edit().putInt(key, amount).commit();
    }

    /**
     * Stores a flag, such as a guide that has been seen (false).
     */
    public static void setSharePreference(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).commit();
    }

    /**
     * Stores a state kept as a number, such as the make-video guide's stage.
     */
    public static void setSharePreference(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).commit();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The text kept under the key in the named preferences, or null.
     */
    public static String getStringFromSharePreference(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setSharePreference(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
