package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Stand-in for the scrollable-layout library's layout (com.cpoopc.scrollablelayoutlib): a vertical
 * layout whose first child is a header that scrolls away (up to its height) before the current
 * container of {@link ScrollableHelper} scrolls; listeners hear every move. Below the header the
 * layout is one window high, so the pages fill the window once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private float lastY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int maxY() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    /** As the library's: the header at its own height, the rest one window high below it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY(),
                MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = maxY();
        int target = Math.max(0, Math.min(y, max));
        super.scrollTo(x, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, max);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                boolean collapse = dy > 0 && getScrollY() < maxY();
                boolean expand = dy < 0 && getScrollY() > 0 && helper.isTop();
                if (collapse || expand) {
                    scrollTo(0, getScrollY() + dy);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
