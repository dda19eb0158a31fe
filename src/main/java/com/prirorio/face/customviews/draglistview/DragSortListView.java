package com.prirorio.face.customviews.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose rows the user reorders by dragging and removes with a click, driven by a
 * {@link DragSortController} set as its touch listener and float-view manager: a drag from row
 * "from" dropped on row "to" reaches the DropListener, a remove reaches the RemoveListener.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * What shows under the finger while a row is dragged.
     */
    public interface FloatViewManager {
        void onDragFloatView(int position);

        void onDestroyFloatView(int position);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    FloatViewManager getFloatViewManager() {
        return floatViewManager;
    }

    /**
     * Ends a drag: the row at from is dropped at to (header rows not counted).
     */
    public void moveItem(int from, int to) {
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /**
     * Removes the row at which.
     */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }
}
