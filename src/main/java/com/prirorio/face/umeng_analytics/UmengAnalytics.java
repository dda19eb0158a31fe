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
}
