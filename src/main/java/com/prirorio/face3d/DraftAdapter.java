/*
 * Binds each saved draft to a row showing its save time and a cover image loaded from the
 * draftIcon file path. The ViewHolder sits in the plain view tag, while the draft itself is stored
 * under R.string.tag so a click handler can read it back from the row.
 */
package com.prirorio.face3d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.model.SecentListFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DraftAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<SecentListFile> mFilmDraftList;
	public DraftAdapter(Context mContext, ArrayList<SecentListFile> filmDraftList) {
		this.mContext = mContext;
		this.mFilmDraftList = filmDraftList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mFilmDraftList == null ? 0: mFilmDraftList.size();
	}

	/**
	 * Items are reached through the R.string.tag view tag, not through getItem.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.draft_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) view.findViewById(Util.getViewId("cover", mContext));
			holder.saveTime = (TextView) view.findViewById(Util.getViewId("saveTime", mContext));
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		SecentListFile value = mFilmDraftList.get(position);
		ImageLoader.getInstance().displayImage("file:///" + value.getDraftIcon(), holder.cover);
		holder.saveTime.setText(value.getTime());

		view.setTag(R.string.tag, value);
		return view;
	}

	class ViewHolder {
		public ImageView cover;
		public TextView saveTime;
	}
}
