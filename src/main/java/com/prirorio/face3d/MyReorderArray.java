/*
 * Keeps a list that maps shown positions to adapter positions. It starts as the identity
 * 0..count-1 and changes by moving one entry at a time.
 */
package com.prirorio.face3d;

import java.util.ArrayList;
import java.util.List;

/**
 * A ReorderArray over count items, starting in adapter order.
 */
public class MyReorderArray implements ReorderArray {

    private final List<Integer> order = new ArrayList<Integer>();

    public MyReorderArray(int count) {
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
    }

    @Override
    public int get(int position) {
        return order.get(position);
    }

    @Override
    public void reorder(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= order.size() || to >= order.size()) {
            return;
        }
        // The remove happens before the insert: with order 0,1,2,3, reorder(0,2) gives 1,2,0,3.
        // Equal or out-of-range positions leave the order unchanged.
        order.add(to, order.remove(from));
    }

    @Override
    public int size() {
        return order.size();
    }
}
