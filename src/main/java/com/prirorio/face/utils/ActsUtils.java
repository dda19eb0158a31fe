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
     * The coin shop, where coins are recharged.
     */
    public static void startWalletAct(Activity activity) {
        start(activity, new Intent(activity, com.prirorio.face.NewShopActivity.class), false);
    }

    public static void startVIPMembersAct(Activity activity, boolean isFinish) {
        start(activity, new Intent(activity, com.prirorio.face.VIPMembersActivity.class), isFinish);
    }

    /**
     * The course-coin records.
     */
    public static void startCourseWalletAct(Activity activity) {
        start(activity, new Intent(activity, com.prirorio.face.CourseWalletActivity.class), false);
    }

    /**
     * The courses: all courses and the user's own.
     */
    public static void startFenghuiCourseAct(Activity activity) {
        start(activity, new Intent(activity, com.prirorio.face.FenghuiCourseActivity.class), false);
    }

    /**
     * Opens the courses screen at a lesson, finishing the caller when asked.
     */
    public static void startCourseVideoAct(Activity activity, boolean isFinish, int lessonId) {
        Intent intent = new Intent(activity, com.prirorio.face.FenghuiCourseActivity.class);
        intent.putExtra("lessonId", lessonId);
        start(activity, intent, isFinish);
    }

    /**
     * A work's player page; isTalk opens it on the comments.
     */
    public static void startPalyerVideoAct(Activity activity, boolean isFinish, int videoId, boolean isTalk) {
        Intent intent = new Intent(activity, com.prirorio.face.PalyerVideoActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("isTalk", isTalk);
        start(activity, intent, isFinish);
    }
}
