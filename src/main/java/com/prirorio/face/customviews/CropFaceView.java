/*
 * Lets the user drag and pinch-scale a photo together with a face overlay, and colours the overlay
 * by whether a face rectangle still fits inside a crop-area image. onFinishInflate looks up the
 * three child views by id. onTouchEvent moves or scales the photo and overlay by the same step,
 * then calls isContentFace. isContentFace shifts or rescales faceRect to match and turns the
 * overlay green when the rectangle lies inside the crop area, red otherwise. faceRect and the
 * scale centre from setFaceRect and setCenterPoint are edited in place on every move, so they must
 * be set before touches arrive and they track the gesture cumulatively.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;
import com.prirorio.face.camera.FaceView;

public class CropFaceView extends FrameLayout {

    private float down_x;
    private float down_y;
    /**
     * Finger spacing at the previous two-finger event; each zoom move divides the new spacing by
     * it to get a step scale, then replaces it.
     */
    private float start_distance;
    /**
     * Set only when a second finger lands more than 10 px from the first, and cleared only by the
     * next ACTION_DOWN, so after one finger lifts the view neither pans nor scales until a new
     * gesture starts.
     */
    private boolean isZoom = false;
    private static final double PI = 3.14159265359;
    private float cosA;
    private float sinA;
    /**
     * Point the face centre is scaled about; panning shifts it by the same delta as the face, so
     * their offset survives a drag.
     */
    private float centerX;
    private float centerY;
    private float pointDistance;
    /**
     * Distance from the scale centre to the face centre, recomputed in getCosAndSin and then
     * multiplied by the step scale in getFaceRectNewCenter.
     */
    float centerDistance;
    /**
     * Holds the caller's own RectF, not a copy, so every touch update also moves the rectangle the
     * caller passed in.
     */
    RectF faceRect;//人脸矩形区域
    private float faceRectCenterX;
    private float faceRectCenterY;
    private OnDrawListener mOnDrawListener;

    private Point A;
    private ImageView cropImage;
    private FaceView faceView;
    private ImageView cropAreaImage;
    private Point B;

    private double lastComAngle;
    private double lastImgAngle;

    public CropFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnDrawListener {
        void onDrawListener();
    }

    public void setmOnDrawListener(OnDrawListener mOnDrawListener) {
        this.mOnDrawListener = mOnDrawListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever extra
        // finger lands.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isZoom = false;
                down_x = event.getX();
                down_y = event.getY();
                lastImgAngle = cropImage.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //如果两手指距离大于10，则认为是缩放
                start_distance = distance(event);
                if (start_distance > 10f) {
                    isZoom = true;
                    A = new Point(event.getX(0), event.getY(0));
                    B = new Point(event.getX(1), event.getY(1));
                    pointDistance = getPointDistance(A, B);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isZoom) {
                    // Delta since the previous event, not since the first touch, because down_x
                    // and down_y are reset below; a move from (100,100) to (110,95) shifts both
                    // views by (10,-5).
                    float sub_x = event.getX() - down_x;
                    float sub_y = event.getY() - down_y;
                    cropImage.setX(cropImage.getX() + sub_x);
                    cropImage.setY(cropImage.getY() + sub_y);
                    faceView.setX(faceView.getX() + sub_x);
                    faceView.setY(faceView.getY() + sub_y);
                    down_x = event.getX();
                    down_y = event.getY();
                    // Panning does not resize anything, so the scale arguments are 1.
                    if (this.isContentFace(isZoom, sub_x, sub_y, 1f, 1f)) {
                        faceView.setPaintColor(Color.GREEN);
                    } else {
                        faceView.setPaintColor(Color.RED);
                    }
                } else {
                    //多点触控
                    if (event.getPointerCount() > 1) {
                        float newDistance = distance(event);
                        // Step ratio, not total: spacing 200 to 220 gives 1.1, then 220 to 231
                        // gives 1.05, and multiplying them onto the current scale yields 1.155
                        // overall.
                        float scale = newDistance / start_distance;
                        start_distance = newDistance;
                        cropImage.setScaleX(cropImage.getScaleX() * scale);
                        cropImage.setScaleY(cropImage.getScaleY() * scale);
                        faceView.setScaleX(faceView.getScaleX() * scale);
                        faceView.setScaleY(faceView.getScaleY() * scale);
                        // Zero offsets with the step scale make isContentFace take its zoom
                        // branch.
                        if (this.isContentFace(isZoom, 0, 0, scale, scale)) {
                            faceView.setPaintColor(Color.GREEN);
                        } else {
                            faceView.setPaintColor(Color.RED);
                        }
                    }
                }
                break;

        }
        return true;
    }


    public void setCenterPoint(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * 人脸是否在设定区域内
     */
    public boolean isContentFace(boolean isZoom, float subDistanceX, float subDistanceY, float scaleX, float scaleY) {
        // Stays false while faceRect is null, so the overlay is painted red until setFaceRect has
        // been called.
        boolean isContentFace = false;
        if (faceRect != null) {
            if (isZoom) {
                // The face centre is pushed away from (centerX, centerY) by the step scale, and
                // its width and height are multiplied by it. With the scale centre at (100,100),
                // the face centre at (140,130) and scale 1.2, the distance goes from 50 to 60 and
                // the centre to (148,136); a 40 by 40 box becomes 48 by 48.
                Point faceCenter = getFaceRectNewCenter(scaleX);
                float w = faceRect.width();
                float h = faceRect.height();
                faceRect.left = faceCenter.x - w * scaleX / 2;
                faceRect.right = faceCenter.x + w * scaleX / 2;
                faceRect.top = faceCenter.y - h * scaleY / 2;
                faceRect.bottom = faceCenter.y + h * scaleY / 2;

            } else {
                faceRect.left += subDistanceX;
                faceRect.right += subDistanceX;
                faceRect.top += subDistanceY;
                faceRect.bottom += subDistanceY;
                centerX += subDistanceX;
                centerY += subDistanceY;
            }
            // Bounds come from the crop image's layout position in this parent's coordinates, so
            // they ignore any translation or scale set on that image.
            float left = cropAreaImage.getLeft();
            float right = cropAreaImage.getRight();
            int bottom = cropAreaImage.getBottom();
            int top = cropAreaImage.getTop();
            RectF areaRect = new RectF(left, top, right, bottom);
            // RectF.contains counts only a rectangle lying wholly inside, with shared edges
            // allowed.
            if (areaRect.contains(faceRect)) {
                //在区域内
                isContentFace = true;
            }
        }
        return isContentFace;
    }

    /**
     * Must be called before touches begin for the colour check to work; the rectangle's current
     * centre is recorded as well.
     */
    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
        faceRectCenterX = faceRect.centerX();
        faceRectCenterY = faceRect.centerY();
    }

    /**
     * 查找人脸中心点的新位置
     */
    public Point getFaceRectNewCenter(float scale) {
        // Refreshes the direction and distance from the current faceRect before scaling them.
        getCosAndSin();
        centerDistance *= scale;
        float x = centerDistance * cosA + centerX;
        float y = centerDistance * sinA + centerY;
        Point center = new Point(x, y);
        return center;

    }


    /**
     * 计算人脸中心点到缩放中心点的距离及方向的正余弦
     */
    public void getCosAndSin() {
        // Direction of the face centre from the scale centre as a unit vector. An offset of
        // (40,30) gives distance 50, cosA 0.8 and sinA 0.6.
        Point center = new Point(centerX, centerY);
        Point faceCenter = new Point(faceRect.centerX(), faceRect.centerY());
        centerDistance = getPointDistance(center, faceCenter);
        float b = faceRect.centerX() - centerX;
        float a = faceRect.centerY() - centerY;
        sinA = a / centerDistance;
        cosA = b / centerDistance;
    }


    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain views with these three ids, because the touch code uses
        // them without a null check.
        cropImage = (ImageView) this.findViewById(R.id.face_photo);
        faceView = (FaceView) this.findViewById(R.id.faceView_crop);
        cropAreaImage = (ImageView) this.findViewById(R.id.crop_area_iamge);
        super.onFinishInflate();
    }

    //用于存储浮点坐标。安卓自带的point类型只能存储整型
    class Point {
        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float x;
        float y;

        @Override
        public String toString() {
            return "x: " + x + ",y: " + y;
        }
    }

    private float getPointDistance(Point A, Point B) {
        float a = A.x - B.x;
        float b = A.y - B.y;
        return (float) Math.sqrt(a * a + b * b);
    }

    // 触碰两点间距离
    private float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so it is called only at a second-finger down or when
        // getPointerCount is above 1.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);

    }
}
