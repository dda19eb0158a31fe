/*
 * Binds the finished-download list. Each row shows a Cache's cover, title, episode number and size
 * on disk, plus a checkbox in edit mode. The size is measured from the local path on every bind
 * and written back into the Cache with setSize. Row taps go through the shared clickListener to
 * the registered ItemCheckedListener, with the row's tagged Cache.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class DownloadedAdapter extends BaseAdapter {

	private List<Cache> list_downloading;
	private ViewHolder viewHolder;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/* 是否进入编辑编辑模式 */
	public boolean editable = false;
	private Context context;

	private int width;
	private int height;

	public DownloadedAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// Same thumbnail sizing as the in-progress list: 175/740 of the screen width at 4:3, in
		// integer division.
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
					R.layout.item_downloaded_adapter, null);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.tv_icon = (ImageView) convertView
					.findViewById(R.id.tv_icon);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			viewHolder.rl_item_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		android.view.ViewGroup.LayoutParams layoutParams = viewHolder.tv_icon
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		viewHolder.tv_icon.setLayoutParams(layoutParams);
		Cache cache = list_downloading.get(position);
		if (cache != null) {
			mImageLoader.displayImage(cache.getImg(), viewHolder.tv_icon);
			viewHolder.tv_title.setText(cache.getTitle());
			// Size stays 0 when there is no local path; otherwise it is what FileUtil.getDirSize
			// returns for that path. Because this runs on every bind, scrolling measures the files
			// again.
			long size = 0L;
			if (cache.getLocal_path() != null) {
				File localFile = new File(cache.getLocal_path());
				size = FileUtil.getDirSize(localFile);
			}
			cache.setSize(size);

			// Converts bytes to MB with two decimals; 3145728 bytes shows 3.00MB and a missing
			// path shows 0.00MB.
			viewHolder.tv_size.setText(String.format("%.2f", size * 1.0 / 1024
					/ 1024)
					+ "MB");
			// Any entry that is not a CacheVideo makes this cast throw ClassCastException.
			viewHolder.tv_num.setText("第"
					+ ((CacheVideo) cache).getNum()
					+ "话");
			// Reset before applying edit mode so a recycled row never shows a stale check.
			viewHolder.checkbox.setChecked(false);
			if (editable) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.checkbox.setChecked(cache.isChecked());
			} else {
				viewHolder.checkbox.setVisibility(View.GONE);
			}
			viewHolder.rl_item_content.setTag(cache);
			viewHolder.rl_item_content.setOnClickListener(clickListener);
		}
		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Cache cache = (Cache) v.getTag();
			// Taps are ignored when no listener is set or the row carries no Cache in its tag.
			if (mItemCheckedListener != null && cache != null) {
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
		TextView tv_title;
		TextView tv_num;
		TextView tv_size;
		RelativeLayout rl_item_content;
	}

	public interface ItemCheckedListener {
		void itemChecked(Cache cache);
	}
}
