package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The pictures of a club post: a grid as tall as all its rows, inside the post's list row.
 */
public class LeagueDetailTieziGridView extends GridView {

    public LeagueDetailTieziGridView(Context context) {
        super(context);
    }

    public LeagueDetailTieziGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
