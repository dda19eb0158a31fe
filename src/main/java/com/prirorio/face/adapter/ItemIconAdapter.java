/*
 * Supplies a grid of square thumbnails for one component type's styles, and some types get an
 * extra "clear" cell placed first. getView binds each cell's ImageView with its style as the tag,
 * or with a null tag for the clear cell. One shared click listener reads that tag to add or delete
 * the role's item, record the selected id and redraw the RoleView. The recorded id decides the
 * highlight whenever cells are rebound, while changeSelImageView moves the highlight on cells that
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
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FHComponentType;
import com.prirorio.face.model.FHItem;
import com.prirorio.face.model.FHRole;
import com.prirorio.face.model.FHTypeStyle;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.RoleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItemIconAdapter extends BaseAdapter{
	
	private FHComponentType mComponentType;
	private WeakReference<Context> mContext;
	private DisplayImageOptions optionsNotCacheOnDisc;
	/**
	 * The value -1 means no style is chosen, and it is also the state that highlights the clear
	 * cell.
	 */
	private int mCurSelId = -1;
	private View.OnClickListener mListener;
	private WeakReference<RoleView> mRoleView;
	private FHRole mCurRole;
	/**
	 * Holds each ImageView inflated by getView, so a tap can unhighlight all the others and clear
	 * can release their images.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	public ItemIconAdapter(Context context,FHComponentType comp,RoleView roleView,int curSelId,FHRole role){
		this.mContext = new WeakReference<Context>(context);
		this.mRoleView = new WeakReference<RoleView>(roleView);
		this.mComponentType = comp;
		this.mCurRole = role;
		this.mCurSelId = curSelId;
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getView sets this tag to a FHTypeStyle for a style cell and to null for the
				// clear cell, so the tag alone decides between adding and deleting.
				if(v.getTag() != null){
					FHTypeStyle style =  (FHTypeStyle) v.getTag();
					if(mCurRole != null){
						mCurRole.addRoleItem(mComponentType.getPosition(), mComponentType.getId(), style);
						mCurSelId = style.getId();
						mRoleView.get().refreshView();
					}
				}else{
					if(mCurRole != null){
						mCurRole.deleteRoleItem(mComponentType.getId());
						mCurSelId = -1;
						mRoleView.get().refreshView();
					}
				}
				// This runs even when mCurRole is null, so the highlight can move while the role
				// stays unchanged.
				changeSelImageView((ImageView)v);
			}
		};
		// The loader shows a transparent placeholder while loading, caches in memory only, and
		// decodes to RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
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
		// Any exception while reading the styles leaves the count at 0, so the grid shows no
		// cells.
		try {
			count = this.mComponentType.getStyles().length;
			// The clear cell adds one cell, so 5 styles give a count of 6.
			if(hasCancelIcon()){
				count ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the style shown at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// If the context has been collected, no view is built for this position.
		if(this.mContext.get() == null){
			return null;
		}
		ImageView smallImageView = null;
		if(view == null){
			view = LayoutInflater.from(this.mContext.get()).inflate(R.layout.editrole_griditem, null);
			smallImageView = (ImageView) view.findViewById(R.id.smallimageview);
			// An ImageView is recorded only when it is first inflated, so recycled views are not
			// added twice.
			imageViews.add(smallImageView);
			view.setTag(smallImageView);
			// The cell size fits four columns across the screen after a 3dp margin. If the screen
			// is 1080 px wide and Dp2Px turns 3dp into 9 px, each cell is (1080 - 9) / 4 = 267 px.
			int size = (GlobleData.screenWidth - Util.Dp2Px(mContext.get(), 3) )/4;
			ViewGroup.LayoutParams vlp =  smallImageView.getLayoutParams();
			// The cast needs the image view's parent in editrole_griditem to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vlp;
			params.width = size;
			params.height = size;
			smallImageView.setOnClickListener(this.mListener);
		}else{
			smallImageView = (ImageView) view.getTag();
		}
		try {
			// Position 0 is the clear cell only when hasCancelIcon is true; otherwise it shows the
			// first style.
			if(hasCancelIcon() && position == 0){
				smallImageView.setTag(null);
				ImageLoader.getInstance().displayImage("assets://clear.png", smallImageView, this.optionsNotCacheOnDisc);
				if(mCurSelId == -1){
					smallImageView.setSelected(true);
				}else{
					smallImageView.setSelected(false);
				}
			}else{
				FHTypeStyle style = null;
				// With a clear cell, every style shifts down by one, so position 3 shows
				// styles[2].
				if(hasCancelIcon()){
					style = this.mComponentType.getStyles()[position - 1];
				}else{
					style = this.mComponentType.getStyles()[position];
				}
				// The thumbnail comes from the style's item for emotion 0.
				FHItem item = style.getItemByEmotion(0);
				smallImageView.setTag(style);
				ImageLoader.getInstance().displayImage((item.isAsset() ? "assets://" : "file://" + com.prirorio.face.utils.SDCardUtil.getPackageFolder() + "/") + item.getImg(), smallImageView, this.optionsNotCacheOnDisc);
				if(mCurSelId == style.getId()){
					smallImageView.setSelected(true);
				}else{
					smallImageView.setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Highlights only the given view among the tracked views and clears the selected state on
	 * every other tracked view.
	 */
	public void changeSelImageView(ImageView curImageView){
		for (ImageView imageView : this.imageViews) {
			if(imageView.equals(curImageView)){
				imageView.setSelected(true);
			}else{
				imageView.setSelected(false);
			}
		}
	}
	
	/**
	 * True only when the component name exactly equals one of nine fixed names. A null name
	 * throws, the exception is caught, and the result is false.
	 */
	private boolean hasCancelIcon(){
		boolean hasCancel = false;
		try {
			String compName = this.mComponentType.getName();
			if(compName.equals("眼镜") || compName.equals("帽子") ||compName.equals("饰品") ||compName.equals("特征") || compName.equals("头发")
					 || compName.equals("眼睛")|| compName.equals("鼻子") || compName.equals("嘴巴") || compName.equals("眉毛")
					){
				hasCancel = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasCancel;
	}
	
	/**
	 * Empties each tracked view's background and image, then drops the list itself.
	 */
	public void clear(){
		for (ImageView iv : imageViews) {
			iv.setBackgroundDrawable(null);
			iv.setImageBitmap(null);
			iv.setImageDrawable(null);
		}
		imageViews.clear();
		imageViews = null;
	}
	
}
