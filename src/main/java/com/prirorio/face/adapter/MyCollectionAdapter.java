/*
 * Shows a user's saved items in two row layouts. Items with a DynamicInfo status render as a full
 * card; items without one render as a row holding only a delete button. getItemViewType picks the
 * layout, and getView inflates or recycles the matching holder, then fills the card with the
 * poster's details and thumbnail. Taps on the card open the member page or the player. The card's
 * more button and the delete button both pass the item through one shared listener to
 * DealMoreListener, which the owner supplies.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.BaseUser;
import com.prirorio.face.model.CollectionItem;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {

	/**
	 * View type ids from getItemViewType; they must stay within 0..getViewTypeCount()-1.
	 */
	public static final int DELETE = 0, NODELE = 1;
	private Context context;
	private List<CollectionItem> collectionItems;
	private ImageLoader mImageLoader;
	/**
	 * Thumbnail size in pixels, computed once in the constructor.
	 */
	private int widith, height;

	/**
	 * Holders for the row being bound; they are reassigned on every getView call.
	 */
	private ViewHolder viewHolder;
	private ViewHolder2 viewHolder2;

	private LayoutInflater mInflater;
	/**
	 * Each button's tag holds its CollectionItem, which may be null, and the listener forwards it
	 * unchanged.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CollectionItem collectionItem = (CollectionItem) v.getTag();
			if (mDealMoreListener != null) {
				mDealMoreListener.onDealMore(collectionItem);
			}
		}
	};
	private DealMoreListener mDealMoreListener;

	public MyCollectionAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// 32/75 of the screen width at a 16:9 ratio. Example: a 750 px screen gives 320 x 180.
		widith = GlobleData.screenWidth * 32 / 75;
		height = widith * 9 / 16;
	}

	public void setData(List<CollectionItem> collectionItems) {
		this.collectionItems = collectionItems;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * A null status maps to DELETE. Null items or an empty list fall back to BaseAdapter's default
	 * of 0, which also equals DELETE.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = NODELE;
		if (collectionItems == null || collectionItems.size() == 0) {
			itemType = super.getItemViewType(position);
		} else {
			CollectionItem collectionItem = collectionItems.get(position);
			if (collectionItem == null) {
				itemType = super.getItemViewType(position);
			} else {
				DynamicInfo status = collectionItem.getStatus();
				if (status == null) {
					itemType = DELETE;
				} else {
					itemType = NODELE;
				}
			}
		}
		return itemType;
	}

	@Override
	public int getCount() {
		return collectionItems == null ? 0 : collectionItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs setData to have supplied a list.
		return collectionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		// ListView recycles only views of the same type, so the tag can be cast to that type's
		// holder.
		if (convertView == null) {
			if (type == NODELE) {
				convertView = mInflater.inflate(R.layout.collect_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.userName = (TextView) convertView.findViewById(R.id.dynamic_userName);
				viewHolder.time = (TextView) convertView.findViewById(R.id.dynamic_time);
				viewHolder.videoLength = (TextView) convertView.findViewById(R.id.video_length);
				viewHolder.videoIntro = (TextView) convertView.findViewById(R.id.video_intro);
				viewHolder.usetIcon = (ImageView) convertView.findViewById(R.id.dynamic_userIcon);
				viewHolder.videoIcon = (ImageView) convertView.findViewById(R.id.video_image);
				viewHolder.more = (ImageView) convertView.findViewById(R.id.more);
				viewHolder.userRankIcon = (ImageView) convertView.findViewById(R.id.iv_rank_icon);
				viewHolder.videoPlay = (ImageView) convertView.findViewById(R.id.video_play);// 视频播放按钮
				viewHolder.videoIcon.getLayoutParams().width = widith;
				viewHolder.videoIcon.getLayoutParams().height = height;
				convertView.setTag(viewHolder);
			} else if (type == DELETE) {
				convertView = LayoutInflater.from(context).inflate(R.layout.collect_item2, null, false);
				viewHolder2 = new ViewHolder2();
				viewHolder2.deleBut = (TextView) convertView.findViewById(R.id.delete_collect);
				convertView.setTag(viewHolder2);
			}

		} else {
			if (type == NODELE) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else if (type == DELETE) {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}

		}
		final CollectionItem collectionItem = collectionItems.get(position);

		if (type == NODELE) {
			// Reset on every bind and shown again only for video items, so recycled rows don't
			// keep them.
			viewHolder.videoLength.setVisibility(View.GONE);
			viewHolder.videoPlay.setVisibility(View.GONE);
			if (collectionItem != null) {
				final DynamicInfo status = collectionItem.getStatus();
				if (status != null) {
					viewHolder.time.setText(status.getCreateTime());
					viewHolder.videoIntro.setText(status.getContent());
					final BaseUser user = status.getUser();
					if (user != null) {
						String userRankIcon = user.getUserRankListIcon();
						if (TextUtils.isEmpty(userRankIcon)) {
							viewHolder.userRankIcon.setVisibility(View.GONE);
						} else {
							viewHolder.userRankIcon.setVisibility(View.VISIBLE);
							mImageLoader.displayImage(userRankIcon, viewHolder.userRankIcon);
						}
						viewHolder.userName.setText(user.getNick());
						int isHuiyuan = user.getIsHuiyuan();
						// An isHuiyuan of 1 or more colors the name orange; otherwise it is dark
						// gray.
						if (1 <= isHuiyuan) {
							viewHolder.userName.setTextColor(Color.parseColor("#ff8200"));
						} else {
							viewHolder.userName.setTextColor(Color.parseColor("#3d3c3a"));
						}
						mImageLoader.displayImage(user.getAvatar(), viewHolder.usetIcon, FaceApplication.headOptions);
						// A new listener is created per bind so the tap uses the user currently
						// shown in this row.
						viewHolder.usetIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent memberIntent = new Intent(context, MemberCenterActivity.class);
								memberIntent.putExtra("userId", user.getId());
								context.startActivity(memberIntent);
							}
						});
					}
					int targetType = status.getTargetType();
					DynamicData data = status.getData();
					if (data != null) {
						Log.e("张三","张三图片路径："+data.getImgPath());
						mImageLoader.displayImage(data.getImgPath(), viewHolder.videoIcon);
						// Target type 1 shows the length label and play overlay over the
						// thumbnail.
						if (1 == targetType) {// 视频
							viewHolder.videoLength.setVisibility(View.VISIBLE);
							viewHolder.videoPlay.setVisibility(View.VISIBLE);
							
							viewHolder.videoLength.setText(data.getVideoLength());
						}
					}
				}
				// Type 1 opens the player with videoId, and type 2 opens it with imageId and
				// isImage; other types do nothing. The status id string is parsed as an int.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (status != null) {
							UmengAnalytics.clickEventAnalytic(context, "collect_item_click");
							int targetType = status.getTargetType();
							if (targetType == 1) {// 视频
								Intent intent = new Intent(context, PalyerVideoActivity.class);
								intent.putExtra("isStory", false);
								intent.putExtra("videoId", Integer.parseInt(status.getId()));
								context.startActivity(intent);
							} else if (targetType == 2) {
								Intent intent = new Intent(context, PalyerVideoActivity.class);
								intent.putExtra("imageId", Integer.parseInt(status.getId()));
								intent.putExtra("isImage", true);
								context.startActivity(intent);
							}
						}
					}
				});
			}
			// The more button gets the item even when its status or user is missing.
			viewHolder.more.setTag(collectionItem);
			viewHolder.more.setOnClickListener(clickListener);

		} else {
			// Delete rows send their item through the same listener as the more button.
			viewHolder2.deleBut.setTag(collectionItem);
			viewHolder2.deleBut.setOnClickListener(clickListener);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView usetIcon;
		ImageView videoIcon;
		ImageView more, userRankIcon;
		TextView userName;
		TextView time;
		TextView videoLength;
		TextView videoIntro;
		ImageView videoPlay;
	}

	static class ViewHolder2 {
		TextView deleBut;
	}

	/**
	 * The listener receives items from both the more and delete buttons and decides what to do
	 * with them.
	 */
	public void setDealMoreListener(DealMoreListener listener) {
		this.mDealMoreListener = listener;
	}

	public interface DealMoreListener {
		void onDealMore(CollectionItem collectionItem);
	}

}
