package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A layer over a list that takes every touch while it shows, so the list cannot be used. */
public class PreventTouchLayer extends FrameLayout {

    public PreventTouchLayer(Context context) {
        super(context);
    }

    public PreventTouchLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
