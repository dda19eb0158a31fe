/*
 * Lays out scenes two per row in a grid, with one footer view after them. getCount pads an odd
 * scene count with one invisible cell so the footer starts on a new row, and getItemViewType
 * treats only the last position as the footer. The footer comes from setmFooterView and is held
 * weakly; without it the recycled convertView, possibly null, is returned.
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

public class GridContentAdapter extends BaseAdapter{
	
	private FHAllScenes mData;
	private WeakReference<Context> mContext;
	private float scale = -1;
	private static final int NORMAL_TYPE = 0;
	private static final int FOOTER_TYPE = 1;
	private WeakReference<View> mFooterView;
	public GridContentAdapter(Context context, FHAllScenes data) {
		mContext = new WeakReference<Context>(context);
		this.mData = data;
	}
	// Pads to an even number of items, plus one footer
	@Override
	public int getCount() {
		// Example: 4 scenes give 5 positions (4 plus footer); 3 scenes give 5 (3, one blank,
		// footer).
		if((mData!=null&&null!=mData.getBacks()&&mData.getBacks().size()%2==0)){
			return mData.getBacks().size()+1;
		}
		// No data or no scene list gives zero positions, so neither footer nor blank cell appears.
		return null==mData||null==mData.getBacks()?0:mData.getBacks().size()+2;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	public void setmFooterView(View view){
		mFooterView = new WeakReference<View>(view);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer: with 5 positions, 0 to 3 are scenes or padding and
		// 4 is the footer.
		return (position < getCount() - 1) ? NORMAL_TYPE : FOOTER_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// 2 different types
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View v = null;
		int type = getItemViewType(position);
		if(null==mContext.get()){
			return null;
		}else if(type == NORMAL_TYPE){
			ContentLineView lineView = (ContentLineView)convertView;
			v = lineView;
			if(null==lineView){
				lineView = (ContentLineView) LayoutInflater.from(mContext.get()).inflate(
						R.layout.content_line_layout, null);
				v = lineView;
				// Rows here are set to type 1, and binding passes -1 as the content type.
				lineView.setType(1);
				ViewGroup.LayoutParams vlp = lineView.getViewHolder().getSceneView().getLayoutParams();
				// Two columns share the screen width minus 70dp, and height keeps Conf's aspect
				// ratio; for a 1080 px screen with 70dp as 210 px, each cell is 435 px wide.
				vlp.width = (GlobleData.screenWidth - Util.Dp2Px(mContext.get(),70)) / 2;
				scale = vlp.width*1.0f/Conf.width;
				vlp.height = (int)((float)(Conf.height)*scale);
				lineView.getViewHolder().getSceneView().setLayoutParams(vlp);
			}
			lineView.getViewHolder();
			// The padding cell is kept invisible
			if(position == mData.getBacks().size()){
				// This position equals the scene count only when padding was added, so it never
				// indexes past the list.
				lineView.setVisibility(View.INVISIBLE);
			}else{
				lineView.setVisibility(View.VISIBLE);
				float s= scale/(float)Conf.ImageSize;
				FHScene fhScene = mData.getBacks().get(position);
				lineView.setContent(fhScene, s,-1);
			}
		}else if(type == FOOTER_TYPE){
			// The footer has its own view type, so it is never handed a ContentLineView as
			// convertView.
			if(mFooterView!=null&&mFooterView.get()!=null){
				v = mFooterView.get();
			}else{
				v = convertView;
			}
		}
		return v;
	}
}
