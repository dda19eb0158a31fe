/*
 * Shows a row of ActionTypeModel names and colours the one whose id equals selectId. A tap only
 * passes the tapped entry to the listener; the selection itself changes only when the owner calls
 * setSelectId, which rebinds every row so the old mark is cleared.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.LocalPlayerModel;

import java.util.ArrayList;

/**
 * The expressions an actor can show, in a row of names; the selected one (by id) is marked and a
 * tap reports the expression to the listener.
 */
public class FacePlayerAdapyter extends RecyclerView.Adapter<FacePlayerAdapyter.Holder> {

    public interface OnSelectFaceAction {
        void onSelectFaceAction(LocalPlayerModel.ActionTypeModel actionTypeModel);
    }

    private final Context context;
    private ArrayList<LocalPlayerModel.ActionTypeModel> data;
    /**
     * -1 means nothing is marked until setSelectId is called, unless an entry's id is itself -1.
     */
    private int selectId = -1;
    private OnSelectFaceAction listener;

    public FacePlayerAdapyter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<LocalPlayerModel.ActionTypeModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        // A full refresh is needed because both the newly selected row and the previously selected
        // row must be rebound.
        notifyDataSetChanged();
    }

    public void setmOnSelectActionPage(OnSelectFaceAction listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.face_player_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocalPlayerModel.ActionTypeModel model = data.get(position);
        holder.name.setText(model.getName());
        // The selected row shows white text on blue (51, 102, 204); every other row shows dark
        // grey (51, 51, 51) on light grey (238, 238, 238).
        boolean selected = model.getId() == selectId;
        holder.name.setTextColor(selected ? Color.WHITE : Color.rgb(51, 51, 51));
        holder.name.setBackgroundColor(selected ? Color.rgb(51, 102, 204) : Color.rgb(238, 238, 238));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onSelectFaceAction(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData, or after it is given null, there are no rows.
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.face_player_name);
        }
    }
}
