package com.prirorio.face;

import com.prirorio.Paint.DrawReplayActivity;
import com.prirorio.Paint.PaintCustomView.TextureDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The replay of a drawing made with the older drawing board (before version 4): its data is the
 * older JSON, turned into stroke data by the drawing view's converter before it is replayed.
 */
public class PaintReplayActivity extends DrawReplayActivity {

    @Override
    protected void read(byte[] body) {
        try {
            File file = File.createTempFile("paint", ".json", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            new TextureDrawView.TransferDataThread(replayView.getEventListener(), file.getAbsolutePath()).start();
        } catch (IOException e) {
            super.read(body);
        }
    }
}
