/*
 * Feeds a drag-sortable grid of clips, three per row, from a SimpleClipInfoList, and passes user
 * actions on to Unity. The selected clip is held in curSelSci and matched by clip name in getView,
 * so it survives a list swap as long as a clip with that name remains. A delete tap sends the clip
 * name stored on the delete button's tag. A drag reports its positions as a "swapClip" message.
 * Each row also carries its SimpleClipInfo under the R.string.tag key, separate from the
 * ViewHolder kept in the plain tag.
 */
package com.prirorio.face3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;

public class ClipListAdapter extends DragSortAdapter {
	Context mContext;

	SimpleClipInfoList mClipInfoList;

	/**
	 * The selected clip, compared against rows by clipName rather than by reference.
	 */
	SimpleClipInfoList.SimpleClipInfo curSelSci;

	/**
	 * Always prints one decimal digit and at least one integer digit, e.g. 0.3 prints as "0.3".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("###0.0");

	View.OnClickListener deleteClicklistener;

	View.OnClickListener addClipListener;

	/**
	 * Read on each bind, so a change shows only after the list is redrawn.
	 */
	boolean deleteIconVisible = false;

	public SimpleClipInfoList.SimpleClipInfo getCurSelSci() {
		return curSelSci;
	}

	public void setCurSelSci(SimpleClipInfoList.SimpleClipInfo curSelSci) {
		this.curSelSci = curSelSci;
	}

	/**
	 * Picks the first entry whose name equals clipName, skipping null entries, then redraws. If
	 * nothing matches, the selection stays as it was.
	 */
	public void setCurSelClipInfoByName(String clipName) {
		if(mClipInfoList != null && mClipInfoList.getSimpleClipInfoList() != null) {
			for (int i = 0; i < mClipInfoList.getSimpleClipInfoList().size(); i ++) {
				SimpleClipInfoList.SimpleClipInfo sci = mClipInfoList.getSimpleClipInfoList().get(i);
				if(sci != null && sci.getClipName().equals(clipName)) {
					this.curSelSci = sci;
					this.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Keeps the current selection if the new list still has a clip of the same name; the old
	 * object is kept, which works because getView compares names. Otherwise it selects the first
	 * clip, and a null or empty list clears the selection. Nothing is redrawn here, so the caller
	 * has to call notifyDataSetChanged.
	 */
	public void setmClipInfoList(SimpleClipInfoList clipInfoList) {
		this.mClipInfoList = clipInfoList;

		if (mClipInfoList != null && mClipInfoList.simpleClipInfoList != null && mClipInfoList.simpleClipInfoList.size() != 0) {
			if (this.curSelSci != null) {
				boolean stillHave = false;
				for (int i = 0; i < clipInfoList.simpleClipInfoList.size(); i ++) {
					if(this.curSelSci.clipName.equals(clipInfoList.simpleClipInfoList.get(i).clipName)) {
						stillHave = true;
						break;
					}
				}
				if(!stillHave) {
					this.curSelSci = clipInfoList.simpleClipInfoList.get(0);
				}
			}else {
				this.curSelSci = clipInfoList.simpleClipInfoList.get(0);
			}

		}else {
			this.curSelSci = null;
		}
	}

	public ClipListAdapter(Context context, SimpleClipInfoList clipInfoList) {
		this.mContext = context;
		this.mClipInfoList = clipInfoList;

		if (mClipInfoList != null && mClipInfoList.simpleClipInfoList != null && mClipInfoList.simpleClipInfoList.size() != 0) {
			curSelSci = mClipInfoList.simpleClipInfoList.get(0);
		} else {
			curSelSci = null;
		}

		// The clip name comes from the delete button's tag set in getView.
		deleteClicklistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String clipName = (String) v.getTag();
				UnityPlayer.UnitySendMessage("androidListener", "deleteClip", clipName);
			}
		};
		addClipListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a fixed toast message instead of adding a clip.
				ToastUtil.showMessage("此功能暂未开放");

			}
		};

	}

	public void setDeleteIconVisible(boolean deleteIconVisible) {
		this.deleteIconVisible = deleteIconVisible;
	}

	@Override
	public int getCount() {
		if (mClipInfoList != null && mClipInfoList.simpleClipInfoList != null) {
			return mClipInfoList.simpleClipInfoList.size();
		}
		return 0;
	}

