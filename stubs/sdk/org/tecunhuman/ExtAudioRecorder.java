package org.tecunhuman;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the voice changer library's WAV recorder (org.tecunhuman.ExtAudioRecorder), which
 * records the microphone as 16-bit mono PCM. Here there is no microphone: a take is written as a
 * valid WAV of silence as long as the time it was recording (pauses left out).
 */
public class ExtAudioRecorder {
    public static final int SAMPLE_RATE = 16000;

    private String outputFile;
    private long startedAt;
    private long recordedMs;
    private boolean recording;

    private ExtAudioRecorder() {
    }

    /** A new recorder; compressed is not supported by the library either (always PCM). */
    public static ExtAudioRecorder getInstanse(boolean compressed) {
        return new ExtAudioRecorder();
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void prepare() {
        recordedMs = 0;
        recording = false;
    }

    public void start() {
        startedAt = System.currentTimeMillis();
        recording = true;
    }

    public void paused() {
        if (recording) {
            recordedMs += System.currentTimeMillis() - startedAt;
            recording = false;
        }
    }

    public void reStart() {
        if (!recording) {
            start();
        }
    }

    /** Ends the take and writes the file. */
    public void stop() {
        paused();
        if (outputFile == null) {
            return;
        }
        long dataLen = recordedMs * SAMPLE_RATE / 1000 * 2;
        try {
            RandomAccessFile out = new RandomAccessFile(outputFile, "rw");
            out.setLength(0);
            out.write(wavHeader(dataLen));
            out.write(new byte[(int) dataLen]);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        recording = false;
    }

    static byte[] wavHeader(long dataLen) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataLen);
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        le(h, 24, SAMPLE_RATE);
        le(h, 28, SAMPLE_RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        le(h, 40, dataLen);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
