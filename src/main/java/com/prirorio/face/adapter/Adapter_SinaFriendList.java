/*
 * Renders a Sina friend list as rows of profile image and screen name, reading users from the
 * SinaFriendsList on each call, so that list and its users must be non-null. The holder also finds
 * a checkbox, which binding leaves untouched, so a recycled row keeps whatever checked state it
 * had.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.SinaFriendsList;
import com.prirorio.face.model.SinaUser;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Adapter_SinaFriendList extends BaseAdapter {

	private Context context;
	private SinaFriendsList mList;

	public Adapter_SinaFriendList(Context context, SinaFriendsList mList) {
		super();
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.getUsers().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused: a fresh holder is built only when no convertView is given,
		// otherwise it comes from the tag.
		ViewHolder mHolder =null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sinafriendlist, null);
			mHolder.iv_item_sinafriendlist_headpic = (ImageView) convertView
					.findViewById(R.id.iv_item_sinafriendlist_headpic);
			mHolder.tv_item_sinafriendlist_nickname = (TextView) convertView
					.findViewById(R.id.tv_item_sinafriendlist_nickname);
			mHolder.cb_item_sinafriendlist = (CheckBox) convertView
					.findViewById(R.id.cb_item_sinafriendlist);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView
					.getTag();
		}
		// The image loader fetches the profile image asynchronously into the reused ImageView.
		SinaUser user = mList.getUsers().get(position);
		ImageLoader.getInstance().displayImage(user.getProfile_image_url(), mHolder.iv_item_sinafriendlist_headpic);
		mHolder.tv_item_sinafriendlist_nickname.setText(user.getScreen_name());
		return convertView;
	}

	/**
	 * Caches the three child views of one row so findViewById runs once per inflated view.
	 */
	class ViewHolder{
		ImageView iv_item_sinafriendlist_headpic;
		TextView tv_item_sinafriendlist_nickname;
		CheckBox cb_item_sinafriendlist;
	}
}
