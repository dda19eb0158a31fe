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
     * The bitmap as JPEG bytes (quality 100).
     */
    public static byte[] bitmap2Bytes(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
