/*
 * Serves two lists through one row layout: comments for list type 0, and praising users for any
 * other type. setListViewType chooses which list getCount, getItem and getView read. Comment rows
 * join the comment and its replied text, turn embedded mention markers into spans via
 * showMentions, and show floor and time; praise rows show only nick and avatar. The set methods
 * clear a list and refill it through the matching add method, and the send and delete methods
 * patch single rows; each ends in a redraw.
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
import com.prirorio.face.model.CommentUser;
import com.prirorio.face.model.FenghuiGetCommentsResult;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.model.PrasieUser;
import com.prirorio.face.utils.AtTextSpan;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.JSonHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rows of a work's comments page (list type 0: floor, author, text with its mentions and the
 * replied comment, and time; a tap asks the OnRepliedListener) or praise page (type 1: the users
 * who praised it).
 */
public class SpacileVideoXiangQingAdapter extends BaseAdapter {

    public interface OnRepliedListener {
        void onReplied(int pos);
    }

    private final Context context;
    /**
     * Both lists are kept side by side, so switching the type shows the other list without
     * reloading it.
     */
    private final ArrayList<FenghuiGetCommentsResult.FenghuiComment> comments = new ArrayList<FenghuiGetCommentsResult.FenghuiComment>();
    private final ArrayList<FenghuiUser.User> praisers = new ArrayList<FenghuiUser.User>();
    private int listViewType;
    private boolean isSelf;
    private boolean isVideo;
    /**
     * May be null; taps on comment rows are then ignored.
     */
    private OnRepliedListener onRepliedListener;

    public SpacileVideoXiangQingAdapter(Context context) {
        this.context = context;
    }

    public void setOnRepliedListener(OnRepliedListener listener) {
        onRepliedListener = listener;
    }

    public void setListViewType(int type) {
        listViewType = type;
        // Redraws because the type changes which list is counted and bound.
        notifyDataSetChanged();
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setCommentData(FenghuiGetCommentsResult result) {
        comments.clear();
        // Clearing first and then calling addData keeps the null checks in one place.
        addData(result);
    }

    public void addData(FenghuiGetCommentsResult result) {
        // A null result or missing comment list adds nothing but still redraws.
        if (result != null && result.getOtherComments() != null) {
            comments.addAll(result.getOtherComments());
        }
        notifyDataSetChanged();
    }

    /** A comment just sent (or a gift) goes on top. */
    public void addSendData(FenghuiGetCommentsResult.FenghuiComment comment) {
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void deleteImageComment(FenghuiGetCommentsResult.FenghuiComment comment) {
        comments.remove(comment);
        notifyDataSetChanged();
    }

    public void setPraiseData(PrasieUser result) {
        praisers.clear();
        addPrasieData(result);
    }

    public void addPrasieData(PrasieUser result) {
        if (result != null && result.getUsers() != null) {
            praisers.addAll(result.getUsers());
        }
        notifyDataSetChanged();
    }

    /** The current user just praised: first in the list. */
    public void addSendPrasieData(FenghuiUser.User user) {
        praisers.add(0, user);
        notifyDataSetChanged();
    }

    /** The current user took the praise back: the row added first goes. */
    public void delePrasieData() {
        if (!praisers.isEmpty()) {
            // Removes whatever row sits at index 0; an empty list is left as it is.
            praisers.remove(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Any type other than 0 reads the praise list.
        return listViewType == 0 ? comments.size() : praisers.size();
    }

    @Override
    public Object getItem(int position) {
        return listViewType == 0 ? comments.get(position) : praisers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        TextView nick = (TextView) convertView.findViewById(R.id.comment_nick);
        TextView content = (TextView) convertView.findViewById(R.id.comment_content);
        TextView time = (TextView) convertView.findViewById(R.id.comment_time);
        ImageView icon = (ImageView) convertView.findViewById(R.id.comment_icon);
        FenghuiUser.User user;
        if (listViewType == 0) {
            FenghuiGetCommentsResult.FenghuiComment comment = comments.get(position);
            user = comment.getUser();
            content.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            String text = comment.getContent() == null ? "" : comment.getContent();
            // The replied comment's text goes on a new line under the comment, so "nice" replying
            // to "first!" shows "nice", then "first!" below it.
            if (comment.getRepContent() != null) {
                text = text + "\n" + comment.getRepContent();
            }
            // showMentions only appends, so the recycled view's old text is cleared first.
            content.setText("");
            showMentions(content, text);
            // A floor above zero prefixes "N楼  ": floor 3 gives "3楼  " followed by the time, while
            // floor 0 shows the time alone.
            time.setText((comment.getFloor() > 0 ? comment.getFloor() + "楼  " : "")
                    + (comment.getCreateTime() == null ? "" : comment.getCreateTime()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRepliedListener != null) {
                        // Passes the row's position as captured when the row was bound.
                        onRepliedListener.onReplied(position);
                    }
                }
            });
        } else {
            user = praisers.get(position);
            content.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            // Praise rows hide the comment fields and drop any listener a recycled comment row
            // still carries.
            convertView.setOnClickListener(null);
        }
        // A missing user or nick shows an empty name.
        nick.setText(user == null || user.getNick() == null ? "" : user.getNick());
        if (user != null && user.getAvatar() != null) {
            ImageLoadUtils.showCircleHeaderImg(context, user.getAvatar(), icon);
        }
        return convertView;
    }

    /** A mention in a comment's text: @ and {"uid":ID,"nick":"NICK"}, with the space after it. */
    private static final Pattern MENTION = Pattern.compile("@(\\{[^}]*\\}) ?");

    /** Appends the text, each mention as the user's tappable @nick (as EpisodDetailAdapter does). */
    private void showMentions(TextView view, String text) {
        // Walks the matches left to right, appending the plain text between them. For "hi @{...}
        // there" it appends "hi ", then the mention, then "there", since the pattern also consumes
        // the single space after the marker.
        Matcher mention = MENTION.matcher(text);
        int from = 0;
        while (mention.find()) {
            view.append(text.substring(from, mention.start()));
            // Group 1 is the brace-delimited JSON. The pattern stops at the first closing brace,
            // so the JSON must hold no "}" inside.
            CommentUser user = JSonHelper.DeserializeJsonToObject(CommentUser.class, mention.group(1));
            if (user != null) {
                AtTextSpan.setContent(view, context, user);
            } else {
                // When DeserializeJsonToObject yields null, the marker is kept as raw text,
                // trailing space included.
                view.append(mention.group());
            }
            from = mention.end();
        }
        // Appends whatever follows the last match, or the whole text when there is no match.
        view.append(text.substring(from));
    }
}
