/*
 * Checks that drawn lines survive a restart through AutoDataUtils' two line caches, the out-lines
 * file and the color-lines file. A line is written only after newCodedOutputStream has opened that
 * file's stream, and the streams are closed before the files are read back into a DrawData
 * builder. The main test then rewrites one cache after an undo and clears it. The other tests
 * check that a write with no open stream is reported to the listener, and that saveOther keeps the
 * canvas settings but not the lines.
 */
package com.prirorio.Paint.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.listenters.TextureDrawViewEventListener;
import com.prirorio.face.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class AutoDataUtilsTest {

    /**
     * Builds a line of width 3 from coordinate pairs: 1, 2, 3, 4 gives the points (1,2) and (3,4).
     * An odd count of numbers throws on xy[i + 1].
     */
    private static DrawModel.DrawLine line(DrawModel.DrawLine.PenType pen, int color, float... xy) {
        DrawModel.DrawLine.Builder line = DrawModel.DrawLine.newBuilder().setPenType(pen).setColor(color).setWidth(3f);
        for (int i = 0; i < xy.length; i += 2) {
            line.addPts(DrawModel.DrawPoint.newBuilder().setX(xy[i]).setY(xy[i + 1]));
        }
        return line.build();
    }

    @After
    public void close() {
        // Runs after every test, so each test ends with both streams closed whatever it left open.
        AutoDataUtils.closeSteams();
    }

    @Test
    public void linesAreAutoSavedAsDrawnAndComeBackAfterARestart() throws Exception {
        File dir = new File(AutoDataUtils.saveCachePath);
        dir.mkdirs();
        File out = new File(dir, "outLines");
        File color = new File(dir, "colorLines");
        // Here the second argument is true for the out-lines file and false for the color file;
        // the third is true only for the rewrite after the undo.
        AutoDataUtils.newCodedOutputStream(out, true, false);
        AutoDataUtils.newCodedOutputStream(color, false, false);
        DrawModel.DrawLine pencil = line(DrawModel.DrawLine.PenType.Pencil, 0xff000000, 1, 2, 3, 4);
        DrawModel.DrawLine eraser = line(DrawModel.DrawLine.PenType.eraser, 0, 5, 6);
        DrawModel.DrawLine fill = line(DrawModel.DrawLine.PenType.waterColorPen, 0xffff0000, 7, 8, 9, 10);
        // The boolean picks the cache: pencil and eraser lines go to the out-lines file and the
        // fill goes to the color file, as the assertions below show.
        AutoDataUtils.writeLineToCache(pencil, true, null);
        AutoDataUtils.writeLineToCache(eraser, true, null);
        AutoDataUtils.writeLineToCache(fill, false, null);
        AutoDataUtils.closeSteams();

        // A later start appends to what is kept.
        DrawModel.DrawData.Builder restored = DrawModel.DrawData.newBuilder();
        // Each read appends to the shared builder, and its flag picks which list the lines land
        // in.
        AutoDataUtils.cacheToDrawData(restored, DrawModel.DrawLine.newBuilder(), out, true);
        AutoDataUtils.cacheToDrawData(restored, DrawModel.DrawLine.newBuilder(), color, false);
        assertEquals(Arrays.asList(pencil, eraser), restored.getOutLinesList());
        assertEquals(Arrays.asList(fill), restored.getColorLinesList());

        // An undo writes the cache anew without the last line; clearing the canvas empties it.
        AutoDataUtils.newCodedOutputStream(out, true, true);
        // After reopening, only the pencil line is written, so reading the file back gives that
        // one line.
        AutoDataUtils.resetAutoCache(Arrays.asList(pencil), true);
        DrawModel.DrawData.Builder afterUndo = DrawModel.DrawData.newBuilder();
        AutoDataUtils.cacheToDrawData(afterUndo, DrawModel.DrawLine.newBuilder(), out, true);
        assertEquals(Arrays.asList(pencil), afterUndo.getOutLinesList());
        AutoDataUtils.clearCache(true);
        // clearCache(true) leaves the out-lines file in place but empty.
        assertEquals(0, out.length());
    }

    @Test
    public void aLineThatCannotBeSavedIsReported() {
        // With every stream closed, the write has no stream to go to and must end in
        // onWriteLineToCacheFail.
        AutoDataUtils.closeSteams();
        // A one-element array lets the anonymous listener set a flag the test can read.
        final boolean[] failed = new boolean[1];
        AutoDataUtils.writeLineToCache(line(DrawModel.DrawLine.PenType.Pencil, 0, 1, 1), true, new TextureDrawViewEventListener() {
            public void onSizeChanged(boolean isfirstChange, int w, int h) { }
            public void onRestoreComplete(DrawModel.DrawData result) { }
            public void onRestoreFail(int failCode) { }
            public void onOneLineAdd() { }
            public void onRestoreDraftDrawComplete() { }
            public void onWriteLineToCacheFail() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void theOtherDataKeepsCanvasBaseImageRatioAndLayers() throws Exception {
        File others = new File(AutoDataUtils.saveCachePath, "others");
        DrawModel.DrawData drawing = DrawModel.DrawData.newBuilder().setBgColor(0xffffffff).setCanvasWidth(300)
                .setCanvasHeight(400).addOutLines(line(DrawModel.DrawLine.PenType.Pencil, 0, 1, 1)).build();
        // The arguments 3 and 2 come back as the RATE_3_4 ratio type and a layer count of 2. The
        // drawing's one out line is not kept in this file.
        AutoDataUtils.saveOther(others, drawing, "http://base/cat.png", 3, 2, null);
        DrawModel.DrawData read;
        try (FileInputStream in = new FileInputStream(others)) {
            read = DrawModel.DrawData.parseFrom(in);
        }
        assertEquals(400, read.getCanvasHeight());
        assertEquals("http://base/cat.png", read.getBaseImageUrl());
        assertEquals(DrawModel.DrawData.CanvasRateType.RATE_3_4, read.getCanvasRateType());
        assertEquals(2, read.getLayerCount());
        assertEquals(0, read.getOutLinesCount());
    }
}
