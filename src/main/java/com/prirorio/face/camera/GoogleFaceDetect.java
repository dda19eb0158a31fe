package com.prirorio.face.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * The camera's face-detection listener: each detection is posted to the handler as message 0
 * with the Camera.Face[] found.
 */
public class GoogleFaceDetect implements Camera.FaceDetectionListener {

    private final Context context;
    private final Handler handler;

    public GoogleFaceDetect(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(0);
        msg.obj = faces;
        msg.sendToTarget();
    }
}
