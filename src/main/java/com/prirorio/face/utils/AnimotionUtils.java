package com.prirorio.face.utils;

import android.app.Activity;

import com.prirorio.face.R;

/**
 * Screen transitions.
 */
public class AnimotionUtils {

    /**
     * The next screen slides in from the bottom.
     */
    public static void pushFromButtom(Activity activity) {
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
