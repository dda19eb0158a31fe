/*
 * Grid adapter that shows one image per drawable resource id, each tile sized from the screen
 * width and the given grid height. Every ImageView gets the caller's click listener and has its
 * view id set to the resource id, so the listener can tell which drawable was tapped from the
 * view's id. Bitmaps are first requested from Util.getImageFromMemory under a key built from the
 * resource id; on a miss they are decoded from resources and stored weakly in
 * GlobleData.EditFaceImages.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorio.face.R;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.Util;

import java.lang.ref.WeakReference;

public class TuningIconAdapter extends BaseAdapter {
	private int[] resourceId;// 点击后更换治图片的Id;
	private View.OnClickListener onClickListener;// 触发更换图片的OnclickListener;
	private Context context;
	private int girdHeight;

	public TuningIconAdapter(Context context, int[] resouceid,
			View.OnClickListener tunClickLitener, int gridHeight) {
		resourceId = resouceid;
		this.context = context;
		onClickListener = tunClickLitener;
		this.girdHeight = gridHeight;
	}

	@Override
	public int getCount() {
		// The id array must not be null; its length is the item count.
		return resourceId.length;
	}

	@Override
	public Object getItem(int position) {
		return resourceId[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageView iv = null;
		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.tuningimage_layout, null);
			iv = (ImageView) view.findViewById(R.id.smallimageview);
			// The view id carries the drawable id so the shared click listener can tell images
			// apart. It is set whenever the view is bound to a position.
			iv.setId(resourceId[position]);
			iv.setOnClickListener(onClickListener);
			view.setTag(iv);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
			// Tiles take a quarter of the screen width and half the grid height; for example
			// 1080px and 400px give 270 by 200.
			lp.width = GlobleData.screenWidth / 4;
			lp.height = girdHeight / 2;
		} else {
			iv = (ImageView) view.getTag();
			iv.setId(resourceId[position]);
		}
		
		// The cache key is the resource id followed by "xx.png"; on a miss the decoded bitmap is
		// stored under that string's hashCode through a WeakReference, so it can still be
		// reclaimed.
		Bitmap bm=Util.getImageFromMemory(resourceId[position]+"xx.png", 2);//尝试获取图片
		if(bm==null){
			bm=BitmapFactory.decodeResource(this.context.getResources(), resourceId[position]);
			WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(bm);
			GlobleData.EditFaceImages.put((resourceId[position]+"xx.png").hashCode(), bitmap);// 将微调图片加入缓存;
		}
		iv.setImageBitmap(bm);
		return view;
	}
}
