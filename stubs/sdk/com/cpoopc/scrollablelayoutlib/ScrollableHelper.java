package com.cpoopc.scrollablelayoutlib;

import android.view.View;

/**
 * Stand-in for the scrollable-layout library's helper (com.cpoopc.scrollablelayoutlib): it keeps
 * the container whose inner view scrolls once the header has collapsed, and tells whether that
 * view is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public ScrollableContainer getCurrentScrollableContainer() {
        return container;
    }

    /**
     * True when the current container's view is scrolled to its top (or there is none).
     */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
