/*
 * Lists background thumbnails after a leading "clear" cell and applies a tapped background to the
 * role and to a separate ImageView. getView stores each cell's index into the headbacks array as
 * the view id, or -1 for the clear cell. The shared listener reads that id to load the full image,
 * set the role's background id and record mSelId. Background id 0 stands for no background, which
 * is the state that highlights the clear cell. Every image here is loaded with loadImageSync, so
 * decoding blocks the calling thread.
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
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FHHeadBacks;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemIconAdapter_Background extends BaseAdapter{
	private Context mContext;
	private DisplayImageOptions optionsNotCacheOnDisc;
	private FHHeadBacks mBacks;
	/**
	 * Holds the id of the highlighted background, where 0 means none.
	 */
	private int mSelId;
	/**
	 * Held weakly, so taps do nothing once this view has been collected.
	 */
	private WeakReference<ImageView> mRoleBgView;
	private FHRole mFHRole;
	private View.OnClickListener mListenner;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	public ItemIconAdapter_Background(Context c,FHHeadBacks backs,int selId,FHRole role,ImageView roleBgView){
		this.mContext = c;
		this.mBacks = backs;
		this.mSelId = selId;
		this.mFHRole = role;
		mRoleBgView = new WeakReference<ImageView>(roleBgView);
		mListenner = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mRoleBgView.get() != null){
					// The id comes from getView: an index into the headbacks array, or -1 for the
					// clear cell.
					int pos = v.getId();
					if(pos != -1){
						// A tap loads the full image from getImg, while the grid cell shows the
						// smaller getThumbImg.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://bg/" + mBacks.getHeadbacks()[pos].getImg(), optionsNotCacheOnDisc); 
						mRoleBgView.get().setImageBitmap(bitmap);
						// The role stores the background's own id, not its array index.
						mFHRole.setBackgroundId(mBacks.getHeadbacks()[pos].getId());
						mSelId = mBacks.getHeadbacks()[pos].getId();
					}else{
						mRoleBgView.get().setImageBitmap(null);
						mFHRole.setBackgroundId(0);
						mSelId = 0;
					}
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
		// the first cell is the "clear" icon, followed by every background
		return this.mBacks.getHeadbacks().length + 1;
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
		ImageView smallImageView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.editrole_griditem, null);
			smallImageView = (ImageView) convertView.findViewById(R.id.smallimageview);
			imageViews.add(smallImageView);
			int size = (GlobleData.screenWidth - Util.Dp2Px(mContext, 3) )/4;
			ViewGroup.LayoutParams vlp =  smallImageView.getLayoutParams();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vlp;
			params.width = size;
			params.height = size;
			convertView.setTag(smallImageView);
			smallImageView.setOnClickListener(mListenner);
		}else{
			smallImageView = (ImageView) convertView.getTag();
		}
		try {
			if(position == 0){
				// loadImageSync blocks until the bitmap is decoded and may return null if loading
				// fails.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://clear.png", optionsNotCacheOnDisc); 
				smallImageView.setImageBitmap(bitmap);
				// The view id is overwritten to act as a marker that the listener reads.
				smallImageView.setId(-1);
				if(mSelId == 0){
					smallImageView.setSelected(true);
				}else{
					smallImageView.setSelected(false);
				}
			}else{
				// Position 1 maps to headbacks[0], because position 0 is the clear cell.
				FHHeadBacks.FHHeadBack back = mBacks.getHeadbacks()[position - 1];
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://bg/" + back.getThumbImg(), optionsNotCacheOnDisc); 
				smallImageView.setImageBitmap(bitmap);
				smallImageView.setId(position - 1);
				// Matches by background id, so the cell for the role's stored background id shows
				// as selected.
				if(mSelId == mBacks.getHeadbacks()[position - 1].getId()){
					smallImageView.setSelected(true);
				}else{
					smallImageView.setSelected(false);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Highlights only the tapped view among the tracked views and unhighlights every other one.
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
