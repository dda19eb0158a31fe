/*
 * Serves as the touch listener for a DragSortListView. On ACTION_DOWN it finds the row under the
 * finger and records either a pending remove, when the touch lands on the click-remove view, or a
 * drag start, when it lands on the drag handle. ACTION_UP carries out what was recorded, removing
 * the row or moving it to the row under the finger, and ACTION_CANCEL drops it. dragFrom and
 * removeAt are the only state shared between events; both hold item indexes with header rows
 * subtracted. Its float view callbacks only dim the dragged row and later restore full opacity on
 * every visible row.
 */
package com.prirorio.face.customviews.draglistview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns touches on a {@link DragSortListView} into drags and removes: a press on a row's drag
 * handle (the view with the drag handle id) starts a drag that ends where the finger is lifted; a
 * tap on a row's click-remove view removes that row. Sorting and removing can each be switched off.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private int dragHandleId = -1;
    private int clickRemoveId = -1;
    private boolean removeEnabled;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private int removeMode = CLICK_REMOVE;

    /**
     * INVALID_POSITION means nothing is pending, and at most one of the two is set after
     * ACTION_DOWN.
     */
    private int dragFrom = AdapterView.INVALID_POSITION;
    private int removeAt = AdapterView.INVALID_POSITION;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        clickRemoveId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        removeMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture starts clean, so a pending action never carries into the next
                // press.
                dragFrom = AdapterView.INVALID_POSITION;
                removeAt = AdapterView.INVALID_POSITION;
                int position = listView.pointToPosition(x, y);
                if (position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                // getChildAt takes an index among visible children, hence the first visible
                // position is subtracted; headers are then removed to get the item index. For
                // example, position 5 with 2 headers and first visible 3 gives child 2 and item 3.
                View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
                int which = position - listView.getHeaderViewsCount();
                // Remove is checked first, so a view that is both the remove target and the drag
                // handle removes.
                if (removeEnabled && removeMode == CLICK_REMOVE && hits(row, clickRemoveId, x, y)) {
                    removeAt = which;
                    return true;
                }
                if (sortEnabled && listView.isDragEnabled() && dragHandleId != -1 && hits(row, dragHandleId, x, y)) {
                    dragFrom = which;
                    onDragFloatView(which);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                // Consuming moves during a drag keeps the list's own onTouchEvent, and so its
                // scrolling, from seeing them.
                return dragFrom != AdapterView.INVALID_POSITION;
            case MotionEvent.ACTION_UP: {
                if (removeAt != AdapterView.INVALID_POSITION) {
                    int which = removeAt;
                    removeAt = AdapterView.INVALID_POSITION;
                    // The remove fires on lift wherever the finger is, even if it slid off the
                    // view it pressed.
                    listView.removeItem(which);
                    return true;
                }
                if (dragFrom != AdapterView.INVALID_POSITION) {
                    int from = dragFrom;
                    dragFrom = AdapterView.INVALID_POSITION;
                    int position = listView.pointToPosition(x, y);
                    int to;
                    if (position == AdapterView.INVALID_POSITION) {
                        // A lift outside any row sends the item to the first slot when above the
                        // top (y < 0) and to the last item otherwise. For example, a count of 12
                        // with 1 header and 1 footer gives 12 - 1 - 1 - 1 = 9.
                        to = y < 0 ? 0 : listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() - 1;
                    } else {
                        // A lift on a header row gives a negative index, which max(0, to) below
                        // turns into 0.
                        to = position - listView.getHeaderViewsCount();
                    }
                    // Opacity is restored before the list reorders.
                    onDestroyFloatView(from);
                    listView.moveItem(from, Math.max(0, to));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragFrom != AdapterView.INVALID_POSITION) {
                    onDestroyFloatView(dragFrom);
                }
                dragFrom = AdapterView.INVALID_POSITION;
                removeAt = AdapterView.INVALID_POSITION;
                return false;
            default:
                return false;
        }
    }

    private boolean hits(View row, int id, int x, int y) {
        // An id of -1 means the handle or remove view was never set.
        if (row == null || id == -1) {
            return false;
        }
        View target = row.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        target.getHitRect(rect);
        // getHitRect is relative to the target's parent, so the rect is shifted by each ancestor's
        // offset up to the row and then by the row's own, putting it in list coordinates like x
        // and y.
        View parent = (View) target.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y);
    }

    @Override
    public void onDragFloatView(int position) {
        // Turns the item index back into a child index by adding headers and subtracting the first
        // visible position; an off-screen item gives null and is skipped.
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(0.5f);
        }
    }

    @Override
    public void onDestroyFloatView(int position) {
        // Ignores position and resets every visible child, so any row left dimmed on screen is
        // cleared.
        for (int i = 0; i < listView.getChildCount(); i++) {
            listView.getChildAt(i).setAlpha(1f);
        }
    }
}
