package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiFansResult.FenghuiFans;
import com.prirorio.face.model.FenghuiGetAttentionResult;

import java.util.ArrayList;

/**
 * The row of followed users whose figures can be borrowed: avatar and nick, a mark on the friend
 * whose figure is selected. Each cell carries its user under R.id.about_icon.
 */
public class Adapter_rolechoole_friend extends BaseAdapter {

    private final Context context;
    private final ArrayList<FenghuiFans> friends = new ArrayList<FenghuiFans>();

    public Adapter_rolechoole_friend(Context context) {
        this.context = context;
    }

    /** Shows the followed users and marks the one with id selUserId; returns whether it is among them. */
    public boolean setData(FenghuiGetAttentionResult data, int selUserId) {
        friends.clear();
        if (data != null && data.getAttentions() != null) {
            friends.addAll(data.getAttentions());
        }
        return refreshCurSelFans(selUserId);
    }

    /** Marks the friend with id userId (none when absent); returns whether one was marked. */
    public boolean refreshCurSelFans(int userId) {
        boolean found = false;
        for (FenghuiFans f : friends) {
            f.setSelect(f.getId() == userId);
            found |= f.isSelect();
        }
        notifyDataSetChanged();
        return found;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rolechoose_friend, parent, false);
        }
        FenghuiFans f = friends.get(position);
        convertView.setTag(R.id.about_icon, f);
        ImageLoader.getInstance().displayImage(f.getAvatar(),
                (ImageView) convertView.findViewById(R.id.iv_item_friend_avatar), FaceApplication.headOptions);
        ((TextView) convertView.findViewById(R.id.tv_item_friend_nick)).setText(f.getNick());
        convertView.findViewById(R.id.iv_item_friend_selected).setVisibility(f.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
