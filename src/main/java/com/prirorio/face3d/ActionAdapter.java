/*
 * Feeds a grid or list with one cell per motion entry of an animation controller's action set,
 * showing each entry's cover image and name. getView inflates action_item only when no recycled
 * view is offered, sizes the cover to half the screen width less a margin at a 16:9 ratio, and
 * attaches the caller's click listener to it. Each bind stores the current Action in the cover's
 * tag, so the listener finds the tapped entry from the view, since getItem returns null.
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

public class ActionAdapter extends BaseAdapter {

    View.OnClickListener mCoverClickListener;

    ActorDetailModel.AnimController mAnimController;
    Context mContext;

    public ActionAdapter(ActorDetailModel.AnimController animController, Context context, View.OnClickListener coverClickListener) {
        mAnimController = animController;
        mContext = context;
        mCoverClickListener = coverClickListener;
    }



    @Override
    public int getCount() {
        // Zero unless the controller, its actions and both the facial and motion lists exist; the
        // mouth list never changes the count, and the size returned is that of motion alone.
        if (mAnimController == null || mAnimController.actions == null
                || (mAnimController.actions.motion == null && mAnimController.actions.mouth == null) || mAnimController.actions.facial == null
                || mAnimController.actions.motion == null) {
            return 0;
        }

       return mAnimController.actions.motion.size();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.action_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) view.findViewById(Util.getViewId("cover",mContext));
            viewHolder.intro = (TextView) view.findViewById(Util.getViewId("intro",mContext));
            view.setTag(viewHolder);

            // Two cells share a row with 12 dp taken off the width; e.g. on a 1080 px screen where
            // dip2px(12) gives 36, width is (1080-36)/2 = 522 and height 522/16*9 = 293 after
            // truncation.
            int width = (GlobleData.screenWidth - DensityUtil.dip2px(12)) / 2;
            int height =(int) ((width * 1.0f /16 )*9);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            viewHolder.cover.setLayoutParams(layoutParams);
            viewHolder.cover.setOnClickListener(mCoverClickListener);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        ActorDetailModel.Action action = mAnimController.actions.motion.get(position);
        ImageLoader.getInstance().displayImage(action.cover, viewHolder.cover);
        viewHolder.intro.setText(action.name);
        // Re-tagged on every bind, so a recycled cover hands the listener the entry it now shows,
        // not the one it was created for.
        viewHolder.cover.setTag(action);
        return view;
    }

    class ViewHolder {
        ImageView cover;
        TextView intro;
    }

}
