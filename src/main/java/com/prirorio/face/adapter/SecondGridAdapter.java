/*
 * Feeds a grid from one group's list of work entries, binding each work's thumbnail, text and like
 * count into a recycled cell. setData swaps the group, and works() reads its entry list afresh for
 * every count, item and view, so those calls agree on the current group. setHomeDrawType caps how
 * many cells appear. setGroupName supplies the label sent with the tap statistic before the player
 * opens.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.FenghuiGroup;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * The works of a home group in a grid: picture, text and like count; a tap plays the work. The
 * group's name (its id) is counted with the tap.
 */
public class SecondGridAdapter extends BaseAdapter {

    private final Context mContext;
    private FenghuiGroup group;
    private String type;
    private String groupName;
    private boolean homeDrawType;

    public SecondGridAdapter(Context context, FenghuiGroup group) {
        this.mContext = context;
        this.group = group;
    }

    public void setData(FenghuiGroup group) {
        this.group = group;
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * True on the topic page, whose groups show up to four works.
     */
    public void setHomeDrawType(boolean homeDrawType) {
        this.homeDrawType = homeDrawType;
        // Redraws because the flag changes the cell count.
        notifyDataSetChanged();
    }

    private ArrayList<DynamicItemStatus> works() {
        // A missing group yields null, which getCount turns into zero cells.
        return group == null ? null : group.getStatuss();
    }

    @Override
    public int getCount() {
        ArrayList<DynamicItemStatus> works = works();
        int count = works == null ? 0 : works.size();
        // In draw mode the count is capped at four: seven works give 4 cells, two give 2.
        return homeDrawType ? Math.min(4, count) : count;
    }

    @Override
    public Object getItem(int position) {
        return works().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_item, parent, false);
        }
        final DynamicInfo video = works().get(position).getStatus();
        ImageView image = (ImageView) convertView.findViewById(R.id.second_item_iamge);
        TextView intro = (TextView) convertView.findViewById(R.id.videoinro);
        TextView likes = (TextView) convertView.findViewById(R.id.second_item_bottom_tv);
        // An entry without a status returns its cell before anything is bound or a listener is
        // set.
        if (video == null) {
            return convertView;
        }
        ImageLoadUtils.showDefaultThumImg(mContext, video.getThumbImg(), image);
        intro.setText(video.getContent());
        likes.setText(String.valueOf(video.getLikeCount()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records statistic event 8 with the group name, or an empty string when none was
                // set, before opening the player.
                TongjiAction.tongjiAction(mContext, 8, groupName == null ? "" : groupName);
                Intent intent = new Intent(mContext, PalyerVideoActivity.class);
                // The work's string id is parsed into an int for the player's "videoId" extra.
                intent.putExtra("videoId", Integer.parseInt(video.getId()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
