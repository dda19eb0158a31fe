package com.prirorio.face.utils;

import android.content.Context;

public class Uitls {

    /**
     * Converts dp to pixels with the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        return Uitl.getVersionName(context);
    }
}
