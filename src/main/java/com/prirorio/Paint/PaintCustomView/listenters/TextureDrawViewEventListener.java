package com.prirorio.Paint.PaintCustomView.listenters;

import com.prirorio.Paint.DrawModel.DrawModel;

/**
 * What the drawing view tells its screen: its size changed (the first time the canvas has real
 * dimensions), a restore finished or failed (with a code), a line was added, a restored draft was
 * drawn, and a line could not be auto-saved.
 */
public interface TextureDrawViewEventListener {

    void onSizeChanged(boolean isfirstChange, int w, int h);

    void onRestoreComplete(DrawModel.DrawData result);

    void onRestoreFail(int failCode);

    void onOneLineAdd();

    void onRestoreDraftDrawComplete();

    void onWriteLineToCacheFail();
}
