package com.prirorio.face.utils;

import android.content.Context;

/**
 * Screen size and dp conversion, from the context's display metrics.
 */
public class ViewUtils {

    /**
     * The screen's current width in pixels (it follows the orientation).
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen's current height in pixels (it follows the orientation).
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts dp to pixels with the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dpValue) {
        return Uitls.dip2px(context, dpValue);
    }
}
