/*
 * Stores one value in the private "paint_sp" preferences, choosing the editor's typed put from the
 * value's runtime type.
 */
package com.prirorio.Paint.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The drawing board's preferences ("paint_sp"): a value kept under a key by its type.
 */
public class SPUtils {

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("paint_sp", Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, including Double and null, is stored as its String.valueOf text,
            // so null becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
