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
}
