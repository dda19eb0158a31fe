/*
 * Lists search hits for works or series, loading each thumbnail through ImageLoadUtils and showing
 * the intro text and author nick beside it. setData takes the list by reference and redraws. The
 * series flag decides, at tap time, which screen a row opens.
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
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.model.FenghuiGetMainResult;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Works (or series) found by a search: picture, text and author; a tap plays the work.
 */
public class SearchVideoAdapter extends BaseAdapter {


    private final Context mContext;
    /**
     * Held as given; null until setData, which getCount reports as zero rows.
     */
    private ArrayList<FenghuiGetMainResult.FenghuiVideo> videos;
    /**
     * Read inside the click listener when the tap happens, so setSeries changes the target of rows
     * already on screen without a redraw.
     */
    private boolean series;

    public SearchVideoAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<FenghuiGetMainResult.FenghuiVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * True when the rows are series: a tap opens the series' page instead of playing.
     */
    public void setSeries(boolean series) {
        this.series = series;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_video_item, parent, false);
        }
        final FenghuiGetMainResult.FenghuiVideo video = videos.get(position);
        // A hit without a user gets an empty author line below.
        ImageLoadUtils.showDefaultThumImg(mContext, video.getImgPath(), (ImageView) convertView.findViewById(R.id.search_video_image));
        ((TextView) convertView.findViewById(R.id.search_video_intro)).setText(video.getIntro());
        ((TextView) convertView.findViewById(R.id.search_video_user)).setText(video.getUser() == null ? "" : video.getUser().getNick());
        // The whole row is the tap target, set again on every bind so recycled rows follow their
        // current hit.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (series) {
                    intent = new Intent(mContext, VideoDetailActivity.class);
                    // The series page gets the id converted to text under "seriesId".
                    intent.putExtra("seriesId", String.valueOf(video.getId()));
                } else {
                    intent = new Intent(mContext, PalyerVideoActivity.class);
                    // The player gets the id as getId returns it, under "videoId".
                    intent.putExtra("videoId", video.getId());
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
