package com.prirorio.Paint.utils;

import android.content.Context;
import android.os.Environment;

import com.google.protobuf.CodedOutputStream;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The drawing board's auto-save. Every finished line is appended at once, length-delimited, to one
 * of two cache files under {@link #saveCachePath}: the outlines ("outLines") or the coloured lines
 * ("colorLines"); the drawing's other data (canvas, background, base image, ratio, layers) goes to
 * "others". After a crash or a later start the lines are read back from the files into a drawing.
 */
public class AutoDataUtils {

    public static String saveCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenghuiTuya/cache/";

    private static File outLinesFile;
    private static File colorLinesFile;
    private static OutputStream outLinesOut;
    private static OutputStream colorLinesOut;
    private static CodedOutputStream outLinesStream;
    private static CodedOutputStream colorLinesStream;

    /**
     * Opens the cache file of the outlines or of the coloured lines for writing: appending to what
     * it holds, or emptied first.
     */
    public static synchronized void newCodedOutputStream(File file, boolean isOutLines, boolean append) throws IOException {
        close(isOutLines);
        OutputStream out = new FileOutputStream(file, append);
        if (isOutLines) {
            outLinesFile = file;
            outLinesOut = out;
            outLinesStream = CodedOutputStream.newInstance(out);
        } else {
            colorLinesFile = file;
            colorLinesOut = out;
            colorLinesStream = CodedOutputStream.newInstance(out);
        }
    }

    /**
     * Appends a finished line; when it cannot be written the listener hears of it.
     */
    public static synchronized void writeLineToCache(DrawModel.DrawLine line, boolean isOutLines,
                                                     TextureDrawViewEventListener listener) {
        CodedOutputStream stream = isOutLines ? outLinesStream : colorLinesStream;
        try {
            if (stream == null) {
                throw new IOException("no cache file open");
            }
            write(stream, line);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onWriteLineToCacheFail();
            }
        }
    }

    /**
     * Appends the lines of a loaded draft.
     */
    public static synchronized void drawDataWriteToAuto(List<DrawModel.DrawLine> lines, boolean isOutLines) throws IOException {
        CodedOutputStream stream = isOutLines ? outLinesStream : colorLinesStream;
        for (DrawModel.DrawLine line : lines) {
            write(stream, line);
        }
    }

    /**
     * Writes the cache file anew with just these lines (after an undo or a layer change).
     */
    public static synchronized void resetAutoCache(List<DrawModel.DrawLine> lines, boolean isOutLines) {
        File file = isOutLines ? outLinesFile : colorLinesFile;
        if (file == null) {
            return;
        }
        try {
            newCodedOutputStream(file, isOutLines, false);
            drawDataWriteToAuto(lines, isOutLines);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the cache file (the canvas was cleared).
     */
    public static synchronized void clearCache(boolean isOutLines) {
        File file = isOutLines ? outLinesFile : colorLinesFile;
        if (file == null) {
            return;
        }
        try {
            newCodedOutputStream(file, isOutLines, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the lines kept in a cache file to the drawing, as outlines or coloured lines; lineBuilder
     * is the builder each line is read into.
     */
    public static void cacheToDrawData(DrawModel.DrawData.Builder drawData, DrawModel.DrawLine.Builder lineBuilder,
                                       File file, boolean isOutLines) throws IOException {
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            while (true) {
                lineBuilder.clear();
                if (!lineBuilder.mergeDelimitedFrom(in)) {
                    return;
                }
                if (isOutLines) {
                    drawData.addOutLines(lineBuilder.build());
                } else {
                    drawData.addColorLines(lineBuilder.build());
                }
            }
        }
    }

    /**
     * Writes the drawing's other data (no lines) to othersFile: its canvas and background, the
     * base image, the canvas ratio and the layer count.
     */
    public static void saveOther(File othersFile, DrawModel.DrawData drawData, String baseImgUrl, int canvasType,
                                 int layerCount, Context context) {
        DrawModel.DrawData.Builder others = DrawModel.DrawData.newBuilder()
                .setBgColor(drawData.getBgColor())
                .setCanvasWidth(drawData.getCanvasWidth())
                .setCanvasHeight(drawData.getCanvasHeight())
                .setBaseImageUrl(baseImgUrl == null ? "" : baseImgUrl)
                .setLayerCount(layerCount);
        DrawModel.DrawData.CanvasRateType rate = DrawModel.DrawData.CanvasRateType.forNumber(canvasType);
        if (rate != null) {
            others.setCanvasRateType(rate);
        }
        othersFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(othersFile)) {
            others.build().writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both cache files.
     */
    public static synchronized void closeSteams() {
        close(true);
        close(false);
    }

    private static void write(CodedOutputStream stream, DrawModel.DrawLine line) throws IOException {
        stream.writeUInt32NoTag(line.getSerializedSize());
        line.writeTo(stream);
        stream.flush();
    }

    private static void close(boolean isOutLines) {
        OutputStream out = isOutLines ? outLinesOut : colorLinesOut;
        try {
            CodedOutputStream stream = isOutLines ? outLinesStream : colorLinesStream;
            if (stream != null) {
                stream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isOutLines) {
            outLinesOut = null;
            outLinesStream = null;
        } else {
            colorLinesOut = null;
            colorLinesStream = null;
        }
    }
}
