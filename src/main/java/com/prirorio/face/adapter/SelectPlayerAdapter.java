/*
 * Shows a list of player entries, each row with a name and a price, by binding CategoryItemSource
 * objects to the select_player_item layout. Rows are reused: on first use a row's two TextViews
 * are looked up once and kept in a ViewHolder stored as the view's tag, and later calls just
 * rebind the entry at the given position.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.CategoryItemSource;

import java.util.ArrayList;

public class SelectPlayerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CategoryItemSource> categoryItemSources;
	public SelectPlayerAdapter(Context context,
			ArrayList<CategoryItemSource> categoryItemSources) {
		super();
		this.context = context;
		this.categoryItemSources = categoryItemSources;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getItem or getView and they need
		// no null check of their own.
		return categoryItemSources!=null?categoryItemSources.size():0;
	}

	@Override
	public Object getItem(int position) {
		return categoryItemSources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.select_player_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.playerName=(TextView)convertView.findViewById(R.id.player_name);
			viewHolder.playerPrice=(TextView)convertView.findViewById(R.id.player_price);
			convertView.setTag(viewHolder);
		}
		// The tag is read on both paths, so a new row and a recycled row are bound the same way.
		viewHolder = (ViewHolder)convertView.getTag();
		CategoryItemSource categoryItemSource = categoryItemSources.get(position);
		if(categoryItemSource.getCategoryName()!=null){
			viewHolder.playerName.setText(categoryItemSource.getTitle());
		}
		// String concatenation picks the text overload of setText, so the price is shown as text
		// and never taken as a resource id.
		viewHolder.playerPrice.setText(categoryItemSource.getPrice()+"");
		return convertView;
	}
	static class ViewHolder{
		TextView playerName;
		TextView playerPrice;
	}

}
