package com.prirorio.Paint.PaintCustomView.listenters;

/**
 * Reports the replay of a drawing: the layer now drawn on, each frame, the end.
 */
public interface PlayDrawProcessListener {

    void onSetCurrentLayer(int layerIndex);

    void onOneFramePlayed(int currFrameNum, int totalFrameCount);

    void onDrawProcessPlayComplete();
}
