package com.prirorio.face.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the app keeps its files on the SD card. The 3D material lives under
 * {@link #getRootFolder()} + "/face3d/..." (the same tree downloads go to), the app's own files
 * under {@link #getSDCardPath()} + "/Fenghui/...".
 */
public class SDCardUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The file that keeps the last signed-in user, or null without an SD card.
     */
    public static String getLastLoginFile() {
        if (!hasSDCard()) {
            return null;
        }
        return getSDCardPath() + "/Fenghui/lastLogin.json";
    }

    /**
     * The root the "/face3d/..." material tree and the scratch files (bg.png, hebingMusic.mp3,
     * tailorMusic.mp3) hang from: the SD card itself. It exists after the call.
     */
    public static String getRootFolder() {
        return mkdirs(getSDCardPath());
    }

    /**
     * The folder of the user's own figures, one JSON file each, named by the figure's id. It
     * exists after the call.
     */
    public static String getFaceFolder() {
        return mkdirs(getSDCardPath() + "/Fenghui/face");
    }

    /**
     * The folder of the video drafts: one sub-folder per project id, with a sub-folder per shot.
     * It exists after the call.
     */
    public static String getVideoDraftsFolder() {
        return mkdirs(getSDCardPath() + "/Fenghui/videoDrafts");
    }

    /**
     * The folder of the account signed in with the login type, holding data.json and
     * friends.json. Its name is the login type, which is what FHUserManager reads back from
     * getSDCardPath() + "/.fenghuibiaoqing/" + name.
     */
    public static String getAccountFolder(int loginType) {
        return getSDCardPath() + "/.fenghuibiaoqing/" + loginType;
    }

    /**
     * Saves the bitmap as a PNG into the gallery's camera folder (DCIM/Camera) under the current
     * time, and asks the media scanner to add it when a context is given. Returns whether the
     * file was written; false for a null bitmap or without an SD card.
     */
    public static boolean SaveBmToFile(Bitmap bm, Context context) {
        if (bm == null || !hasSDCard()) {
            return false;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".png");
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            if (!bm.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        }
        return true;
    }

    /**
     * Deletes the file at the path, if there is one.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static String mkdirs(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return path;
    }

    /**
     * The folder the old role maker's style packages are downloaded and unzipped to. It exists
     * after the call.
     */
    public static String getPackageFolder() {
        return mkdirs(getSDCardPath() + "/.fenghuibiaoqing/packages");
    }

    /**
     * The folder of the old version's heads, one sub-folder each. It exists after the call.
     */
    public static String getHeadsFolder() {
        return mkdirs(getSDCardPath() + "/.fenghuibiaoqing/heads");
    }

    /**
     * The file the first page of the old comic list is kept in, to show before the network answers.
     */
    public static String getComicData() {
        return mkdirs(getSDCardPath() + "/.fenghuibiaoqing") + "/comicData.json";
    }

    /**
     * The name of the signed-in account's folder (see getAccountFolder): its login type.
     */
    public static String getUserFileName() {
        return String.valueOf(com.prirorio.face.common.RTValues.loginType);
    }

    /**
     * The old version's cache folder (pictures and pages kept to show before the network
     * answers), which its settings clean. It exists after the call.
     */
    public static String getCachDirFolder() {
        return mkdirs(getSDCardPath() + "/.fenghuibiaoqing/cache");
    }
}
