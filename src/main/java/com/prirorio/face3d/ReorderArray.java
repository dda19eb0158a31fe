package com.prirorio.face3d;

/**
 * The order of a DragSortGridView's items while they are dragged: for each shown position, the
 * position of the item in the adapter.
 */
public interface ReorderArray {

    /** The adapter position of the item shown at this position. */
    int get(int position);

    /** Moves the item shown at from to to, shifting the ones between. */
    void reorder(int from, int to);

    int size();
}
