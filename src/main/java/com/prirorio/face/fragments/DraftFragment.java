/*
 * Lists drafts in one of two modes chosen by the "isDraw" argument. Drawing drafts come from the
 * database through MyDBManager into DrawDraftsAdapter, and video drafts are JSON files in the
 * drafts directory, read into DraftsAdatper. onCreateView sets up the adapter and does a first
 * load, and onResume reloads each time the fragment resumes. Every load switches between the list
 * and the "no drafts" tip layout.
 */
package com.prirorio.face.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.R;
import com.prirorio.face.adapter.DraftsAdatper;
import com.prirorio.face.adapter.DrawDraftsAdapter;
import com.prirorio.face.database.MyDBManager;
import com.prirorio.face.model.DraftsEntity;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DraftFragment extends Fragment {

    private ListView listView;

    private DrawDraftsAdapter drawDraftsAdapter;

    private MyDBManager dbManager;

    /**
     * This same list instance is handed to DrawDraftsAdapter, so getDrafts refills it in place and
     * notifies the adapter instead of reassigning it.
     */
    private List<DraftsEntity> allDrafts = new ArrayList<>();

    private RelativeLayout tixingLayot;

    private TextView tixingText;

    private DraftsAdatper draftsAdapter;

    private ArrayList<SecentListFile> draftsFiles;


    private boolean isDraw = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_draft_fragment_layout, null);

        findViews(view);
        initData();


        return view;
    }

    public void findViews(View view) {
        tixingLayot = (RelativeLayout) view.findViewById(R.id.tixing_layout);
        tixingText = (TextView) view.findViewById(R.id.text_tixing);
        tixingText.setText("暂无草稿");
        listView = (ListView) view.findViewById(R.id.drafts_list);

        draftsAdapter = new DraftsAdatper(getActivity());
    }

    public void initData() {
        // getArguments must be non-null; a missing "isDraw" reads as false, which selects video
        // drafts.
        isDraw = getArguments().getBoolean("isDraw");
        if (isDraw) {
            getDrawDraft();
        } else {
            getMakeVideoDraft();
        }
    }


    private void getDrafts() {
        allDrafts.clear();
        // Returns the database's drafts; a null return leaves allDrafts empty, which shows the
        // tip.
        List<DraftsEntity> drafts = dbManager.getAllDrafts(true);
        if (drafts != null) {
            allDrafts.addAll(drafts);
        }

        // An empty result hides the list and shows the "no drafts" tip. A non-empty result
        // shows the list and hides the tip.
        if (allDrafts == null || allDrafts.size() == 0) {
            listView.setVisibility(View.GONE);
            tixingLayot.setVisibility(View.VISIBLE);

        } else {
            listView.setVisibility(View.VISIBLE);
            tixingLayot.setVisibility(View.GONE);
        }

        // The adapter is still null on the first call from getDrawDraft, because getDrawDraft
        // creates it only after this load.
        if (drawDraftsAdapter != null) {
            drawDraftsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first creation, so the initial load in initData is
        // followed by a second one here.
        if (isDraw) {
            getDrafts();
        }else {
            reFreshVideoDraft();
        }
    }


    public void getDrawDraft() {
        // The manager is obtained here, so getDrafts may be called only after getDrawDraft has
        // run.
        dbManager = MyDBManager.getMyDBManagerInstance(getActivity());
        getDrafts();

        drawDraftsAdapter = new DrawDraftsAdapter(getActivity(), allDrafts);
        listView.setAdapter(drawDraftsAdapter);

    }


    /**
     * Parses every file in the drafts directory as a SecentListFile and records its path. Type 1
     * drafts are always kept. Type 2 drafts are kept only if their video file exists; otherwise
     * the draft file is deleted. Other types and files that fail to parse are skipped. If the
     * directory is missing or empty, only the tip is shown, and the adapter keeps whatever data it
     * held before.
     */
    public void reFreshVideoDraft() {
        File file = new File(SDCardUtil.getDraftsFile());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                draftsFiles = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    SecentListFile secentListFile = JSonHelper.LoadFromFile(getActivity(), files[i].getAbsolutePath(), SecentListFile.class);

                    if (secentListFile != null) {
                        secentListFile.setDraftPath(files[i].getAbsolutePath());
                        if (secentListFile.getVideoType() == 1) {
                            draftsFiles.add(secentListFile);
                        } else if (secentListFile.getVideoType() == 2) {
                            if (FileUtil.isExitFile(secentListFile.getVideoPath())) {
                                draftsFiles.add(secentListFile);
                            } else {
                                FileUtil.DeleteFile(files[i]);
                            }
                        }
                    }
                }
                // The list is reversed from the order listFiles returned, and File.listFiles does
                // not guarantee any order.
                Collections.reverse(draftsFiles);

                if (draftsFiles.size() == 0) {
                    listView.setVisibility(View.GONE);
                    tixingLayot.setVisibility(View.VISIBLE);

                } else {
                    listView.setVisibility(View.VISIBLE);
                    tixingLayot.setVisibility(View.GONE);
                }

                draftsAdapter.setData(draftsFiles);

            } else {
                listView.setVisibility(View.GONE);
                tixingLayot.setVisibility(View.VISIBLE);

            }
        } else {
            listView.setVisibility(View.GONE);
            tixingLayot.setVisibility(View.VISIBLE);
        }
    }

    private void getMakeVideoDraft() {
        reFreshVideoDraft();
        // The adapter is attached after the first refresh has already given it data with setData.
        listView.setAdapter(draftsAdapter);

    }

}
