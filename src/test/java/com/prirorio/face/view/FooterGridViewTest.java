/*
 * Builds a FooterGridView by hand, as inflation would: it adds an inner GridView with the expected
 * id, calls onFinishInflate, sets a two-item adapter and adds a footer. It then measures the view
 * at exactly 480 wide and at most 800 tall, lays it out, and checks that the adapter reached the
 * inner grid and that the footer sits below it with a width.
 */
package com.prirorio.face.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FooterGridViewTest {

    @Test
    public void aFooterSitsBelowTheInnerGrid() {
        Context context = RuntimeEnvironment.getApplication();
        // As a layout would inflate it: the inner grid as its child.
        FooterGridView view = new FooterGridView(context);
        GridView grid = new GridView(context);
        // The grid needs the id the view looks up for its inner grid once inflation finishes.
        grid.setId(R.id.footergridview_gridview);
        view.addView(grid);
        // No inflater runs here, so the test calls onFinishInflate itself after adding the child.
        view.onFinishInflate();
        view.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));

        TextView footer = new TextView(context);
        footer.setText("更多");
        view.addFooterView(footer);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The measured height is used so that the layout gives the footer the room it asked for.
        view.layout(0, 0, 480, view.getMeasuredHeight());
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(footer.getWidth() > 0 && footer.getTop() >= grid.getBottom());
    }
}
