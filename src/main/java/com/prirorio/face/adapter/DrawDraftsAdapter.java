/*
 * Binds a DraftsEntity list to m2_draft_item rows, reusing the row layout but hiding its delete
 * view. A cover tap copies the draft's fields into a DrawActivityDataModel and starts DrawActivity
 * with it as the "ActivityDataModel" extra. The list is the caller's own object and is read live
 * on each count and bind, so changes made to it show once the list is redrawn.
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
import com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel;
import com.prirorio.Paint.DrawActivity;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.model.DraftsEntity;

import java.util.List;

/**
 * The drawing drafts: cover, name and time of each. The list is the caller's. Tapping a cover opens
 * the drawing board on that draft: its data file, id, canvas ratio, base image (a line drawing when
 * it has one) and lesson.
 */
public class DrawDraftsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied; a null list counts as zero rows.
     */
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
        final DraftsEntity draft = getItem(position);
        ImageLoader.getInstance().displayImage("file://" + draft.getCoverImgPath(),
                (ImageView) convertView.findViewById(R.id.draft_cover), FaceApplication.allOptions);
        ((TextView) convertView.findViewById(R.id.draft_name)).setText(draft.getDraftsName());
        ((TextView) convertView.findViewById(R.id.draft_time)).setText(draft.getCreateTime());
        // The shared row layout includes a delete view, which these rows hide.
        convertView.findViewById(R.id.draft_delete).setVisibility(View.GONE);
        convertView.findViewById(R.id.draft_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawActivityDataModel model = new DrawActivityDataModel();
                // The page type depends only on the base image URL: null or empty gives
                // FREECREATE, anything else gives DRAWLINE. The model stores the enum's ordinal,
                // not the enum itself.
                model.setPageType((TextUtils.isEmpty(draft.getBaseImgUrl()) ? DrawActivity.PageType.PAGE_TYPE_FREECREATE
                        : DrawActivity.PageType.PAGE_TYPE_DRAWLINE).ordinal());
                model.setBaseImgUrl(draft.getBaseImgUrl());
                // The path of the recorded drawing steps, from which the board rebuilds the draft.
                model.setDrawDataPath(draft.getDrawProcessPath());
                model.setDraftId(draft.get_id());
                model.setCanvasType(draft.getCanvasType());
                model.setVersion(draft.getVersion());
                // lessonId is a public field and is copied directly rather than through a setter.
                model.lessonId = draft.lessonId;
                context.startActivity(new Intent(context, DrawActivity.class).putExtra("ActivityDataModel", model));
            }
        });
        return convertView;
    }
}
