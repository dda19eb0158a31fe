/*
 * Shows a list of specials as cells with a cover image, an intro text and a 3D badge, reusing each
 * cell's views through a ViewHolder kept in the view tag. A cover click goes to the listener
 * passed in, which can read the clicked item from the cover's tag.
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

public class SpecialAdapter extends BaseAdapter {
    SpecialsModel mSpecialModel;
    Context mContext;
    class ViewHolder{
        ImageView cover;
        TextView intro;
        ImageView d3icon;

    }
    View.OnClickListener mCoverClickListener;
    public SpecialAdapter(SpecialsModel mSpecialModel, Context context,View.OnClickListener coverClickListener) {
        this.mSpecialModel = mSpecialModel;
        this.mContext = context;
        mCoverClickListener=coverClickListener;
    }

    @Override
    public int getCount() {
        // A null model or a null list both count as empty, so no cell is built.
        if (mSpecialModel!=null && mSpecialModel.specials!=null){
            return mSpecialModel.specials.size();
        }
        return 0;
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
        View view=convertView;
        ViewHolder holder;
        if (view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.scene_item,null);
            holder=new ViewHolder();
            // Views are found by name at runtime; a missing name gives id 0, and findViewById then
            // finds nothing.
            holder.cover=(ImageView)view.findViewById(Util.getViewId("cover",mContext));
            holder.intro=(TextView)view.findViewById(Util.getViewId("intro",mContext));
            holder.d3icon=(ImageView)view.findViewById(Util.getViewId("d3icon",mContext));
            view.setTag(holder);
            // two columns, 16:9 cover
            int itemWidth=(GlobleData.screenWidth- DensityUtil.dip2px(12.0f))/2;
            int itemHeight=(int)(1.0f*itemWidth/16*9);
            holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemHeight));
            // Set only when the cell is created, since recycled cells keep their listener.
            holder.cover.setOnClickListener(mCoverClickListener);
        }else
            {
            holder=(ViewHolder)view.getTag();
        }
        SpecialsModel.SpecialModel specialModel = mSpecialModel.specials.get(i);
        ImageLoader.getInstance().displayImage(specialModel.cover,holder.cover);
        holder.intro.setText(specialModel.intro);
        // Set on every bind so a recycled cover reports its current item, not the one it first
        // showed.
        holder.cover.setTag(specialModel);
        // Both branches are needed because a recycled cell keeps the visibility of its last item.
        if (specialModel.is3D){
            holder.d3icon.setVisibility(View.VISIBLE);
        }else{
            holder.d3icon.setVisibility(View.GONE);
        }
        return view;
    }
}
