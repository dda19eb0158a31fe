package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent (no analytics service runs here): an event is only logged.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event: " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", "event: " + eventId + " " + label);
    }

    /** A screen comes to the front; only logged. */
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "resume: " + context.getClass().getSimpleName());
    }

    /** A screen leaves the front; only logged. */
    public static void onPause(Context context) {
        Log.d("MobclickAgent", "pause: " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> values) {
        Log.d("MobclickAgent", "event: " + eventId + " " + values);
    }
}
