package com.prirorio.face.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;

/**
 * Loads images into views. The context-taking methods go through universal-image-loader with the
 * application's display options, so they take its uri forms too ("drawable://id", "file://path",
 * "assets://name"). The activity-taking ones go through Glide, tied to the activity's lifecycle.
 */
public class ImageLoadUtils {

    /**
     * Shows the image with the default image while it loads, for an empty uri and on failure.
     */
    public static void showDefaultThumImg(Context context, String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, FaceApplication.allOptions);
    }

    /**
     * Shows the image as it is; only a failed load shows the default image.
     */
    public static void showImg(Context context, String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, FaceApplication.comLoadFail);
    }

    /**
     * Shows a user's avatar cut to a circle, with the default head while it loads, for an empty
     * uri and on failure.
     */
    public static void showCircleHeaderImg(Context context, String uri, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(FaceApplication.headOptions)
                .displayer(new CircleBitmapDisplayer(context.getResources()))
                .build();
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * Shows the image at url with the default image while it loads and on failure.
     */
    public static void show(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url)
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(imageView);
    }

    /**
     * Shows the image at url as a bitmap, telling the listener when it arrives or fails. The
     * listener's return value decides, as in Glide, whether it has handled the result itself;
     * false lets the bitmap go into the view.
     */
    public static void showWithBitmapListener(Activity activity, String url, ImageView imageView,
                                              RequestListener<String, Bitmap> listener) {
        Glide.with(activity).load(url).asBitmap().listener(listener).into(imageView);
    }

    /**
     * Shows loaded bitmaps cut to the largest centred circle.
     */
    private static class CircleBitmapDisplayer implements BitmapDisplayer {

        private final Resources resources;

        CircleBitmapDisplayer(Resources resources) {
            this.resources = resources;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            drawable.setCircular(true);
            drawable.setAntiAlias(true);
            imageAware.setImageDrawable(drawable);
        }
    }
}
