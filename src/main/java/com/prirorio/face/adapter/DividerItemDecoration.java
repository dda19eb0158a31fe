package com.prirorio.face.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a divider after each item of a RecyclerView list. In a horizontal list
 * (LinearLayout.HORIZONTAL, 0) it is a vertical line on the item's right; in a vertical list a
 * line below it. The divider is the theme's list divider until {@link #setDivider} changes it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final float density;
    private Drawable divider;
    /**
     * Thickness of the divider in dp; 0 uses the drawable's own size.
     */
    private float mDivider;

    /**
     * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL, as the list's layout
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * @param dp the divider's thickness in dp, e.g. 0.5f; any size above 0 is at least 1 pixel.
     *           0 uses the drawable's own width (horizontal list) or height (vertical list)
     */
    public void setmDivider(float dp) {
        mDivider = dp;
    }

    /**
     * The thickness in pixels. A drawable without a size of its own (a plain colour) counts as 1
     * pixel.
     */
    private int thickness() {
        if (divider == null) {
            return 0;
        }
        if (mDivider > 0) {
            return Math.max(1, Math.round(mDivider * density));
        }
        int own = orientation == LinearLayout.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        return own > 0 ? own : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.HORIZONTAL) {
            outRect.set(0, 0, thickness(), 0);
        } else {
            outRect.set(0, 0, 0, thickness());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = thickness();
        if (size == 0) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.HORIZONTAL) {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + size);
            }
            divider.draw(c);
        }
    }
}
