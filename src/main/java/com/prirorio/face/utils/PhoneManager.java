package com.prirorio.face.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device.
 */
public class PhoneManager {

    /**
     * A tablet: a large or bigger screen.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
