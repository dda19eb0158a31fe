/*
 * Lays out an adapter's items in a single row that the user can drag sideways. fill rebuilds every
 * child from the adapter on setAdapter and on each observer notification. Views are not recycled,
 * so all items exist at once. onMeasure gives children their natural widths, and onLayout places
 * them left to right from x 0. onInterceptTouchEvent claims a gesture once it moves more than 10
 * px sideways. onTouchEvent then scrolls the row by the finger's movement, clamped so the content
 * never scrolls past its ends.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row and dragged sideways. Each cell taps through to the item click
 * listener (and long-presses to the long click listener) with this list as the parent, so callers
 * can tell the lists apart and reach their adapters.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * The x of the last touch event, shared by the intercept and touch handlers.
     */
    private float lastX;
    /**
     * Any data change or invalidation rebuilds the whole row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Unregistered first so the old adapter can no longer trigger fill on this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    @Override
    public View getSelectedView() {
        // There is no selection: this returns null, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fill() {
        // Children are removed without a layout pass; the requestLayout call at the end triggers a
        // single pass.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing null as convertView means a fresh view is created for every item on every
            // fill.
            final View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Children without params take their own width and the row's full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is delivered with this list as parent, so listeners can tell which
                    // list fired it.
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnItemLongClickListener listener = getOnItemLongClickListener();
                    // Returns false when no listener is set, leaving the long press unconsumed.
                    return listener != null
                            && listener.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Children are bounded by the row's height, unless that height is unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width, so the row may be wider
            // than the view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row's width follows the spec, and its height is the tallest child's, resolved
        // against the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are always placed from x 0. Scrolling moves them through scrollX, not
            // through layout.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        }
        // Example: a touch down at x 100 and a move to 112 differ by 12, which is more than 10, so
        // children stop getting the gesture.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: 900 px of content in a 400 px view allows scrolling up to 500 px. Narrower
            // content gives 0, so nothing scrolls.
            int max = Math.max(0, contentWidth() - getWidth());
            // Moving the finger left scrolls right: scrollX 100, lastX 200 and x 150 give 150.
            int x = (int) Math.min(max, Math.max(0, getScrollX() + lastX - ev.getX()));
            scrollTo(x, 0);
        }
        // Updated on every event, including the down, so the next move is measured from here.
        lastX = ev.getX();
        return true;
    }
}
