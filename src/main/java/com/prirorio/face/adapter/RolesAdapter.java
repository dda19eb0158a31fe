/*
 * Shows figures in recycled cells, marking the selected one and optionally offering deletion.
 * setData copies the figures and resolves the selection by id. getView binds each cell and records
 * newly inflated cells in viewList, which the overridden notifyDataSetChanged empties before every
 * redraw. clearSelection uses those recorded cells to hide check marks at once. A delete tap goes
 * through deleteFigure, which ends in removeLocal to drop the file, the row and, if needed, the
 * selection.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.httpRequest.FigureAction;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.FenghuiAddFaceResult.Figure;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Uitl;

import java.util.ArrayList;

/**
 * A row of figures (own, a friend's, popular) with a check mark on the selected one. In delete
 * mode (own figures) each cell shows a delete mark that deletes the figure: on the server first
 * when signed in, then its local file. Cells carry their holder as tag and the figure under
 * R.id.action_settings.
 */
public class RolesAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Figure> figures = new ArrayList<Figure>();
    /**
     * Cells inflated since the last data change, each tagged with its holder; read by
     * clearSelection and handed out by getViewList.
     */
    private final ArrayList<View> viewList = new ArrayList<View>();
    private Figure curSelFigure;
    private int curSelId;
    private boolean delete;

    /**
     * Caches a cell's three image views so a recycled cell needn't look them up again.
     */
    public static class RolesAdapter_ViewHolder {
        public ImageView img;
        public ImageView selectImg;
        public ImageView deleteImg;
    }

    public RolesAdapter(ArrayList<Figure> figures, Context context, int curSelId) {
        this.context = context;
        this.curSelId = curSelId;
        // Routes the first list through setData, so the initial selection is found the same way as
        // later ones.
        setData(figures, curSelId);
    }

    /** Shows the figures and selects the one with id selId; returns whether it is among them. */
    public boolean setData(ArrayList<Figure> list, int selId) {
        figures.clear();
        if (list != null) {
            figures.addAll(list);
        }
        curSelId = selId;
        // Reset first: if no figure has the id, the selection stays null and setData returns
        // false, though curSelId keeps the requested id.
        curSelFigure = null;
        for (Figure f : figures) {
            if (f.getId() == selId) {
                curSelFigure = f;
                break;
            }
        }
        notifyDataSetChanged();
        return curSelFigure != null;
    }

    public Figure getCurSelFigure() {
        return curSelFigure;
    }

    public void setCurSelFigure(Figure figure) {
        curSelFigure = figure;
        curSelId = figure == null ? -1 : figure.getId();
    }

    public ArrayList<View> getViewList() {
        return viewList;
    }

    public void clearSelection() {
        setCurSelFigure(null);
        // Hides the check mark directly on the recorded cells, without a redraw.
        for (View v : viewList) {
            ((RolesAdapter_ViewHolder) v.getTag()).selectImg.setVisibility(View.INVISIBLE);
        }
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Emptied before the list view rebinds; getView records cells inflated afterwards.
        viewList.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return figures.size();
    }

    @Override
    public Object getItem(int position) {
        return figures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RolesAdapter_ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rolechoose_role, parent, false);
            vh = new RolesAdapter_ViewHolder();
            vh.img = (ImageView) convertView.findViewById(R.id.iv_item_role_img);
            vh.selectImg = (ImageView) convertView.findViewById(R.id.iv_item_role_selected);
            vh.deleteImg = (ImageView) convertView.findViewById(R.id.iv_item_role_delete);
            convertView.setTag(vh);
            viewList.add(convertView);
        } else {
            vh = (RolesAdapter_ViewHolder) convertView.getTag();
        }
        final Figure figure = figures.get(position);
        // Stores the bound figure under a second tag key, so it can be read back from a cell
        // alongside its holder.
        convertView.setTag(R.id.action_settings, figure);
        ImageLoader.getInstance().displayImage(figure.getUrl(), vh.img, FaceApplication.allOptions);
        // Compared with equals against the figure held as the selection.
        vh.selectImg.setVisibility(figure.equals(curSelFigure) ? View.VISIBLE : View.INVISIBLE);
        vh.deleteImg.setVisibility(delete ? View.VISIBLE : View.GONE);
        // Set anew on every bind, so a recycled cell always deletes the figure it currently shows.
        vh.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFigure(figure);
            }
        });
        return convertView;
    }

    private void deleteFigure(final Figure figure) {
        // Only an Activity context that passes the login check deletes on the server; otherwise
        // the figure is removed locally at once.
        if (context instanceof Activity && Uitl.adjustHasLogin((Activity) context, false)) {
            FigureAction.deleteFigure(context, figure.getId(), new HttpRequesInterface() {
                @Override
                public void onSuccess(Object obj) {
                    // The local file and row go only after the server confirms; on failure a toast
                    // shows and the figure stays.
                    removeLocal(figure);
                }

                @Override
                public void onFail() {
                    Toast.makeText(context, R.string.delete_failed_tips, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            removeLocal(figure);
        }
    }

    private void removeLocal(Figure figure) {
        // The figure's file is named by its id inside the face folder, e.g. id 12 gives
        // "<folder>/12".
        FileUtil.DeleteFile(SDCardUtil.getFaceFolder() + "/" + figure.getId());
        figures.remove(figure);
        // Deleting the selected figure leaves no selection behind.
        if (figure.equals(curSelFigure)) {
            setCurSelFigure(null);
        }
        notifyDataSetChanged();
    }
}
