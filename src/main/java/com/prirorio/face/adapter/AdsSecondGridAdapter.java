/*
 * Fills a grid of ad cells from a list of FenghuiSecondHost.Ads, each showing an image and its
 * content text. Clicking an image logs an analytics event and, for ad types 1, 2 and 9, opens
 * ActiveActivity with the type, URL and content. setData swaps the list and refreshes the grid.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.ActiveActivity;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.FenghuiSecondHost;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AdsSecondGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null; getCount then reports zero cells.
	 */
	ArrayList<FenghuiSecondHost.Ads> adsList;
	
	 DisplayImageOptions options ;
	public  AdsSecondGridAdapter(Context mContext,ArrayList<FenghuiSecondHost.Ads> AdsList){
		this.mContext = mContext;
		this.adsList = AdsList;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video_holder_image)//设置在下载过程中显示在UI容器上的图片
		.showImageForEmptyUri(R.drawable.video_holder_image)//设置在uri为空或错误的情况下显示在UI容器上的图片
		.showImageOnFail(R.drawable.video_holder_image)//设置在加载或解码错误情况下显示在UI容器上的图片
		.cacheInMemory(true)//设置加载图片在内存中的缓存一份
		.cacheOnDisc(true)//设置加载的图片是否缓存在sd卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.EXACTLY)//拉伸到UI控件相同的大小
		.build();
	}
	
	/**
	 * Replaces the list reference and rebinds; a null list gives an empty grid.
	 */
	public void setData(ArrayList<FenghuiSecondHost.Ads> AdsList){
		this.adsList = AdsList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return adsList==null ? 0 : adsList.size();
	}

	@Override
	public Object getItem(int position) {
		return adsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)  {
		SencondGridViewHolder holder = null;
		if(convertView == null){
			holder = new SencondGridViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.second_host_item, null,false);
			holder.item_relative = (RelativeLayout)convertView.findViewById(R.id.item_relative);
			holder.imageView = (ImageView)convertView.findViewById(R.id.second_item_iamge);
			holder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.second_item_bottom);
			holder.tvClickNum = (TextView)convertView.findViewById(R.id.second_item_bottom_tv);
			holder.commendCount = (TextView)convertView.findViewById(R.id.commment_count_tv);
			holder.videoIntro =(TextView)convertView.findViewById(R.id.videoinro);
            holder.tagImageView =(ImageView)convertView.findViewById(R.id.image_tag);
			// The bottom bar is hidden once at inflation, and getView never shows it again.
			holder.bottomLayout.setVisibility(View.GONE);
			Uitls.setRecyclerItemViewSizeNew(mContext,holder.imageView);

			// Attached once per inflated view; it reads the ad from the image tag, which every
			// bind resets, so a recycled cell acts on its current ad.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UmengAnalytics.groupClick(mContext,"0","专题汇总");
					// Appending an empty string turns the URL into a String whatever its type.
					FenghuiSecondHost.Ads value = (FenghuiSecondHost.Ads) view.getTag();
					// Types 1, 2 and 9 pass their own number on; any other type does nothing
					// beyond the analytics call above.
					switch (value.getAdsType()){
						case 1:
							gotoActive(1,value.getUrl()+"",value.getContent());
							break;
						case 2:
							gotoActive(2,value.getUrl()+"",value.getContent());
							break;
						case 9:
							gotoActive(9,value.getUrl()+"",value.getContent());
							break;
						default:
							break;
					}
				}
			});
			convertView.setTag(holder);
		}else{
			holder  =(SencondGridViewHolder)convertView.getTag();
		}

		final FenghuiSecondHost.Ads value = adsList.get(position);
		holder.imageView.setTag(value);
		// A null content clears the text so a recycled cell does not keep the previous ad's intro.
		if(value.getContent() != null)
		{
			holder.videoIntro.setText(value.getContent());
		}
		else
		{
			holder.videoIntro.setText("");
		}

		// An OutOfMemoryError from the image load is caught and printed, so one image does not end
		// the whole bind.
		try{
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(value.getImgPath(), holder.imageView);
		}
		catch (OutOfMemoryError err){
			err.printStackTrace();
		}

		return convertView;
	}


	static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	/**
	 * Stored as each cell's tag; getView writes only imageView and videoIntro on every bind.
	 */
	public static class  SencondGridViewHolder{
		ImageView imageView,tagImageView;
		RelativeLayout bottomLayout,item_relative;
		TextView tvClickNum,commendCount,videoIntro;
	};



	/***
	 * 跳入专题界面
     */
	public void  gotoActive(int adsType,String url,String name){

		   // The ad content travels under the key name, alongside adsType and url.
		   Intent intent = new Intent(mContext, ActiveActivity.class);
		   intent.putExtra("adsType",adsType);
		   intent.putExtra("url",url);
		   intent.putExtra("name",name);
		   mContext.startActivity(intent);
	}

	
	/**
	 * 特效图片跳入视频播放界面
	 */
	public void entryImageSpacile(int imageId){
		// Opens the player with the image id and the isImage flag set to true.
		Intent intent = new Intent(mContext, PalyerVideoActivity.class);
		intent.putExtra("imageId", imageId);
		intent.putExtra("isImage", true);
		mContext.startActivity(intent);
	}

}
