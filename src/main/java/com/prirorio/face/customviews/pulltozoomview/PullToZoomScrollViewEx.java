/*
 * Builds its own content as a vertical LinearLayout: a header FrameLayout with the zoom view at
 * the back and header views on top, then the scroll content added later. While the view is
 * scrolled to the top, a downward pull scales the zoom view up by half the pulled distance
 * relative to the header height. On release it either starts a refresh or scales back to 1. When
 * parallax is on, scrolling shifts the zoom view down by half the scroll.
 */
package com.prirorio.face.customviews.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view whose top is a header laid over a zoom view (an image that grows as the page is
 * pulled down at its top), followed by the scroll content. Pulled down far enough and let go, it
 * asks its listener to refresh; stopRefresh ends that.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Pixels of raw finger travel needed on release to start a refresh; the zoom itself uses half
     * this travel.
     */
    private static final int REFRESH_DISTANCE = 150;

    private final LinearLayout root;
    private final FrameLayout headerContainer;
    private View zoomView;
    private OnRefreshListener onRefreshListener;
    private boolean parallax = true;
    private boolean refreshing;
    /**
     * The Y where the current pull began, or -1 when no pull is under way; it is taken on the
     * first move at the top, not on the down.
     */
    private float downY = -1;
    private int headerHeight;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // The zoom is measured against this height; WRAP_CONTENT and MATCH_PARENT are negative, so
        // with either of them zoom does nothing.
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setZoomView(View view) {
        zoomView = view;
        // Index 0 places the zoom view beneath the header views added by setHeaderView.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        headerContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void stopRefresh() {
        refreshing = false;
        zoom(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    if (downY < 0) {
                        downY = ev.getY();
                    }
                    float pulled = ev.getY() - downY;
                    if (pulled > 0) {
                        zoom(pulled / 2);
                        // Consuming the move keeps the ScrollView from scrolling while the header
                        // grows.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                // A 200 px pull passes 150 and starts a refresh, which keeps the zoom until
                // stopRefresh; a 100 px pull springs back.
                if (pulled > REFRESH_DISTANCE && !refreshing && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshListener.onRefresh();
                } else if (!refreshing) {
                    zoom(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax && zoomView != null) {
            // A scroll of 200 px shifts the zoom view down 100 px, so it moves up at half the
            // speed of the content.
            zoomView.setTranslationY(t / 2f);
        }
    }

    private void zoom(float extra) {
        if (zoomView == null || headerHeight <= 0) {
            return;
        }
        // With a 600 px header, a 300 px pull gives extra 150 and a scale of 1.25.
        float scale = 1f + extra / headerHeight;
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }
}
