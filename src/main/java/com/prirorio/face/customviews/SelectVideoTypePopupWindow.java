package com.prirorio.face.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A list of choices (sources or clarities) dropped under the view that opened it; a tap tells the
 * listener the choice's position. It shows as soon as it is made.
 */
public class SelectVideoTypePopupWindow extends PopupWindow {

    public SelectVideoTypePopupWindow(Context context, View anchor,
                                      AdapterView.OnItemClickListener listener, List<String> items) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(Math.max(anchor.getWidth(), (int) (120 * context.getResources().getDisplayMetrics().density)));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        showAsDropDown(anchor);
    }
}
