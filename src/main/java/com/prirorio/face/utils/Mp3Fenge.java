package com.prirorio.face.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Cuts a part out of an mp3 by time. A constant bit rate is assumed, so the part from begin to
 * end of a track lasting all ms is the same share of its bytes; an ID3v2 tag at the start is
 * skipped. A cut can be cancelled from another thread.
 */
public class Mp3Fenge {
    public static final int WORK_FINE = 1;
    public static final int WORK_BAD = -1;
    public static final int WORK_CANCEL = 0;

    private final File source;
    private volatile boolean cancel;

    public Mp3Fenge(File source) {
        this.source = source;
    }

    public void cancel() {
        cancel = true;
    }

    /** Writes the part from beginMs to endMs of the source (which lasts allMs) into out. */
    public int generateNewMp3ByTime(File out, int beginMs, int endMs, int allMs) {
        if (source == null || !source.exists() || allMs <= 0 || endMs <= beginMs || beginMs < 0) {
            return WORK_BAD;
        }
        RandomAccessFile in = null;
        OutputStream os = null;
        try {
            in = new RandomAccessFile(source, "r");
            long audioStart = id3Length(in);
            long audioLen = in.length() - audioStart;
            long from = audioStart + audioLen * beginMs / allMs;
            long to = audioStart + Math.min(audioLen, audioLen * (long) Math.min(endMs, allMs) / allMs);
            os = new FileOutputStream(out);
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = to - from;
            while (left > 0) {
                if (cancel) {
                    os.close();
                    os = null;
                    out.delete();
                    return WORK_CANCEL;
                }
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n <= 0) {
                    break;
                }
                os.write(buf, 0, n);
                left -= n;
            }
            return WORK_FINE;
        } catch (IOException e) {
            e.printStackTrace();
            return WORK_BAD;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The size of an ID3v2 tag at the start of the file, 0 without one. */
    private static long id3Length(RandomAccessFile in) throws IOException {
        byte[] h = new byte[10];
        in.seek(0);
        if (in.read(h) == 10 && h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            return 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
        }
        return 0;
    }
}
