package com.prirorio.face3d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The shots grid of the 3D studio: a tap on an item reaches onItemClick, a tap beside the items
 * onOutSideClick, and a long press (onItemLongClick) picks the item up; dragging it over another
 * item and letting go moves it there, which its adapter (an OnReorderContentListener) hears as
 * onReOrderContent(from, to).
 */
public class DragSortGridView extends GridView {

    /**
     * The adapter's side of a move: the item at from now stands at to.
     */
    public interface OnReorderContentListener {
        void onReOrderContent(int from, int to);
    }

    public interface DragSortGridViewEventListener {
        void onOutSideClick();

        void onItemLongClick();

        void onItemClick(View itemView);
    }

    /** In drag-sort mode (after a long press) items can be moved; it ends with setmDragSortEnabled(false). */
    public boolean mDragSortEnabled;
    private boolean canLongClick = true;
    private DragSortGridViewEventListener eventListener;
    private int appearingDrawable;
    private int disappearingDrawable;
    private int dragFrom = INVALID_POSITION;
    private int dragOver = INVALID_POSITION;
    private ReorderArray reorderArray;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventListener != null) {
                    eventListener.onItemClick(view);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canLongClick) {
                    return false;
                }
                mDragSortEnabled = true;
                startDrag(position);
                if (eventListener != null) {
                    eventListener.onItemLongClick();
                }
                return true;
            }
        });
    }

    public void setDragSortGridViewEventListener(DragSortGridViewEventListener listener) {
        eventListener = listener;
    }

    /** The drawable shown where a dragged item will land. */
    public void setAppearingDrawable(int resId) {
        appearingDrawable = resId;
    }

    /** The drawable left where the dragged item was. */
    public void setDisappearingDrawable(int resId) {
        disappearingDrawable = resId;
    }

    /**
     * Picks up the item at the position; the next lift of the finger drops it.
     */
    public void startDrag(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragSortAdapter) {
            reorderArray = ((DragSortAdapter) adapter).getReorderArray();
        }
        dragFrom = position;
        dragOver = position;
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item != null && disappearingDrawable != 0) {
            item.setAlpha(0.5f);
        }
    }

    /**
     * Drops the picked-up item at the position.
     */
    public void drop(int to) {
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        dragOver = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        if (from == INVALID_POSITION || to == INVALID_POSITION || from == to) {
            return;
        }
        if (reorderArray != null) {
            reorderArray.reorder(from, to);
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof OnReorderContentListener) {
            ((OnReorderContentListener) adapter).onReOrderContent(from, to);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != INVALID_POSITION) {
                    if (position != INVALID_POSITION) {
                        dragOver = position;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragFrom != INVALID_POSITION) {
                    drop(position != INVALID_POSITION ? position : dragOver);
                    return true;
                }
                if (position == INVALID_POSITION && eventListener != null) {
                    eventListener.onOutSideClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public boolean ismDragSortEnabled() {
        return mDragSortEnabled;
    }

    public void setmDragSortEnabled(boolean enabled) {
        mDragSortEnabled = enabled;
        if (!enabled) {
            dragFrom = INVALID_POSITION;
        }
    }

    /** Whether a long press may pick items up (off while a replay runs). */
    public void setCanLongClick(boolean canLongClick) {
        this.canLongClick = canLongClick;
    }
}
