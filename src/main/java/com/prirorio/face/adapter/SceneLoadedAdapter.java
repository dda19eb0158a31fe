/*
 * Shows downloaded and downloading scene packages as a grid of cover tiles, sized to two per row
 * at a 16:9 ratio. The host hands in the list and the selected path through setData, and getView
 * renders each BaseCache by its state code. Tap, long press and the update badge each report the
 * tile's cache to a listener that the host registers, or do nothing if none is set. The selected
 * path is matched against a path built from the cache's item id, file id and entry name.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.utils.Uitl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class SceneLoadedAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the host must call setData again, or notifyDataSetChanged,
	 * after changing it; null means an empty grid.
	 */
	private List<BaseCache> cacheList;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private OnDeleteClickListener mOnDeleteClickListener;
	private OnCheckedListener mOnCheckedListener;
	/**
	 * A single holder shared by every getView call; it only points at the row currently being
	 * bound.
	 */
	private ViewHolder viewHolder;
	private int width;
	/**
	 * A relative path of the form scene/<itemId>/<fileId>/<entry>; null or empty means no tile is
	 * marked as chosen.
	 */
	private String choisedPath;
	private int height;
	private OnUpdateClickListener mOnUpdateClickListener;
	public SceneLoadedAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mImageLoader = ImageLoader.getInstance();
		// Half of the screen width after 24dp of margins. Height is taken from this full
		// half-width, and 2dp is cut from the width only afterwards. If dip2px returns 72 for 24
		// and 6 for 2 on a 1080px screen, then width = (1080-72)/2 = 504, height = 504*9/16 = 283
		// (integer division), and the final width is 498.
		width = (GlobleData.screenWidth - Uitl.dip2px(context, 24)) / 2;
		// Multiplying before dividing keeps precision; 9/16 alone would be integer 0.
		height = width * 9/16;
		width = width - Uitl.dip2px(context, 2);
	}

	public void setData(List<BaseCache> cacheList,String choisedPath) {
		this.cacheList = cacheList;
		this.choisedPath = choisedPath;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cacheList == null ? 0 : cacheList.size();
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
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_scene_load_adapter, null);
			viewHolder.mIvCover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			viewHolder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.mIvTag = (ImageView) convertView
					.findViewById(R.id.iv_tag);
			viewHolder.mIvUpdate = (ImageView) convertView
					.findViewById(R.id.iv_update);
			viewHolder.mRlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			viewHolder.mTvProgress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			viewHolder.mIvChoised = (ImageView) convertView
					.findViewById(R.id.iv_choised);
			viewHolder.mRlLoadContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_load_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep the visibility from their last binding, so every optional overlay is
		// reset before the state switch sets it again.
		viewHolder.mRlLoadContent.setVisibility(View.VISIBLE);
		viewHolder.mIvTag.setVisibility(View.GONE);
		viewHolder.mIvUpdate.setVisibility(View.GONE);
		viewHolder.mIvChoised.setVisibility(View.GONE);
		viewHolder.mRlContent.getLayoutParams().width = width;
		viewHolder.mRlContent.getLayoutParams().height = height;
		// Assumes cacheList is non-null here, which holds because getCount returns 0 when it is
		// null.
		BaseCache cache = cacheList.get(position);
		if (cache != null) {
			int state = cache.getState();
			int upStatus = cache.getUpState();
			switch (state) {
			// State 1 shows the live percentage, e.g. progress 45 shows 下载中...45%.
			case 1:
				viewHolder.mTvProgress.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setText("下载中..." + cache.getProgress()
						+ "%");
				break;
			// State 2 hides the loading overlay entirely; the update badge and the chosen mark are
			// the only extras it can show.
			case 2:
				viewHolder.mRlLoadContent.setVisibility(View.GONE);
				if(1 == upStatus){
					viewHolder.mIvUpdate.setVisibility(View.VISIBLE);
				}
				FileItem fileItem = cache.getFileItem();
				if(!TextUtils.isEmpty(choisedPath) && null != fileItem){
					// For item 7, file 3 and entry main.json, this builds scene/7/3/main.json with
					// the platform separator, which must equal choisedPath exactly.
					String path = "scene" + File.separator + cache.getItemId() + File.separator + fileItem.getId() + File.separator + fileItem.getEntry();
					if(choisedPath.equals(path)){
						viewHolder.mIvChoised.setVisibility(View.VISIBLE);
						// Only ever sets the flag to true here; a cache that stops matching keeps
						// whatever flag it already had.
						cache.setSelected(true);
					}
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
			}
			String img = cache.getImg();
			if (!TextUtils.isEmpty(img)) {
				mImageLoader.displayImage(img, viewHolder.mIvCover,
						FaceApplication.videoOptions);
			} else {
				// Cancelling the pending load and clearing the drawable keeps a recycled tile from
				// showing the previous row's cover, or from receiving it late.
				mImageLoader.cancelDisplayTask(viewHolder.mIvCover);
				viewHolder.mIvCover.setImageDrawable(null);
			}
			viewHolder.mTvTitle.setText(cache.getTitle());
			if(cache.getFlag() == 1){
				viewHolder.mIvTag.setVisibility(View.VISIBLE);
			}
			// New listeners are bound on every pass so each click carries this row's cache, not
			// the one the recycled view showed before.
			viewHolder.mRlContent.setOnClickListener(new ClickListener(cache));
			viewHolder.mRlContent.setOnLongClickListener(new DeleteClick(cache));
			viewHolder.mIvUpdate.setOnClickListener(new UpClickListener(cache));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvChoised;
		ImageView mIvCover;
		ImageView mIvTag;
		ImageView mIvUpdate;
		TextView mTvTitle;
		TextView mTvProgress;
		RelativeLayout mRlContent;
		RelativeLayout mRlLoadContent;
	}

	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		this.mOnDeleteClickListener = onDeleteClickListener;
	}

	public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
		this.mOnCheckedListener = onCheckedListener;
	}

	public static interface OnDeleteClickListener {
		void onDelte(BaseCache cache);
	}

	public static interface OnCheckedListener {
		void onChecked(BaseCache cache);
	}

	/**
	* 更新按钮点击接口
	 */
	public static interface OnUpdateClickListener {
		void onUpdate(BaseCache cache);
	}

	public void setONUpdateListener(
			OnUpdateClickListener onUpdateClickListener) {
		this.mOnUpdateClickListener = onUpdateClickListener;
	}

	/**
	 * 删除
	 */
	class DeleteClick implements View.OnLongClickListener {
		BaseCache cache;

		/**
		 * Captures the cache at bind time; the listener field is read at click time, so a listener
		 * set later still takes effect.
		 */
		public DeleteClick(BaseCache cache) {
			this.cache = cache;
		}

		@Override
		public boolean onLongClick(View v) {
			if (null != mOnDeleteClickListener) {
				mOnDeleteClickListener.onDelte(cache);
			}
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	class ClickListener implements View.OnClickListener {
		BaseCache cache;

		public ClickListener(BaseCache cache) {
			this.cache = cache;
		}

		@Override
		public void onClick(View v) {
			if (null != mOnCheckedListener) {
				mOnCheckedListener.onChecked(cache);
			}
		}
	}
	
	class UpClickListener implements View.OnClickListener {
		BaseCache cache;

		public UpClickListener(BaseCache cache) {
			this.cache = cache;
		}

		@Override
		public void onClick(View v) {
			if (null != mOnUpdateClickListener) {
				mOnUpdateClickListener.onUpdate(cache);
			}
		}
	}

}
