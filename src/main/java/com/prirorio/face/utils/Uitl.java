package com.prirorio.face.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.prirorio.face.LoginActivity;
import com.prirorio.face.common.GlobleData;

public class Uitl {

    /**
     * The screen's width and height in pixels, in that order.
     */
    public static int[] initScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dip2px(Context context, float dpValue) {
        return Uitls.dip2px(context, dpValue);
    }

    /**
     * The app's version name, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as the lists show it: "刚刚" within a minute,
     * "N分钟前" within an hour, "N小时前" within a day, and the date ("yyyy-MM-dd") after that.
     * A time in the future reads "刚刚"; text in another format is returned as it is, and no
     * time at all (null) as "".
     */
    public static String printTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Whether a user has signed in; a guest (id "-1") is sent to {@link LoginActivity} and false returned.
     */
    public static boolean adjustHasLogin(Activity activity) {
        if (GlobleData.G_User != null && !"-1".equals(GlobleData.G_User.getId())) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    /**
     * Whether a user has signed in; a guest is sent to {@link LoginActivity} only when toLogin.
     */
    public static boolean adjustHasLogin(Activity activity, boolean toLogin) {
        if (GlobleData.G_User != null && !"-1".equals(GlobleData.G_User.getId())) {
            return true;
        }
        if (toLogin && activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return false;
    }

    /**
     * The play list of a downloaded video: one VideoType per segment with its length, its start
     * within the video, its file and the saved play position.
     */
    public static java.util.ArrayList<com.prirorio.face.model.VideoType> convertToVideoType(
            com.prirorio.face.videodownload.M3u8Info m3u8Info) {
        java.util.ArrayList<com.prirorio.face.model.VideoType> currentUrl =
                new java.util.ArrayList<com.prirorio.face.model.VideoType>();
        if (m3u8Info == null) {
            return currentUrl;
        }
        for (int i = 0; i < m3u8Info.split_num; i++) {
            com.prirorio.face.model.VideoType videoType = new com.prirorio.face.model.VideoType();
            videoType.setNo(i);
            videoType.setMilliseconds_video(m3u8Info.total_seconds);
            if (m3u8Info.seconds != null) {
                videoType.setSeconds(m3u8Info.seconds[i]);
            }
            videoType.setStartTime(m3u8Info.getSplit_seconds(i));
            videoType.setSrc(m3u8Info.urls[i]);
            videoType.setPosition(m3u8Info.getPosition());
            currentUrl.add(videoType);
        }
        return currentUrl;
    }
}