	/**
	 * Rows expose their data through the R.string.tag view tag instead, so getItem and getItemId
	 * carry none.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Caches in memory only, never on disk. RGB_565 halves bitmap memory compared with ARGB_8888,
	 * and one placeholder covers loading, empty URI and failure.
	 */
	DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.video_holder_image)
			.showImageForEmptyUri(R.drawable.video_holder_image)
			.showImageOnFail(R.drawable.video_holder_image)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) convertView;
		ViewHolder holder;
		// Sizes and the delete listener are set only when a row is inflated; recycled rows keep
		// them.
		if (layout == null) {
			layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.clip_item, null);
			holder = new ViewHolder();
			holder.clipCover = (ImageView) layout.findViewById(Util.getViewId("clipCover", mContext));
			holder.clipTime = (TextView) layout.findViewById(Util.getViewId("clipTime", mContext));
			holder.clipIndex = (TextView) layout.findViewById(Util.getViewId("clipIndex", mContext));
			holder.delete = (ImageView) layout.findViewById(Util.getViewId("delete", mContext));
			holder.clipCoverSel = layout.findViewById(Util.getViewId("clipCoverSel", mContext));
			layout.setTag(holder);

			// three items per row, 16:9 cover plus a small margin
			int itemWidth = (GlobleData.screenWidth - DensityUtil.dip2px(48)) / 3;


			// If dip2px(48) gives 144 and dip2px(10) gives 30 on a 1080-pixel screen, itemWidth is
			// 312 and the height is 175.5 + 30 = 205.5, cut to 205.
			int layoutHeight = (int) (itemWidth * 1f / 16 * 9 + DensityUtil.dip2px(10));

			holder.clipCover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, layoutHeight));
			holder.clipCoverSel.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, layoutHeight));
			holder.delete.setOnClickListener(deleteClicklistener);

		} else {
			holder = (ViewHolder) layout.getTag();
		}


		// Assumes mClipInfoList is set, which holds whenever getCount is above zero.
		SimpleClipInfoList.SimpleClipInfo value = mClipInfoList.simpleClipInfoList.get(position);

		holder.clipIndex.setText("" + (position + 1));

		if (value.getFrameCount() != 0) {
			// The 0.05 offset raises the value before rounding to one decimal, e.g. 1.23 becomes
			// 1.28 and prints "1.3".
			String clipTimeStr = decimalFormat.format(value.getUseTime() + 0.05f);
			holder.clipTime.setText(clipTimeStr + "s");
			ImageLoader.getInstance().displayImage("file:///" + value.coverPath, holder.clipCover, displayImageOptions);
		} else {
			holder.clipTime.setText("0.0s");
			// Cancelling first stops a load started for this recycled view's previous clip from
			// replacing the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(holder.clipCover);
			holder.clipCover.setImageResource(R.drawable.video_holder_image);
		}
		holder.delete.setTag(value.clipName);
		layout.setTag(R.string.tag, value);

		// Recycled rows may carry state from an earlier bind, so click state and visibility are
		// reset each time.
		holder.clipCover.setOnClickListener(null);
		holder.clipCover.setClickable(false);

		holder.clipIndex.setVisibility(View.VISIBLE);
		holder.clipTime.setVisibility(View.VISIBLE);
		holder.clipCoverSel.setVisibility(View.VISIBLE);

		if (deleteIconVisible) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}
		if (curSelSci != null ) {
			if (value.clipName.equals(curSelSci.clipName)) {
				holder.clipCoverSel.setSelected(true);
			}else {
				holder.clipCoverSel.setSelected(false);
			}
		}
		return layout;
	}

	@Override
	public ReorderArray getReorderArray() {
		// Sized to the current clip count.
		return new MyReorderArray(getCount());
	}

	@Override
	public void onReOrderContent(int from, int to) {
		// E.g. moving the first clip to third place sends "0&2".
		SendMsgToUnityHelper.sendMsg("swapClip", from + "&" + to);
	}

	class ViewHolder {
		ImageView clipCover;
		TextView clipTime;
		TextView clipIndex;
		ImageView delete;
		View clipCoverSel;
	}
}
