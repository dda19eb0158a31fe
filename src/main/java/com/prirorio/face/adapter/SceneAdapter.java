/*
 * Binds scene items to fixed-size cards with a cover image, title, price and status overlays. The
 * constructor computes one card width and height from the screen width, and setData stores the
 * list along with a chosen-path string. getView first resets every overlay, then picks lock,
 * progress text, update badge, download button or check mark from the item's purchase flag,
 * membership flag, update status and download state. Taps on the card are forwarded only when the
 * network is connected; the update badge and the download button forward to their own listeners.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class SceneAdapter extends BaseAdapter{

	private ImageLoader mImageLoader;
	
	/**
	 * Card width and height are set once in the constructor and applied to every row's layout
	 * params.
	 */
	private int width;
	
	private int height;
	
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder viewHolder;

	private Context context;
	
	private List<CategoryItemSource> list;
	
	private LayoutInflater mInflater;
	
	/**
	 * Searched with contains() for the "scene/<id>/" marker of each downloaded, unlocked item.
	 */
	private String choisedPath;

	public SceneAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		
		// For example, if screenWidth is 1080 and dip2px returns 72 for 24dp and 6 for 2dp, the
		// half width is (1080-72)/2 = 504. The height is 504*9/16 = 283 after integer truncation,
		// and the width then drops to 498. The height is worked out before the width shrinks.
		width = (GlobleData.screenWidth -  Uitl.dip2px(context, 24))/2;

		height=width*9/16;
		width=width- Uitl.dip2px(context, 2);
	}

	public void setData(List<CategoryItemSource> list,String choisedPath){
		this.list = list;
		this.choisedPath=choisedPath;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports 0 rows, so getView is not called before setData.
		return null == list ? 0 : list.size();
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
		
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_scene_adapter, null);
			
			viewHolder.mIvCover = (ImageView) convertView.findViewById(R.id.iv_cover);
			viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.mIvTag = (ImageView) convertView.findViewById(R.id.iv_tag);
			viewHolder.mTvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
			viewHolder.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			viewHolder.mIvLockIcon = (ImageView) convertView.findViewById(R.id.iv_lock_icon);
			viewHolder.mIvUpdate = (ImageView)convertView.findViewById(R.id.iv_update);
			viewHolder.mTvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.mIvChoised=(ImageView)convertView.findViewById(R.id.iv_choised);
			viewHolder.mIvLoad=(ImageView)convertView.findViewById(R.id.iv_download);
			viewHolder.mRlLoadContent=(RelativeLayout)convertView.findViewById(R.id.rl_load_content);


			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Defaults for a recycled row: every overlay hidden except the loading container, which
		// stays visible unless a later branch hides it.
		viewHolder.mIvChoised.setVisibility(View.GONE);
		viewHolder.mIvLoad.setVisibility(View.GONE);
		viewHolder.mRlLoadContent.setVisibility(View.VISIBLE);
		viewHolder.mIvLockIcon.setVisibility(View.GONE);
		viewHolder.mIvTag.setVisibility(View.GONE);
		viewHolder.mIvUpdate.setVisibility(View.GONE);


		// Mutates the existing layout params in place so every card gets the width and height from
		// the constructor.
		viewHolder.mRlContent.getLayoutParams().width = width  ;
		viewHolder.mRlContent.getLayoutParams().height = height ;
		
		CategoryItemSource categoryItemSource = list.get(position);
		
		if(null != categoryItemSource){
			mImageLoader.displayImage(categoryItemSource.getIcon(), viewHolder.mIvCover,
					FaceApplication.videoOptions);
			viewHolder.mTvTitle.setText(categoryItemSource.getTitle());
			// Appending "" makes setText take the CharSequence overload, so a numeric price is not
			// read as a resource id.
			viewHolder.mTvPrice.setText(categoryItemSource.getPrice()+"");
			if(categoryItemSource.getIsThreeD() == 1){
				viewHolder.mIvTag.setVisibility(View.VISIBLE);
			}
			categoryItemSource.getPrice();
			int isBuy=categoryItemSource.getIsBuy();
			int isHuiyuan=categoryItemSource.getIsHuiyuan();
			int upStatus=categoryItemSource.getUpStatus();


			int state = categoryItemSource.getCurrentStatus();
			//未购买且非会员时显示锁定
			if(1!=isBuy&&1>isHuiyuan){
				viewHolder.mIvLockIcon.setVisibility(View.VISIBLE);
				viewHolder.mTvProgress.setVisibility(View.GONE);
			}else{
				//按下载状态显示
				switch (state) {
					case 3:
						viewHolder.mTvProgress.setVisibility(View.VISIBLE);
						viewHolder.mTvProgress.setText("等待下载");
						break;
					case 1:
						viewHolder.mTvProgress.setVisibility(View.VISIBLE);
						viewHolder.mTvProgress.setText("下载中..."+categoryItemSource.getProgress()+"%");
						break;
					case 4:
						viewHolder.mTvProgress.setVisibility(View.VISIBLE);
						viewHolder.mTvProgress.setText("暂停");
						break;
					case 5:
						viewHolder.mTvProgress.setVisibility(View.VISIBLE);
						viewHolder.mTvProgress.setText("下载失败");
						break;
					case 2:
						//已下载完成的场景

						if(1!=isBuy&&1>isHuiyuan){
							viewHolder.mIvLoad.setVisibility(View.GONE);
							viewHolder.mTvProgress.setVisibility(View.GONE);
							viewHolder.mIvLockIcon.setVisibility(View.VISIBLE);
							viewHolder.mRlLoadContent.setVisibility(View.VISIBLE);
						}else{
							//显示可更新标签
							if(1==upStatus){
								viewHolder.mIvUpdate.setVisibility(View.VISIBLE);
							}
							// Once downloaded, the loading container is hidden, and the update
							// badge appears only when upStatus is 1.
							viewHolder.mRlLoadContent.setVisibility(View.GONE);

							//选中场景
							if(!TextUtils.isEmpty(choisedPath)){
								// For example, id 7 gives "scene/7/" on a "/" separator. The
								// trailing separator stops id 7 from matching a path that contains
								// "scene/70/".
								String path="scene"+ File.separator+categoryItemSource.getId()+File.separator;
								if(choisedPath.contains(path)){
									viewHolder.mIvChoised.setVisibility(View.VISIBLE);
									// Only ever set to true here; the adapter never clears the
									// selection flag.
									categoryItemSource.setSelect(true);
								}
							}
						}
						break;
					default:
						if(1!=isBuy&&1>isHuiyuan){
							viewHolder.mIvLockIcon.setVisibility(View.VISIBLE);
							viewHolder.mTvProgress.setVisibility(View.GONE);
						}else{
							viewHolder.mRlLoadContent.setVisibility(View.GONE);
							// An unlocked item in any unlisted state shows the download button in
							// place of the loading container.
							viewHolder.mIvLoad.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
			// Fresh listeners capture this row's item so a recycled row acts on the right scene.
			viewHolder.mRlContent.setOnClickListener(new ClickListener(categoryItemSource));
			viewHolder.mIvUpdate.setOnClickListener(new UpdateClick(categoryItemSource));
			viewHolder.mIvLoad.setOnClickListener(new ReloadClick(categoryItemSource));
		}
		
		return convertView;
	}
	
	private ReloadClickListener mReloadClickListener;
	
	private UpdateClickListener mUpdateClickListener;
	
	public void setOnReloadClickListener(ReloadClickListener reloadListener){
		this.mReloadClickListener=reloadListener;
	}
	
	public void setOnUpdateClickListener(UpdateClickListener updateClickListener){
		this.mUpdateClickListener=updateClickListener;
	}
	
	class ViewHolder{
		ImageView mIvCover;
		
		TextView mTvTitle;
		
		ImageView mIvTag;
		
		TextView mTvProgress;
		
		RelativeLayout mRlContent;
		
		RelativeLayout mRlLoadContent;
		
		ImageView mIvLockIcon;
		
		ImageView mIvUpdate;
		
		TextView mTvPrice;

		ImageView mIvChoised;
		
		ImageView mIvLoad;
	}
	
	
	class ClickListener implements View.OnClickListener{

		CategoryItemSource categoryItemSource;

		public ClickListener(CategoryItemSource categoryItemSource) {
			this.categoryItemSource = categoryItemSource;
		}

		@Override
		public void onClick(View view) {
			// With no network connection the tap only shows a toast and is never forwarded.
			if(!NetWorkConnectUtil.isNetworkConnected(context)){
				ToastUtil.showMessage("网络出现异常~");
				return;
			}
			// A null item or an unset listener makes the tap a no-op.
			if(null != onItemCheckedListener && null != categoryItemSource){
				onItemCheckedListener.onItemCheckedListener(categoryItemSource);
			}
		}
	}
	
	class ReloadClick implements View.OnClickListener{
		
		CategoryItemSource categoryItemSource;
		
		public ReloadClick(CategoryItemSource categoryItemSource) {
			this.categoryItemSource = categoryItemSource;
		}

		@Override
		public void onClick(View view) {
			// With no reload listener set, tapping the download button does nothing.
			if(null != mReloadClickListener){
				mReloadClickListener.onReload(categoryItemSource);
			}
		}
	}
	
	class UpdateClick implements View.OnClickListener{
		
		CategoryItemSource categoryItemSource;
		
		public UpdateClick(CategoryItemSource categoryItemSource) {
			this.categoryItemSource = categoryItemSource;
		}
		@Override
		public void onClick(View view) {
			if(null != mUpdateClickListener){
				mUpdateClickListener.onUpdate(categoryItemSource);
			}
		}
	}
	
	public interface UpdateClickListener{
		public void onUpdate(CategoryItemSource categoryItemSource);
	}
	
	public interface ReloadClickListener{
		public void onReload(CategoryItemSource categoryItemSource);
	}
	
	private OnItemCheckedListener onItemCheckedListener;
	
	public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener){
		this.onItemCheckedListener=onItemCheckedListener;
	}


	public interface OnItemCheckedListener {
		public void onItemCheckedListener(CategoryItemSource categoryItemSource);
	}

	
}
