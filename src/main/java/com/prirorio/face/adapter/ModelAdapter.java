/*
 * Feeds a grid of material panels from an internal list, loading each preview through the shared
 * image loader and choosing a status label per cell. setData replaces the list, and the addData
 * overloads append a page or push one panel on top; each change redraws. The isShop flag, fixed at
 * construction, and the isBuy flag, set later, decide which label a cell gets, if any.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiPanls;

import java.util.ArrayList;

/**
 * The grid of material panels: each one's preview and name. In the bought list (setBuy) a panel
 * is marked as bought; in the user's own list one on sale in the shop (status 4) is marked so.
 */
public class ModelAdapter extends BaseAdapter {

    private final Context context;
    private final boolean isShop;
    private boolean isBuy;
    private ArrayList<FenghuiPanls.Panl> data = new ArrayList<>();

    public ModelAdapter(Context context, boolean isShop) {
        this.context = context;
        this.isShop = isShop;
    }

    /**
     * Returns the live list, so changes made through it show on the next redraw.
     */
    public ArrayList<FenghuiPanls.Panl> getData() {
        return data;
    }

    public void setData(ArrayList<FenghuiPanls.Panl> panls) {
        // Copies the given list so later changes to the caller's list don't reach the grid; null
        // gives an empty grid.
        data = panls == null ? new ArrayList<FenghuiPanls.Panl>() : new ArrayList<>(panls);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<FenghuiPanls.Panl> panls) {
        if (panls != null) {
            data.addAll(panls);
            notifyDataSetChanged();
        }
    }

    public void addData(FenghuiPanls.Panl panl) {
        // Inserts at index 0, so the new panel becomes the first cell.
        data.add(0, panl);
        notifyDataSetChanged();
    }

    public void setBuy(boolean isBuy) {
        // No redraw here; the label follows the new flag from the next getView on.
        this.isBuy = isBuy;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FenghuiPanls.Panl getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the panel's own id rather than its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_model, parent, false);
        FenghuiPanls.Panl panl = getItem(position);
        ImageLoader.getInstance().displayImage(panl.getPanelImg(), (ImageView) view.findViewById(R.id.model_image));
        ((TextView) view.findViewById(R.id.model_name)).setText(panl.getName());
        TextView state = (TextView) view.findViewById(R.id.model_state);
        // The bought label wins over the on-sale one. In shop mode neither shows, and GONE frees
        // the label's space.
        if (!isShop && isBuy) {
            state.setText("已购买");
            state.setVisibility(View.VISIBLE);
        } else if (!isShop && panl.getStatus() == 4) {
            state.setText("出售中");
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }
        return view;
    }
}
