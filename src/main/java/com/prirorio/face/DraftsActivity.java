/*
 * Lists saved video drafts from the drafts directory and lets the user reopen, delete or start a
 * new one. onCreate runs findViews, initData and bindListener in that order: findViews creates the
 * adapter that initData fills and that bindListener's handlers read. Each draft is a JSON file
 * loaded into a SecentListFile. Tapping a row routes it by status to scene editing or to the
 * completion screen, and swiping reveals a delete button that removes both the file and the row.
 * The create button counts the files in the directory before opening the maker screen.
 */
package com.prirorio.face;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.prirorio.face.adapter.DraftsAdatper;
import com.prirorio.face.fragments.NewUserCenter;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;

import java.io.File;
import java.util.ArrayList;

public class DraftsActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView swipeMenuListView;
    private TextView newCreat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drafts_activity);
        // Order matters: initData and bindListener both use draftsAdapter, and only findViews
        // creates it, so calling either of them first would hit a null adapter.
        findViews();
        initData();
        bindListener();
    }

    @Override
    public void bindListener() {
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SecentListFile secentListFile = draftsAdapter.getItem(position);
                // Status 0 reopens the draft for scene editing and hands over its scene list
                // through the static SceneListActivity.videoList field rather than through the
                // intent. Status 1 opens the completion screen with the stored video details as
                // extras. Any other status does nothing.
                if (secentListFile.getStatue() == 0) {
                    Intent intent = new Intent(DraftsActivity.this, SceneListActivity.class);
                    SceneListActivity.videoList = secentListFile.getSecnetList();
                    startActivity(intent);
                    finish();
                } else if (secentListFile.getStatue() == 1) {
                    Intent intent = new Intent(DraftsActivity.this, MakeCompleteActivity.class);
                    intent.putExtra("videoLength", secentListFile.getVideoLength());
                    intent.putExtra("id", secentListFile.getVideoId());
                    intent.putExtra("imgPath", secentListFile.getDraftIcon());
                    intent.putExtra("shareUrl", secentListFile.getShareUrl());
                    intent.putExtra("path", secentListFile.getVideoPath());
                    intent.putExtra("hasDownload", secentListFile.isHasDownload());
                    intent.putExtra("videoIntro", secentListFile.getVideoIntro());
                    startActivity(intent);
                    finish();
                }

            }
        });

        newCreat.setOnClickListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // Builds one red delete button, 90 dp wide, converted to pixels for the device
                // density. Because it is the only menu item, the click handler below only has to
                // handle index 0.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(Uitls.dip2px(DraftsActivity.this, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

// set creator
        swipeMenuListView.setMenuCreator(creator);

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the delete button. The row is removed from the adapter
                        // whether or not the file existed and whether or not deleting it
                        // succeeded.
                        if (draftsAdapter.getItem(position) != null) {
                            // A draft's file name in the drafts directory is its project id, the
                            // name SceneListActivity.saveDrafts writes it under.
                            String fileName = draftsAdapter.getItem(position).getVideoPrjId();
                            File file = new File(SDCardUtil.getDraftsFile() + "/" + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            draftsAdapter.remove(position);

                            ToastUtil.showToastMessage(DraftsActivity.this, "删除成功");

                        }
                        break;

                }
            }
        });
    }

    @Override
    public void findViews() {
        swipeMenuListView = (SwipeMenuListView) findViewById(R.id.drafts_list);

        draftsAdapter = new DraftsAdatper(this);
        swipeMenuListView.setAdapter(draftsAdapter);

        newCreat = (TextView) findViewById(R.id.creat);

    }

    @Override
    public void initData() {
        // Each file in the drafts directory is parsed as JSON, and files for which LoadFromFile
        // returns null are skipped. If the directory is missing, cannot be listed (listFiles
        // returns null) or is empty, setData is never called and the list keeps the adapter's
        // initial contents.
        File secentListFile = new File(SDCardUtil.getDraftsFile());
        File[] files;
        if (secentListFile.exists()) {
            files = secentListFile.listFiles();
            if (files != null && files.length > 0) {
                draftsFiles = new ArrayList<SecentListFile>();
                SecentListFile secentListFiles;
                for (int i = 0; i < files.length; i++) {
                    secentListFiles = JSonHelper.LoadFromFile(this, files[i].getAbsolutePath(), SecentListFile.class);
                    if (secentListFiles != null) {
                        draftsFiles.add(secentListFiles);
                    }
                }
                draftsAdapter.setData(draftsFiles);
            }
        }
    }

    /**
     * Filled by initData with one entry per parsed draft file; stays null when the directory holds
     * none.
     */
    private ArrayList<SecentListFile> draftsFiles;
    /**
     * Created in findViews and shared by the item-click, delete and loading code.
     */
    private DraftsAdatper draftsAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creat:
                File draftFiles = new File(SDCardUtil.getDraftsFile());
                if (draftFiles.exists()) {
                    File files[] = draftFiles.listFiles();
                    if (files != null) {
                        // The limit counts files in the drafts directory. At 19 a warning toast is
                        // shown and creation continues. At 20 or more a toast is shown and the
                        // method returns without opening the maker. For example, 18 files proceed
                        // silently, 19 proceed with the warning, and 22 are blocked.
                        if (files.length == 19) {
                            ToastUtil.showToastMessage(this, "草稿箱还能存一个");
                        } else if (files.length >= 20) {
                            ToastUtil.showToastMessage(this, "草稿箱已满，请及时清理");
                            return;
                        }
                    }
                }
                Intent intent = new Intent(this, MakeVideoActivity.class);
                // Raises the static NewUserCenter.isChange flag before the maker screen starts and
                // this screen finishes.
                NewUserCenter.isChange = true;
                startActivity(intent);
                finish();
                break;
        }
    }
}
