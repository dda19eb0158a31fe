/*
 * Lets the user drag the image: each move shifts the view's x and y by the finger's raw movement
 * since the previous event. When boundView is set, the position is clamped so the image stays
 * within boundView's width and height. With setMovable(false), onTouchEvent returns false and
 * touches pass through.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image the user can drag about inside a bounding view (the clouds of the user centre's top).
 * Not movable, it ignores touches.
 */
public class MovableImageView extends ImageView {

    private View boundView;
    private boolean movable = true;
    private float lastX;
    private float lastY;

    public MovableImageView(Context context) {
        super(context);
    }

    public MovableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundView(View boundView) {
        this.boundView = boundView;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!movable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative ones would shift as the
                // view itself moves.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = getX() + event.getRawX() - lastX;
                float y = getY() + event.getRawY() - lastY;
                if (boundView != null) {
                    // Example: a 300 px bound and a 100 px image keep x within 0 to 200. An image
                    // wider than the bound is pinned at 0.
                    x = Math.max(0, Math.min(x, boundView.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, boundView.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                // Other actions are consumed too, so the view keeps receiving the whole gesture.
                return true;
        }
    }
}
