/*
 * A GridView that turns a long press followed by a lift over another cell into a reorder request.
 * The long-click listener stores the pressed position; onTouchEvent then takes over the rest of
 * that touch and, on release, reports the move from that position to the cell under the finger.
 * The grid changes no data itself: the listener must move the item in the adapter.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items are moved by a long press and a drag: where the finger is lifted over
 * another item, the listener hears the move from the pressed position to that one.
 */
public class DragGridView extends GridView {

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private OnChanageListener onChanageListener;
    /**
     * Set by a long press and reset on every release or cancel; while set, the grid treats the
     * touch as a drag.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dragPosition = position;
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener listener) {
        this.onChanageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP) {
                // For example, a long press on cell 2 and a lift over cell 5 gives onChange(2, 5);
                // lifting over a gap gives INVALID_POSITION and no call.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                // Cleared before the listener runs, so a listener that starts another drag is not
                // affected.
                dragPosition = INVALID_POSITION;
                if (to != INVALID_POSITION && to != from && onChanageListener != null) {
                    onChanageListener.onChange(from, to);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled touch drops the drag and still goes to the grid so it can reset its
                // own state.
                dragPosition = INVALID_POSITION;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves are swallowed so the grid does not scroll while an item is held.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
