/*
 * Holds a list of SecentListFile drafts and binds each one to an m2_draft_item row. The cover and
 * delete listeners are set again on every bind. A cover tap goes to open, which picks the screen
 * first by the draft's video type and then by its status. A delete tap first removes the draft's
 * file on disk, then removes the list entry through remove, which refreshes the list. setData
 * swaps in a whole new list.
 */
package com.prirorio.face.adapter;

import android.app.Activity;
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
import com.prirorio.face.FaceApplication;
import com.prirorio.face.MakeCompleteActivity;
import com.prirorio.face.R;
import com.prirorio.face.SceneListActivity;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face3d.JSonHelper;
import com.prirorio.face3d.MakeSceneActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The video drafts: cover, length and time of each. Its cover opens the draft (a 3D film: the
 * studio, which resumes it; status 0: its shots in SceneListActivity, 1: the made video in
 * MakeCompleteActivity); its delete removes the draft's file.
 */
public class DraftsAdatper extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount and getView work before setData is ever called.
     */
    private ArrayList<SecentListFile> drafts = new ArrayList<SecentListFile>();

    public DraftsAdatper(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<SecentListFile> drafts) {
        // A null list becomes an empty one, so the adapter never holds null. A non-null list is
        // held as passed, so later changes the caller makes to it reach the adapter.
        this.drafts = drafts == null ? new ArrayList<SecentListFile>() : drafts;
        notifyDataSetChanged();
    }

    /**
     * Takes the row's index in the current list, then refreshes so the later rows move up.
     */
    public void remove(int position) {
        drafts.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public SecentListFile getItem(int position) {
        // A position outside the list returns null instead of throwing.
        return position >= 0 && position < drafts.size() ? drafts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m2_draft_item, parent, false);
        }
        final SecentListFile draft = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.draft_cover);
        ImageLoader.getInstance().displayImage(draft.getDraftIcon(), cover, FaceApplication.videoOptions);
        ((TextView) convertView.findViewById(R.id.draft_name)).setText(draft.getVideoLength() + "s");
        // The stored time is taken as epoch milliseconds in text form and shown as "yy/MM/dd
        // HH:mm" in the default locale. Text that doesn't parse as a long is shown unchanged.
        String time = draft.getTime();
        try {
            time = new java.text.SimpleDateFormat("yy/MM/dd HH:mm", java.util.Locale.getDefault()).format(Long.parseLong(time));
        } catch (NumberFormatException e) {
            // kept as stored
        }
        ((TextView) convertView.findViewById(R.id.draft_time)).setText(time);
        // The listeners are set on every bind because row views are recycled. Each tap therefore
        // acts on the draft bound to the row at that moment.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(draft);
            }
        });
        convertView.findViewById(R.id.draft_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = draft.getDraftPath();
                // With no stored path, the file is looked up in the drafts folder under the
                // draft's project id.
                if (TextUtils.isEmpty(path)) {
                    path = SDCardUtil.getDraftsFile() + "/" + draft.getVideoPrjId();
                }
                new File(path).delete();
                // Uses the position captured when the row was bound.
                remove(position);
            }
        });
        return convertView;
    }

    private void open(SecentListFile draft) {
        Intent intent;
        // The video type is checked before the status, so a type-2 draft always opens the studio.
        // It is passed there as JSON together with the drafts folder.
        if (draft.getVideoType() == 2) {
            intent = new Intent(context, MakeSceneActivity.class);
            intent.putExtra("filmData", JSonHelper.SerializeToJson(draft));
            intent.putExtra("draftFolder", SDCardUtil.getDraftsFile());
        } else if (draft.getStatue() == 0) {
            // The shot list goes to SceneListActivity through its static field, set before the
            // start, not through intent extras.
            SceneListActivity.videoList = draft.getSecnetList();
            intent = new Intent(context, SceneListActivity.class);
        } else if (draft.getStatue() == 1) {
            intent = new Intent(context, MakeCompleteActivity.class);
            intent.putExtra("videoLength", draft.getVideoLength());
            intent.putExtra("id", draft.getVideoId());
            intent.putExtra("imgPath", draft.getDraftIcon());
            intent.putExtra("shareUrl", draft.getShareUrl());
            intent.putExtra("path", draft.getVideoPath());
            intent.putExtra("hasDownload", draft.isHasDownload());
            intent.putExtra("videoIntro", draft.getVideoIntro());
        } else {
            // Any other status opens nothing.
            return;
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
