package com.prirorio.face3d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A button image that stays pressed for as long as the finger is on it, so the studio can poll
 * isPressed() to move the actor or camera steadily while it is held.
 */
public class LongClickImageView extends ImageView {

    public LongClickImageView(Context context) {
        this(context, null);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setLongClickable(true);
    }
}
