/*
 * Keeps its own list of FenghuiVideo entries: setData replaces it and addData appends pages to it
 * from HomeAllVideos results. getLastVideoId reads the id at the end of that list, which is used
 * to request the next page. Each row shows the picture, intro, like count and comment count, and a
 * tap on the picture starts PalyerVideoActivity with the work's id.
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
import com.prirorio.face.model.FenghuiGetMainResult;
import com.prirorio.face.model.HomeAllVideos;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * The all-videos list: each work's picture, text and like count; a tap plays it. The last work's
 * id is the cursor of the next page.
 */
public class HomeAllAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The adapter owns this list; pages are copied into it, so the caller's lists aren't held.
     */
    private final ArrayList<FenghuiGetMainResult.FenghuiVideo> videos = new ArrayList<>();

    public HomeAllAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(HomeAllVideos allVideos) {
        // Clearing first makes setData start a fresh first page, with a single refresh done by
        // addData.
        videos.clear();
        addData(allVideos);
    }

    public void addData(HomeAllVideos allVideos) {
        // A null result or a null video list adds nothing but still refreshes.
        if (allVideos != null && allVideos.getVideos() != null) {
            videos.addAll(allVideos.getVideos());
        }
        notifyDataSetChanged();
    }

    /**
     * The id of the last work shown; empty when none is.
     */
    public String getLastVideoId() {
        // For a list whose last work has id 1024 this gives "1024". An empty list gives "".
        return videos.isEmpty() ? "" : String.valueOf(videos.get(videos.size() - 1).getId());
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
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
        final FenghuiGetMainResult.FenghuiVideo video = videos.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.second_item_iamge);
        ImageLoadUtils.showDefaultThumImg(mContext, video.getImgPath(), image);
        ((TextView) convertView.findViewById(R.id.videoinro)).setText(video.getIntro());
        ((TextView) convertView.findViewById(R.id.second_item_bottom_tv)).setText(String.valueOf(video.getLikeCount()));
        ((TextView) convertView.findViewById(R.id.commment_count_tv)).setText(String.valueOf(video.getCommentCount()));
        // Only the picture opens the player; the rest of the row doesn't react to taps.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PalyerVideoActivity.class);
                intent.putExtra("videoId", video.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
