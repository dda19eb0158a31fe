/*
 * Shows a list of watched series as cover cards, each with how far the user has watched, an update
 * note and the title, taking its data through setData. A tap on a card checks the network and
 * opens VideoDetailActivity for that series. A long press hands the series to a callback
 * registered from outside. Both listeners are single shared instances, and each card's content
 * view carries its Series as a tag so they know which row was touched.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.Series;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ToThemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private List<Series> seriesList;
    private int width;
    private int height;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ToThemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        /**
         * 封面宽取屏幕宽的120/750，高宽比为160:120
         */
        width = GlobleData.screenWidth * (120) / 750;
        height = width * (160) / 120;
    }

    public void setData(List<Series> seriesList) {
        this.seriesList = seriesList;
        // The list is kept by reference, not copied, and the view is redrawn right away.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.to_them_adapter, null);
            viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.tv_watch = (TextView) convertView.findViewById(R.id.tv_watch);
            viewHolder.tv_updata = (TextView) convertView.findViewById(R.id.tv_updata);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.content = (RelativeLayout) convertView.findViewById(R.id.content);
            // Cover size is set only when a row is inflated; recycled rows keep the size they were
            // given then.
            viewHolder.iv_cover.getLayoutParams().width = width;
            viewHolder.iv_cover.getLayoutParams().height = height;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Series series = seriesList.get(position);

        if (series != null) {
            mImageLoader.displayImage(series.getImg(), viewHolder.iv_cover, FaceApplication.roundedImageOptions);
            int playlog = series.getPlaylog();
            // A play log of 0 is shown as episode 1, so a series not yet started reads as starting
            // at the first episode.
            if (playlog == 0) {
                viewHolder.tv_watch.setText("看到第1集");
            } else {
                viewHolder.tv_watch.setText("看到第" + playlog + "集");
            }
            viewHolder.tv_title.setText(series.getTitle());
            viewHolder.tv_updata.setText(series.getCinfo());
            // The row's Series goes on the content view because the shared click and long-click
            // listeners read it back from the tag.
            viewHolder.content.setTag(series);
            viewHolder.content.setOnClickListener(clickListener);
            viewHolder.content.setOnLongClickListener(onLongClickListener);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_cover;
        TextView tv_watch;
        TextView tv_updata;
        TextView tv_title;
        RelativeLayout content;
    }

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Without a connection the detail screen is never opened, and only a toast is shown.
			if (NetWorkConnectUtil.isNetworkConnected(mContext)) {
				Series series = (Series) v.getTag();
				Intent intent = new Intent();
				intent.setClass(mContext, VideoDetailActivity.class);
				// The detail activity gets only the series id, under the key "seriesId".
				intent.putExtra("seriesId", series.getId());
				mContext.startActivity(intent);
			} else {
				ToastUtil.showMessage("网络出现异常~~");
			}

		}

	};

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Series series = (Series) v.getTag();
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(series);
            }
            // Returning true consumes the long press even when no callback is set, so a normal
            // click does not also fire afterwards.
            return true;
        }
    };

    /**
     * 设置长按回调
     *
     * @param mOnItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    /**
     * The long-press callback gets the Series bound to the pressed card.
     */
    public interface OnItemLongClickListener {
        public void onItemLongClick(Series series);
    }
}
