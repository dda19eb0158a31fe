package com.prirorio.face.utils;

import android.app.Activity;
import android.content.Intent;

import com.prirorio.face.MainActivity;

/**
 * Starts the app's screens from wherever they are reached. Where a method takes a boolean
 * isFinish, true also finishes the activity that starts the screen.
 */
public class ActsUtils {

    /**
     * Starts the main screen.
     */
    public static void defaultStartMainAct(Activity activity, boolean isFinish) {
        start(activity, new Intent(activity, MainActivity.class), isFinish);
    }

    private static void start(Activity activity, Intent intent, boolean isFinish) {
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    /**
     * Opens the course (lesson) screen of a lesson, by its registered name, finishing the caller
     * when asked.
     */
    public static void startCourseVideoAct(Activity activity, boolean isFinish, int lessonId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.prirorio.face.FenghuiCourseActivity");
        intent.putExtra("lessonId", lessonId);
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }
}
