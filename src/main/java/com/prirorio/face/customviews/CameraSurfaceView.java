package com.prirorio.face.customviews;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirorio.face.camera.CameraInterface;

/**
 * The surface the camera preview is drawn on. Its holder is handed to CameraInterface once the
 * camera has opened; the flash mode is set on the open camera.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    /** One of Camera.Parameters.FLASH_MODE_*; ignored while no camera is open or it has no flash. */
    public void setFlashMode(String mode) {
        Camera camera = CameraInterface.getInstance().getCameraDevice();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraInterface.getInstance().doStopCamera();
    }
}
