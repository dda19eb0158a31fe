/*
 * Shows clothing thumbnails from a list and dresses the role in the tapped one. getView loads each
 * thumbnail synchronously from the cloths assets folder and stores the list index as the view id.
 * The shared listener reads that index to set the role's cloth id and mSelClothId. It then gives
 * the RoleView body data for position id 1 and show type 2 before redrawing it. The selected id
 * drives the highlight whenever cells are rebound, and changeSelImageView updates cells that
 * already exist.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirorio.face.R;
import com.prirorio.face.common.FHBodyPositionManager;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FHAllCloths;
import com.prirorio.face.model.FHBodyData;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.RoleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemIconAdapter_Cloths extends BaseAdapter{
	private List<FHAllCloths.FHCloths> allCloths;
	private WeakReference<Context> mContext;
	private DisplayImageOptions optionsNotCacheOnDisc;
	/**
	 * The id of the cloth whose cell is highlighted, compared against each cloth's getId.
	 */
	private int mSelClothId;
	private View.OnClickListener mListenner;
	private WeakReference<RoleView> mRoleView;
	private FHRole mFHRole;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	public ItemIconAdapter_Cloths(Context c,List<FHAllCloths.FHCloths> clo,RoleView roleView,int selClothId,FHRole fhrole){
		this.mContext = new WeakReference<Context>(c);;
		
		this.allCloths = clo;
		this.mSelClothId = selClothId;
		this.mFHRole = fhrole;
		this.mRoleView = new WeakReference<RoleView>(roleView);
		mListenner = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mRoleView.get() != null){
					// The id set in getView equals the cell's index in allCloths.
					int pos = v.getId();
					FHAllCloths.FHCloths clothe =  allCloths.get(pos);
					mSelClothId = clothe.getId();
					mFHRole.setClotheId(clothe.getId());
					// The body position id is always 1 and the show type is always 2 for a cloth
					// tap, whatever cloth was picked.
					FHBodyData bodyData = FHBodyPositionManager.getSharedManager().getBodyDataByPositionId(1);
					mRoleView.get().setBodyData(bodyData);
					mRoleView.get().setShowType(2);
					mRoleView.get().refreshView();
					changeSelImageView((ImageView)v);
				}
			}
		};
		optionsNotCacheOnDisc = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.color.transparent)  
        .showImageForEmptyUri(null)  
        .showImageOnFail(null)  
        .cacheInMemory(true)  
        .cacheOnDisc(false)  
        .considerExifParams(true)  
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		try {
			// A null list throws here, and the exception is swallowed, which leaves the count at
			// 0.
			count = allCloths.size();
		} catch (Exception e) {
		}
		return count;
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
		
		View view = convertView;
		if(this.mContext.get() == null){
			return null;
		}
		ImageView smallImageView = null;
		if(view == null){
			view = LayoutInflater.from(this.mContext.get()).inflate(R.layout.editrole_griditem, null);
			smallImageView = (ImageView) view.findViewById(R.id.smallimageview);
			imageViews.add(smallImageView);
			// Uses the same four-column sizing as the other icon adapters: the screen width minus
			// 3dp, divided by 4.
			int size = (GlobleData.screenWidth - Util.Dp2Px(mContext.get(), 3) )/4;
			ViewGroup.LayoutParams vlp =  smallImageView.getLayoutParams();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vlp;
			params.width = size;
			params.height = size;
			view.setTag(smallImageView);
			smallImageView.setOnClickListener(mListenner);
		}else{
			smallImageView = (ImageView) view.getTag();
		}
		try {
			FHAllCloths.FHCloths cloths = allCloths.get(position);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://cloths/" + cloths.getThumbImg(), optionsNotCacheOnDisc); 
			smallImageView.setImageBitmap(bitmap);
			// The view id is replaced by the position so that the listener can find the cloth.
			smallImageView.setId(position);
			if(cloths.getId() == this.mSelClothId){
				smallImageView.setSelected(true);
			}else{
				smallImageView.setSelected(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Selects only the given view and clears the selected state on every other tracked view.
	 */
	private void changeSelImageView(ImageView v){
		for (ImageView iv : imageViews) {
			if(v.equals(iv)){
				iv.setSelected(true);
			}else{
				iv.setSelected(false);
			}
		}
	}
}
