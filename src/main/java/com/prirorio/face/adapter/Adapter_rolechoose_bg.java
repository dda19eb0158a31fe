package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiFaceComponentType.FenghuiFaceComponentItem;

import java.util.ArrayList;

/**
 * A row of components (backgrounds, foregrounds, actions, face actions, scenes): each cell shows
 * the icon and a check mark on the selected one. Cells carry their holder as tag and their item
 * under R.id.action_settings; getViewsList gives the cells made, for callers redrawing the marks.
 */
public class Adapter_rolechoose_bg extends BaseAdapter {

    private final Context context;
    private final ArrayList<FenghuiFaceComponentItem> items = new ArrayList<FenghuiFaceComponentItem>();
    private final ArrayList<View> viewsList = new ArrayList<View>();
    private FenghuiFaceComponentItem curSelItem;
    private View curSelView;

    public Adapter_rolechoose_bg(Context context) {
        this.context = context;
    }

    public static class Adapter_rolechoose_ViewHolder {
        public ImageView iv_item_rolechoose_icon;
        public ImageView iv_item_rolechoose_selected;
    }

    /**
     * Shows the type's items (none for null) and selects the one whose code is selCode. Returns
     * whether such an item was found.
     */
    public boolean setData(FenghuiFaceComponentType type, String selCode) {
        items.clear();
        curSelItem = null;
        curSelView = null;
        if (type != null && type.getMtypes() != null) {
            items.addAll(type.getMtypes());
        }
        if (selCode != null) {
            for (FenghuiFaceComponentItem item : items) {
                if (selCode.equals(item.getCode())) {
                    curSelItem = item;
                    break;
                }
            }
        }
        notifyDataSetChanged();
        return curSelItem != null;
    }

    public FenghuiFaceComponentItem getCurSelItem() {
        return curSelItem;
    }

    public void setCurSelItem(FenghuiFaceComponentItem item) {
        curSelItem = item;
    }

    public View getCurSelView() {
        return curSelView;
    }

    public void setCurSelView(View view) {
        curSelView = view;
    }

    public ArrayList<View> getViewsList() {
        return viewsList;
    }

    /** Drops the selection and hides every check mark. */
    public void clearSelection() {
        curSelItem = null;
        curSelView = null;
        for (View v : viewsList) {
            ((Adapter_rolechoose_ViewHolder) v.getTag()).iv_item_rolechoose_selected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The list rebinds its cells on a change and getView registers them again, so the old ones are dropped.
        viewsList.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FenghuiFaceComponentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Adapter_rolechoose_ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rolechoose_bg, parent, false);
            vh = new Adapter_rolechoose_ViewHolder();
            vh.iv_item_rolechoose_icon = (ImageView) convertView.findViewById(R.id.iv_item_rolechoose_icon);
            vh.iv_item_rolechoose_selected = (ImageView) convertView.findViewById(R.id.iv_item_rolechoose_selected);
            convertView.setTag(vh);
            viewsList.add(convertView);
        } else {
            vh = (Adapter_rolechoose_ViewHolder) convertView.getTag();
            if (!viewsList.contains(convertView)) {
                viewsList.add(convertView);
            }
        }
        FenghuiFaceComponentItem item = items.get(position);
        convertView.setTag(R.id.action_settings, item);
        ImageLoader.getInstance().displayImage(item.getIcon(), vh.iv_item_rolechoose_icon, FaceApplication.allOptions);
        boolean selected = item.equals(curSelItem);
        vh.iv_item_rolechoose_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        if (selected) {
            curSelView = convertView;
        }
        return convertView;
    }
}
