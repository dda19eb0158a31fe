/*
 * Binds a list of DynamicItemStatus to rows built from works_item, and opens a work when its row
 * is tapped. setData replaces the list and redraws. getView fills a row from the item's
 * DynamicInfo and loads the cover with the shared ImageLoader. Each row's click listener hands
 * that DynamicInfo to onOpen, which a subclass may override.
 */
package com.prirorio.face.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.PalyerVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.model.DynamicInfo;
import com.prirorio.face.model.DynamicItemStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the submitted-works list: cover, title and time of each work. A tap opens the work:
 * target type 1 as a video, any other as a drawing.
 */
public class WorksAdapter extends BaseAdapter {

    private final Context context;
    private List<DynamicItemStatus> items = new ArrayList<DynamicItemStatus>();

    public WorksAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DynamicItemStatus> items) {
        // A null list is stored as an empty list, so getCount and getItem never meet null. A
        // non-null list is kept as given, so later changes to it show at the next redraw.
        this.items = items == null ? new ArrayList<DynamicItemStatus>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous item's text, cover and listener, so each branch
        // below overwrites all three.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.works_item, parent, false);
        }
        final DynamicInfo status = items.get(position).getStatus();
        TextView title = (TextView) convertView.findViewById(R.id.works_title);
        TextView time = (TextView) convertView.findViewById(R.id.works_time);
        ImageView cover = (ImageView) convertView.findViewById(R.id.works_cover);
        if (status == null) {
            title.setText("");
            time.setText("");
            // Cancelling the pending load keeps a late image of the previous item from landing in
            // this row.
            ImageLoader.getInstance().cancelDisplayTask(cover);
            cover.setImageDrawable(null);
            // With the listener removed, a tap on a blank row opens nothing.
            convertView.setOnClickListener(null);
            return convertView;
        }
        DynamicData data = status.getData();
        // The intro wins when present; for example, intro "" and content "Hi" shows "Hi".
        String text = data != null && !TextUtils.isEmpty(data.getIntro()) ? data.getIntro() : status.getContent();
        title.setText(text == null ? "" : text);
        time.setText(status.getCreateTime() == null ? "" : status.getCreateTime());
        if (data != null && data.getImgPath() != null) {
            ImageLoader.getInstance().displayImage(data.getImgPath(), cover);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(cover);
            cover.setImageDrawable(null);
        }
        // A new listener is made on each bind and captures this item's final status, so a recycled
        // row opens the work it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpen(status);
            }
        });
        return convertView;
    }

    /**
     * A tap on a work opens it: target type 1 as a video, any other as a drawing.
     */
    protected void onOpen(DynamicInfo status) {
        Intent intent = new Intent(context, PalyerVideoActivity.class);
        int id = Integer.parseInt(status.getId());
        // Both keys carry the same parsed int; only a non-1 type adds "isImage" true, so
        // PalyerVideoActivity can tell a drawing from a video.
        if (status.getTargetType() == 1) {
            intent.putExtra("videoId", id);
        } else {
            intent.putExtra("imageId", id);
            intent.putExtra("isImage", true);
        }
        context.startActivity(intent);
    }
}
