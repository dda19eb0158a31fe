package com.prirorio.face.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * The folder, under the app's folder on the SD card, where API answers are cached by name.
     */
    private static final String JSON_CACHE_FOLDER = "/Fenghui/jsonCache";

    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Extracts every entry of the zip file into the folder, making the folder and the entries'
     * sub-folders as needed; existing files are overwritten. Returns false on any error.
     */
    public static boolean UnZip(String zipFile, String outFolder) {
        ZipInputStream zis = null;
        try {
            File outDir = new File(outFolder);
            outDir.mkdirs();
            String outPath = outDir.getCanonicalPath();
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(outPath) && !targetPath.startsWith(outPath + File.separator)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the text (an API answer) on the SD card under the name, replacing what was kept
     * there before; {@link #getDataFromDisk(String)} reads it back. Does nothing without an SD
     * card.
     */
    public static void cacheResult(String fileName, String data) {
        if (!SDCardUtil.hasSDCard() || data == null) {
            return;
        }
        File file = new File(SDCardUtil.getSDCardPath() + JSON_CACHE_FOLDER, fileName);
        file.getParentFile().mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The text kept by {@link #cacheResult(String, String)} under the name; null when nothing is
     * kept or there is no SD card.
     */
    public static String getDataFromDisk(String fileName) {
        if (!SDCardUtil.hasSDCard()) {
            return null;
        }
        return readText(new File(SDCardUtil.getSDCardPath() + JSON_CACHE_FOLDER, fileName));
    }

    /**
     * The text of the file in the folder; null when it is missing or cannot be read.
     */
    public static String getDataFromDisk(String folder, String fileName) {
        return readText(new File(folder, fileName));
    }

    /**
     * The bytes free for the app on the storage that holds the path; 0 when the path does not
     * exist.
     */
    public static long getFileAvailable(String path) {
        return new File(path).getUsableSpace();
    }

    /**
     * Whether a file or folder exists at the path; false for a null or empty path.
     */
    public static boolean isExitFile(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * The total size in bytes of the files under the folder, sub-folders included; for a file,
     * its length; 0 when it does not exist.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The folder of a downloaded video: the one under the video cache folder
     * (download_video_selected_sdcard + "/Fenghui/videoCache/") named by the video's id and name,
     * "id_name"; null when there is none.
     */
    public static String getVideoDir(String id) {
        if (id == null) {
            return null;
        }
        File[] dirs = new File(com.prirorio.face.FaceApplication.download_video_selected_sdcard
                + "/Fenghui/videoCache").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().startsWith(id + "_")) {
                    return dir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * The path of a downloaded video's file of that name, or null when it has not been
     * downloaded.
     */
    public static String getVideoFromLocal(String id, String fileName) {
        String dir = getVideoDir(id);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * What {@link #UnZip(String, String, UnZipOutParams)} found in a pack: the name of the asset
     * the engine loads (its first file, without folder and extension).
     */
    public static class UnZipOutParams {
        public String assetName;
    }

    /**
     * Extracts the zip as {@link #UnZip(String, String)} does and reports the pack's asset name.
     */
    public static boolean UnZip(String zipFile, String outFolder, UnZipOutParams out) {
        if (!UnZip(zipFile, outFolder)) {
            return false;
        }
        java.util.zip.ZipFile zip = null;
        try {
            zip = new java.util.zip.ZipFile(zipFile);
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = new File(entry.getName()).getName();
                if (!entry.isDirectory() && !"json.txt".equals(name)) {
                    int dot = name.lastIndexOf('.');
                    out.assetName = dot > 0 ? name.substring(0, dot) : name;
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The pack description (json.txt) read as a FileItem, or null when it is missing or unreadable.
     */
    public static com.prirorio.face.common.FileItem getFileItem(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSonHelper.DeserializeJsonToObject(com.prirorio.face.common.FileItem.class, json);
    }

    /**
     * Makes the folder and its parents; its path, or null when it cannot be made.
     */
    public static String makeDir(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Renames a file of the folder; whether it was renamed.
     */
    public static boolean rename(String dir, String oldName, String newName) {
        File from = new File(dir, oldName);
        return from.exists() && from.renameTo(new File(dir, newName));
    }

    /**
     * Deletes a download's folder (or file) with everything in it.
     */
    public static void deleteDownloadFiles(String path) {
        DeleteFile(path);
    }

    /**
     * The downloaded packs as the update check sends them: a JSON array of {"id": item id,
     * "version": version}; null for no packs.
     */
    public static String readListToJson(java.util.List<com.prirorio.face.scenedownload.BaseCache> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        java.util.List<java.util.Map<String, Object>> out = new java.util.ArrayList<>();
        for (com.prirorio.face.scenedownload.BaseCache cache : list) {
            java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
            item.put("id", cache.getItemId());
            item.put("version", cache.getVersion());
            out.add(item);
        }
        return JSonHelper.SerializeToJson(out);
    }

    /**
     * Writes the image as a JPEG to the path, making its folder; false when it cannot be written.
     */
    public static boolean saveBitmapToLocal(android.graphics.Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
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

    /**
     * The folder of that name under the SD card, made if needed and ending with "/"; null without
     * an SD card.
     */
    public static String getDefaultLocalDir(String subDir) {
        if (!SDCardUtil.hasSDCard()) {
            return null;
        }
        File dir = new File(SDCardUtil.getSDCardPath(), subDir);
        dir.mkdirs();
        String path = dir.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Tells the gallery about a saved picture so that it shows there.
     */
    public static void updateGallery(android.app.Activity activity, String path) {
        android.content.Intent scan = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(android.net.Uri.fromFile(new File(path)));
        activity.sendBroadcast(scan);
    }



    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFile(File file) {
        Util.DeleteFile(file);
    }

    public static void DeleteFile(String path) {
        if (path != null) {
            DeleteFile(new File(path));
        }
    }

    /** Deletes a folder with everything in it. */
    public static void deleteDir(File dir) {
        DeleteFile(dir);
    }

    /** Writes the bytes to the path, making its folder; false when that fails. */
    public static boolean saveFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
            return true;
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
    }
}
