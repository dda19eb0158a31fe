/*
 * Binds a list of video comments, showing each commenter's avatar, nickname, level, VIP badge,
 * time and text. Text containing both '@' and '}' goes through getResultComment. That method walks
 * the string, appends plain pieces to the TextView, and turns each mention, stored as JSON after
 * an '@', into a CommentUser through getUserFromJson before passing it to AtTextSpan. Tapping an
 * avatar opens MemberCenterActivity for that user when the network is connected. Tapping a row
 * reports its position through the ItemCheckedListener set by the caller, and setData replaces the
 * whole list and refreshes at once.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.CommentUser;
import com.prirorio.face.model.VideoCommentItem;
import com.prirorio.face.model.VideoCommentUser;
import com.prirorio.face.utils.AtTextSpan;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EpisodDetailAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private List<VideoCommentItem> fenghuiComments;
	/**
	 * Scratch holder reassigned in every getView call; it refers only to the row being bound
	 * during that call.
	 */
	private ViewHolder viewHolder;

	public EpisodDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();

	}

	public void setData(List<VideoCommentItem> fenghuiComments) {
		this.fenghuiComments = fenghuiComments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never reached before setData supplies data.
		return fenghuiComments == null ? 0 : fenghuiComments.size();
	}

	@Override
	public VideoCommentItem getItem(int position) {
		return fenghuiComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spacile_voide_list_item,
					null);
			viewHolder.userIcon = (ImageView) convertView
					.findViewById(R.id.userIcon);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.userTalk = (TextView) convertView
					.findViewById(R.id.talking);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.lvText = (TextView) convertView
					.findViewById(R.id.lv_text);
			viewHolder.vip = (ImageView) convertView
					.findViewById(R.id.user_vip);
			viewHolder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VideoCommentItem fenghuiComment = fenghuiComments.get(position);

		// Hidden first so that a recycled row, or one whose comment is null, never keeps the badge
		// of an earlier user.
		viewHolder.vip.setVisibility(View.GONE);
		if (fenghuiComment != null) {

			final VideoCommentUser user = fenghuiComment.getUser();
			viewHolder.time.setText(fenghuiComment.getCreateTime());
			String commentContent = fenghuiComment.getContent();
			// Both characters must be present for mention parsing to run; anything else is shown
			// as plain text.
			if (commentContent != null && commentContent.contains("@")
					&& commentContent.contains("}")) {
				// getView ignores the returned string; here only the text written into the
				// TextView matters.
				getResultComment(commentContent, viewHolder.userTalk);
			} else {
				viewHolder.userTalk.setText(fenghuiComment.getContent());
			}
			if (user != null) {
				mImageLoader.displayImage(user.getAvatar(),
						viewHolder.userIcon, FaceApplication.headOptions);
				viewHolder.lvText.setText("LV." + user.getUserRank());
				if (user.getVip() == 0) {
					viewHolder.vip.setVisibility(View.GONE);
				} else {
					viewHolder.vip.setVisibility(View.VISIBLE);
				}
				viewHolder.userName.setText(user.getNick());
				// A new listener per bind captures this row's user, so a recycled row never opens
				// the previous user's page.
				viewHolder.userIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (NetWorkConnectUtil.isNetworkConnected(mContext)) {
							Intent memberIntent = new Intent(mContext,
									MemberCenterActivity.class);
							if (user != null) {
								memberIntent.putExtra("userId", user.getId());
								mContext.startActivity(memberIntent);
							}

						} else {
							ToastUtil
									.showMessage("\u7f51\u7edc\u51fa\u73b0\u5f02\u5e38~~");

						}

					}
				});
			} else {
				// Passing null rather than skipping the call lets the loader replace a recycled
				// avatar instead of leaving the previous user's image in place.
				mImageLoader.displayImage(null, viewHolder.userIcon,
						FaceApplication.headOptions);
				viewHolder.lvText.setText("");
				viewHolder.userName.setText("");
				// Clearing the listener stops a recycled row from still opening the previous
				// user's page.
				viewHolder.userIcon.setOnClickListener(null);
			}
			viewHolder.rl_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it may be set after rows are bound; the
					// position is the one captured for this bind.
					if (mItemCheckedListener != null) {
						mItemCheckedListener.itemChecked(position);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView userIcon;
		TextView lvText;
		TextView userName;
		TextView userTalk;
		TextView time;
		ImageView vip;
		RelativeLayout rl_content;
	}

	public interface ItemCheckedListener {
		void itemChecked(int position);
	}

	public void setItemCheckedListener(ItemCheckedListener l) {
		this.mItemCheckedListener = l;
	}

	private ItemCheckedListener mItemCheckedListener;

	/**
	 * 处理评论内容，把@用户的JSON换成昵称写入TextView
	 * 
	 * @param commentStr
	 */
	public String getResultComment(String commentStr, TextView textView) {
		// Cleared first because every piece below is appended.
		textView.setText("");
		String newCommStr = "";
		int num = 0;
		// Each pass consumes one piece: a mention if the string starts with '@', otherwise the
		// text before the next '@', otherwise the whole remainder. For "hi @{…} there" the passes
		// yield "hi ", then the mention, then "there", and the returned string is "hi @nick
		// there".
		while (!commentStr.equals("")) {
			num = num + 1;
			// Bounds the loop: after 100 pieces it shows a toast and stops, keeping whatever was
			// already appended.
			if (num > 100) {
				ToastUtil.showToastMessage(mContext, "@\u5931\u8d25");
				break;
			}
			if (commentStr.startsWith("@")) {
				// 如果包含@,和},过来json
				if (commentStr.indexOf("@") >= commentStr.length()
						|| commentStr.indexOf("} ") >= commentStr.length()) {
					continue;
				}
				String subStr = "";
				// A mention ends at "} ". Without that brace and space, the whole remainder is
				// taken as the JSON and the loop ends after it.
				if (commentStr.indexOf("} ") > 0) {
					subStr = commentStr.substring(commentStr.indexOf("@"),
							commentStr.indexOf("} ") + 1);
					// Skips both the brace and the space after it.
					commentStr = commentStr.substring(commentStr.indexOf("} ") + 2);
				} else {
					subStr = commentStr;
					commentStr = "";
				}

				// The '@' is dropped and &quot; entities become quotes before JSON parsing.
				CommentUser user = getUserFromJson(subStr.replace("@", "")
						.replace("&quot;", "\""));
				// A mention whose JSON does not parse is dropped from both the TextView and the
				// returned string.
				if (user != null) {
					newCommStr = newCommStr + "@" + user.getNick() + " ";
					AtTextSpan.setContent(textView, mContext, user);
				}
				continue;
			}
			// 如果包含@
			if (commentStr.contains("@")) {
				String subStr = "";
				subStr = commentStr.substring(0, commentStr.indexOf("@"));
				commentStr = commentStr.substring(commentStr.indexOf("@"));
				textView.append(subStr);
				newCommStr = newCommStr + subStr;
				continue;
			}
			// 默认
			newCommStr = newCommStr + commentStr;
			textView.append(commentStr);
			commentStr = "";

		}
		return newCommStr;
	}

	/**
	 * JSON字符串转换对象方法
	 * 
	 * @param str
	 * @return
	 */
	public CommentUser getUserFromJson(String str) {

		// Returns null when deserialization throws; the stack trace is only printed.
		CommentUser tip = null;
		try {
			tip = JSonHelper.DeserializeJsonToObject(CommentUser.class, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tip;
	}
}
