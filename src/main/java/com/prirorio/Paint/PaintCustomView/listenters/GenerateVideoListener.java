package com.prirorio.Paint.PaintCustomView.listenters;

/**
 * Reports the time-lapse video being made from a drawing: each frame, the end, a cancel.
 */
public interface GenerateVideoListener {

    void onGenerateOneFrame(int currFrameNum, int totalFrameCount);

    void onGenerateComplete();

    void onGenerateCancle();
}
