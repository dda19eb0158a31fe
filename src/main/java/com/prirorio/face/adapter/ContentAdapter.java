/*
 * Shows the scenes in FHAllScenes.getBacks() as a list of ContentLineView rows, each scaled to the
 * screen width. The type passed at construction goes to every row. With type 2 a switch listener
 * removes the switched scene from the shared data and refreshes the list; type 1 attaches none.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirorio.face.R;
import com.prirorio.face.common.Conf;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.model.FHScene;
import com.prirorio.face.utils.Util;
import com.prirorio.face.view.ContentLineView;

import java.lang.ref.WeakReference;

public class ContentAdapter extends BaseAdapter{


	private FHAllScenes mData;
	private ContentLineView.OnSouChangSwithListener souchangSwitchListener;
	private WeakReference<Context> mContext;
	/**
	 * Set when the first row is inflated; every bound row uses it, so all rows share one size.
	 */
	private float scale = -1;
	private int mType;

	public ContentAdapter(Context context, FHAllScenes data,int type) {
		mContext = new WeakReference<Context>(context);
		this.mData = data;
		this.mType = type;
		if(type == 1){
			souchangSwitchListener = null;
		}else if(type == 2){
			// Removes the scene from the list when it is switched
			souchangSwitchListener = new ContentLineView.OnSouChangSwithListener() {
				@Override
				public void souChangSwith(FHScene scene) {
					mData.getBacks().remove(scene);
					ContentAdapter.this.notifyDataSetChanged();
				}
			};
		}
	}


	@Override
	public int getCount() {
		return null==mData||null==mData.getBacks()?0:mData.getBacks().size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ContentLineView lineView = (ContentLineView)convertView;
		if(null==mContext.get())
			return null;
		if(null==lineView){
			lineView = (ContentLineView) LayoutInflater.from(mContext.get()).inflate(
					R.layout.content_line_layout, null);

			// Set only at inflation; the listener is fixed by the constructor's type, so reuse
			// keeps it correct.
			lineView.setOnSouChangSwithListener(souchangSwitchListener);
			ViewGroup.LayoutParams vlp = lineView.getViewHolder().getSceneView().getLayoutParams();
			// Width is the screen width minus 40dp, and height keeps Conf's aspect ratio: with a
			// 1080 px screen and 40dp as 120 px, the width is 960 and the height is Conf.height
			// times 960/Conf.width.
			vlp.width = GlobleData.screenWidth - Util.Dp2Px(mContext.get(),40);
			scale = vlp.width*1.0f/Conf.width;
			vlp.height = (int)((float)(Conf.height)*scale);
			lineView.getViewHolder().getSceneView().setLayoutParams(vlp);
		}
		lineView.getViewHolder();

		if(null!=mData.getBacks()){
			// Scene coordinates are scaled by the display scale divided by Conf.ImageSize before
			// setContent draws them.
			float s= scale/(float)Conf.ImageSize;
			FHScene fhScene = mData.getBacks().get(position);
			lineView.setContent(fhScene, s,mType);
		}
		return lineView;
	}


	/**
	 * Exposes the live data object that the switch listener edits in place.
	 */
	public FHAllScenes getmData() {
		return mData;
	}
}
