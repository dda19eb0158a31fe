package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiPanls;

import java.util.ArrayList;

/**
 * The panels of the material editor, each with a check box (the panel's chose flag). The panels
 * come from {@link #editPanlList}, which the materials screen fills before opening the editor and
 * clears when it closes.
 */
public class EditMarterialAdapter extends BaseAdapter {

    public static ArrayList<FenghuiPanls.Panl> editPanlList;

    private final Context context;

    public EditMarterialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return editPanlList == null ? 0 : editPanlList.size();
    }

    @Override
    public FenghuiPanls.Panl getItem(int position) {
        return editPanlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_edit_model, parent, false);
        FenghuiPanls.Panl panl = getItem(position);
        ImageLoader.getInstance().displayImage(panl.getPanelImg(), (ImageView) view.findViewById(R.id.model_image));
        ((TextView) view.findViewById(R.id.model_name)).setText(panl.getName());
        ((CheckBox) view.findViewById(R.id.model_check)).setChecked(panl.isChose());
        return view;
    }
}
