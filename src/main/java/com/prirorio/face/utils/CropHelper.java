package com.prirorio.face.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The camera step before cropping: one fixed file the camera writes its photo to, which the crop
 * screen then reads back.
 */
public class CropHelper {

    private static final String CROP_CACHE_FILE = "/Fenghui/crop_cache_file.jpg";

    /**
     * The file uri of the capture file, the same on every call, so the uri handed to the camera
     * and the one later handed to the crop screen name the same photo.
     */
    public static Uri buildUri() {
        return Uri.fromFile(new File(SDCardUtil.getSDCardPath() + CROP_CACHE_FILE));
    }

    /**
     * An intent for the camera app to take a photo and write it to the given file uri. The
     * uri's folder is created, since the camera does not create it.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        File parent = new File(uri.getPath()).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
}
