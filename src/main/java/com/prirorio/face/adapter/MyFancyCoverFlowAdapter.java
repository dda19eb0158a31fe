/*
 * Supplies image cards for a Gallery carousel that repeats a short list of privilege items without
 * end. getCount claims Integer.MAX_VALUE positions whenever there is data, and getItem folds any
 * position back into the list by remainder.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prirorio.face.model.PrivilegeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a VIP level's privilege carousel. Positions run endlessly (the carousel starts near
 * Integer.MAX_VALUE / 2) and wrap round the list.
 */
@SuppressWarnings("deprecation")
public class MyFancyCoverFlowAdapter extends BaseAdapter {

    private final Context context;
    private List<PrivilegeItem> data = new ArrayList<>();

    public MyFancyCoverFlowAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PrivilegeItem> data) {
        this.data = data == null ? new ArrayList<PrivilegeItem>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives zero, so getItem is never asked to take a remainder by a size of
        // zero.
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public PrivilegeItem getItem(int position) {
        // With three items, position 7 maps to 7 % 3 = 1, the second item.
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Each card takes three fifths of the carousel's width, e.g. 600 px in a 1000 px parent.
        // Before layout the width is still 0, so the card wraps its content instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() * 3 / 5 : Gallery.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(getItem(position).getIconPath());
        return image;
    }
}
