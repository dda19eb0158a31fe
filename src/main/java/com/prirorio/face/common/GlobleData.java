package com.prirorio.face.common;

import com.prirorio.face.model.FenghuiLoginResult;

/**
 * Global state of the app. The screen width and the 16:9 rates are the ones of
 * {@link com.prirorio.face3d.GlobleData}, so both names read and write the same values.
 */
public class GlobleData extends com.prirorio.face3d.GlobleData {

    /**
     * The current user; FaceApplication sets it at start, to the last signed-in user or a guest.
     */
    public static FenghuiLoginResult.FenghuiLoginResult_User G_User;

    public static int screenHeight = 0; // 屏幕高度

    /** The queue of style package downloads of the old role maker; made on the first download. */
    public static com.prirorio.face.adapter.PackageDownloadAdapter.PkgDownloadTasks pkgDownloadTasks;

    /** The role editor's tuning icons, decoded once, by the hash of their key. */
    public static java.util.HashMap<Integer, java.lang.ref.WeakReference<android.graphics.Bitmap>> EditFaceImages =
            new java.util.HashMap<Integer, java.lang.ref.WeakReference<android.graphics.Bitmap>>();

    /** The style package list's content, kept while a download runs so a new screen shows it again. */
    public static android.view.View packageView;
}
