/*
 * Backs a grid of choices for one face component type, chosen by tag, in the face-making screen.
 * Selection lives in curSelItem, which setData seeds from MakeManfaceFragment.defaultCodes[tag].
 * getView paints the selected cell white and the rest light grey. A tap on a different item
 * repaints every inflated cell, stores the new selection and asks the MakeManfaceFragment instance
 * to rebuild the face. getRequestParams gathers one code per component from the fragment list,
 * falling back to the defaults.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.UnLockFaceCompentDialogActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceItemFragment;
import com.prirorio.face.fragments.MakeManfaceFragment;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.model.FenghuiFaceComponentType.FenghuiFaceComponentItem;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FaceItemGridAdapter extends BaseAdapter {

	private Context context;

	private FenghuiFaceComponentType typeItems;
	private FenghuiFaceComponentType.FenghuiFaceComponentItem curSelItem;

	private List<FaceItemFragment> frgmentList;

	private int tag;

	public FaceItemGridAdapter(Context context,
			FenghuiFaceComponentType typeItems,
			List<FaceItemFragment> frgmentList,
			MakeManfaceFragment manfaceFragment, int tag) {
		this.context = context;
		this.typeItems = typeItems;
		this.frgmentList = frgmentList;
		this.tag = tag;

	}

	/**
	 * Every view inflated by getView, kept so that a tap can reset all their backgrounds; views
	 * are added on inflation only and never removed.
	 */
	private ArrayList<View> allViews = new ArrayList<View>();

	public FenghuiFaceComponentType getTypeItems() {
		return typeItems;
	}

	private void initSelItem() {
		if (typeItems == null || typeItems.getMtypes() == null) {
			return;
		}
		// Scans the whole list, so with duplicate codes the last match wins; if nothing matches,
		// curSelItem keeps its previous value.
		for (FenghuiFaceComponentType.FenghuiFaceComponentItem item : typeItems
				.getMtypes()) {
			if (item != null
					&& item.getCode().equals(
							MakeManfaceFragment.defaultCodes[tag])) {
				curSelItem = item;
			}

		}
	}

	/**
	 * position indexes frgmentList and defaultCodes, not the grid. The method falls back to the
	 * default code when the fragment list is null or that fragment has no selection.
	 */
	public String getCode(int position) {
		if (frgmentList != null
				&& frgmentList.get(position).getCurSelItem() != null) {

			return frgmentList.get(position).getCurSelItem().getCode();
		} else {
			return MakeManfaceFragment.defaultCodes[position];
		}

	}

	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();

		// Indices map to components as 0 face, 1 hair, 2 eye, 3 eyebrow, 4 nose, 5 mouth and 6
		// cloth.
		params.put("hairCode", getCode(1));
		params.put("clothCode", getCode(6));
		params.put("faceCode", getCode(0));
		params.put("eyeBowCode", getCode(3));
		params.put("eyeCode", getCode(2));
		params.put("noseCode", getCode(4));
		params.put("mouthCode", getCode(5));
		return params;
	}

	@Override
	public int getCount() {
		if (typeItems == null || typeItems.getMtypes() == null) {
			return 0;
		}
		return typeItems.getMtypes().size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setData(FenghuiFaceComponentType typeItems, boolean isNotify) {
		this.typeItems = typeItems;
		initSelItem();
		// Passing false lets the caller swap data without an immediate redraw.
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	public FenghuiFaceComponentType getData() {
		return typeItems;
	}

	public FenghuiFaceComponentItem getCurSelItem() {
		return curSelItem;
	}

	public void setCurSelItem(FenghuiFaceComponentItem curSelItem) {
		this.curSelItem = curSelItem;
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			FenghuiFaceComponentItem item = (FenghuiFaceComponentItem) v
					.getTag(R.id.action_settings);
			if (item != null) {
				// Tapping the item that is already selected does nothing.
				if (item != curSelItem) {
					for (View vItem : allViews) {
						vItem.setBackgroundColor(Color.parseColor("#f7f7f7"));
					}
					v.setBackgroundColor(Color.parseColor("#ffffff"));
					setCurSelItem(item);

					MakeManfaceFragment makeFaceFrag = MakeManfaceFragment
							.getInstance();
					// Without a live MakeManfaceFragment instance the selection still changes, but
					// only a toast is shown.
					if (makeFaceFrag != null) {
						makeFaceFrag.initializeFace(makeFaceFrag
								.getRequestInterface());
					} else {
						ToastUtil
								.showToastMessage(
										FaceItemGridAdapter.this.context,
										"制作失败！请您重新进入制作");
					}

				}
			} else {
				// A cell without an item tag opens the unlock dialog instead of selecting
				// anything.
				Intent inentUnlock = new Intent(context,
						UnLockFaceCompentDialogActivity.class);
				context.startActivity(inentUnlock);
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.faceitem_grid_item, null, false);
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.faceitem_grid_image);
			convertView.setOnClickListener(onClickListener);
			// Four square images per row after 20 dp of padding. At 1080 px, and assuming
			// dip2px(20) gives 60, each side is (1080 - 60) / 4 = 255 px.
			int size = (GlobleData.screenWidth - Uitl.dip2px(context, 20)) / 4;
			LinearLayout.LayoutParams convertViewP = new LinearLayout.LayoutParams(
					size, size);
			vh.imageView.setLayoutParams(convertViewP);
			convertView.setTag(vh);
			allViews.add(convertView);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		FenghuiFaceComponentType.FenghuiFaceComponentItem item = typeItems
				.getMtypes().get(position);

		// The background is set on every bind so that recycled cells reflect the current
		// selection.
		if (item.equals(curSelItem)) {

			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
		}

		convertView.setTag(R.id.action_settings, item);

		ImageLoader.getInstance().displayImage(item.getIcon(), vh.imageView,
				FaceApplication.faceComponentLoadOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
	}

}
