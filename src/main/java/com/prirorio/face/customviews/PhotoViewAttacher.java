/*
 * Adds zoom, pan and tap handling to an ImageView by installing itself as the view's touch
 * listener and passing every event to a ScaleGestureDetector and a GestureDetector. Pinches and
 * double taps both go through zoomTo, which updates the shared matrix and scale, while drags
 * translate the same matrix only when zoomed in. apply() then puts the view in FIT_CENTER at 1x,
 * or in MATRIX mode with that matrix above 1x, so a scale of 1 goes with a reset matrix.
 */
package com.prirorio.face.customviews;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom (between 1x and 3x, double tap toggles 1x/2x), panning while
 * zoomed, and single-tap callbacks.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private OnViewTapListener onViewTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors multiply onto the current scale: 2x times a factor of 1.2 asks for
                // 2.4x, and zoomTo clamps the result.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x a double tap returns to fit; at 1x it zooms to 2x around the tap point.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    apply();
                }
                // Returning false at 1x leaves the drag unconsumed.
                return scale > 1f;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms to the given scale (kept within 1x..3x) about the point; 1x shows the image as laid out.
     */
    public void zoomTo(float target, float focusX, float focusY) {
        float clamped = Math.max(1f, Math.min(MAX_SCALE, target));
        if (clamped == 1f) {
            matrix.reset();
        } else {
            // Leaving 1x starts from the matrix the view uses for FIT_CENTER, so the zoom grows
            // from the image as shown rather than from its raw size.
            if (scale == 1f) {
                matrix.set(imageView.getImageMatrix());
            }
            // Scales by the ratio to the old scale, so going from 2x to 3x applies 1.5 about the
            // focus point and successive steps compound to the clamped target.
            matrix.postScale(clamped / scale, clamped / scale, focusX, focusY);
        }
        scale = clamped;
        apply();
    }

    private void apply() {
        if (scale == 1f) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The non-short-circuit |= makes both detectors see every event, even one the scale
        // detector consumed.
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
