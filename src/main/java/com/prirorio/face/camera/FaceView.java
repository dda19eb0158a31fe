package com.prirorio.face.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a frame around each detected face: faces from the camera's face detection (in its
 * -1000..1000 space, mapped onto this view) or from FaceDetector on a photo (in the photo's
 * pixels). getmRect gives the frame of the first face in this view's coordinates.
 */
public class FaceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final java.util.List<RectF> rects = new java.util.ArrayList<RectF>();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    /**
     * Faces from the camera preview; width and height are the preview's size in this view, or 0
     * for the view's own size.
     */
    public void setFaces(Camera.Face[] faces, int width, int height) {
        rects.clear();
        if (faces != null) {
            float w = width > 0 ? width : getWidth();
            float h = height > 0 ? height : getHeight();
            Matrix matrix = new Matrix();
            // The front camera's preview and photo are mirrored.
            matrix.setScale(CameraInterface.getInstance().isFrontCamera() ? -1f : 1f, 1f);
            matrix.postRotate(90);
            matrix.postScale(w / 2000f, h / 2000f);
            matrix.postTranslate(w / 2f, h / 2f);
            for (Camera.Face face : faces) {
                RectF rect = new RectF(face.rect);
                matrix.mapRect(rect);
                rects.add(rect);
            }
        }
        invalidate();
    }

    /**
     * Faces found by FaceDetector on a photo shown at its own size: each a square twice the eye
     * distance wide around the point between the eyes.
     */
    public void setFaces(FaceDetector.Face[] faces, int num) {
        rects.clear();
        if (faces != null) {
            for (int i = 0; i < num && i < faces.length; i++) {
                if (faces[i] == null) {
                    continue;
                }
                PointF mid = new PointF();
                faces[i].getMidPoint(mid);
                float d = faces[i].eyesDistance();
                rects.add(new RectF(mid.x - d, mid.y - d, mid.x + d, mid.y + d * 1.4f));
            }
        }
        invalidate();
    }

    public void clearFaces() {
        rects.clear();
        invalidate();
    }

    /**
     * The frame of the first face, or null when there is none.
     */
    public RectF getmRect() {
        return rects.isEmpty() ? null : new RectF(rects.get(0));
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF rect : rects) {
            canvas.drawRect(rect, paint);
        }
    }
}
