/*
 * Shows search results as rows of avatar and nickname with a follow button, reading users directly
 * from the FHUsersResult it was given. getCount and getView both call getUsers on every call, so
 * that result and its user list must stay non-null while the adapter is attached; changes to the
 * list appear after notifyDataSetChanged.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.FHFriend;
import com.prirorio.face.model.FHUsersResult;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Adapter_SearchFriend extends BaseAdapter{

    private FHUsersResult mFriends;
    private Context mContext;
    public Adapter_SearchFriend(Context context,FHUsersResult friends) {
        this.mContext = context;
        this.mFriends = friends;

    }
    @Override
    public int getCount() {

        return mFriends.getUsers().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored on the view tag so recycled rows
            // skip the lookups.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_line_mayknow, null);
            mHolder = new ViewHolder();
            mHolder.headView = (ImageView) convertView.findViewById(R.id.adapter_line_mayknow_head);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.adapter_line_mayknow_name);
            mHolder.careView = (TextView) convertView.findViewById(R.id.adapter_line_mayknow_carebtn);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Position indexes the same list getCount measured, so it must not shrink without a
        // refresh.
        FHFriend user = mFriends.getUsers().get(position);
        mHolder.nameView.setText(user.getNick());
        ImageLoader.getInstance().displayImage(user.getAvatar(), mHolder.headView);
        // A new listener is set on each bind, replacing the one from the row's earlier use.
        mHolder.careView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TODO 关注好友后的操作
            }
        });
        return convertView;
    }
    private static class ViewHolder {
         ImageView headView;
         TextView nameView,careView;
    }
}
