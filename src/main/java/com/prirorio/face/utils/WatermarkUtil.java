package com.prirorio.face.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.prirorio.face.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Watermarks for images the app saves, shares or records: a watermark image and the author's name
 * in the bottom-right corner. The results are new ARGB_8888 bitmaps of the source's size; the
 * source is left as it is.
 */
public class WatermarkUtil {

    /**
     * The watermark is a quarter of the image's width.
     */
    private static final int WATERMARK_WIDTH_PARTS = 4;
    /**
     * The name's text size is the image's width over this, so it looks the same at any resolution.
     */
    private static final float TEXT_SIZE_PARTS = 24f;

    /**
     * The watermark scaled, keeping its aspect ratio, to a quarter of the target image's width.
     */
    public static Bitmap zoomImg(Bitmap watermark, Bitmap target) {
        int width = Math.max(1, target.getWidth() / WATERMARK_WIDTH_PARTS);
        int height = Math.max(1, Math.round(watermark.getHeight() * (float) width / watermark.getWidth()));
        return Bitmap.createScaledBitmap(watermark, width, height, true);
    }

    /**
     * A copy of src with the watermark in the bottom-right corner, paddingRight and paddingBottom
     * dp from the edges, and the text, right-aligned, just above the watermark. An empty text
     * leaves only the watermark.
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom, String text) {
        Bitmap result = copyOf(src);
        Canvas canvas = new Canvas(result);
        float right = src.getWidth() - Uitls.dip2px(context, paddingRight);
        float top = src.getHeight() - Uitls.dip2px(context, paddingBottom) - watermark.getHeight();
        canvas.drawBitmap(watermark, right - watermark.getWidth(), top, null);
        float textSize = src.getWidth() / TEXT_SIZE_PARTS;
        drawText(context, canvas, text, textSize, right - textSize / 2, top);
        return result;
    }

    /**
     * A copy of bitmap with the text, right-aligned, in the bottom-right corner, half its text size
     * from the edges.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text) {
        Bitmap result = copyOf(bitmap);
        Canvas canvas = new Canvas(result);
        float textSize = bitmap.getWidth() / TEXT_SIZE_PARTS;
        drawText(context, canvas, text, textSize, bitmap.getWidth() - textSize / 2,
                bitmap.getHeight() - textSize / 2);
        return result;
    }

    /**
     * Writes the bitmap to the file at path, replacing it: JPEG for a ".jpg" or ".jpeg" name, PNG
     * otherwise. A failed write is only printed.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap copyOf(Bitmap src) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, 0, 0, null);
        return result;
    }

    /**
     * Draws the text with its right end at x and the bottom of its descent at bottom.
     */
    private static void drawText(Context context, Canvas canvas, String text, float textSize,
                                 float x, float bottom) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.ub_watermark_text));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(textSize / 8, 0, 0,
                context.getResources().getColor(R.color.ub_watermark_text_shadow));
        canvas.drawText(text, x, bottom - paint.descent(), paint);
    }
}
