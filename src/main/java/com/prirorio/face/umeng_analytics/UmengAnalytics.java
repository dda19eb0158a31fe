package com.prirorio.face.umeng_analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts the user's clicks as Umeng events.
 */
public class UmengAnalytics {

    public static void clickEventAnalytic(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * A tap on a button that leads to making a video; counted with the make-video button of the
     * make chooser.
     */
    public static void makeVideoClick(Context context) {
        clickEventAnalytic(context, "makevideo_button_click");
    }

    /**
     * A tap on a search entry.
     */
    public static void clickSearch(Context context) {
        clickEventAnalytic(context, "search_click");
    }

    /**
     * The build-a-face screen was opened.
     */
    public static void makeFaceClick(Context context) {
        clickEventAnalytic(context, "makeface_click");
    }
}
