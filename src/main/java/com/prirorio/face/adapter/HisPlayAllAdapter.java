/*
 * Shows a list of Series as rows of up to three cards, so row i covers items 3i to 3i+2. getView
 * fills each card's cover, title and info text, hides slots past the end of the list, and stores
 * the Series in the card's tag. A shared click listener reads that tag to open VideoDetailActivity
 * when the network is connected. A shared long-click listener passes the Series to whatever
 * OnItemLongClickListener was registered through setOnItemLongClickListener.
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
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HisPlayAllAdapter extends BaseAdapter {

	private List<Series> seriesList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder viewHolder;
	private ImageLoader mImageLoader;

	public HisPlayAllAdapter(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<Series> seriesList) {
		this.seriesList = seriesList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts rows, not items, rounding up to whole rows of three: 7 series give 2 + 1 = 3
		// rows, 6 give 2, and an empty list gives 0.
		if(seriesList == null){
			return 0;
		}else{
			int count = seriesList.size();
			if(count%3 == 0){
				return count/3;
			}else{
				return count/3+1;
			}
		}
	}

	/**
	 * Neither a row object nor an id is provided; clicks are handled per card through view tags
	 * instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		// Standard view-holder reuse: the twelve card views are found once per inflated row and
		// kept in the row's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_to_them_adapter, null);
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

		// Each cover is resized from the screen width on every bind. On a 1080 px screen this
		// gives 1080*109/275 = 428 px wide by 1080*29/75 = 417 px tall, using integer division.
		android.view.ViewGroup.LayoutParams params01 = viewHolder.ivCover01
				.getLayoutParams();
		params01.width = GlobleData.screenWidth * 109 / 275;
		params01.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover01.setLayoutParams(params01);

		android.view.ViewGroup.LayoutParams params02 = viewHolder.ivCover02
				.getLayoutParams();
		params02.width = GlobleData.screenWidth * 109 / 275;
		params02.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover02.setLayoutParams(params02);

		android.view.ViewGroup.LayoutParams params03 = viewHolder.ivCover03
				.getLayoutParams();
		params03.width = GlobleData.screenWidth * 109 / 275;
		params03.height = GlobleData.screenWidth * 29 / 75;
		viewHolder.ivCover03.setLayoutParams(params03);

		// All three cards start hidden so a reused row never keeps cards from an earlier position;
		// only slots holding a non-null Series are shown again.
		viewHolder.content01.setVisibility(View.INVISIBLE);
		viewHolder.content02.setVisibility(View.INVISIBLE);
		viewHolder.content03.setVisibility(View.INVISIBLE);
		int size = seriesList.size();
		// Index of the first item in this row. For row 2 of 7 series it is 6, so only the first
		// card is filled and the other two stay hidden.
		int pos01 = index*3;	
		if (pos01  < size) {
			Series series01 = seriesList.get(pos01);
			if (series01 != null) {
				mImageLoader.displayImage(series01.getImg(),
						viewHolder.ivCover01,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle01.setText(series01.getTitle());
				viewHolder.tvUpdata01.setText(series01.getCinfo());
				viewHolder.content01.setVisibility(View.VISIBLE);
				// The tag carries the Series to the shared listeners below, which lets one
				// listener instance serve every card.
				viewHolder.content01.setTag(series01);
				viewHolder.content01.setOnClickListener(clickListener);
				viewHolder.content01.setOnLongClickListener(onLongClickListener );
			}
		}
		
		if (pos01+1  < size) {
			Series series02 = seriesList.get(pos01 + 1);
			if (series02 != null) {
				mImageLoader.displayImage(series02.getImg(),
						viewHolder.ivCover02,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle02.setText(series02.getTitle());
				viewHolder.tvUpdata02.setText(series02.getCinfo());
				viewHolder.content02.setVisibility(View.VISIBLE);
				viewHolder.content02.setTag(series02);
				viewHolder.content02.setOnClickListener(clickListener);
				viewHolder.content02.setOnLongClickListener(onLongClickListener );
			}

		}
		
		if (pos01+2  < size) {
			Series series03 = seriesList.get(pos01 + 2);
			if (series03 != null) {
				mImageLoader.displayImage(series03.getImg(),
						viewHolder.ivCover03,
						FaceApplication.roundedImageOptions);
				viewHolder.tvTitle03.setText(series03.getTitle());
				viewHolder.tvUpdata03.setText(series03.getCinfo());
				viewHolder.content03.setVisibility(View.VISIBLE);
				viewHolder.content03.setTag(series03);
				viewHolder.content03.setOnClickListener(clickListener);
				viewHolder.content03.setOnLongClickListener(onLongClickListener );
			}

		}
		
		
		return convertView;
	}
	
	
	/**
	 * Returns true in every case, consuming the long press so the click listener does not also
	 * fire; with no registered listener the press is simply swallowed.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {		
		@Override
		public boolean onLongClick(View v) {
			Series series = (Series) v.getTag();
			if(mOnItemLongClickListener != null){
				mOnItemLongClickListener.onItemLongClick(series);
			}
			return true;
		}
	};

	/**
	 * Opens VideoDetailActivity with the tagged Series id as "seriesId" when connected; otherwise
	 * it shows a network-error toast and opens nothing.
	 */
	View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			if(NetWorkConnectUtil.isNetworkConnected(mContext)){
				Series series = (Series) v.getTag();
				Intent intent = new Intent();
				intent.setClass(mContext, VideoDetailActivity.class);
				intent.putExtra("seriesId", series.getId());
				mContext.startActivity(intent);
			}else{
				ToastUtil.showMessage("网络出现异常~~");
			}
			
		}
	};
	
	/**
	 * Optional and null until setOnItemLongClickListener is called; it can be replaced, or cleared
	 * by passing null.
	 */
	private OnItemLongClickListener mOnItemLongClickListener ;
	
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
		this.mOnItemLongClickListener = onItemLongClickListener;
	}
	
	/**
	 * Callback for a long press on a card, given the Series stored on that card.
	 */
	public static interface OnItemLongClickListener{
		void onItemLongClick(Series series);
	}

	/**
	 * Holds the views for the three cards of one row; suffixes 01 to 03 match row positions 3i,
	 * 3i+1 and 3i+2.
	 */
	public static class ViewHolder {
		RelativeLayout content01;
		RelativeLayout content02;
		RelativeLayout content03;
		ImageView ivCover01;
		ImageView ivCover02;
		ImageView ivCover03;
		TextView tvTitle01;// 作品名
		TextView tvTitle02;// 作品名
		TextView tvTitle03;// 作品名
		TextView tvUpdata01;// 作品
		TextView tvUpdata02;// 作品
		TextView tvUpdata03;// 作品
	}
}
