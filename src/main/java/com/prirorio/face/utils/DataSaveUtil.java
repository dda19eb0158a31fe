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

    /**
     * The own figure last chosen for a clip, read back from its saved file in the face folder
     * (as XingXiangFragment.getSelectedXingxiang does); null when none is saved or the file is gone.
     */
    public static com.prirorio.face.model.FenghuiAddFaceResult.Figure getSelectedXingxiang(Context context) {
        return com.prirorio.face.fragments.XingXiangFragment.getSelectedXingxiang(context);
    }

    /** Keeps the chosen own figure: its file name in the face folder is its id. Per user. */
    public static void saveSelectedXingxiang(Context context, int figureId) {
        String key = com.prirorio.face.common.GlobleData.G_User.getSrcType() + "_"
                + com.prirorio.face.common.GlobleData.G_User.getId();
        context.getSharedPreferences("selected_xingxiang", Context.MODE_PRIVATE).edit().putString(key, String.valueOf(figureId)).commit();
    }

    /** Whether the make screen's figure switch was left on. */
    public static boolean getStatuSwitch(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("statuSwitch", false);
    }

    public static void saveStatuSwitch(Context context, boolean on) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("statuSwitch", on).commit();
    }
}
