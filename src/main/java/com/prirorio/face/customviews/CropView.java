/*
 * Lets the user drag, pinch-scale and twist a single image inside a frame. A one-finger move
 * translates the image by each event's delta. A two-finger move scales by the step ratio of finger
 * spacing and sets the rotation to the rotation at second-finger down plus the angle between the
 * initial finger line and the current one.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirorio.face.R;

public class CropView extends FrameLayout {

    private float down_x;
    private float down_y;
    private float start_distance;
    /**
     * Becomes true only when the second finger lands more than 10 px away, and is reset by the
     * next ACTION_DOWN.
     */
    private boolean isZoom = false;
    private static final double PI = 3.14159265359;
    private ImageView cropImage;

    private Point A;
    private Point B;

    /**
     * Turn angle from the previous move, used to choose 0 or 180 when acos yields no number.
     */
    private double lastComAngle;
    /**
     * Image rotation when the current two-finger gesture began, the base that each move's turn is
     * added to.
     */
    private double lastImgAngle;
    private float pointDistance;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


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
                    // A and B stay fixed for the whole gesture and serve as the reference line for
                    // every rotation measured during it.
                    A = new Point(event.getX(0), event.getY(0));
                    B = new Point(event.getX(1), event.getY(1));
                    pointDistance = getPointDistance(A, B);
                    // Re-read here because a drag may have started the gesture; the turn must be
                    // added to the rotation at the moment the second finger lands.
                    lastImgAngle = cropImage.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isZoom) {
                    // Per-event delta; down_x and down_y are advanced below so each move applies
                    // only new motion.
                    float sub_x = event.getX() - down_x;
                    float sub_y = event.getY() - down_y;
                    cropImage.setX(cropImage.getX() + sub_x);
                    cropImage.setY(cropImage.getY() + sub_y);
                    down_x = event.getX();
                    down_y = event.getY();
                } else {
                    //多点触控
                    if (event.getPointerCount() > 1) {

                        float newDistance = distance(event);
                        float scale = newDistance / start_distance;
                        start_distance = newDistance;
                        cropImage.setScaleX(cropImage.getScaleX() * scale);
                        cropImage.setScaleY(cropImage.getScaleY() * scale);
                        Point C = new Point(event.getX(0), event.getY(0));
                        Point D = new Point(event.getX(1), event.getY(1));
                        //计算C、D距离
                        float newPointdistance = getPointDistance(C, D);
                        //计算线AB、CD的向量点积
                        float dotProduct = (A.x - B.x) * (C.x - D.x) + (A.y - B.y) * (C.y - D.y);
                        float lengthProduct = pointDistance * newPointdistance;
                        // Math.acos gives radians in 0 to pi, so this angle is 0 to 180 degrees
                        // and has no direction.
                        double comAngle = 180.0 * Math.acos(dotProduct / lengthProduct) / PI;//计算两条线的夹角
                        // Math.acos returns NaN for an argument outside [-1, 1], which float
                        // rounding can produce when the lines are parallel, and 0/0 gives NaN too.
                        // The previous angle then decides between 0 and 180.
                        if (Double.isNaN(comAngle)) {
                            if(lastComAngle < 90 || lastComAngle > 270){
                                comAngle = 0;
                            } else {
                                comAngle = 180;
                            }

                        } else {
                            // Compares the two halves of the 2D cross product of AB and CD to get
                            // the turn direction, extending the range to 0 to 360; an acos of 30
                            // turned the other way becomes 330.
                            if ((C.y - D.y)*(A.x - B.x) < (A.y - B.y)*(C.x - D.x) ) {
                                comAngle = 360 - comAngle;
                            }
                        }
                        lastComAngle = comAngle;
                        // A and B stay fixed from pointer down, so comAngle is the total turn of
                        // this gesture. It is added to the rotation at pointer down and wrapped
                        // below 360.
                        float angle = (float) ((float) (lastImgAngle + comAngle) % 360.0);
                        cropImage.setRotation(angle);
                    }
                }
                break;

        }
        return true;
    }


    @Override
    protected void onFinishInflate() {
        cropImage = (ImageView) this.findViewById(R.id.cropImage);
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
        // Uses pointers 0 and 1 only, so it is called only when at least two fingers are down.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);

    }
}
