package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;

/** The row list of the scene (qingjing) component lists; it behaves as HorizontalListView. */
public class HorizontalListView2 extends HorizontalListView {

    public HorizontalListView2(Context context) {
        super(context);
    }

    public HorizontalListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
