package com.prirorio.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

/**
 * The app's utilities; the look-ups of ids and layouts by name are those of
 * {@link com.prirorio.face3d.Util}.
 */
public class Util extends com.prirorio.face3d.Util {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void DeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * The dp value in pixels at the screen's density, rounded.
     */
    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Draws the view into a bitmap of its size; null for a null view. A view not laid out yet
     * is measured at its wanted size and laid out first.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        ensureLaidOut(view);
        return convertViewToBitmap(view, 0, 0, view.getWidth(), view.getHeight());
    }

    /**
     * Draws the part of the view at (x, y), w by h pixels in the view's coordinates, into a
     * bitmap of that size; what lies outside the view stays transparent.
     */
    public static Bitmap convertViewToBitmap(View view, int x, int y, int w, int h) {
        ensureLaidOut(view);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-x, -y);
        view.draw(canvas);
        return bitmap;
    }

    private static void ensureLaidOut(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * A decoded picture kept in memory under the key's hash, or null. Type 2 is the cache of the
     * role editor's tuning icons (GlobleData.EditFaceImages); no other cache exists.
     */
    public static Bitmap getImageFromMemory(String key, int type) {
        if (type != 2 || key == null) {
            return null;
        }
        java.lang.ref.WeakReference<Bitmap> ref =
                com.prirorio.face.common.GlobleData.EditFaceImages.get(key.hashCode());
        return ref == null ? null : ref.get();
    }

    /**
     * Decodes the picture file with the options; null when there is no such file.
     */
    public static Bitmap getImageFromFile(String path, android.graphics.BitmapFactory.Options options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /**
     * One picture of the two, the second under the first, as wide as the wider one: a shared
     * comic with the strip that goes under it.
     */
    public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        Bitmap result = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()),
                first.getHeight() + second.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        return result;
    }
}
