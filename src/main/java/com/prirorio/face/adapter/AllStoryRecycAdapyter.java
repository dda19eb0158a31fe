/*
 * Shows a numbered episode strip in a RecyclerView, drawing the playing episode in orange. setData
 * copies the episode references into the adapter's own list. checkCurrent writes each episode's
 * play flag by comparing currentVideoId with its info id as text, then redraws. The flag lives on
 * the model objects, so it survives rebinding. Tapping an episode that is not playing moves the
 * mark, then either asks the hosting PalyerVideoActivity to load that video or starts a new player
 * with "videoId".
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;
import com.prirorio.face.model.FenghuiStoryVideos;

import java.util.ArrayList;

/**
 * The episode strip of a series: one numbered cell per episode, the playing one highlighted. A
 * tap plays that episode in the player the strip is shown in.
 */
public class AllStoryRecycAdapyter extends RecyclerView.Adapter<AllStoryRecycAdapyter.Holder> {

    private final Context context;
    private final ArrayList<DynamicItemStatus> episodes = new ArrayList<DynamicItemStatus>();
    /**
     * 0 until set; compared as text against each episode's info id.
     */
    private int currentVideoId;

    public AllStoryRecycAdapyter(Context context) {
        this.context = context;
    }

    public void setData(FenghuiStoryVideos stories) {
        // A null series, or one without a list, leaves the strip empty.
        episodes.clear();
        if (stories != null && stories.getStatuss() != null) {
            episodes.addAll(stories.getStatuss());
        }
        notifyDataSetChanged();
    }

    public void setCurrentVideoID(int id) {
        currentVideoId = id;
    }

    /**
     * Marks the episode of the current id as the one playing.
     */
    public void checkCurrent() {
        for (DynamicItemStatus episode : episodes) {
            DynamicInfo info = episode.getStatus();
            if (info != null) {
                // For example, with currentVideoId 15, the info whose id is "15" is marked playing
                // and every other info is cleared.
                info.setPlay(String.valueOf(currentVideoId).equals(info.getId()));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_story_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DynamicInfo info = episodes.get(position).getStatus();
        // Numbers are list positions from 1, not episode ids.
        holder.number.setText(String.valueOf(position + 1));
        boolean playing = info != null && info.isPlay();
        holder.number.setTextColor(playing ? Color.parseColor("#ff8200") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the episode already playing, or one without info, does nothing.
                if (info == null || info.isPlay()) {
                    return;
                }
                // The info id must be numeric text, since parseInt throws on anything else.
                int id = Integer.parseInt(info.getId());
                setCurrentVideoID(id);
                checkCurrent();
                // Inside the player the new video is loaded in place; from any other context a new
                // player screen is opened.
                if (context instanceof PalyerVideoActivity) {
                    ((PalyerVideoActivity) context).getNextVideo(id, false);
                } else {
                    Intent intent = new Intent(context, PalyerVideoActivity.class);
                    intent.putExtra("videoId", id);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Holds the number text view so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;

        Holder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.episode_number);
        }
    }
}
