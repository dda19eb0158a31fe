/*
 * Shows downloadable category items as square cells a quarter of the screen wide, each with its
 * icon and an overlay reflecting its download status. The constructor casts the Context to
 * Activity to read the screen metrics, so it must be given an Activity. setData replaces the list
 * and refreshes. A tap on a cell passes that cell's CategoryItemSource to the
 * OnItemCheckedListener, but only while the network is connected.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face3d.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EquipAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryItemSource> list;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ViewHolder viewHolder;
	private int with, higth;

	public EquipAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Four cells per row: a 1080 px wide screen gives 270 px, and the height is set equal to
		// make the cell square.
		this.with = dm.widthPixels / 4;
		this.higth = this.with;

	}

	public void setData(List<CategoryItemSource> list) {
		this.list = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = mInflater.inflate(
					R.layout.item_equip_adapter, null);
			viewHolder = new ViewHolder();
			// View ids are resolved from their names at runtime through Util.getViewId rather than
			// taken from R.id.
			viewHolder.mIvCover = (ImageView) convertView.findViewById(Util
					.getViewId("iv_cover", context));
			viewHolder.mRlLoadContent = (RelativeLayout) convertView
					.findViewById(Util.getViewId("rl_load_content", context));
			viewHolder.mTvProgress = (TextView) convertView.findViewById(Util
					.getViewId("tv_progress", context));
			viewHolder.mIvLoadIcon = (ImageView) convertView.findViewById(Util
					.getViewId("iv_load_icon", context));
			viewHolder.mRlContent = (RelativeLayout) convertView
					.findViewById(Util.getViewId("rl_content", context));
			viewHolder.mIvChoised = (ImageView) convertView.findViewById(Util
					.getViewId("iv_choised", context));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes are written on every bind, so they cover recycled views as well as new ones.
		viewHolder.mRlContent.getLayoutParams().width = with;
		viewHolder.mRlContent.getLayoutParams().height = higth;
		viewHolder.mRlLoadContent.getLayoutParams().width = with;
		viewHolder.mRlLoadContent.getLayoutParams().height = higth;
		
		// Every overlay part is reset to a neutral state first, so a recycled cell does not keep
		// the previous item's progress text, icon or check mark.
		viewHolder.mRlLoadContent.setVisibility(View.VISIBLE);
		viewHolder.mIvLoadIcon.setVisibility(View.GONE);
		viewHolder.mTvProgress.setVisibility(View.GONE);
		viewHolder.mIvChoised.setVisibility(View.GONE);

		// getCount returns 0 for a null list, so the list is set by this point; a null entry skips
		// image loading and listener binding.
		CategoryItemSource categoryItemSource = list.get(position);
		if (categoryItemSource != null) {
			mImageLoader.displayImage(categoryItemSource.getIcon(),
					viewHolder.mIvCover);
			
			int status = categoryItemSource.getCurrentStatus();
			boolean select = categoryItemSource.isSelect();
			// 1 下载中, 2 下载成功, 3 等待下载, 4 暂停, 5 下载失败
			switch (status) {
			case 1:
				viewHolder.mTvProgress.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setText("下载中..."
						+ categoryItemSource.getProgress() + "%");
				break;
			case 2:
				viewHolder.mRlLoadContent.setVisibility(View.GONE);
				if (select) {
					viewHolder.mIvChoised.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				viewHolder.mTvProgress.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setText("等待下载");
				break;
			case 4:
				viewHolder.mTvProgress.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setText("暂停");
				break;
			case 5:
				viewHolder.mTvProgress.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setText("下载失败");
				break;
			default:
				viewHolder.mIvLoadIcon.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setVisibility(View.GONE);
				break;
			}

			// A fresh listener per bind ties the tap to this position's item.
			ClickListener ClickListener = new ClickListener(categoryItemSource);
			viewHolder.mRlContent.setOnClickListener(ClickListener);
		}

		return convertView;
	}

	class ClickListener implements OnClickListener {

		CategoryItemSource categoryItemSource;

		public ClickListener(CategoryItemSource categoryItemSource) {

			this.categoryItemSource = categoryItemSource;
		}

		@Override
		public void onClick(View view) {

			// Without a connection the tap only shows a toast, and the listener is not called.
			if (NetWorkConnectUtil.isNetworkConnected(context)) {

				// The listener may be unset; a null item is never forwarded.
				if (onItemCheckedListener != null && categoryItemSource != null) {
					onItemCheckedListener
							.onItemCheckedListener(categoryItemSource);
				}
			} else {
				ToastUtil.showMessage("网络出现异常~");
			}
		}

	}

	class ViewHolder {
		ImageView mIvCover;
		RelativeLayout mRlLoadContent;
		TextView mTvProgress;
		ImageView mIvLoadIcon;
		RelativeLayout mRlContent;
		ImageView mIvChoised;
	}

	private OnItemCheckedListener onItemCheckedListener;

	public interface OnItemCheckedListener {
		void onItemCheckedListener(CategoryItemSource categoryItemSource);
	}

	public void setOnItemCheckedListener(OnItemCheckedListener l) {
		this.onItemCheckedListener = l;
	}

}
