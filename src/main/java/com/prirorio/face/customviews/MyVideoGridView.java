/*
 * Builds a grid out of nested LinearLayouts: a vertical column holding horizontal rows. fillViews
 * starts a new row every columns views and gives each cell width 0 with weight 1, so all cells
 * share the row equally. It pads a short last row with blank weighted views, so its cells match
 * the width of cells in full rows.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lays given views out in rows of a fixed number of equal columns, with a spacing between them.
 */
public class MyVideoGridView extends LinearLayout {

    private final int columns;

    public MyVideoGridView(Context context, int columns) {
        super(context);
        // Must be at least 1, because fillViews takes i % columns.
        this.columns = columns;
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the grid's cells with the views, in order, spacing dp apart and padding dp inside
     * each cell.
     */
    public void fillViews(List<View> views, int spacing, int padding) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px, rounded: 8 dp at density 2.0 gives 16 px.
        int space = (int) (spacing * density + 0.5f);
        int pad = (int) (padding * density + 0.5f);
        LinearLayout row = null;
        for (int i = 0; i < views.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first row gets no top margin, so spacing appears only between rows.
                rowParams.topMargin = i == 0 ? 0 : space;
                addView(row, rowParams);
            }
            View cell = views.get(i);
            // A view can have only one parent, so it is detached before being added to the row.
            if (cell.getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            // Replaces left and right padding with pad, and adds pad to the existing top and
            // bottom padding.
            cell.setPadding(pad, pad + cell.getPaddingTop(), pad, pad + cell.getPaddingBottom());
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i % columns == 0 ? 0 : space;
            row.addView(cell, params);
        }
        // Example: 7 views in 3 columns leave 1 in the last row, which then gets 2 fillers.
        int rest = views.size() % columns;
        if (row != null && rest != 0) {
            for (int i = rest; i < columns; i++) {
                // Each filler is 1 px tall with weight 1, so it takes a column's width without
                // adding height.
                LayoutParams params = new LayoutParams(0, 1, 1);
                params.leftMargin = space;
                row.addView(new View(getContext()), params);
            }
        }
    }
}
