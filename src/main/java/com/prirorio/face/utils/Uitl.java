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

    /**
     * The time as yyyyMMddHHmmss, as the face-modelling service stamps requests and names images.
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The device's id for the face-modelling service: the Android id of this device.
     */
    public static String getIMEI(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The image as JPEG in Base64 (no line breaks).
     */
    public static String bitmapToBase64(android.graphics.Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /**
     * A snapshot of the view as it is drawn now; null before it has a size.
     */
    public static android.graphics.Bitmap getViewBitmap(android.view.View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * A blurred copy of the image: each pixel the mean of the square of the given radius around it
     * (a horizontal then a vertical box pass).
     */
    public static android.graphics.Bitmap apply(Context context, android.graphics.Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }


    /**
     * Whether the active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        return NetWorkConnectUtil.isWifiConnected(context);
    }



    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Joins count copies of one mp3 (from the assets when isAsset is 1, else a file) into outPath,
     * frame data back to back. Returns the joined file, or null when the source cannot be read.
     */
    public static java.io.File mp3MakeTogether(Context context, String path, int isAsset, int count, String outPath) {
        java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
        for (int i = 0; i < count; i++) {
            paths.add(path);
        }
        return mp3MakeTogether(context, paths, isAsset, outPath);
    }

    /** Joins the mp3s in order into outPath (see the single-source form). */
    public static java.io.File mp3MakeTogether(Context context, java.util.ArrayList<String> paths, int isAsset, String outPath) {
        java.io.File out = new java.io.File(outPath);
        java.io.OutputStream os = null;
        try {
            os = new java.io.FileOutputStream(out);
            byte[] buf = new byte[8192];
            for (String p : paths) {
                java.io.InputStream is = isAsset == 1 ? context.getAssets().open(p) : new java.io.FileInputStream(p);
                try {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    is.close();
                }
            }
            return out;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cuts the part from startMs to endMs out of an mp3 that lasts allMs, by the same share of its
     * bytes (a constant bit rate is assumed), into outPath.
     */
    public static java.io.File mp3getpart(java.io.File file, int startMs, int endMs, int allMs, String outPath) {
        if (file == null || !file.exists() || allMs <= 0) {
            return null;
        }
        long len = file.length();
        long from = len * Math.max(0, startMs) / allMs;
        long to = Math.min(len, len * Math.max(0, endMs) / allMs);
        java.io.File out = new java.io.File(outPath);
        java.io.RandomAccessFile in = null;
        java.io.OutputStream os = null;
        try {
            in = new java.io.RandomAccessFile(file, "r");
            os = new java.io.FileOutputStream(out);
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = to - from;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n <= 0) {
                    break;
                }
                os.write(buf, 0, n);
                left -= n;
            }
            return out;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The same cut, into the scratch file tailorMusic.mp3 under the root folder. */
    public static java.io.File mp3getpart(java.io.File file, int startMs, int endMs, int allMs) {
        return mp3getpart(file, startMs, endMs, allMs, com.prirorio.face.utils.SDCardUtil.getRootFolder() + "/tailorMusic.mp3");
    }

    /** Shrinks and fades out a scene tile that is being deleted, then calls the listener. */
    public static void playDeleteSceneAnimator(android.view.View view, android.animation.Animator.AnimatorListener listener, int duration) {
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(android.animation.ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f),
                android.animation.ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f),
                android.animation.ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(duration);
        set.addListener(listener);
        set.start();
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
