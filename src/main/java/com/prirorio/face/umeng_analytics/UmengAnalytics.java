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
     * A tap on a banner, by its id and text.
     */
    public static void bannerClick(Context context, String id, String content) {
        MobclickAgent.onEvent(context, "banner_click", id + ":" + content);
    }

    /**
     * A tap on a home group, by its id and name.
     */
    public static void groupClick(Context context, String groupId, String name) {
        MobclickAgent.onEvent(context, "group_click", groupId + ":" + name);
    }

    /**
     * A tap on "share" of a work, by its id and text.
     */
    public static void shareClick(Context context, String id, String intro) {
        MobclickAgent.onEvent(context, "share_click", id + ":" + intro);
    }

    /**
     * The build-a-face screen was opened.
     */
    public static void makeFaceClick(Context context) {
        clickEventAnalytic(context, "makeface_click");
    }

    /**
     * Counts a video opened, with its id and intro as the event's values.
     */
    public static void videoClick(Context context, String videoId, String intro) {
        java.util.HashMap<String, String> values = new java.util.HashMap<String, String>();
        values.put("videoId", videoId);
        values.put("intro", intro);
        MobclickAgent.onEvent(context, "video_click", values);
    }
}
