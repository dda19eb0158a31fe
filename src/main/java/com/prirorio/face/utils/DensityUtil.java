package com.prirorio.face.utils;

import android.content.res.Resources;

/**
 * dp to pixels for code that holds no context: the system's display density.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Pixels as dp for the context's screen, rounded.
     */
    public static int px2dip(android.content.Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
