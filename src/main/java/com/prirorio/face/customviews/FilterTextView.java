/*
 * A TextView drawn at half opacity while pressed.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text button that dims while it is pressed. */
public class FilterTextView extends TextView {

    public FilterTextView(Context context) {
        super(context);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha returns to 1 on release, replacing any alpha set on the view elsewhere.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
