package com.prirorio.face.utils;

import android.content.Context;

/**
 * Which first-use guides the user has seen: the drawing board's.
 */
public enum GuideUtils {
    INSTANCE;

    private static final String PREFS = "guide_state";

    /**
     * Whether the drawing board's guide was shown already.
     */
    public boolean getDrawGuide(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("draw", false);
    }

    public void addDrawGuideState(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("draw", true).apply();
    }
}
