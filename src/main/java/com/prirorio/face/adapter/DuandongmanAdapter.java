/*
 * Feeds a list or grid with video entries, each row showing a cover image, an intro line, and
 * comment and like counts. Entries pile up through addData and are removed only by clearData.
 * Neither call refreshes the view, so the caller must call notifyDataSetChanged afterwards.
 * Tapping a cover opens PalyerVideoActivity for that video's id, and the adapter itself is the
 * click listener for every cover.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.SpacileVideoActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiGetMainResult.FenghuiVideo;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DuandongmanAdapter extends BaseAdapter implements OnClickListener {
	private Context mContext;
	private List<FenghuiVideo> mValue = new ArrayList<>();

	public DuandongmanAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Appends rather than replaces, so repeated calls add more entries to the end; a null or empty
	 * list is ignored.
	 */
	public void addData(List<FenghuiVideo> value) {
		if (null != value && 0 != value.size()) {
			mValue.addAll(value);
		}
	}

	public void clearData() {
		this.mValue.clear();
	}

	@Override
	public int getCount() {
		return mValue.size();
	}

	@Override
	public Object getItem(int position) {
		return mValue.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DuandongmanViewHolder holder = null;

		if (null == convertView) {
			holder = new DuandongmanViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.duandongman_item_layout, null);
			holder.fengmian = (ImageView) convertView
					.findViewById(R.id.fengmian);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.commentcount);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.likecount);
			convertView.setTag(holder);

			View duandongman = convertView.findViewById(R.id.duandongman);
			// Fits two covers per row with three 10 dp gaps. At a 1080 px screen width, and
			// assuming dip2px(10) gives 30, the width is (1080 - 90) / 2 = 495 px and the height
			// is 0.75 times that, 371 px.
			int imageW = (GlobleData.screenWidth - Uitls.dip2px(mContext, 10) * 3) / 2;
			ViewGroup.LayoutParams lp = duandongman.getLayoutParams();
			lp.width = imageW;
			lp.height = (int) (imageW * 0.75f);
			duandongman.setLayoutParams(lp);

			// The listener is attached once per inflated view; which video it opens comes from the
			// tag refreshed on each bind below.
			holder.fengmian.setOnClickListener(this);
		} else {
			holder = (DuandongmanViewHolder) convertView.getTag();
		}

		FenghuiVideo value = mValue.get(position);
		// A recycled row shows a different video each time, so the tag must be reset on every bind
		// or a tap would open the row's earlier video.
		holder.fengmian.setTag(value);
		ImageLoader.getInstance().displayImage(value.getImgPath(),
				holder.fengmian, FaceApplication.roundedImageOptions);
		holder.commentCount.setText("" + value.getCommentCount());
		holder.praiseCount.setText("" + value.getLikeCount());
		holder.intro.setText(value.getIntro());

		return convertView;
	}

	public class DuandongmanViewHolder {
		ImageView fengmian;
		TextView intro;
		TextView commentCount;
		TextView praiseCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fengmian:
			// The tag holds the FenghuiVideo that getView stored on this cover.
			FenghuiVideo value = (FenghuiVideo) v.getTag();
			Intent intent = new Intent(mContext, PalyerVideoActivity.class);
			intent.putExtra("videoId", value.getId());
			intent.putExtra("isStory", false);
			intent.putExtra("isTalk", false);
			SpacileVideoActivity.cartoonData = null;
			mContext.startActivity(intent);

			break;
		}
	}
}
