/*
 * Shows base images in a list two per row and opens PaintActivity for the tapped image. Each row
 * is a horizontal LinearLayout holding two square ImageViews, built once and then reused through a
 * ViewHolder stored in its tag. setData replaces the result and addData appends to it, and both
 * refresh the list. loadImg reads data directly, so rows can only be drawn once data holds a
 * non-null image list.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.PaintActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.GetBaseImgResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PaintPhotoListAdapter extends BaseAdapter{

	Context context;
	GetBaseImgResult data;
	OnClickListener onClickListener;
	/**
	 * One listener is shared by every image; it reads the image path from the clicked view's tag,
	 * which loadImg sets.
	 */
	public PaintPhotoListAdapter(Context context){
		this.context = context;
		onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAnalytics.clickEventAnalytic(context,"zhihui_select_pic");

				Intent intent = new Intent(context, PaintActivity.class);
				String imgPath = (String) v.getTag();
				intent.putExtra("imgUrl", imgPath);
				intent.putExtra("activityType", 11);
				context.startActivity(intent);
			}
		};
	}
	
	public void setData(GetBaseImgResult data){
		this.data = data;
		notifyDataSetChanged();
	}
	/**
	 * Appends only when both the current and incoming lists exist; otherwise the call is silently
	 * ignored, so setData must come first.
	 */
	public void addData(GetBaseImgResult data){
		if(this.data != null && this.data.getBaseImg() != null && data != null && data.getBaseImg() != null ){
			
			this.data.getBaseImg().addAll(data.getBaseImg());
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		// Two images per row; an odd leftover gets its own row
		int num = 0;
		if(data!=null&&data.getBaseImg()!=null){

			num = data.getBaseImg().size()/2;
			if(data.getBaseImg().size()%2!=0){
				
				num=num+1;
			}
		}
		
		return num;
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
		
		ViewHolder viewHolder;
		LinearLayout container = (LinearLayout)convertView;
		if(container == null){
			
			// Side of each square is half the width left after subtracting 75dp; e.g. screenWidth
			// 1080 and dip2px(75)=225 gives (1080-225)/2=427px.
			int widthHeight = (GlobleData.screenWidth - DensityUtil.dip2px(75))/2;
			container = new LinearLayout(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(GlobleData.screenWidth,DensityUtil.dip2px(15)+widthHeight);
			container.setLayoutParams(params);

			int padding = DensityUtil.dip2px(1);
			ImageView iv_photo = new ImageView(context);
			LayoutParams ivParams = new LayoutParams(widthHeight,widthHeight);
			iv_photo.setLayoutParams(ivParams);
			// Mutating ivParams after setLayoutParams still takes effect because the view holds
			// this same object.
			ivParams.setMargins(DensityUtil.dip2px(20), 0, DensityUtil.dip2px(35),0);
			iv_photo.setScaleType(ScaleType.FIT_XY);
			iv_photo.setPadding(padding,padding,padding,padding);
			iv_photo.setBackgroundResource(R.drawable.paint_photo_shape);
			
			container.addView(iv_photo);
			
			
			ImageView iv_photo1 = new ImageView(context);
			LayoutParams ivParams1 = new LayoutParams(widthHeight,widthHeight);
			iv_photo1.setLayoutParams(ivParams1);
			ivParams1.setMargins(0, 0, 0,DensityUtil.dip2px(20));
			iv_photo1.setBackgroundResource(R.drawable.paint_photo_shape);
			iv_photo1.setPadding(padding,padding,padding,padding);
			iv_photo1.setScaleType(ScaleType.FIT_XY);
			container.addView(iv_photo1);
			viewHolder = new ViewHolder();
			viewHolder.containerView = container;
			viewHolder.imageViewLeft = iv_photo;
			viewHolder.imageViewRight = iv_photo1;
			container.setTag(viewHolder);
			iv_photo.setOnClickListener(onClickListener);
			iv_photo1.setOnClickListener(onClickListener);
		}else{
			// A recycled row keeps its holder and listeners, so only the image content is reloaded
			// below.
			viewHolder = (ViewHolder) container.getTag();
		}
		// Row p shows items 2p and 2p+1; with 5 items, row 2 shows item 4 and hides the right slot
		// (index 5).
		loadImg(viewHolder.imageViewLeft,position*2);
		loadImg(viewHolder.imageViewRight,position*2+1);
			
		return container;
	}
	
	
	
	private class ViewHolder{
		LinearLayout containerView;
		ImageView imageViewLeft;
		ImageView imageViewRight;
	}
	
	
	private void loadImg(ImageView imageView,int position){
		
		// GONE rather than INVISIBLE so the empty slot takes no space.
		if(position>=data.getBaseImg().size()){
			
			imageView.setVisibility(View.GONE);
		}else{
			// Needed because a recycled row may carry a slot hidden for an earlier, shorter last
			// row.
			imageView.setVisibility(View.VISIBLE);
			imageView.setTag(data.getBaseImg().get(position).getImgPath());
			ImageLoader.getInstance().displayImage(data.getBaseImg().get(position).getIcon(), imageView,FaceApplication.videoOptions);
		}
	}
	
	
	
}
