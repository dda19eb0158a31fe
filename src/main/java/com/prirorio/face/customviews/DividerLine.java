/*
 * A RecyclerView item decoration that both reserves space for a line next to each item and paints
 * that space. The reserved space (getItemOffsets) and the painted rectangle (onDraw) use the same
 * size and orientation, so the colour fills the gap exactly. Size and colour are set after
 * construction and are read on each layout and each draw.
 */
package com.prirorio.face.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView decoration that puts a gap of the given size and colour after each item: to its
 * right in a horizontal list (orientation 0), below it in a vertical one (1).
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Any value other than HORIZONTAL is handled as VERTICAL.
     */
    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * In pixels; the paint stays at Paint's default black until setColor is called.
     */
    private int size = 1;

    public DividerLine(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            // Right inset only, so a line also follows the last item.
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are visited, so lines are drawn only for items on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == HORIZONTAL) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
