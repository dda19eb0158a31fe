package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiClubs;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * A list of clubs: picture, name, introduction and member count. isSearch marks the clubs search;
 * fragmentType 1 the clubs page's list.
 */
public class ClubsAdapter extends BaseAdapter {

    private final Context mContext;
    private final boolean isSearch;
    private int fragmentType;
    private final ArrayList<FenghuiClubs.Club> clubs = new ArrayList<>();

    public ClubsAdapter(Context context, boolean isSearch) {
        this.mContext = context;
        this.isSearch = isSearch;
    }

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    public void setClubs(ArrayList<FenghuiClubs.Club> list) {
        clubs.clear();
        addClubs(list);
    }

    public void addClubs(ArrayList<FenghuiClubs.Club> list) {
        if (list != null) {
            clubs.addAll(list);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clubs_item, parent, false);
        }
        FenghuiClubs.Club club = clubs.get(position);
        ImageLoadUtils.showDefaultThumImg(mContext, club.getImgPath(), (ImageView) convertView.findViewById(R.id.club_image));
        ((TextView) convertView.findViewById(R.id.club_name)).setText(club.getName());
        ((TextView) convertView.findViewById(R.id.club_content)).setText(club.getContent());
        ((TextView) convertView.findViewById(R.id.club_members)).setText(String.valueOf(club.getMemberCount()));
        return convertView;
    }
}
