/*
 * Lists downloaded series as cache entries, each with an icon, a name, and a line giving the
 * number of videos and the total size in GB or MB. setData supplies the list together with an edit
 * flag. In edit mode each row shows a checkbox holding the series' checked state; otherwise the
 * checkbox is hidden. A tap on a row passes that series to an ItemCheckedListener, which decides
 * what to do with it.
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
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.Series_Downloaded;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserCacheAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private List<Series_Downloaded> list_downloading;
	private int width;
	private int height;
	private ViewHolder viewHolder;
	private ItemCheckedListener mItemCheckedListener;
	/**
	 * Edit mode shows the checkboxes; setData sets it and so does direct assignment, though direct
	 * assignment does not refresh the view.
	 */
	public boolean editable = false;

	public UserCacheAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// At a screen width of 1080 px the icon is 1080 * 175 / 740 = 255 wide (integer division)
		// and 255 * 3 / 4 = 191 high.
		width = GlobleData.screenWidth * (175) / 740;
		height = width * (3) / 4;
	}

	public void setData(List<Series_Downloaded> list_downloading,
			boolean editable) {
		this.list_downloading = list_downloading;
		this.editable = editable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list_downloading == null ? 0 : list_downloading.size();
	}

	@Override
	public Series_Downloaded getItem(int position) {
		return list_downloading.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_cache, null);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			viewHolder.tv_icon = (ImageView) convertView
					.findViewById(R.id.tv_icon);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			viewHolder.iv_cache_line = (ImageView)convertView.findViewById(R.id.iv_cache_line);
			viewHolder.rl_item_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Icon and divider sizes are set on every bind, so recycled rows are always resized too.
		ViewGroup.LayoutParams layoutParams = viewHolder.tv_icon
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		// The divider line is 5 dp narrower than the icon.
		viewHolder.iv_cache_line.getLayoutParams().width= width - Uitl.dip2px(context, 5.0F);
		viewHolder.tv_icon.setLayoutParams(layoutParams);


		Series_Downloaded series = list_downloading.get(position);
		if (series != null) {
			mImageLoader.displayImage(series.getImg(), viewHolder.tv_icon);
			viewHolder.tv_title.setText(series.getName());
			List<Cache> list = series.getList();
			// A series with a null cache list shows 0 videos.
			int count = list == null ? 0 : list.size();
			// For an integral size the divisions truncate, so GB is chosen only from 1024^3 bytes
			// up: 1610612736 bytes shows "1.50GB", while 524288000 bytes gives 0 here and shows
			// "500.00MB".
			if ((series.getSize() / 1024 / 1024 / 1024) > 0) {
				viewHolder.tv_size.setText(count + "个视频/"
						+ String.format("%.2f", (series.getSize() * 1.0
								/ 1024 / 1024 / 1024))
						+ "GB");
			} else {
				viewHolder.tv_size.setText(count + "个视频/"
						+ String.format("%.2f", (series.getSize() * 1.0
								/ 1024 / 1024)) + "MB");
			}
			// The checkbox is cleared first so a recycled row does not keep the previous row's
			// check mark.
			viewHolder.checkbox.setChecked(false);
			if (editable) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.checkbox.setChecked(series.isChecked());
			} else {
				viewHolder.checkbox.setVisibility(View.GONE);
			}

			viewHolder.rl_item_content.setTag(series);
			viewHolder.rl_item_content.setOnClickListener(clickListener);
		}
		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Series_Downloaded series = (Series_Downloaded) v.getTag();
			// Taps are ignored until a listener is registered, or when the tapped view has no
			// series tag.
			if (mItemCheckedListener != null && series != null) {
				mItemCheckedListener.itemChecked(series);
			}
		}
	};

	public void setItemCheckedListener(ItemCheckedListener listener) {
		this.mItemCheckedListener = listener;
	}

	/**
	 * The listener gets the tapped series and is responsible for changing its checked state and
	 * refreshing the list.
	 */
	public interface ItemCheckedListener {
		void itemChecked(Series_Downloaded series);
	}

	class ViewHolder {
		ImageView tv_icon;
		ImageView iv_cache_line;
		TextView tv_title;
		TextView tv_size;
		CheckBox checkbox;
		RelativeLayout rl_item_content;
	}
}
