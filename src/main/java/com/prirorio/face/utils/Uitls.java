package com.prirorio.face.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class Uitls {

    /**
     * Width of the video frame (640x360) that backgrounds are scaled to.
     */
    private static final int VIDEO_FRAME_WIDTH = 640;

    /**
     * Columns of the face-action grid.
     */
    private static final int FACE_GRID_COLUMNS = 6;

    /**
     * Converts dp to pixels with the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        return Uitl.getVersionName(context);
    }

    /**
     * The bitmap as a JPEG at the given quality (0-100), ready to be sent as a file part.
     */
    public static InputStream Bitmap2InputStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * The text (an "@nick") drawn on a transparent bitmap just large enough for it, for use as a
     * chip in the comment box.
     */
    public static Bitmap getNameBitmap(Context context, String name) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.mb_name_chip_text));
        paint.setTextSize(context.getResources().getDimension(R.dimen.mb_name_chip_text_size));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(name)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(name, 0, -fm.ascent, paint);
        return bitmap;
    }

    /**
     * Decodes the picture behind a content uri, down-sampled by a power of two while it stays at
     * least width x height (no down-sampling when either is 0), and turned upright by its EXIF
     * orientation. Returns null when the data is not a picture.
     *
     * @throws IOException when the uri cannot be opened
     */
    public static Bitmap resetBitmapFromUri(Context context, Uri uri, int width, int height)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        in = context.getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        if (bitmap == null) {
            return null;
        }

        int degrees = 0;
        in = context.getContentResolver().openInputStream(uri);
        try {
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // Not a JPEG with EXIF data: the picture is used as it is.
        } finally {
            closeQuietly(in);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * A copy of the background scaled to the 640-pixel width of the video frame, keeping its
     * aspect ratio (a 16:9 crop becomes 640x360).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) VIDEO_FRAME_WIDTH
                / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, VIDEO_FRAME_WIDTH, height, true);
    }

    /**
     * Makes the face crop frame a square half the screen width wide.
     */
    public static void setFaceReclerSize(ImageView imageView) {
        int side = GlobleData.screenWidth / 2;
        setSize(imageView, side, side);
    }

    /**
     * Makes the face-action grid one row high: a row holds six square cells across the screen
     * width.
     */
    public static void setFaceReclerSize(RecyclerView recyclerView) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = GlobleData.screenWidth / FACE_GRID_COLUMNS;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Sizes a tab's underline. Callers run it before every draw, so the layout is only requested
     * again when the size changes.
     */
    public static void setLineViewSize(View line, int width, int height) {
        ViewGroup.LayoutParams params = line.getLayoutParams();
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            line.setLayoutParams(params);
        }
    }

    /**
     * Makes the video view as wide as the screen and 16:9 high.
     */
    public static void setVideoViewSize(VideoView videoView) {
        setSize(videoView, GlobleData.screenWidth,
                GlobleData.screenWidth * GlobleData.screenHeightRate / GlobleData.screenWidthRate);
    }

    /**
     * Shows the picture source sheet at the bottom of the screen and returns it. Its album,
     * camera and cancel items (R.id.top, R.id.midle, R.id.bottom) report to the listener, which
     * dismisses the dialog.
     */
    public static Dialog showDialog(Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.mb_photo_dialog, null);
        view.findViewById(R.id.top).setOnClickListener(listener);
        view.findViewById(R.id.midle).setOnClickListener(listener);
        view.findViewById(R.id.bottom).setOnClickListener(listener);

        Dialog dialog = new Dialog(activity, R.style.mb_PhotoDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void closeQuietly(Closeable in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing left to release.
            }
        }
    }

    /**
     * A banner: the screen's width, at a width-to-height ratio of 2.4.
     */
    public static void setBannerSize(View banner) {
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.width = GlobleData.screenWidth;
        lp.height = (int) (GlobleData.screenWidth / 2.4f);
        banner.setLayoutParams(lp);
    }

    /**
     * A picture of a two-column grid: half the screen's width less the gaps, at 4:3.
     */
    public static void setRecyclerItemViewSizeNew(Context context, ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = (GlobleData.screenWidth - dip2px(context, 12)) / 2;
        lp.width = width;
        lp.height = width * 3 / 4;
        imageView.setLayoutParams(lp);
    }

    /**
     * A work's picture in a feed: the screen's width at 4:3.
     */
    public static void setVideoImageSize2(Context context, ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = GlobleData.screenWidth;
        lp.height = GlobleData.screenWidth * 3 / 4;
        imageView.setLayoutParams(lp);
    }

    /**
     * The screen's width and height in pixels, in that order.
     */
    public static int[] initScreenSize(Activity activity) {
        return Uitl.initScreenSize(activity);
    }

    /**
     * The height of the status bar above the activity's content, in pixels.
     */
    public static int getTopHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A text cut for a share title: at most 20 characters, with "..." when it was longer; "" for
     * null.
     */
    public static String getSubString(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > 20 ? text.substring(0, 20) + "..." : text;
    }

    /**
     * Makes a 3D resource's icon a square a quarter of the screen wide.
     */
    public static void setSourceImageSize(Context context, ImageView imageView) {
        int side = GlobleData.screenWidth / 4;
        setSize(imageView, side, side);
    }

    /**
     * Makes an actor cell of the actor store's horizontal lists a third of the screen wide and as
     * high again by a third.
     */
    public static void setRecyclerItemLayoutSize2(Context context, View view) {
        int width = GlobleData.screenWidth / 3;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(width, width * 4 / 3);
        } else {
            params.width = width;
            params.height = width * 4 / 3;
        }
        view.setLayoutParams(params);
    }

    /**
     * Makes an actor's icon in a film's actor list a square a quarter of the screen wide.
     */
    public static void setPlayerListItemViewSize(Context context, View view) {
        int side = GlobleData.screenWidth / 4;
        setSize(view, side, side);
    }

    /**
     * Makes the expression grid two rows high, for more than one row of expressions.
     */
    public static void serFaceBigReclerSize(RecyclerView recyclerView) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = GlobleData.screenWidth / FACE_GRID_COLUMNS * 2;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Makes the camera preview (or the face frames over it) as wide as the screen and 4:3 high,
     * the shape of the camera's pictures.
     */
    public static void setSurfaceViewSize(View view) {
        setSize(view, GlobleData.screenWidth, GlobleData.screenWidth * 4 / 3);
    }

    /**
     * Gives the face frames the size of the photo they are drawn over.
     */
    public static void setFaceViewSize(View view, int width, int height) {
        setSize(view, width, height);
    }

    /**
     * The image of Base64 text (a JPEG or PNG), or null when it is not one.
     */
    public static Bitmap stringtoBitmap(String base64) {
        try {
            byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A copy of a background smaller than the 640x360 video frame, scaled up (keeping its aspect
     * ratio) until it covers the frame.
     */
    public static Bitmap scaleBitmap2(Bitmap bitmap) {
        float scale = Math.max((float) VIDEO_FRAME_WIDTH / bitmap.getWidth(), 360f / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A view as wide as the screen and 16:9 high (the player box in portrait).
     */
    public static void setVideoViewSize(Activity activity, View view) {
        int width = ViewUtils.getScreenWidth(activity);
        setSize(view, width, width * 9 / 16);
    }

    /**
     * The player box as in portrait, as wide as the screen and 16:9 high.
     */
    public static void setWitchVideoSize(Activity activity, View view) {
        setVideoViewSize(activity, view);
    }

    /**
     * The player box over the whole screen (landscape).
     */
    public static void setWitchVideoFullSize(Activity activity, View view) {
        setSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The player over the whole screen (landscape).
     */
    public static void setVideoViewFullSize(Activity activity, View view) {
        setWitchVideoFullSize(activity, view);
    }

    /**
     * A grid picture a third of the screen wide (less margins), square.
     */
    public static void setRecyclerItemImageSize3(Context context, ImageView imageView) {
        int side = (GlobleData.screenWidth - dip2px(context, 40)) / 3;
        setSize(imageView, side, side);
    }



    /** Crops the background to the 16:9 frame of a shot, centred. */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int frameH = w * GlobleData.screenHeightRate / GlobleData.screenWidthRate;
        if (frameH <= h) {
            return Bitmap.createBitmap(bitmap, 0, (h - frameH) / 2, w, frameH);
        }
        int frameW = h * GlobleData.screenWidthRate / GlobleData.screenHeightRate;
        return Bitmap.createBitmap(bitmap, (w - frameW) / 2, 0, frameW, h);
    }

    /** The centre part of the frame at rate of its size (a lens zooming in or out). */
    public static Bitmap cropBitmap(Bitmap bitmap, float rate) {
        return cropBitmap(bitmap, rate, 0);
    }

    /**
     * The part of the frame at rate of its size, centred and moved distance pixels to the right
     * (to the left when negative), kept inside the frame (a lens panning).
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float rate, int distance) {
        int w = Math.max(1, Math.min(bitmap.getWidth(), Math.round(bitmap.getWidth() * rate)));
        int h = Math.max(1, Math.min(bitmap.getHeight(), Math.round(bitmap.getHeight() * rate)));
        int x = (bitmap.getWidth() - w) / 2 + distance;
        x = Math.max(0, Math.min(bitmap.getWidth() - w, x));
        int y = (bitmap.getHeight() - h) / 2;
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Whether the text fits in max characters; a Chinese character counts as one, like any other
     * character, and at least min are needed.
     */
    public static boolean isAllow(String text, int max, int min) {
        int len = text == null ? 0 : text.length();
        return len <= max && len >= min;
    }

    /** Makes a half-width tile of the background groups: half the screen wide, 16:9 high. */
    public static void setLayoutSize(Context context, View view) {
        int w = GlobleData.screenWidth / 2;
        setSizeSafe(view, w, w * GlobleData.screenHeightRate / GlobleData.screenWidthRate);
    }

    /** Makes the dub timeline's rows as wide as the given width (cover count or screen width). */
    public static void setLayoutSize2(Context context, View view, float width) {
        int w = width < 50 ? (int) (width * GlobleData.screenWidth / 5) : (int) width;
        setSizeSafe(view, w, view.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : view.getLayoutParams().height);
    }

    /** Makes a figure cell of the make screen's chooser a third of the screen wide, square. */
    public static void setMakeVideoFigureSize(Context context, View view) {
        int side = GlobleData.screenWidth / 3;
        setSizeSafe(view, side, side);
    }

    /** Makes the selection mark of a figure cell a third of the screen wide and 8dp high. */
    public static void setMakeVideoSelectedPosition(Context context, View view) {
        setSizeSafe(view, GlobleData.screenWidth / 3, dip2px(context, 8));
    }

    /** Makes the preview frame of the make screen as wide as the screen and 16:9 high. */
    public static void setPreLayoutSize(View view) {
        setSizeSafe(view, GlobleData.screenWidth,
                GlobleData.screenWidth * GlobleData.screenHeightRate / GlobleData.screenWidthRate);
    }

    /** Makes a scene tile's image a third of the screen wide, 16:9 high. */
    public static void setSecenImageSize(Context context, View view) {
        int w = GlobleData.screenWidth / 3;
        setSizeSafe(view, w, w * GlobleData.screenHeightRate / GlobleData.screenWidthRate);
    }

    /** Makes a scene tile a third of the screen wide. */
    public static void setSecenViewSize(Context context, View view) {
        setSizeSafe(view, GlobleData.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Scales a label's text to the screen: 14 units on a 720-pixel-wide screen. */
    public static void setTextSize(android.widget.TextView textView) {
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, GlobleData.screenWidth * 28f / 720);
    }

    /** Makes a guide's pointer image a third of the screen wide, square. */
    public static void setViewSize(View view) {
        int side = GlobleData.screenWidth / 3;
        setSizeSafe(view, side, side);
    }

    /** Makes a guide's pointer image half the screen wide, square. */
    public static void setViewSize1(View view) {
        int side = GlobleData.screenWidth / 2;
        setSizeSafe(view, side, side);
    }

    /**
     * Shows the shot type chooser (background R.id.bg_type, scene R.id.scen, video
     * R.id.video_type) at the bottom of the screen; the items report to the listener, which
     * dismisses the dialog. The current type is marked.
     */
    public static Dialog showTypeDialog(Activity activity, View.OnClickListener listener, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.make_video_type_dialog, null);
        int[] ids = {R.id.bg_type, R.id.scen, R.id.video_type};
        int[] types = {4, 3, 7};
        for (int i = 0; i < ids.length; i++) {
            View item = view.findViewById(ids[i]);
            item.setOnClickListener(listener);
            item.setSelected(types[i] == type);
        }
        Dialog dialog = new Dialog(activity, R.style.mb_PhotoDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    private static void setSizeSafe(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
