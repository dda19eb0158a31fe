/*
 * Binds a list of search strings to search_history_item rows, one string per row. Rows appear in
 * the list's own order, with no sorting, so the caller decides the order.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.R;

import java.util.List;

/**
 * The texts searched before, newest first.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> history;

    public HistoryAdapter(Context context, List<String> history) {
        this.mContext = context;
        this.history = history;
    }

    /**
     * Replaces the list reference and redraws; null shows no rows.
     */
    public void setData(List<String> history) {
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string at that position in the list.
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.history_text)).setText(history.get(position));
        return convertView;
    }
}
