/*
 * Supplies grid cells for the actors in an ActorsModel, one per entry of its actorModels list,
 * each showing the actor's cover image and name. Views are inflated from actor_item only when no
 * recycled view is offered, and a ViewHolder kept in the view's tag saves repeated lookups. The
 * cover carries the bound ActorModel in its tag so the caller's click listener, as in
 * ActorActivity, can tell which actor was tapped.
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

public class ActorAdapter extends BaseAdapter {

    View.OnClickListener mCoverClickListener;

    ActorsModel mActorsModel;
    Context mContext;

    public ActorAdapter(ActorsModel actorsModel, Context context, View.OnClickListener coverClickListener) {
        mActorsModel = actorsModel;
        mContext = context;
        mCoverClickListener = coverClickListener;
    }

    @Override
    public int getCount() {
        // A null model or list yields an empty grid instead of a failure in getView.
        if (mActorsModel == null || mActorsModel.actorModels == null) {
            return 0;
        }

        return mActorsModel.actorModels.size();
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
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.actor_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) view.findViewById(Util.getViewId("cover",mContext));
            viewHolder.intro = (TextView) view.findViewById(Util.getViewId("intro",mContext));
            view.setTag(viewHolder);

            // Half the screen width less 12 dp, with height at 16:9; a width of 522 px gives a
            // height of 293 px.
            int width = (GlobleData.screenWidth - DensityUtil.dip2px(12)) / 2;
            int height =(int) ((width * 1.0f /16 )*9);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            viewHolder.cover.setLayoutParams(layoutParams);
            // The listener is attached once per inflated view; rebinding only changes the tag it
            // reads.
            viewHolder.cover.setOnClickListener(mCoverClickListener);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        ActorsModel.ActorModel actorModel = mActorsModel.actorModels.get(position);
        ImageLoader.getInstance().displayImage(actorModel.cover, viewHolder.cover);
        viewHolder.intro.setText(actorModel.name);
        viewHolder.cover.setTag(actorModel);
        return view;
    }

    class ViewHolder {
        ImageView cover;
        TextView intro;
    }

}
