/*
 * Binds a list of work entries to recycled grid cells, each showing a work's thumbnail, text, like
 * count and comment count, with the thumbnail opening the player. setData swaps in the list and
 * triggers a redraw. getView then reads each visible entry's inner status object and fills the
 * cell from it.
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
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.List;

/**
 * A user's works: picture, text and like and comment counts; a tap plays the work.
 */
public class HomeDynamicAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held by reference as passed to setData; null until then, which getCount reports as zero
     * rows.
     */
    private List<DynamicItemStatus> works;

    public HomeDynamicAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DynamicItemStatus> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are inflated once and then recycled, so both branches below must overwrite the
            // picture, the listener and all three texts.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_item, parent, false);
        }
        final DynamicInfo work = works.get(position).getStatus();
        ImageView image = (ImageView) convertView.findViewById(R.id.second_item_iamge);
        // An entry without a status still takes a cell. Its picture, click listener and texts are
        // blanked so nothing from the cell's previous work stays visible or tappable.
        if (work == null) {
            image.setImageDrawable(null);
            image.setOnClickListener(null);
            ((TextView) convertView.findViewById(R.id.videoinro)).setText("");
            ((TextView) convertView.findViewById(R.id.second_item_bottom_tv)).setText("");
            ((TextView) convertView.findViewById(R.id.commment_count_tv)).setText("");
            return convertView;
        }
        ImageLoadUtils.showDefaultThumImg(mContext, work.getThumbImg(), image);
        ((TextView) convertView.findViewById(R.id.videoinro)).setText(work.getContent());
        ((TextView) convertView.findViewById(R.id.second_item_bottom_tv)).setText(String.valueOf(work.getLikeCount()));
        ((TextView) convertView.findViewById(R.id.commment_count_tv)).setText(String.valueOf(work.getCommentCount()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PalyerVideoActivity.class);
                // The player receives the work's id, parsed from its string form into an int,
                // under "videoId".
                intent.putExtra("videoId", Integer.parseInt(work.getId()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
