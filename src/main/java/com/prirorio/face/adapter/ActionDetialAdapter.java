package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.SourceItme;

import java.util.ArrayList;

/**
 * The actions of an action pack in a grid: each action's icon and name, the selected one marked.
 * Icons come from the server, or for a downloaded pack (setIsLocal) from its folder, the root path
 * followed by the action's id and its icon file.
 */
public class ActionDetialAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<SourceItme> items;
    private boolean isLocal;
    private String rootPath;

    public ActionDetialAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<SourceItme> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Clears the selection of every action.
     */
    public void reSet() {
        if (items != null) {
            for (SourceItme item : items) {
                item.setIsSelect(false);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SourceItme getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.action_detial_item, parent, false);
        }
        SourceItme item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.action_detial_icon);
        TextView name = (TextView) convertView.findViewById(R.id.action_detial_name);
        name.setText(item.getActionName());
        String uri = item.getIcon();
        if (isLocal && uri != null && !uri.contains("://")) {
            uri = "file://" + rootPath + item.getId() + "/" + uri;
        }
        ImageLoader.getInstance().displayImage(uri, icon, FaceApplication.allOptions);
        convertView.setBackgroundColor(item.getIsSelect() ? Color.rgb(255, 222, 173) : Color.WHITE);
        return convertView;
    }
}
