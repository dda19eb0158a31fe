/*
 * Shows each Label title as a grid cell; tapping a cell adds that title as a span to the shared
 * CloudEditText, unless the edit text already returns that string. IsAddLabel reloads the edit
 * text's current strings on each call, so the list passed to the constructor is replaced at the
 * first tap.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.customviews.CloudEditText;
import com.prirorio.face.model.Label;
import com.prirorio.face.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<String> label_list;
	private ArrayList<Label> editLabels;
	private CloudEditText cloudEditText;
	private ViewHolder viewHolder;

	public LabelAdapter(Context context, ArrayList<Label> editLabels,
			List<String> label_list, CloudEditText cloudEditText) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.label_list = label_list;
		this.editLabels = editLabels;
		this.cloudEditText = cloudEditText;
	}

	@Override
	public int getCount() {
		// The count comes only from editLabels; label_list plays no part in which cells appear.
		return editLabels == null ? 0 : editLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gv_label, null);
			viewHolder = new ViewHolder();
			viewHolder.item_label = (TextView) convertView
					.findViewById(R.id.item_label);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_label.setText(editLabels.get(position).getTitle());
		// A new listener is attached on every bind and captures that call's final position, so a
		// recycled cell acts on the label it now shows.
		viewHolder.item_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsAddLabel(position)) {
					ToastUtil.showMessage("此标签已添加");
				} else {
					cloudEditText.addSpan(editLabels.get(position).getTitle(),
							editLabels.get(position).getTitle());
					cloudEditText.flushSpans();
				}

			}
		});
		return convertView;
	}

	/**
	 * Compares with equals, so the match is exact and case-sensitive: "Travel" does not match
	 * "travel". A null or empty list from the edit text always means the label has not been added.
	 */
	public boolean IsAddLabel(int position) {
		boolean isAdd = false;
		label_list = cloudEditText.getAllReturnStringList();
		if (label_list == null || label_list.size() == 0) {
			label_list = new ArrayList<String>();
			return false;
		}
		for (int i = 0; i < label_list.size(); i++) {
			if (editLabels.get(position).getTitle().equals(label_list.get(i))) {
				return true;
			}
		}
		return isAdd;
	}

	private static class ViewHolder {
		TextView item_label;
	}

}
