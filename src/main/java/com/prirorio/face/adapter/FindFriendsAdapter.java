/*
 * Wraps a list of FenghuiFans and binds each entry's nick, round avatar and tick, the tick coming
 * from the entry's select flag. The list object is shared: getListData returns it and addData
 * appends to it, so select flags the owner sets on the entries show on the next redraw. Long-press
 * removal is wired only when the type is 4 and a DeleteMemberListener is already set at the time a
 * row binds.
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
import com.prirorio.face.model.FenghuiFansResult;
import com.prirorio.face.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Rows of users (avatar and nick): a user's fans or follows, or a club's members (type 4). A
 * picked row shows ticked; with a DeleteMemberListener, a long press on a member offers to remove
 * them.
 */
public class FindFriendsAdapter extends BaseAdapter {

    public interface DeleteMemberListener {
        void onDeleteMember(FenghuiFansResult.FenghuiFans fansUser);
    }

    private final Context context;
    private final int fragmentType;
    private ArrayList<FenghuiFansResult.FenghuiFans> data;
    private DeleteMemberListener deleteMemberListener;

    public FindFriendsAdapter(Context context, int fragmentType, ArrayList<FenghuiFansResult.FenghuiFans> data) {
        this.context = context;
        this.fragmentType = fragmentType;
        // A null list becomes an empty one, so getCount, addData and clearSelected never meet
        // null.
        this.data = data == null ? new ArrayList<FenghuiFansResult.FenghuiFans>() : data;
    }

    public void setDeleteMemberListener(DeleteMemberListener listener) {
        deleteMemberListener = listener;
    }

    public void setData(ArrayList<FenghuiFansResult.FenghuiFans> data) {
        this.data = data == null ? new ArrayList<FenghuiFansResult.FenghuiFans>() : data;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<FenghuiFansResult.FenghuiFans> more) {
        if (more != null) {
            // Appends a further page to the list; the refresh below runs even when more is null.
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public ArrayList<FenghuiFansResult.FenghuiFans> getListData() {
        return data;
    }

    /** Unticks every row. */
    public void clearSelected() {
        // Only the flags change here. The ticks disappear on the next redraw, for example after
        // notifyDataSetChanged.
        for (FenghuiFansResult.FenghuiFans fan : data) {
            fan.setSelect(false);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FenghuiFansResult.FenghuiFans getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_friend, parent, false);
        }
        final FenghuiFansResult.FenghuiFans fan = data.get(position);
        ((TextView) convertView.findViewById(R.id.friend_nick)).setText(fan.getNick() == null ? "" : fan.getNick());
        ImageView icon = (ImageView) convertView.findViewById(R.id.friend_icon);
        // With no avatar the image is cleared, so a recycled row doesn't keep the previous user's
        // picture.
        if (fan.getAvatar() != null) {
            ImageLoadUtils.showCircleHeaderImg(context, fan.getAvatar(), icon);
        } else {
            icon.setImageDrawable(null);
        }
        convertView.findViewById(R.id.friend_selected).setVisibility(fan.isSelect() ? View.VISIBLE : View.GONE);
        // Both conditions are checked on every bind, so setting a listener later takes effect as
        // rows rebind.
        if (fragmentType == 4 && deleteMemberListener != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteMemberListener.onDeleteMember(fan);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            // Clearing the listener still marks the view long-clickable, so the flag is reset
            // afterwards; otherwise a recycled member row would stay long-clickable.
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);
        }
        return convertView;
    }
}
