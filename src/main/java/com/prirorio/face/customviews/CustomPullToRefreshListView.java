package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh list of the comment and praise pages, placed by its own name in layouts.
 */
public class CustomPullToRefreshListView extends PullToRefreshListView {

    public CustomPullToRefreshListView(Context context) {
        super(context);
    }

    public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
