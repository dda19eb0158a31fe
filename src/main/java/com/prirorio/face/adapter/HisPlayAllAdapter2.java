/*
 * Lays out a list of Series as rows of three cards for a list view. setData swaps in a new list
 * and refreshes, getCount gives the number of rows, and getView fills row position from list
 * indices position*3 to position*3+2. Each card that is filled stores its Series as the view tag.
 * The shared click and long-click listeners read that tag back: a click opens VideoDetailActivity
 * with the series id when the network is up, and a long click passes the item to an optional
 * OnItemLongClickListener. getItem and getItemId return fixed values, so callers cannot reach the
 * data through them.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.Series;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HisPlayAllAdapter2 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder viewHolder;
	private List<Series> seriesList;
	private ImageLoader mImageLoader;

	public HisPlayAllAdapter2(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<Series> seriesList) {
		this.seriesList = seriesList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (this.seriesList == null) {
			return 0;
		}
		// Rounds the division up so a partial last row still counts: 7 series gives 7 % 3 = 1, so
		// 7 / 3 + 1 = 3 rows, and 6 series gives 2 rows.
		return this.seriesList.size() % 3 == 0 ? this.seriesList.size() / 3
				: this.seriesList.size() / 3 + 1;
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
		if (convertView == null) {
			// The holder is built once per inflated row and kept as the view's tag, so recycled
			// rows skip the findViewById lookups.
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hisplay_all_item_layout2,
					null);
			viewHolder.content01 = (RelativeLayout) convertView
					.findViewById(R.id.content01);
			viewHolder.ivCover01 = (ImageView) convertView
					.findViewById(R.id.item_iamge01);
			viewHolder.tvTitle01 = (TextView) convertView
					.findViewById(R.id.tv_title01);
			viewHolder.tvUpdata01 = (TextView) convertView
					.findViewById(R.id.tv_updata01);

			viewHolder.content02 = (RelativeLayout) convertView
					.findViewById(R.id.content02);
			viewHolder.ivCover02 = (ImageView) convertView
					.findViewById(R.id.item_iamge02);
			viewHolder.tvTitle02 = (TextView) convertView
					.findViewById(R.id.tv_title02);
			viewHolder.tvUpdata02 = (TextView) convertView
					.findViewById(R.id.tv_updata02);

			viewHolder.content03 = (RelativeLayout) convertView
					.findViewById(R.id.content03);
			viewHolder.ivCover03 = (ImageView) convertView
					.findViewById(R.id.item_iamge03);
			viewHolder.tvTitle03 = (TextView) convertView
					.findViewById(R.id.tv_title03);
			viewHolder.tvUpdata03 = (TextView) convertView
					.findViewById(R.id.tv_updata03);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each cover is sized from the screen width on every bind, with the multiplication done
		// before the division. For example, a width of 1080 gives about 428 wide by 417 high.
		ViewGroup.LayoutParams layoutParams01 = viewHolder.ivCover01.getLayoutParams();
		layoutParams01.width = GlobleData.screenWidth * 109 / 275;
		layoutParams01.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover01.setLayoutParams(layoutParams01);

		ViewGroup.LayoutParams layoutParams02 = viewHolder.ivCover02.getLayoutParams();
		layoutParams02.width = GlobleData.screenWidth * 109 / 275;
		layoutParams02.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover02.setLayoutParams(layoutParams02);

		ViewGroup.LayoutParams layoutParams03 = viewHolder.ivCover03.getLayoutParams();
		layoutParams03.width = GlobleData.screenWidth * 109 / 275;
		layoutParams03.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover03.setLayoutParams(layoutParams03);

		// All three cards are hidden first because a recycled row may still show cards from
		// another position. Only slots that have data are shown again, so with 7 series the last
		// row shows one card beside two blank spaces.
		viewHolder.content01.setVisibility(View.INVISIBLE);
		viewHolder.content02.setVisibility(View.INVISIBLE);
		viewHolder.content03.setVisibility(View.INVISIBLE);
		// getView only runs for rows that getCount reported, and getCount is 0 for a null list, so
		// seriesList is non-null here.
		Integer size = seriesList.size();
		int startIndex = position * 3;
		if (startIndex < size) {
			Series item01 = seriesList.get(startIndex);
			// A null entry leaves its card hidden but still takes up its slot, so later items do
			// not shift left.
			if (item01 != null) {
				mImageLoader.displayImage(item01.getImg(),
						viewHolder.ivCover01,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle01.setText(item01.getTitle());
				viewHolder.tvUpdata01.setText(item01.getCinfo());
				viewHolder.content01.setVisibility(View.VISIBLE);
				// This tag is the only way the click and long-click listeners know which Series
				// was touched.
				viewHolder.content01.setTag(item01);
				viewHolder.content01.setOnClickListener(clickListener);
				viewHolder.content01.setOnLongClickListener(onLongClickListener);
			}
		}
		if (startIndex + 1 < size) {
			Series item02 = seriesList.get(startIndex + 1);
			if (item02 != null) {
				mImageLoader.displayImage(item02.getImg(),
						viewHolder.ivCover02,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle02.setText(item02.getTitle());
				viewHolder.tvUpdata02.setText(item02.getCinfo());
				viewHolder.content02.setVisibility(View.VISIBLE);
				viewHolder.content02.setTag(item02);
				viewHolder.content02.setOnClickListener(clickListener);
				viewHolder.content02.setOnLongClickListener(onLongClickListener);
			}
		}
		if (startIndex + 2 < size) {
			Series item03 = seriesList.get(startIndex + 2);
			if (item03 != null) {
				mImageLoader.displayImage(item03.getImg(),
						viewHolder.ivCover03,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle03.setText(item03.getTitle());
				viewHolder.tvUpdata03.setText(item03.getCinfo());
				viewHolder.content03.setVisibility(View.VISIBLE);
				viewHolder.content03.setTag(item03);
				viewHolder.content03.setOnClickListener(clickListener);
				viewHolder.content03.setOnLongClickListener(onLongClickListener);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		ImageView ivCover01, ivCover02, ivCover03;
		RelativeLayout content01, content02, content03;
		TextView tvTitle01, tvUpdata01, tvTitle02, tvUpdata02, tvTitle03,
				tvUpdata03;
	}

	/**
	 * Optional; when it is null, a long press is still consumed but nothing else happens.
	 */
	private OnItemLongClickListener mOnItemLongClickListener;

	public void setOnItemLongClickListener(
			OnItemLongClickListener mOnItemLongClickListener) {
		this.mOnItemLongClickListener = mOnItemLongClickListener;
	}

	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Series item = (Series) v.getTag();
			if (mOnItemLongClickListener != null) {
				mOnItemLongClickListener.onItemLongClick(item);
			}
			// Returns true whether or not a listener is set, which marks the long press as
			// handled.
			return true;
		}
	};

	public static interface OnItemLongClickListener {
		public void onItemLongClick(Series item);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When offline, the click shows a toast and neither logs the analytics event nor opens
			// the detail screen.
			if (NetWorkConnectUtil.isNetworkConnected(mContext)) {
				UmengAnalytics.clickEventAnalytic(mContext, "hisplay_all_click");
				Series item = (Series) v.getTag();
				Intent intent = new Intent();
				intent.setClass(mContext, VideoDetailActivity.class);
				intent.putExtra("seriesId", item.getId());
				mContext.startActivity(intent);
			} else {
				ToastUtil.showMessage("网络出现异常~~");
			}

		}
	};
}
