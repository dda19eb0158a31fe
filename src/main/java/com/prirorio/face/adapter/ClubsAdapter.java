/*
 * Club rows for a ListView, either replaced whole or appended page by page. setClubs clears the
 * list and then reuses addClubs, so both paths end with a redraw. With fragmentType 1, names are
 * prefixed by their 1-based rank. A tap stores the club in TeamActivity.curSelCub and then opens
 * LeagueDetailInfo. From an Activity this goes through startActivityForResult with
 * TeamActivity.MYCLUB; from any other context it is a plain start.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.LeagueDetailInfo;
import com.prirorio.face.R;
import com.prirorio.face.TeamActivity;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of clubs (cover, name, members and posts, intro), numbered in the ranking (fragment type
 * 1); a tap opens the club's home.
 */
public class ClubsAdapter extends BaseAdapter {

    private final Context context;
    private final boolean isSearch;
    /**
     * 0 by default, which means no numbering; only 1 numbers the rows.
     */
    private int fragmentType;
    private final ArrayList<FenghuiClubs.Club> clubs = new ArrayList<FenghuiClubs.Club>();

    public ClubsAdapter(Context context, boolean isSearch) {
        this.context = context;
        this.isSearch = isSearch;
    }

    /**
     * Redraws so rows already shown gain or lose their numbering.
     */
    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
        notifyDataSetChanged();
    }

    /**
     * Clears first; a null list leaves the adapter empty but still redraws.
     */
    public void setClubs(ArrayList<FenghuiClubs.Club> rows) {
        clubs.clear();
        addClubs(rows);
    }

    /**
     * A null page is ignored, but the list is still notified.
     */
    public void addClubs(ArrayList<FenghuiClubs.Club> rows) {
        if (rows != null) {
            clubs.addAll(rows);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public Object getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_club, parent, false);
        }
        final FenghuiClubs.Club club = clubs.get(position);
        String name = club.getName() == null ? "" : club.getName();
        ((TextView) convertView.findViewById(R.id.club_name)).setText(fragmentType == 1 ? (position + 1) + ". " + name : name);
        ((TextView) convertView.findViewById(R.id.club_counts)).setText("成员 " + club.getMemberCount() + "  帖子 " + club.getArticleCount());
        ((TextView) convertView.findViewById(R.id.club_intro)).setText(club.getContent() == null ? "" : club.getContent());
        // A null image path clears the icon, so a recycled row does not keep the previous club's
        // cover.
        if (club.getImgPath() != null) {
            ImageLoadUtils.showImg(context, club.getImgPath(), (ImageView) convertView.findViewById(R.id.club_icon));
        } else {
            ((ImageView) convertView.findViewById(R.id.club_icon)).setImageDrawable(null);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The club is handed over through this static field; the intent carries no extras.
                TeamActivity.curSelCub = club;
                Intent intent = new Intent(context, LeagueDetailInfo.class);
                // startActivityForResult needs an Activity; with any other context the screen is
                // simply started.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, TeamActivity.MYCLUB);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
