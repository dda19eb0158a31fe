/*
 * Lists users returned by a search, loading each round avatar through ImageLoadUtils and the nick
 * into a recycled row. setData takes the list by reference, and addData appends a further page to
 * it; both trigger a redraw. Each row's click listener passes its user's id to
 * MemberCenterActivity.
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

import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Users found by a search: head and nick; a tap opens the user's page.
 */
public class SearchUserAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Null until data arrives, which getCount reports as zero rows.
     */
    private ArrayList<BaseUser> users;

    public SearchUserAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<BaseUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Appends into the same list object setData was given, creating a new list if none is held
     * yet. A null page adds nothing but still redraws.
     */
    public void addData(ArrayList<BaseUser> more) {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (more != null) {
            users.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_user_item, parent, false);
        }
        final BaseUser user = users.get(position);
        ImageLoadUtils.showCircleHeaderImg(mContext, user.getAvatar(), (ImageView) convertView.findViewById(R.id.search_user_icon));
        ((TextView) convertView.findViewById(R.id.search_user_nick)).setText(user.getNick());
        // Replaced on every bind, so a recycled row opens the user it shows now, passed as
        // "userId".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemberCenterActivity.class);
                intent.putExtra("userId", user.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
