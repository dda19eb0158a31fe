/*
 * Feeds scene entries from a ScenesModel into a grid, one cell per scene, and recycles cells
 * through a ViewHolder kept as the view tag. Each cell shows a cover loaded asynchronously by
 * Universal Image Loader, the intro text, and a 3D badge. The cover carries its SceneModel as tag,
 * so the single shared click listener can tell which scene was picked.
 */
package com.prirorio.face3d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.utils.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SceneAdapter extends BaseAdapter {

    ScenesModel mScenesModel;
    Context mContext;
    View.OnClickListener mCoverClickListener;

    public SceneAdapter(ScenesModel scenesModel,Context context,View.OnClickListener coverClickListener) {
        mScenesModel = scenesModel;
        mContext = context;
        mCoverClickListener = coverClickListener;
    }

    @Override
    public int getCount() {
        // A missing model or list counts as empty, so the grid shows nothing instead of throwing.
        if (mScenesModel == null || mScenesModel.scenes == null) {
            return 0;
        }

        return mScenesModel.scenes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View v;
        ViewHolder holder;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.scene_item, null);

            holder = new ViewHolder();
            holder.cover = (ImageView) v.findViewById(Util.getViewId("cover",mContext));
            holder.intro = (TextView) v.findViewById(Util.getViewId("intro",mContext));
            holder.d3icon = (ImageView) v.findViewById(Util.getViewId("d3icon",mContext));

            v.setTag(holder);

            // two columns, 16:9 covers
            RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams((GlobleData.screenWidth-DensityUtil.dip2px(12.0f))/2, (int)((GlobleData.screenWidth-DensityUtil.dip2px(12.0f))/2/16.0f*9));
            holder.cover.setLayoutParams(rLayout);
            // The listener is attached once when the cell is created; the tag updated on every
            // bind makes it report the current scene.
            holder.cover.setOnClickListener(mCoverClickListener);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        ScenesModel.SceneModel sceneModel = mScenesModel.scenes.get(i);

        ImageLoader.getInstance().displayImage(sceneModel.cover, holder.cover);
        holder.intro.setText(sceneModel.intro);
        // The tag must be reset on each bind, or a recycled cell would report the scene it showed
        // before.
        holder.cover.setTag(sceneModel);

        // Both branches set visibility because a recycled cell may still carry the previous
        // scene's badge state.
        if(sceneModel.is3D){
            holder.d3icon.setVisibility(View.VISIBLE);
        }
        else{
            holder.d3icon.setVisibility(View.GONE);
        }

        return v;
    }

    class ViewHolder{
        ImageView cover;
        TextView intro;
        ImageView d3icon;
    }
}
