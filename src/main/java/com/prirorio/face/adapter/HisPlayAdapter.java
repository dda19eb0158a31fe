/*
 * Builds a sectioned list in which each HisplayEntity becomes one block whose layout depends on
 * its type: 0 for hot, 1 for new, 2 for all. Each block shows an icon, a title and a nested grid
 * fed by a HisPlayGridAdapter. The new block also pages its series three at a time, and the new
 * and all blocks link to the timetable and full-list screens. The paging state (newsSeriesList,
 * startIndex, newsAdapter) lives in adapter fields, so it belongs to whichever type-1 block was
 * bound last.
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

import com.prirorio.face.HisPlayAllActivity;
import com.prirorio.face.HisPlayTimeTableActivity;
import com.prirorio.face.R;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.model.HisplayEntity;
import com.prirorio.face.model.Series;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HisPlayAdapter extends BaseAdapter {

	private List<HisplayEntity> hisplayEntityList;
	private LayoutInflater mInflaterl;
	private Context mContext;
	private ViewHolder viewHolder;
	private ImageLoader mImageLoader;

	public HisPlayAdapter(Context ctx) {
		mContext = ctx;
		mInflaterl = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setData(List<HisplayEntity> hisplayEntityList) {
		this.hisplayEntityList = hisplayEntityList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return hisplayEntityList == null ? 0 : hisplayEntityList.size();
	}

	public Object getItem(int position) {
		return hisplayEntityList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置viewtype总个数
	 */
	@Override
	public int getViewTypeCount() {
		// Reports five view types to the host list, while getView still inflates a fresh layout
		// for every row and does not use convertView.
		return 5;
	}

	/**
	 * Holds the new block's full series list and the index where its next page starts; both are
	 * set when a type-1 block is bound and advanced by changeNext.
	 */
	List<Series> newsSeriesList;
	int startIndex;

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a newly inflated layout are created on every call, so nothing carries
		// over from a recycled view.
		viewHolder = new ViewHolder();
		HisplayEntity hisplayEntity = hisplayEntityList.get(position);
		int type = hisplayEntity.getType();
		switch (type) {
		case 0:
			// Hot
			convertView = mInflaterl.inflate(R.layout.hot_series_layout, null);
			break;
		case 1:
			// new
			convertView = mInflaterl.inflate(R.layout.new_series_layout, null);
			break;
		case 2:
			// all
			convertView = mInflaterl.inflate(R.layout.all_series_layout, null);
			break;
		default:
			break;
		}
		viewHolder.myGridView = (MyGridView) convertView
				.findViewById(R.id.second_myGridView);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.all = (TextView) convertView.findViewById(R.id.all);
		viewHolder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
		viewHolder.all_layout = (RelativeLayout) convertView
				.findViewById(R.id.all_layout);
		// Only the new-block layout has the change-next button, so change_next stays null for the
		// other types.
		if (type == 1) {
			viewHolder.change_next = (ImageView) convertView
					.findViewById(R.id.change_next);
		}

		switch (type) {
		case 0:
			initHotData(viewHolder, hisplayEntity);
			break;
		case 1:
			List<Series> series = hisplayEntity.getSeriesList();
			if (series != null) {
				// The full list is copied into a new ArrayList, and the first page holds at most
				// three items. startIndex becomes the count shown: 7 series show items 0..2 and
				// leave startIndex at 3, while 2 series show both and leave it at 2.
				newsSeriesList = new ArrayList<Series>();
				newsSeriesList.addAll(series);
				if (series.size() > 3) {
					startIndex = 3;
					initNewsData(viewHolder, series.subList(0, 3),
							hisplayEntity);
				} else {
					startIndex = series.size();
					initNewsData(viewHolder, series.subList(0, startIndex),
							hisplayEntity);
				}
			} else {
				// With no series, the paging button is hidden and the grid is given null.
				viewHolder.change_next.setVisibility(View.GONE);
				initNewsData(viewHolder, series, hisplayEntity);
			}
			break;
		case 2:
			initAllData(viewHolder, hisplayEntity);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 初始化热门情况
	 * 
	 * @param viewHolder
	 * @param hisplayEntity
	 */
	private void initHotData(ViewHolder viewHolder, HisplayEntity hisplayEntity) {
		// The hot block has no "more" link; INVISIBLE still keeps that area's space in the layout.
		viewHolder.all_layout.setVisibility(View.INVISIBLE);
		viewHolder.typeTv.setText(hisplayEntity.getTypeNamel());
		HisPlayGridAdapter hotAdapter = new HisPlayGridAdapter(mContext, "1");
		mImageLoader.displayImage(hisplayEntity.getIcon(), viewHolder.icon);
		viewHolder.myGridView.setAdapter(hotAdapter);
		hotAdapter.setData(hisplayEntity.getSeriesList());

	}

	HisPlayGridAdapter newsAdapter;

	/**
	 * 初始化最新数据情况
	 * 
	 * @param viewHolder
	 * @param series
	 * @param hisplayEntity
	 */
	private void initNewsData(ViewHolder viewHolder, List<Series> series,
			HisplayEntity hisplayEntity) {
		mImageLoader.displayImage(hisplayEntity.getIcon(), viewHolder.icon);
		viewHolder.typeTv.setText(hisplayEntity.getTypeNamel());
		viewHolder.all.setText("时刻表");
		// Stored in a field rather than a local, so changeNext can later swap its data.
		newsAdapter = new HisPlayGridAdapter(mContext, "2");
		viewHolder.myGridView.setAdapter(newsAdapter);
		newsAdapter.setData(series);

		viewHolder.change_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeNext();
			}
		});

		// The timetable screen opens only with a network connection; otherwise a network-error
		// toast is shown.
		viewHolder.all_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkConnectUtil.isNetworkConnected(mContext)) {
					mContext.startActivity(new Intent(mContext,
							HisPlayTimeTableActivity.class));
				} else {
					ToastUtil.showMessage("网络异常~~");
				}
			}
		});
	}

	/**
	 * Shows the next three items, or fewer at the end. Once the end has been shown, it wraps to
	 * start at 0. With 7 items and startIndex 3, the first press shows 3..5 and sets startIndex to
	 * 6. The next press shows 6, and the one after wraps and shows 0..2. Three or fewer items only
	 * give a toast.
	 */
	private void changeNext() {
		if (newsSeriesList.size() <= 3) {
			ToastUtil.showMessage("没有更多了~~");
			return;
		} else {
			int endIndex = startIndex + 3;
			// startIndex reaching the list size means the last page has already been shown, so
			// paging restarts from 0.
			if (startIndex >= newsSeriesList.size()) {
				startIndex = 0;
				endIndex = startIndex + 3;
			}
			// subList's end index is exclusive and is clamped to the size, so a page never reads
			// past the end.
			endIndex = Math.min(endIndex, newsSeriesList.size());
			newsAdapter.setData(newsSeriesList.subList(startIndex, endIndex));
			startIndex = endIndex;
		}

	}

	/**
	 * 初始化全部情况
	 * 
	 * @param viewHolder
	 * @param hisplayEntity
	 */
	private void initAllData(ViewHolder viewHolder, HisplayEntity hisplayEntity) {
		mImageLoader.displayImage(hisplayEntity.getIcon(), viewHolder.icon);
		viewHolder.typeTv.setText(hisplayEntity.getTypeNamel());
		viewHolder.all.setText("查看更多");
		// Unlike the timetable link, the full-list link opens HisPlayAllActivity without checking
		// the network.
		viewHolder.all_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						HisPlayAllActivity.class));
			}
		});
		// The all grid is tagged "3" and is given the entity's whole series list.
		HisPlayGridAdapter allAdapter = new HisPlayGridAdapter(mContext, "3");
		viewHolder.myGridView.setAdapter(allAdapter);
		allAdapter.setData(hisplayEntity.getSeriesList());
	}

	/**
	 * Holds the views of one block, looked up again on every getView; change_next is filled only
	 * for type-1 blocks.
	 */
	public static class ViewHolder {
		MyGridView myGridView;
		ImageView icon;
		TextView all;
		TextView typeTv;
		ImageView change_next;
		RelativeLayout all_layout;

	}

}
