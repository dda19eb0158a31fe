package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;

/** The edit text of the make screens: the view package's CustomEditText, under the name they import. */
public class CustomEditText extends com.prirorio.face.view.CustomEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
