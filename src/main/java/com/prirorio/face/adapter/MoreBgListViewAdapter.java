/*
 * Lists groups of make-video components, one row per group, each with a grid backed by its own
 * FaceAndActionAdapter. The type fixed at construction chooses the mode. MOREBGTYPE gives each
 * grid the group's back images. QingjingTYPE gives each grid the whole group and adds a listener
 * that clears selection on every other item in all groups. currentBgCode is passed to each grid as
 * the selected code; setDatas and addDatas set it, and a change of selection clears it.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.MakeVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.model.FenghuiFaceComponentType;

import java.util.ArrayList;

public class MoreBgListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FenghuiFaceComponentType> datas;
	private String currentBgCode;
	private int type;

	public MoreBgListViewAdapter(Context mContext, int type) {
		super();
		this.mContext = mContext;
		this.type = type;
	}
	
	private MakeVideoActivity.OnCreatVideoListener onCreatVideoListener;

	public void setCreatVideoListener(MakeVideoActivity.OnCreatVideoListener onCreatVideoListener){
		this.onCreatVideoListener =onCreatVideoListener;
	}
	
	private MakeVideoActivity.OnEditeVideoListener onEditeVideoListener;

	public void setEditeVideoListener(MakeVideoActivity.OnEditeVideoListener onEditeVideoListener){
		this.onEditeVideoListener =onEditeVideoListener;
	}

	public void addDatas(ArrayList<FenghuiFaceComponentType> datas,
			String bgCode) {
		// Items are only appended to a list already stored by setDatas, and that list is the
		// caller's own object, so the caller sees the change. Before setDatas, new items are
		// dropped but the code and the refresh still apply.
		if (this.datas != null && datas != null) {
			this.datas.addAll(datas);
		}
		this.currentBgCode = bgCode;
		notifyDataSetChanged();
	}

	public void setDatas(ArrayList<FenghuiFaceComponentType> datas,
			String bgCode) {
		this.datas = datas;
		this.currentBgCode = bgCode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}
	
	/**
	 * An id of -1 means nothing is selected and returns at once. Every figure with a matching id
	 * is marked selected, and the edit listener runs once per match; the refresh happens only when
	 * that listener is set.
	 */
	public void checkIsSelect(ArrayList<FenghuiAddFaceResult.Figure> figures,int selectFirgureId){
		if (selectFirgureId==-1) {
			return ;
		}
		for (FenghuiAddFaceResult.Figure figure : figures) {
			if (selectFirgureId==figure.getId()) {
				figure.setSelected(true);
				if (onEditeVideoListener != null) {
					onEditeVideoListener.onEditeVideoListener(figure, type);
					notifyDataSetChanged();
				}
				
			}
		}

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.more_bg_item_layout, null, false);
			ViewHolder vh = new ViewHolder();
			vh.text = (TextView) convertView
					.findViewById(R.id.morebg_listview_text);
			vh.itemLine = convertView.findViewById(R.id.morebg_item_line);
			vh.gridView = (MyGridView) convertView.findViewById(R.id.more_grid);
			// One grid adapter per row view, kept in the holder. A recycled row reuses it and only
			// receives new data through setData below.
			vh.adapter = new FaceAndActionAdapter(mContext, type);
			vh.gridView.setAdapter(vh.adapter);
			vh.adapter.setCreatVideoListener(MakeVideoActivity.onCreatVideoListner);
			if (type == MakeVideoActivity.QingjingTYPE) {
				vh.adapter
						.setOnSelectChangeListener(new OnSelectChangeListener() {

							@Override
							public void onSelectChangeListener(String code) {
								// 取消其他项的选中状态
								for (FenghuiFaceComponentType comp : datas) {
									for (FenghuiFaceComponentType.FenghuiFaceComponentItem it : comp
											.getMtypes()) {
										if (!code.equals(it.getCode())) {
											it.setSelector(false);
											currentBgCode = null;
											notifyDataSetChanged();
										}
									}
								}

							}
						});
			}

			convertView.setTag(vh);
		}
		// Read from the tag in both branches, so newly inflated and recycled rows are bound the
		// same way.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// Types other than these two leave the text and grid showing whatever an earlier bind put
		// there.
		if (type == MakeVideoActivity.MOREBGTYPE) {
			vh.text.setText(datas.get(position).getGroupName());
			vh.adapter.setData(datas.get(position).getBackImgs(), currentBgCode);
		} else if (type == MakeVideoActivity.QingjingTYPE) {
			vh.text.setText(datas.get(position).getName());
			vh.adapter.setData(datas.get(position), currentBgCode);
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView text;
		FaceAndActionAdapter adapter;
		MyGridView gridView;
		View itemLine;
	}

	/**
	 * 选中项变化时的回调
	 */
	public static interface OnSelectChangeListener {
		public void onSelectChangeListener(String code);
	}
}
