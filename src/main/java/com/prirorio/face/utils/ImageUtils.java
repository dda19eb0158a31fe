package com.prirorio.face.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the work page.
 */
public class ImageUtils {

    /**
     * The bitmap shrunk by factor (each side divided by it, at least 1 pixel) from its width and
     * height: a coarse, blurred-looking copy to show behind a prompt.
     */
    public static Bitmap scaleBitmap(int factor, Bitmap bitmap, int width, int height) {
        if (bitmap == null || factor <= 0) {
            return bitmap;
        }
        int w = Math.max(1, width / factor);
        int h = Math.max(1, height / factor);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
