/*
 * Wraps a single android.hardware.Camera behind a lazily created shared instance. The instance
 * keeps the open device, its parameters, the chosen camera index, and the last preview surface and
 * rate. Calls go doOpenCamera, then doStartPreview with a surface, then doTakePicture.
 * doChangeCamera stops the device, flips the index, reopens it and restarts the preview on the
 * remembered surface. doStopCamera releases the device.
 */
package com.prirorio.face.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the app's camera screens: opens the front or back camera, previews it on a
 * surface, switches between them, takes a picture (turned upright, mirrored for the front camera)
 * and releases it.
 */
public class CameraInterface {

    /**
     * Called synchronously from doOpenCamera once a device is open, including when one already
     * was.
     */
    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    /**
     * Receives the turned picture, or null when no data came or it could not be decoded.
     */
    public interface TakePhotoFinishCallback {
        void onGetPhoto(Bitmap bm);
    }

    /**
     * getInstance is synchronized so that two threads cannot create two instances.
     */
    private static CameraInterface instance;

    private Camera camera;
    private Camera.Parameters params;
    /**
     * Set when the preview starts. It is cleared on stop and when a picture is taken, because the
     * camera halts its preview after takePicture.
     */
    private boolean previewing;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Kept, together with previewRate, so that doChangeCamera can restart the preview on the same
     * surface.
     */
    private SurfaceHolder holder;
    private float previewRate;

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /**
     * Opens the current camera (front first) and reports it opened; throws when there is none.
     */
    public void doOpenCamera(CamOpenOverCallback callback) {
        // A camera that is already open is not reopened; the callback still runs.
        if (camera == null) {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                throw new RuntimeException("no camera");
            }
            // cameraId holds a facing constant used as an index. With a single camera, FRONT (1)
            // is at least the count of 1, so camera 0 opens.
            if (cameraId >= count) {
                cameraId = 0;
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new RuntimeException("camera " + cameraId + " cannot open");
            }
            params = camera.getParameters();
        }
        if (callback != null) {
            callback.cameraHasOpened();
        }
    }

    /**
     * Starts the preview on the surface, with the preview size closest to the rate (height/width).
     */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        // Stored before the null-camera return, so a later doChangeCamera still has a surface to
        // use.
        this.holder = holder;
        this.previewRate = previewRate;
        if (camera == null) {
            return;
        }
        if (previewing) {
            camera.stopPreview();
        }
        params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size size : sizes) {
                // Picks the size whose height/width lies closest to previewRate. For example, with
                // rate 0.75, 640x480 (diff 0) beats 1920x1080 (diff 0.1875). Because the
                // comparison is strict, the earlier size wins a tie.
                if (Math.abs((float) size.height / size.width - previewRate)
                        < Math.abs((float) best.height / best.width - previewRate)) {
                    best = size;
                }
            }
            params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
        }
        // Turns the sensor's landscape image upright on a portrait screen.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
        previewing = true;
    }

    public void doStopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * Switches between the front and the back camera and starts its preview on the same surface.
     */
    public void doChangeCamera(CamOpenOverCallback callback) {
        doStopCamera();
        // doOpenCamera may still clamp the new value to 0 on a device with fewer cameras.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        doOpenCamera(callback);
        // doStopCamera cleared previewing, so the preview restarts whenever a surface was ever
        // given.
        if (holder != null && !previewing) {
            doStartPreview(holder, previewRate);
        }
    }

    public void doTakePicture(final TakePhotoFinishCallback callback) {
        // Nothing is taken without an open device and a running preview.
        if (camera == null || !previewing) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The preview has stopped, so doStartPreview must run again before the next
                // picture.
                previewing = false;
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // The front camera's picture is turned 270 degrees and then mirrored
                    // horizontally to match its mirrored preview; the back camera's is only turned
                    // 90 degrees.
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        matrix.postRotate(270);
                        matrix.postScale(-1, 1);
                    } else {
                        matrix.postRotate(90);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                if (callback != null) {
                    callback.onGetPhoto(bitmap);
                }
            }
        });
    }

    public Camera.Parameters getCameraParams() {
        if (camera != null) {
            // Fresh parameters are read from an open device; otherwise the last ones read are
            // returned, which is null before any open.
            params = camera.getParameters();
        }
        return params;
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public Camera getCameraDevice() {
        return camera;
    }
}
