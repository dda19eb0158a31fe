package com.prirorio.face.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Joins PCM WAV files of one format (the recorder's) into one. The 44-byte header of the first
 * is kept with its sizes set for the joined data.
 */
public class CombinWAVUtil {

    /** Joins the WAVs listed before the last entry, in order, into the last entry. */
    public static boolean Get_wav(ArrayList<String> paths) {
        if (paths == null || paths.size() < 2) {
            return false;
        }
        String outPath = paths.get(paths.size() - 1);
        byte[] header = null;
        long dataLen = 0;
        OutputStream os = null;
        try {
            os = new FileOutputStream(outPath);
            for (int i = 0; i < paths.size() - 1; i++) {
                RandomAccessFile in = new RandomAccessFile(paths.get(i), "r");
                try {
                    byte[] h = new byte[44];
                    if (in.read(h) != 44) {
                        continue;
                    }
                    if (header == null) {
                        header = h;
                        os.write(h);
                    }
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        dataLen += n;
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (header == null) {
            return false;
        }
        try {
            RandomAccessFile out = new RandomAccessFile(outPath, "rw");
            out.seek(4);
            out.write(le32(36 + dataLen));
            out.seek(40);
            out.write(le32(dataLen));
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] le32(long v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** Copies a silent clip of the assets (one second) to the audio folder once and returns it. */
    public static File copyBlankAudioToSDCard(String name) {
        return VideoRecorderUtil.copyAsset(name);
    }
}
