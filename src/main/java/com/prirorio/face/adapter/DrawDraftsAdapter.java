package com.prirorio.face.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.DraftsEntity;

import java.util.List;

/** The drawing drafts: cover, name and time of each. The list is the caller's. */
public class DrawDraftsAdapter extends BaseAdapter {
    private final Context context;
    private final List<DraftsEntity> drafts;

    public DrawDraftsAdapter(Context context, List<DraftsEntity> drafts) {
        this.context = context;
        this.drafts = drafts;
    }

    @Override
    public int getCount() {
        return drafts == null ? 0 : drafts.size();
    }

    @Override
    public DraftsEntity getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m2_draft_item, parent, false);
        }
        DraftsEntity draft = getItem(position);
        ImageLoader.getInstance().displayImage("file://" + draft.getCoverImgPath(),
                (ImageView) convertView.findViewById(R.id.draft_cover), FaceApplication.allOptions);
        ((TextView) convertView.findViewById(R.id.draft_name)).setText(draft.getDraftsName());
        ((TextView) convertView.findViewById(R.id.draft_time)).setText(draft.getCreateTime());
        convertView.findViewById(R.id.draft_delete).setVisibility(View.GONE);
        return convertView;
    }
}
