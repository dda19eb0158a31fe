/*
 * Binds each Topic into one row of the topics list: a cover image sized once from the screen
 * width, the topic text wrapped in # signs, and its works count. Tapping the cover opens
 * DyniamicActivity for that topic when the network is connected, and otherwise shows a
 * network-error toast.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.DyniamicActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.base.ViewHolder;
import com.prirorio.face.base.baseAdapter.BaseCommonAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.Topic;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoundTopsAdapter  extends BaseCommonAdapter<Topic> {
	private ImageLoader mImageloader = ImageLoader.getInstance();
	private int width; // 作品宽
	private int height; // 作品高
	
	/**
	 * 构造方法
	 * 
	 * @param ctx
	 */
	public FoundTopsAdapter(Context ctx) {
		super(ctx, R.layout.item_found_topics);
		// Width is the screen width less Uitl.dip2px(ctx, 24), so GlobleData.screenWidth must be
		// set before the adapter is built. Height keeps a 69:23 (3:1) ratio: a 1080 px screen with
		// a 72 px margin gives width 1008 and height 1008*23/69 = 336.
		width = GlobleData.screenWidth - Uitl.dip2px(ctx, 24);
		height = (width * 23) / 69;
	}
	
	@Override
	public void convert(final ViewHolder mHolder, final Topic topic,final int position) {
		ImageView ivCover = (ImageView) mHolder.getView(R.id.iv_cover);
		TextView tvTopic = (TextView) mHolder.getView(R.id.tv_topic);
		TextView tvTopicCount = (TextView) mHolder.getView(R.id.tv_topic_count);
		
		// Every bound row gets the same precomputed size, applied before the image is requested.
		ivCover.getLayoutParams().width = width;
		ivCover.getLayoutParams().height = height;
		
		// A null topic skips all image, text and listener setup for the row.
		if(topic != null) {
			final String content = topic.getContent();
			mImageloader.displayImage(topic.getBackImg(), ivCover,FaceApplication.bannerOptions);
			tvTopic.setText('#'+content+'#');
			tvTopicCount.setText(topic.getWorksCount()+"人投稿");
			
			ivCover.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(NetWorkConnectUtil.isNetworkConnected(mContext)){
								UmengAnalytics.clickEventAnalytic(mContext, "found_hot_topic_click");
								Intent topicIntent = new Intent(mContext, DyniamicActivity.class);
								// Passes the topic text captured at bind time, not re-read on
								// click, together with type 1 and from_topic_flag set to true.
								topicIntent.putExtra("content", content);
								topicIntent.putExtra("type", 1);
								topicIntent.putExtra("from_topic_flag", true);
								mContext.startActivity(topicIntent);
							}else{
								ToastUtil.showMessage("网络出现异常~");
							}
						}
						
					}
					);
		}
	}

	

}
