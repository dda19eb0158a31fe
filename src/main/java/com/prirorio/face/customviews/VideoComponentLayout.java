/*
 * Shows one of three children in turn (a HorizontalListView, a ProgressBar and a failure image) to
 * show loading, failure or success. Each onLoad method sets all three visibilities and makes the
 * failure image clickable only while it is shown. The state value is kept apart from these methods
 * and changes only through setState.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prirorio.face.R;

public class VideoComponentLayout extends FrameLayout {
    /**
     * Plain int codes from 0 to 3; setState takes any int without checking.
     */
    public static final int State_idle = 0, State_loading = 1, State_loadfailed = 2, State_loadSucess = 3;
    HorizontalListView listView;
    ProgressBar bar;
    ImageView failView;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    int state = State_idle;
    public VideoComponentLayout(Context context) {
        super(context);
    }

    public VideoComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoComponentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onFinishInflate() {
        listView = (HorizontalListView) findViewById(R.id.video_com_listview);
        bar = (ProgressBar) findViewById(R.id.video_com_bar);
        failView = (ImageView) findViewById(R.id.video_com_fail_iv);
        super.onFinishInflate();
    }

    /**
     * Needs onFinishInflate to have run first, since failView is looked up there.
     */
    public void setFailIvClickListener(OnClickListener onClickListener) {
        failView.setOnClickListener(onClickListener);
    }

    public void onLoadBegin() {
        listView.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        failView.setVisibility(View.GONE);
        failView.setClickable(false);
    }
    public void onLoadFailed() {
        listView.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        failView.setClickable(true);
    }

    public void onLoadSuccess() {
        listView.setVisibility(View.VISIBLE);
        bar.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        failView.setClickable(false);
    }
}
