/*
 * Binds the in-progress download list. Each row shows a Cache's cover, title, progress bar,
 * downloaded and total megabytes, and a status label with icon. A checkbox appears only in edit
 * mode. setData swaps the list and the edit flag together and refreshes. Row taps go through the
 * shared clickListener, which reads the Cache stored in the row's tag and passes it to the
 * registered ItemCheckedListener, if any.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.videodownload.Cache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownLoadingAdapter extends BaseAdapter {

	private List<Cache> list_downloading;
	/**
	 * Holds the holder of the row being bound; it is reassigned on every getView call and carries
	 * nothing between rows.
	 */
	private ViewHolder viewHolder;

	private int width;
	private int height;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/* 是否进入编辑编辑模式 */
	public boolean editable = false;
	private Context context;
	private boolean selectedAll = false;

	public DownLoadingAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// Thumbnail size is 175/740 of the screen width at a 4:3 aspect, in integer math. For a
		// 1080-pixel screen, 1080*175/740 = 255 and 255*3/4 = 191.
		width = GlobleData.screenWidth * 175 / 740;
		height = width * 3 / 4;
	}

	public void setData(List<Cache> list_downloading, boolean editable) {
		this.list_downloading = list_downloading;
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list_downloading == null ? 0 : list_downloading.size();
	}

	@Override
	public Cache getItem(int position) {
		return list_downloading.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_downloading_adapter, null);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.tv_icon = (ImageView) convertView
					.findViewById(R.id.tv_icon);
			viewHolder.tv_video_state = (TextView) convertView
					.findViewById(R.id.tv_video_state);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			viewHolder.tv_speed = (TextView) convertView
					.findViewById(R.id.tv_speed);
			viewHolder.cache_progress = (ProgressBar) convertView
					.findViewById(R.id.cache_progress);
			viewHolder.rl_item_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_content);
			viewHolder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Applied to every row, recycled ones included, so each thumbnail gets the fixed size.
		android.view.ViewGroup.LayoutParams layoutParams = viewHolder.tv_icon
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		viewHolder.tv_icon.setLayoutParams(layoutParams);
		Cache cache = list_downloading.get(position);
		if (cache != null) {
			mImageLoader.displayImage(cache.getImg(), viewHolder.tv_icon);
			viewHolder.tv_title.setText(cache.getTitle());

			viewHolder.cache_progress.setProgress(cache.getProgress());

			// Builds the downloaded/total text in MB, where the downloaded part is size times the
			// progress percent. For a size of 10485760 bytes at progress 50 this gives
			// 5.00MB/10.00MB. A zero or negative size shows 0M/0M.
			StringBuilder sb = new StringBuilder();
			long cacheFileSize = cache.getSize();
			if (cacheFileSize > 0) {

				sb.append(String
						.format("%.2f",
								cacheFileSize * 1.0 * cache.getProgress() / 100
										/ 1024 / 1024)).append("MB");
				sb.append("/");
				sb.append(
						String.format("%.2f", cacheFileSize * 1.0 / 1024 / 1024)).append("MB");
			} else {
				sb.append("0M").append("/").append("0M");
			}

			viewHolder.tv_progress.setText(sb.toString());

			// Status values 1 to 5 pick the label, the speed visibility and the state icon. Only
			// the downloading state shows a speed, in kB/s. Status 2 does not set the icon, and
			// any other value sets neither label nor icon, so the recycled view keeps what it had.
			if (cache.getStatus() == 2) {// 完成
				viewHolder.tv_video_state.setText("完成");
				viewHolder.tv_speed.setVisibility(View.INVISIBLE);
			} else if (cache.getStatus() == 1) {// 下载中
				viewHolder.tv_video_state.setText("下载中");
				viewHolder.tv_speed.setText(cache.getSpeed() + "kB/s");
				viewHolder.tv_speed.setVisibility(View.VISIBLE);
				viewHolder.iv_state
						.setImageResource(R.drawable.cache_state_downloading);
			} else if (cache.getStatus() == 4) {// 暂停
				viewHolder.tv_video_state.setText("暂停");
				viewHolder.tv_speed.setVisibility(View.INVISIBLE);
				viewHolder.iv_state
						.setImageResource(R.drawable.cache_state_stop);
			} else if (cache.getStatus() == 5) {// 失败
				viewHolder.tv_video_state.setText("失败");
				viewHolder.tv_speed.setVisibility(View.INVISIBLE);
				viewHolder.iv_state
						.setImageResource(R.drawable.cache_state_downloading);
			} else if (cache.getStatus() == 3) {// 等待
				viewHolder.tv_video_state.setText("等待");
				viewHolder.tv_speed.setVisibility(View.INVISIBLE);
				viewHolder.iv_state
						.setImageResource(R.drawable.cache_state_writting);
			}

			// Reset before applying edit mode so a recycled row never shows a stale check. Outside
			// edit mode the box is hidden.
			viewHolder.checkbox.setChecked(false);
			if (editable) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.checkbox.setChecked(cache.isChecked());
			} else {
				viewHolder.checkbox.setVisibility(View.GONE);
			}

			// The tag carries this row's Cache to the shared clickListener.
			viewHolder.rl_item_content.setTag(cache);
			viewHolder.rl_item_content.setOnClickListener(clickListener);

		}
		return convertView;
	}

	/**
	 * One instance serves every row and resolves the item from the tapped view's tag rather than
	 * from a captured position.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Cache cache = (Cache) v.getTag();
			if (mItemCheckedListener != null) {
				mItemCheckedListener.itemChecked(cache);
			}
		}
	};

	private ItemCheckedListener mItemCheckedListener;

	public void setItemCheckedListener(ItemCheckedListener l) {
		this.mItemCheckedListener = l;
	}

	class ViewHolder {
		CheckBox checkbox;
		ImageView tv_icon;
		ImageView iv_state;
		TextView tv_video_state;
		TextView tv_title;
		TextView tv_progress;
		TextView tv_speed;
		ProgressBar cache_progress;
		RelativeLayout rl_item_content;
	}

	/**
	 * Callback for row taps; it receives the Cache bound to the tapped row.
	 */
	public interface ItemCheckedListener {
		void itemChecked(Cache cache);
	}
}
