package com.prirorio.Paint.utils;

import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a drawing back, off the UI thread: its main file (the drawing without its lines) and the
 * line files beside it, the outlines and the coloured lines. The auto-save's main file is "others"
 * with "outLines" and "colorLines"; a draft's is NAME with NAME.o and NAME.c. Lines kept in the
 * main file itself (a draft without line files) are kept. The listener gets the drawing, or
 * onRestoreFail: 11 when the main file is missing, 12 when it cannot be read. A cancelled restore
 * reports nothing.
 */
public class RestoreDrawDataUtils {

    public static final int FAIL_NO_FILE = 11;
    public static final int FAIL_READ = 12;

    private final TextureDrawViewEventListener listener;
    private final String dataPath;
    private volatile boolean cancelled;

    public RestoreDrawDataUtils(TextureDrawViewEventListener listener, String dataPath) {
        this.listener = listener;
        this.dataPath = dataPath;
    }

    public void restore() {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File main = new File(dataPath);
                if (!main.exists()) {
                    report(null, FAIL_NO_FILE);
                    return;
                }
                try {
                    DrawModel.DrawData.Builder drawData;
                    try (InputStream in = new FileInputStream(main)) {
                        drawData = DrawModel.DrawData.parseFrom(in).toBuilder();
                    }
                    boolean cache = "others".equals(main.getName());
                    File outLines = new File(main.getParentFile(), cache ? "outLines" : main.getName() + ".o");
                    File colorLines = new File(main.getParentFile(), cache ? "colorLines" : main.getName() + ".c");
                    DrawModel.DrawLine.Builder line = DrawModel.DrawLine.newBuilder();
                    if (outLines.exists()) {
                        drawData.clearOutLines();
                        AutoDataUtils.cacheToDrawData(drawData, line, outLines, true);
                    }
                    if (colorLines.exists()) {
                        drawData.clearColorLines();
                        AutoDataUtils.cacheToDrawData(drawData, line, colorLines, false);
                    }
                    report(drawData.build(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    report(null, FAIL_READ);
                }
            }
        }, "restore-draw-data").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private void report(DrawModel.DrawData drawData, int failCode) {
        if (cancelled || listener == null) {
            return;
        }
        if (drawData != null) {
            listener.onRestoreComplete(drawData);
        } else {
            listener.onRestoreFail(failCode);
        }
    }
}
