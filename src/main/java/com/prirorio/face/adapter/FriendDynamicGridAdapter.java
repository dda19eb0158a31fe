/*
 * Shows a list of FriendDynamicInfo.Body entries under one type, which setData sets together with
 * the list. The type decides both the image style, a thumbnail for 0 and a round avatar otherwise,
 * and where a tap leads. The Body's id is passed on as "videoId" for works or "userId" for users.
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
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.FriendDynamicInfo;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.List;

/**
 * What a friend's activity row was done to, in a grid: the works liked (type 0; a tap plays one)
 * or the users followed (type 1; a tap opens the user's page).
 */
public class FriendDynamicGridAdapter extends BaseAdapter {

    private final Context mContext;
    private List<FriendDynamicInfo.Body> bodies;
    private int type;

    public FriendDynamicGridAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list and the type are set together so that image style and tap target match the entries
     * they belong to.
     */
    public void setData(List<FriendDynamicInfo.Body> bodies, int type) {
        this.bodies = bodies;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bodies == null ? 0 : bodies.size();
    }

    @Override
    public Object getItem(int position) {
        return bodies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_dynamic_grid_item, parent, false);
        }
        final FriendDynamicInfo.Body body = bodies.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.friend_dynamic_image);
        // Any type other than 0 is treated as users.
        if (type == 0) {
            ImageLoadUtils.showDefaultThumImg(mContext, body.getImage(), image);
        } else {
            ImageLoadUtils.showCircleHeaderImg(mContext, body.getImage(), image);
        }
        ((TextView) convertView.findViewById(R.id.friend_dynamic_name)).setText(body.getName());
        // The listener reads the type field when the tap happens, not when the row was bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Type 0 plays the work; any other type opens the user's member page.
                if (type == 0) {
                    intent = new Intent(mContext, PalyerVideoActivity.class);
                    intent.putExtra("videoId", body.getId());
                } else {
                    intent = new Intent(mContext, MemberCenterActivity.class);
                    intent.putExtra("userId", body.getId());
                }
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
