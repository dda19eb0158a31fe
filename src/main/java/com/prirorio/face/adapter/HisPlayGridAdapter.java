/*
 * Binds a list of Series to item_hisplay_grid cells, each with a rounded cover, a title and an
 * update line taken from cinfo. A tap anywhere on a cell starts VideoDetailActivity with the
 * series id. setData swaps the list and redraws; before it is called the grid is empty.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.model.Series;

import java.util.List;

/**
 * The series of one section of the schedule, as covers with title and update info; a tap opens
 * the series' page. mode names the section: "1" recommended, "2" newest (its rows tell the latest
 * episode), "3" all.
 */
public class HisPlayGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mode;
    /**
     * Created once from the context and reused for every cell.
     */
    private final LayoutInflater mInflater;
    private List<Series> seriesList;

    public HisPlayGridAdapter(Context context, String mode) {
        mContext = context;
        this.mode = mode;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Series> seriesList) {
        this.seriesList = seriesList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setData, gives an empty grid.
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public Series getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hisplay_grid, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.item_iamge);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView update = (TextView) convertView.findViewById(R.id.tv_updata);
        final Series series = getItem(position);
        ImageLoader.getInstance().displayImage(series.getImg(), cover, FaceApplication.roundedImageOptions);
        title.setText(series.getTitle());
        update.setText(series.getCinfo());
        // A null or empty cinfo hides the update line instead of leaving a blank gap.
        update.setVisibility(series.getCinfo() == null || series.getCinfo().length() == 0
                ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                // The series is found by its id, passed as "seriesId".
                intent.putExtra("seriesId", series.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
