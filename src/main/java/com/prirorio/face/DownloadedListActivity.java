/*
 * Shows the downloaded videos of one series, read from FaceApplication.db_download and sorted
 * through CacheVideo's natural order. The screen switches between a view mode, where tapping an
 * item plays it from its local m3u8 data, and an edit mode, where tapping toggles a checkbox and
 * selected items can be deleted. The series id comes from the launching intent or from saved
 * state. Each onStart reloads and re-sorts the list and resets the selection count. checkState and
 * checkEditState set view visibility, and refrashData pushes the list and its count into the
 * adapter. Deletion removes database rows at once and deletes files on a background thread.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.adapter.DownloadedAdapter;
import com.prirorio.face.customviews.FilterImageView;
import com.prirorio.face.customviews.PublicDialog;
import com.prirorio.face.model.VideoType;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.PromptDialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.M3u8Factory_local;
import com.prirorio.face.videodownload.M3u8Info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedListActivity extends BaseActivity {

    /**
     * This one key names the incoming intent extra, the saved-state entry and the extra passed on
     * to SelectDownloadSeriesActivity.
     */
    public final static String SERIES_ID = "series_id";
    private ListView list_downloaded;
    private TextView tv_delete;
    private TextView tv_select;
    private LinearLayout ll_cache_more_content;
    private LinearLayout bottom_content;
    private Activity mActivity;
    private DownloadedAdapter downloadedAdapter;
    /**
     * Number of checked entries, kept in step with Cache.isChecked by itemChecked and
     * selectOrUnSelect, and shown in the delete label.
     */
    private int selectCount = 0;
    private boolean isSelectAll = false;
    private List<Cache> cacheList;
    private List<CacheVideo> cacheVideoList;
    private TextView title_right_text;
    private LinearLayout ll_cache_num_content;
    private TextView tv_cache_num;
    private TextView mTvTitle;

    private String seriesId;
    private Intent preIntent;
    private FilterImageView titile_edite;
    private View view_top;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SERIES_ID, seriesId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_downloaded_list);

        // A first launch reads the id from the intent, and a recreated instance reads it from
        // saved state, because preIntent is not restored.
        if (savedInstanceState == null) {
            preIntent = mActivity.getIntent();
            seriesId = preIntent.getStringExtra(SERIES_ID);
        } else {
            seriesId = savedInstanceState.getString(SERIES_ID);
        }

        findViews();
        bindListener();
    }

    /**
     * Reloading on every start picks up downloads added while another screen was in front. The
     * selection count then drops to 0 and the delete label is reset to match.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
        selectCount = 0;
        checkDeleteState();
    }

    @Override
    public void bindListener() {
        titile_edite.setOnClickListener(clickListener);
        title_right_text.setOnClickListener(clickListener);
        tv_select.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        ll_cache_more_content.setOnClickListener(clickListener);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_select = (TextView) findViewById(R.id.tv_select);
        ll_cache_more_content = (LinearLayout) findViewById(R.id.ll_cache_more_content);
        bottom_content = (LinearLayout) findViewById(R.id.bottom_content);
        findViewById(R.id.titile_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("取消");
        titile_edite = (FilterImageView) findViewById(R.id.titile_edite);
        ll_cache_num_content = (LinearLayout) findViewById(R.id.ll_cache_num_content);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("视频列表");
        tv_cache_num = (TextView) findViewById(R.id.tv_cache_num);
        list_downloaded = (ListView) findViewById(R.id.list_downloaded);
        downloadedAdapter = new DownloadedAdapter(mActivity);
        downloadedAdapter.setItemCheckedListener(itemCheckedListener);
        list_downloaded.setAdapter(downloadedAdapter);
    }

    /**
     * Sets every non-null entry's checked flag and the count together. An empty or missing list
     * returns early without touching the select label.
     */
    private void selectOrUnSelect(boolean isSelectAll) {
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        if (isSelectAll) {
            selectCount = cacheList.size();
            tv_select.setText("全不选");
        } else if (!isSelectAll) {
            selectCount = 0;
            tv_select.setText("全选");
        }
        for (Cache cache : cacheList) {
            if (cache != null) {
                cache.setChecked(isSelectAll);
            }
        }
        downloadedAdapter.notifyDataSetChanged();
    }

    /**
     * The label carries the count, so 3 selected items show the count 3 in red. When the count
     * equals the list size, the select button switches to unselect-all and isSelectAll becomes
     * true, otherwise it is false.
     */
    private void checkDeleteState() {
        if (selectCount == 0) {
            tv_delete.setText("删除");
            tv_delete.setTextColor(Color.parseColor("#979797"));
            isSelectAll = false;
            tv_select.setText("全选");
        } else {
            tv_delete.setText("删除（" + selectCount + ")");
            tv_delete.setTextColor(getResources().getColor(R.color.red));
            if (selectCount == cacheList.size()) {
                isSelectAll = true;
                tv_select.setText("全不选");
            } else {
                isSelectAll = false;
                tv_select.setText("全选");
            }
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select:
                    // Flips the toggle, and checkDeleteState then recomputes isSelectAll from the
                    // real count, so with an empty list it falls back to false.
                    isSelectAll = isSelectAll ? false : true;
                    selectOrUnSelect(isSelectAll);
                    checkDeleteState();
                    break;
                case R.id.tv_delete:
                    delectSelectedItem();
                    break;
                // Edit and cancel only flip the adapter's editable flag. Checked flags and
                // selectCount are left as they are.
                case R.id.titile_edite:
                    downloadedAdapter.editable = true;
                    checkEditState(downloadedAdapter.editable);
                    break;
                case R.id.title_right_text:
                    downloadedAdapter.editable = false;
                    checkEditState(downloadedAdapter.editable);
                    break;
                // The download chooser for this series opens only when a network connection
                // exists, otherwise a toast is shown.
                case R.id.ll_cache_more_content:
                    if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, SelectDownloadSeriesActivity.class);
                        intent.putExtra(SERIES_ID, seriesId);
                        mActivity.startActivity(intent);
                    } else {
                        ToastUtil.showMessage("网络出现异常~~");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * In edit mode the count is adjusted from the old flag before the flag is flipped, so a
     * checked item decrements the count. In view mode the item's local m3u8 data is read by cache
     * id, converted to a JSON VideoType list and passed to PlayCartoonVideoActivity with the
     * series and item ids. A null m3u8 means the files cannot be played.
     */
    DownloadedAdapter.ItemCheckedListener itemCheckedListener = new DownloadedAdapter.ItemCheckedListener() {
        @Override
        public void itemChecked(Cache cache) {
            if (downloadedAdapter != null && cache != null) {
                if (downloadedAdapter.editable) {
                    if (cache.isChecked()) {
                        selectCount--;
                    } else {
                        selectCount++;
                    }
                    checkDeleteState();
                    cache.setChecked(!cache.isChecked());
                    refrashData(true);
                } else {
                    M3u8Factory_local m3u8Factory_local = new M3u8Factory_local();
                    M3u8Info m3u8Info = m3u8Factory_local
                            .getM3u8FromLocal(cache.getId());
                    if (m3u8Info != null) {
                        Intent intent = new Intent(DownloadedListActivity.this, PlayCartoonVideoActivity.class);
                        String m3u8infoStr = JSonHelper
                                .SerializeToJson(convertToVideoType(m3u8Info));
                        intent.putExtra("videoName", m3u8Info.video_name);
                        intent.putExtra("m3u8infoStr", m3u8infoStr);
                        intent.putExtra("seriesId", seriesId);
                        intent.putExtra("id", cache.getId());
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("文件被损坏，无法为您播放");
                    }
                }
            }
        }
    };

    /**
     * With nothing selected only a toast is shown, otherwise deletion waits for the prompt
     * dialog's confirm callback.
     */
    private void delectSelectedItem() {
        if (selectCount == 0) {
            ToastUtil.showMessage("请选择要删除的内容");
        } else {
            PromptDialogUtil.showPromptDialog(mActivity, new PublicDialog.OnConfrimListener() {

                @Override
                public void onConfrim() {
                    deleteSelected();
                }
            });
        }

    }

    /**
     * Walks the list backwards so that removing an entry does not shift entries still to be
     * visited. Rows are deleted from the database one by one and kept in temp, and the list is
     * then reloaded, sorted and redrawn. The files of the kept entries are removed afterward on a
     * plain background thread, so the UI refreshes before the files are gone.
     */
    public void deleteSelected() {
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        final ArrayList<Cache> temp = new ArrayList<Cache>();
        for (int i = cacheList.size() - 1; i >= 0; i--) {
            Cache cache = cacheList.get(i);
            if (cache != null && cache.isChecked()) {
                FaceApplication.db_download.delete(cache.getId());
                temp.add(cache);
                cacheList.remove(cache);
            }
        }
        selectCount = 0;
        checkDeleteState();
        // Replaces the in-memory list with the database's view after the deletions.
        cacheList = FaceApplication.db_download.listBySeries_downloaded(seriesId);
        checkOrder();
        checkState();
        refrashData(downloadedAdapter.editable);
        new Thread() {
            @Override
            public void run() {
                for (Cache cache : temp) {
                    FileUtil.deleteDownloadFiles(cache.getLocal_path());
                }
            }
        }.start();
    }

    @Override
    public void initData() {
        cacheList = FaceApplication.db_download.listBySeries_downloaded(seriesId);
        checkOrder();
        checkState();
    }

    /**
     * Casts every entry to CacheVideo and sorts those entries by their natural order, then builds
     * a fresh list, which requires each stored Cache to be a CacheVideo. A null or empty list is
     * left unchanged.
     */
    private void checkOrder() {
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        int size = cacheList.size();
        cacheVideoList = new ArrayList<CacheVideo>();
        for (Cache cache : cacheList) {
            CacheVideo cacheVideo = (CacheVideo) cache;
            cacheVideoList.add(cacheVideo);
        }
        Collections.sort(cacheVideoList);

        cacheList = new ArrayList<Cache>();
        cacheList.addAll(cacheVideoList);
    }

    /**
     * An empty result hides the list, the bottom bar and both title buttons. Otherwise visibility
     * is left to checkEditState, which also refreshes the adapter.
     */
    private void checkState() {
        if (cacheList == null || cacheList.size() == 0) {
            list_downloaded.setVisibility(View.GONE);
            bottom_content.setVisibility(View.GONE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
        } else {
            list_downloaded.setVisibility(View.VISIBLE);
            checkEditState(downloadedAdapter.editable);

        }

    }

    /**
     * 根据当前状态显示ui
     *
     * @param isCanEdit
     */
    private void checkEditState(boolean isCanEdit) {
        // Edit mode hides the count and the more-downloads row and shows the cancel text and the
        // delete/select bar, and view mode does the reverse.
        if (isCanEdit) {
            ll_cache_num_content.setVisibility(View.GONE);
            ll_cache_more_content.setVisibility(View.GONE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.VISIBLE);
            bottom_content.setVisibility(View.VISIBLE);
        } else {
            ll_cache_num_content.setVisibility(View.VISIBLE);
            ll_cache_more_content.setVisibility(View.VISIBLE);
            titile_edite.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.GONE);
            bottom_content.setVisibility(View.GONE);
        }
        refrashData(isCanEdit);

    }

    /**
     * Passes the list and the edit flag to the adapter and shows the count in parentheses, so 5
     * items show (5).
     */
    private void refrashData(boolean isEdite) {
        downloadedAdapter.setData(cacheList, isEdite);
        tv_cache_num.setText("(" + cacheList.size() + ")");
    }

    /**
     * Builds one VideoType per segment, from 0 to split_num - 1. Each entry gets the total
     * duration, its own seconds when the array exists, its start time from getSplit_seconds(i),
     * urls[i] and the shared position. For example, split_num 3 yields entries numbered 0, 1 and
     * 2.
     */
    public ArrayList<VideoType> convertToVideoType(M3u8Info m3u8Info) {
        ArrayList<VideoType> currentUrl = new ArrayList<VideoType>();
        for (int i = 0; i < m3u8Info.split_num; i++) {
            VideoType videoType = new VideoType();
            videoType.setNo(i);
            videoType.setMilliseconds_video(m3u8Info.total_seconds);
            if (m3u8Info.seconds != null) {
                videoType.setSeconds(m3u8Info.seconds[i]);
            }
            videoType.setStartTime(m3u8Info.getSplit_seconds(i));
            videoType.setSrc(m3u8Info.urls[i]);
            videoType.setPosition(m3u8Info.getPosition());
            currentUrl.add(videoType);
        }
        return currentUrl;
    }

}
