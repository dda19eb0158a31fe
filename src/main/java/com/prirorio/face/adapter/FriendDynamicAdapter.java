/*
 * Shows a feed of friend activity in which each FriendDynamicInfo is either a like entry or a
 * follow entry, chosen by its data type. getItemViewType maps that data type to one of the two
 * layouts registered in mLayoutIds. convert re-derives the same type to fill the header (sender
 * avatar, rank icon, level, VIP badge, name colour), the time, a count line and a nested grid.
 * Taps on the avatar or name open the sender's member page when the network is connected.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.base.ViewHolder;
import com.prirorio.face.base.baseAdapter.BaseCommonAdapter;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.FriendDynamicInfo;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendDynamicAdapter extends BaseCommonAdapter<FriendDynamicInfo> {

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public FriendDynamicAdapter(Context context) {
		super(context, mLayoutIds);
	}

	/**
	 * Maps each view type to its layout and is handed to the base adapter in the constructor; keys
	 * 0 and 1 must match the values getItemViewType returns.
	 */
	static SparseIntArray mLayoutIds = new SparseIntArray();
	static {
		mLayoutIds.put(0, R.layout.adapter_friend_dynamic_priase);
		mLayoutIds.put(1, R.layout.adapter_friend_dynamic_attention);
	}

	@Override
	public int getItemViewType(int position) {
		// Data type 1 (like) maps to view type 0 and data type 2 (follow) to view type 1. Any
		// other data type keeps the default of 1, and a null list or null item defers to the base
		// class.
		int type = 1;
		if (listDatas == null) {
			type = super.getItemViewType(position);
		} else {
			FriendDynamicInfo msgInfo = listDatas.get(position);
			if (msgInfo == null) {
				type = super.getItemViewType(position);
			} else {
				int dataType = msgInfo.getDataType();
				if (1 == dataType) {
					type = 0;
				} else if (2 == dataType) {
					type = 1;
				}
			}

		}

		return type;
	}

	@Override
	public void convert(ViewHolder mHolder, FriendDynamicInfo item, int position) {
		// Uses the same type as getItemViewType, so the count text and the grid mode follow the
		// item's data type.
		int type = getItemViewType(position);
		initData(mHolder, item, type, position);
	}

	private void initData(ViewHolder mHolder, final FriendDynamicInfo info,
			int type, int position) {
		if (info == null)
			return;

		initUserInfo(mHolder, info);

		TextView time = ((TextView) mHolder.getView(R.id.time));
		time.setText(info.getMessageTime());

		// Type 0 reads "liked N works" and type 1 reads "followed N people", with N taken from
		// getMsgCount.
		String msg = "";
		switch (type) {
		case 0:
			msg = "赞了" + info.getMsgCount() + "作品";
			break;
		case 1:
			msg = "关注了" + info.getMsgCount() + "人";
			break;
		}
		TextView userCount = (TextView) mHolder.getView(R.id.count);
		userCount.setText(msg);
		// A new grid adapter is created on every bind. It receives the message body together with
		// the row type, after it has been attached to the grid.
		FriendDynamicGridAdapter adapter = new FriendDynamicGridAdapter(
				mContext);
		
		GridView mGridView = (GridView) mHolder.getView(R.id.myGridView);
		mGridView.setAdapter(adapter);
		adapter.setData(info.getMsgBody(), type);
	}

	/**
	 * 初始化用户信息
	 * 
	 * @param mHolder
	 * @param info
	 */
	private void initUserInfo(ViewHolder mHolder, FriendDynamicInfo info) {
		BaseUser user = info.getSendUserRow();
		// Without a sender, none of the header views are touched.
		if (user == null) {
			return;
		}
		// 用户头像
		ImageView userAvator = (ImageView) mHolder
				.getView(R.id.dynamic_userIcon);
		mImageLoader.displayImage(user.getAvatar(), userAvator,
				FaceApplication.headOptions);
		
		//用户等级榜图标
		String userRankIconUrl = user.getUserRankListIcon();
		ImageView userRankIcon = (ImageView) mHolder
				.getView(R.id.iv_rank_icon);
		// An empty or null URL hides the rank icon; otherwise the icon is loaded and made visible
		// again, since rows can be reused.
		if(TextUtils.isEmpty(userRankIconUrl)) {
			userRankIcon.setVisibility(View.GONE);
		} else {
			mImageLoader.displayImage(userRankIconUrl, userRankIcon);
			userRankIcon.setVisibility(View.VISIBLE);
		}
		
		userAvator.setOnClickListener(new UserClick(user.getId()));
		// 用户等级
		ImageView userVip = (ImageView) mHolder.getView(R.id.user_vip);
		TextView userLevel = (TextView) mHolder.getView(R.id.tv_level);
		// 用户姓名
		TextView userName = (TextView) mHolder.getView(R.id.name);
		userLevel.setText("LV." + user.getUserRank());
		int vip = user.getVip();
		if (vip > 0)
			userVip.setVisibility(View.VISIBLE);
		else
			userVip.setVisibility(View.GONE);
		userName.setText(user.getNick());
		userName.setOnClickListener(new UserClick(user.getId()));
		// Values of 1 or more give the orange name colour; 0 and below give the blue one.
		int isHuiyuan = user.getIsHuiyuan();
		if (1 <= isHuiyuan)
			userName.setTextColor(Color.parseColor("#ff9200"));
		else
			userName.setTextColor(Color.parseColor("#3ba9ff"));
	}

	/**
	 * Click handler bound to one user id and attached to both the avatar and the name. It opens
	 * MemberCenterActivity with that id as "userId" only when a network connection exists, and
	 * otherwise shows a network-error toast.
	 */
	class UserClick implements View.OnClickListener {
		int userId;

		public UserClick(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			if(NetWorkConnectUtil.isNetworkConnected(mContext)){
				Intent memberIntent = new Intent(mContext,
						MemberCenterActivity.class);
				memberIntent.putExtra("userId", userId);
				mContext.startActivity(memberIntent);
			}else{
				ToastUtil.showMessage("网络出现异常～～");
			}
		}

	}
}
