/*
 * Renders each gambit's content in an item_gambit row. setType and setSearchContent only store
 * their values without refreshing, so they take effect on the next bind, for example the one
 * setGambits triggers. In search mode only the first match of the search text in each name is
 * coloured.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiGambits;

import java.util.ArrayList;

/**
 * The topics to pick from: all of them (type 0), or those found for a text (type 1), where the
 * text shows highlighted in each name.
 */
public class GamBitAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<FenghuiGambits.Gambit> gambits = new ArrayList<FenghuiGambits.Gambit>();
    private int type;
    private String searchContent;

    public GamBitAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setGambits(ArrayList<FenghuiGambits.Gambit> gambits) {
        // A null list becomes an empty one, so getCount never meets null.
        this.gambits = gambits == null ? new ArrayList<FenghuiGambits.Gambit>() : gambits;
        notifyDataSetChanged();
    }

    public ArrayList<FenghuiGambits.Gambit> getGambits() {
        return gambits;
    }

    @Override
    public int getCount() {
        return gambits.size();
    }

    @Override
    public Object getItem(int position) {
        return gambits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_gambit, parent, false);
        }
        String name = gambits.get(position).getContent();
        // Null content becomes empty, so indexOf and the span below never work on null.
        if (name == null) {
            name = "";
        }
        TextView text = (TextView) convertView.findViewById(R.id.gambit_name_text);
        // Finds the first match, case-sensitive. For "spring art" and "art", at is 7 and the
        // colour covers characters 7 to 10. A null or empty search gives -1.
        int at = searchContent == null || searchContent.isEmpty() ? -1 : name.indexOf(searchContent);
        // In type 0, or when the text isn't found, the name is shown plain.
        if (type == 1 && at >= 0) {
            SpannableString span = new SpannableString(name);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8200")), at, at + searchContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(span);
        } else {
            text.setText(name);
        }
        return convertView;
    }
}
