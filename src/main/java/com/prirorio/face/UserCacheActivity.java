/*
 * Shows the offline-cache screen: one header row for the task that is still downloading, then one
 * list row per series of finished downloads, with an edit mode for selecting rows and deleting
 * them. onResume registers a broadcast receiver once and then calls initData, which groups the
 * finished caches from FaceApplication.db_download into Series_Downloaded objects, fills the
 * header from the first downloading task and switches between the list and the empty tip. Row
 * taps, header taps and the select-all button all adjust the shared selectCount, and
 * checkDeleteState then redraws the delete and select-all labels from it. Deletion removes
 * database rows at once, broadcasts a delete action for each downloading task, rebuilds the screen
 * and then removes files on a background thread.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.UserCacheAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.FilterImageView;
import com.prirorio.face.customviews.PublicDialog;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.PromptDialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.Series_Downloaded;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人中心，缓存列表
 */
public class UserCacheActivity extends BaseActivity {

    private TextView tv_delete;
    private TextView tv_select;
    private TextView title_right_text;
    private FilterImageView titile_edite;
    private TextView mTvTitle;
    private Activity mActivity;
    private UserCacheAdapter userCacheAdapter;
    private TextView headerTvName;
    private ProgressBar headerProgressBar;
    private TextView headerProgress;
    private TextView headerSpeed;
    private ListView listView;
    private LinearLayout bottom_content;
    private View header;
    /**
     * Cover size for the header image, set in onCreate and applied in initHeader, so onCreate must
     * compute it before findViews runs.
     */
    private int width;
    private int height;
    private ConnectivityManager connectivityManager;
    private LinearLayout tip_downloading;
    /**
     * Raw finished caches from the database; setDownloadedData groups them into list_series, which
     * is what the adapter shows.
     */
    private List<Cache> cacheLoadedList;
    private RelativeLayout headerContent;
    private ImageView headerCover;
    /**
     * Tasks still downloading; only the first one is drawn in the header, and the receiver looks
     * tasks up here by id.
     */
    private List<Cache> cacheLoadingList;
    private BroadcastReceiver downloadReceiver;
    private View view_top;
    private CheckBox headerCheckBox;

    /**
     * Number of selected rows, counting the header row as one when it is checked, so with three
     * series and a downloading task the full selection is 4.
     */
    private int selectCount = 0;
    /**
     * Flipped by the select-all button and reset by checkDeleteState whenever the count shows that
     * not every row is selected.
     */
    private boolean isSelectAll = false;
    /**
     * Selection state of the header row, kept apart from the series, which carry their own checked
     * flag.
     */
    private boolean headerIsChecked = false;
    private List<Series_Downloaded> list_series;
    private List<Boolean> array_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_user_cache);
        // Scales a 175-wide cover on a 740-wide design to the real screen, then makes it 4:3; with
        // screenWidth 1080 this gives 1080*175/740 = 255 and 255*3/4 = 191 in integer math.
        width = GlobleData.screenWidth * 175 / 740;
        height = width * 3 / 4;

        findViews();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only once per instance and cleared in onDestroy, so returning
        // to the screen does not register it again.
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
        // Reloads from the database on every resume, so deletions or finished downloads from other
        // screens show up when the user comes back.
        initData();
    }

    @Override
    public void bindListener() {
        titile_edite.setOnClickListener(clickListener);
        title_right_text.setOnClickListener(clickListener);
        tv_select.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        headerContent.setOnClickListener(clickListener);
    }

    /**
     * One listener for all title, bottom-bar and header clicks, dispatched on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select:
                    // Toggles between select-all and select-none; selectOrUnSelect applies the new
                    // state to every row and checkDeleteState then relabels the buttons from the
                    // new count.
                    isSelectAll = isSelectAll ? false : true;
                    selectOrUnSelect(isSelectAll);
                    checkDeleteState();
                    break;
                case R.id.tv_delete:
                    delectSelectedItem();
                    break;
                case R.id.title_right_text:
                    // Leaving edit mode only hides the controls and redraws the rows; the
                    // selection count and the checked flags stay as they were.
                    userCacheAdapter.editable = false;
                    checkEditState(userCacheAdapter.editable);
                    break;
                case R.id.titile_edite:
                    userCacheAdapter.editable = true;
                    checkEditState(userCacheAdapter.editable);
                    break;
                case R.id.rl_item_content:
                    headerClick();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * In edit mode the header acts as one selectable row: the count moves according to the old
     * checked state before that state is flipped. Outside edit mode a tap opens the downloading
     * screen.
     */
    private void headerClick() {
        if (userCacheAdapter.editable) {
            if (headerIsChecked) {
                selectCount--;
            } else {
                selectCount++;
            }

            checkDeleteState();
            headerIsChecked = !headerIsChecked;
            headerCheckBox.setChecked(headerIsChecked);
        } else {
            startActivity(new Intent(mActivity, DownLoadingActivity.class));
        }
    }

    /**
     * Relabels the delete button with the count and decides whether every row is selected. The
     * header counts as one extra row only while the database still reports downloading tasks.
     */
    private void checkDeleteState() {
        if (selectCount == 0) {
            tv_delete.setText("删除");
            tv_delete.setTextColor(Color.parseColor("#979797"));
            isSelectAll = false;
            tv_select.setText("全选");
        } else {

            // With two rows selected the label reads the delete word followed by "(2)"; at zero it
            // drops the number and turns grey.
            tv_delete.setText("删除（" + selectCount + ")");

            tv_delete.setTextColor(getResources().getColor(R.color.red));
            // The row total is the series count plus one for the header when something is
            // downloading, so reaching that total switches the button to select-none.
            if (getDownloadingCount() > 0) {
                if (selectCount == list_series.size() + 1) {
                    isSelectAll = true;
                    tv_select.setText("全不选");
                } else {
                    isSelectAll = false;
                    tv_select.setText("全选");
                }
            } else {
                if (selectCount == list_series.size()) {
                    isSelectAll = true;
                    tv_select.setText("全不选");
                } else {
                    isSelectAll = false;
                    tv_select.setText("全选");
                }

            }

        }
    }

    /**
     * Shows the checkbox, cancel text and bottom bar in edit mode and the edit icon otherwise,
     * then rebinds the adapter so the rows show or hide their own checkboxes.
     */
    private void checkEditState(boolean isCanEdit) {
        if (isCanEdit) {

            headerCheckBox.setVisibility(View.VISIBLE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.VISIBLE);
            bottom_content.setVisibility(View.VISIBLE);
        } else {

            headerCheckBox.setVisibility(View.GONE);
            titile_edite.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.GONE);
            bottom_content.setVisibility(View.GONE);
        }
        refrashData(isCanEdit);
    }

    private void refrashData(boolean isEditable) {
        userCacheAdapter.setData(list_series, isEditable);
    }

    /**
     * Sets selectCount directly rather than adding to it, so pressing it again after a partial
     * selection still produces an exact count.
     */
    private void selectOrUnSelect(boolean isSelectAll) {

        if (isSelectAll) {

            // For example, with 5 series and one downloading task the count becomes 6, which is
            // what checkDeleteState compares against.
            if (getDownloadingCount() > 0) {
                selectCount = list_series.size() + 1;
            } else {
                selectCount = list_series.size();
            }

            tv_select.setText("全不选");

        } else if (!isSelectAll) {
            selectCount = 0;
            tv_select.setText("全选");

        }
        // Null entries are skipped, so a null series neither takes the checked flag nor blocks the
        // rest of the loop.
        for (Series_Downloaded cache : list_series) {
            if (cache != null) {
                cache.setChecked(isSelectAll);
            }

        }
        // Keeps the header in step with the series, so a later header tap moves the count from the
        // right starting state.
        headerIsChecked = isSelectAll;
        headerCheckBox.setChecked(headerIsChecked);
        userCacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        tip_downloading = (LinearLayout) findViewById(R.id.tip_downloading);

        titile_edite = (FilterImageView) findViewById(R.id.titile_edite);

        bottom_content = (LinearLayout) findViewById(R.id.bottom_content);

        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("取消");
        header = View.inflate(mActivity, R.layout.item_user_cache_header, null);
        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("离线缓存");
        listView = (ListView) findViewById(R.id.list_cache);
        // The header must be added before setAdapter so that the ListView places it above the
        // adapter rows.
        listView.addHeaderView(header);
        userCacheAdapter = new UserCacheAdapter(mActivity);
        // The adapter reports row taps through this listener, which handles both selection and
        // navigation.
        userCacheAdapter.setItemCheckedListener(itemCheckedListener);
        listView.setAdapter(userCacheAdapter);
        initHeader(header);
    }

    /**
     * Handles a tap on one series row: in edit mode it toggles that series' selection, otherwise
     * it opens the finished-episode list for the series.
     */
    UserCacheAdapter.ItemCheckedListener itemCheckedListener = new UserCacheAdapter.ItemCheckedListener() {

        @Override
        public void itemChecked(Series_Downloaded item) {
            if (item != null && userCacheAdapter != null) {
                if (userCacheAdapter.editable) {
                    // The count is adjusted from the state before the toggle, so a checked row
                    // reduces it and an unchecked one raises it.
                    if (item.isChecked()) {
                        selectCount--;
                    } else {
                        selectCount++;
                    }

                    checkDeleteState();
                    // The flag is flipped after checkDeleteState, which only reads the count, and
                    // the adapter is then redrawn to show the new checkbox state.
                    item.setChecked(!item.isChecked());
                    refrashData(true);
                } else {
                    Intent intent = new Intent();
                    // The series id is the parent id shared by the grouped caches, so the next
                    // screen can select them again by that key.
                    intent.putExtra("series_id", item.getId());
                    intent.setClass(mActivity, DownloadedListActivity.class);
                    startActivity(intent);
                }
            }
        }
    };


    /**
     * Looks up the header views once and resizes the cover to the width and height computed in
     * onCreate.
     */
    private void initHeader(View view) {

        headerCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        headerTvName = (TextView) view.findViewById(R.id.tv_name);
        headerProgressBar = (ProgressBar) view.findViewById(R.id.cache_progress);
        headerProgress = (TextView) view.findViewById(R.id.tv_progress);
        headerSpeed = (TextView) view.findViewById(R.id.tv_speed);

        headerContent = (RelativeLayout) view.findViewById(R.id.rl_item_content);
        headerCover = (ImageView) view.findViewById(R.id.tv_icon);
        ViewGroup.LayoutParams layoutParams = headerCover.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        headerCover.setLayoutParams(layoutParams);
    }

    /**
     * Finished data is loaded first and downloading data second, and checkState reads both lists,
     * so it must run last.
     */
    @Override
    public void initData() {


        //已缓存
        setDownloadedData();
        //正在缓存
        setDownLoadingData();


        checkState();
    }

    /**
     * Hides the header row when nothing is downloading; otherwise it shows only the first task
     * returned by the database.
     */
    private void setDownLoadingData() {
        cacheLoadingList = FaceApplication.db_download.listDownloading();
        if (cacheLoadingList == null || cacheLoadingList.size() == 0) {
            headerContent.setVisibility(View.GONE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
            initHeaderState(cacheLoadingList.get(0));
        }
    }

    /**
     * Fills the header from a stored task without waiting for a broadcast; a null task leaves the
     * header unchanged.
     */
    private void initHeaderState(Cache cache) {
        if (cache != null) {
            headerTvName.setText(cache.getTitle());
            headerProgressBar.setProgress(cache.getProgress());
            long size = cache.getSize();
            String progress;
            if (size > 0) {
                // Converts percent and byte size to megabytes; progress 50 of a 10485760-byte file
                // gives 50*10485760/100/1024/1024 = 5.0, so the text reads "5.0MB/10.0MB".
                progress = String.format(
                        "%.1f",
                        cache.getProgress() * size * 1.0 / 100 / 1024 / 1024)
                        + "MB/"
                        + String.format("%.1f", size * 1.0 / 1024 / 1024) + "MB";
            } else {
                progress = "0M/0M";
            }
            headerProgress.setText(progress);
            // Only the downloading and paused codes change the speed view; any other status keeps
            // whatever speed text and visibility the header already had.
            switch (cache.getStatus()) {
                // 下载中
                case 1:
                    headerSpeed.setText(cache.getSpeed() + "kB/s");
                    headerSpeed.setVisibility(View.VISIBLE);
                    break;
                // 暂停
                case 4:
                    headerSpeed.setText(cache.getSpeed() + "kB/s");
                    headerSpeed.setVisibility(View.INVISIBLE);
                    headerProgress.setText("暂停");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the list when either the finished or the downloading list has entries, and otherwise
     * hides the list and every edit control and shows the empty tip.
     */
    private void checkState() {

        boolean isHaveLoadingData = cacheLoadedList != null && cacheLoadedList.size() != 0 ? true : false;
        boolean isHaveLoadedData = cacheLoadingList != null && cacheLoadingList.size() != 0 ? true : false;
        // When data exists, edit state is applied again, so an edit mode left on before a reload
        // keeps its controls visible.
        if (isHaveLoadedData || isHaveLoadingData) {
            tip_downloading.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            checkEditState(userCacheAdapter.editable);

        } else {
            bottom_content.setVisibility(View.GONE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tip_downloading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds list_series by grouping finished caches on their parent id and resets the selection,
     * because the rebuilt series objects start unchecked.
     */
    public void setDownloadedData() {
        cacheLoadedList = FaceApplication.db_download.listDownloaded();

        list_series = new ArrayList<Series_Downloaded>();
        array_selected = new ArrayList<Boolean>();
        // Grouping is a linear search over the series built so far, so each cache either joins the
        // series with its parent id or starts a new one.
        for (Cache cache : cacheLoadedList) {
            boolean isExisted = false;
            for (Series_Downloaded series : list_series) {
                String seriesId = cache.getParentId();
                if (seriesId.equals(series.getId())) {
                    // A series keeps the latest download time of its caches, which the later sort
                    // can use.
                    if (cache.getDownloadTime() > series.getLast_downloadTime()) {
                        series.setLast_downloadTime(cache.getDownloadTime());
                    }
                    series.getList().add(cache);
                    String dir = cache.getLocal_path();

                    File file = new File(dir);
                    // The series size grows by the on-disk size of each cache directory; caches
                    // whose parent ids are s1, s1 and s2 give two series, and s1 holds the sum of
                    // two directories.
                    long size = series.getSize() + FileUtil.getDirSize(file);
                    series.setSize(size);
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                Series_Downloaded series = new Series_Downloaded();
                series.setId(cache.getParentId());
                String name = null;
                if (cache instanceof CacheVideo) {
                    CacheVideo video = (CacheVideo) cache;
                    // The series name is the part of the first video's name before the first
                    // space; a cache that is not a CacheVideo leaves the name null.
                    name = video.getName().split(" ")[0];
                }
                series.setName(name);
                series.setList(new ArrayList<Cache>());
                // The cover comes from the first cache of the series; later caches never replace
                // it.
                if (TextUtils.isEmpty(series.getImg())) {
                    series.setImg(cache.getImg());
                }
                series.getList().add(cache);
                String dir = cache.getLocal_path();
                File file = new File(dir);
                long size = FileUtil.getDirSize(file);
                series.setSize(size);
                series.setLast_downloadTime(cache.getDownloadTime());
                list_series.add(series);
                // array_selected gets one false entry for each new series, so its length matches
                // list_series.
                array_selected.add(false);
            }
        }
        // 排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // The property line above selects the legacy merge sort before the series are ordered by
        // their own compareTo.
        Collections.sort(list_series);
        // The selection is cleared here because the old series objects, and their checked flags,
        // have just been replaced.
        selectCount = 0;
        headerIsChecked = false;
        headerCheckBox.setChecked(false);
        checkDeleteState();
        userCacheAdapter.setData(list_series, userCacheAdapter.editable);
    }

    /**
     * Asks the database each time instead of using cacheLoadingList, so the value reflects
     * deletions made since the last load.
     */
    private int getDownloadingCount() {
        return FaceApplication.db_download.countDownloading();
    }

    /**
     * Listens for the downloader's start, update, pause, completed, error and quality-change
     * actions plus connectivity changes, and updates the header row from their extras.
     */
    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenghui.download.start");
        filter.addAction("com.fenghui.download.update");
        filter.addAction("com.fenghui.download.pause");
        filter.addAction("com.fenghui.download.completed");
        filter.addAction("com.fenghui.download.error");
        filter.addAction("com.fenghui.download.clear");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        connectivityManager = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Every download action carries the task id in the "id" extra; broadcasts whose id
                // matches no loaded task fall through without any change.
                String id = intent.getStringExtra("id");

                String clear_current = null;
                if (cacheLoadingList != null) {
                    Cache video = null;
                    // Scans the whole list, so if two entries share an id the last one wins.
                    for (int i = 0; i < cacheLoadingList.size(); i++) {
                        if (cacheLoadingList.get(i).getId().equals(id)) {
                            video = cacheLoadingList.get(i);
                        }
                    }

                    // A pause followed by a late progress update leaves the task paused, because
                    // updates for status 4 are dropped here.
                    if (video != null) {
                        // 已暂停的任务忽略进度更新
                        if (action.equals("com.fenghui.download.update")
                                && video.getStatus() == 4) {

                        } else {
                            // First pass records the new status on the stored task, 1 for start or
                            // update, 4 for pause and 5 for error; the quality-change action only
                            // reads its message.
                            if (action.equals("com.fenghui.download.update") || action.equals("com.fenghui.download.start")) {
                                video.setStatus(1);
                            } else if (action.equals("com.fenghui.download.pause")) {
                                video.setStatus(4);
                            } else if (action.equals("com.fenghui.download.error")) {
                                video.setStatus(5);

                            } else if (action.equals("com.fenghui.download.clear")) {
                                String message = intent.getStringExtra("message");
                                // 取原始清晰度下标和用户当前清晰度下标，和清晰度名称数组对应起来

                                String[] clearIds = message != null ? message.split("_") : new String[0];
                                // The message is expected as two indices joined by "_", the
                                // requested quality first and the chosen one second; any other
                                // shape is ignored.
                                if (clearIds.length == 2) {
                                    String[] clearStrs = {"标清", "高清", "超清", "原画"};
                                    String clear_choose = "";
                                    int index_choose;
                                    int index_current;
                                    try {
                                        // Non-numeric parts become -1, which the range check below
                                        // rejects, so a bad message never indexes the array.
                                        index_choose = Integer.parseInt(clearIds[0]);
                                        index_current = Integer.parseInt(clearIds[1]);
                                    } catch (NumberFormatException e) {
                                        index_choose = -1;
                                        index_current = -1;
                                    }
                                    // For "2_1" the task's quality becomes 1 and the toast names
                                    // the quality at index 2 as missing and the one at index 1 as
                                    // used; "5_1" fails the range check and does nothing.
                                    if (index_choose >= 0 && index_choose < clearStrs.length
                                            && index_current >= 0 && index_current < clearStrs.length) {
                                        video.setClear(index_current);
                                        clear_choose = clearStrs[index_choose];
                                        clear_current = clearStrs[index_current];

                                        if (!clear_choose.equals("")) {
                                            ToastUtil.showMessage(video.getTitle() + "" + ",没有" + clear_choose + "资源\n为您选择了" + clear_current);
                                        }
                                    }

                                }
                            }

                            // Second pass updates the header views; on start the size is reloaded
                            // from the database, because the stored task may not have had it yet.
                            if (action.equals("com.fenghui.download.start")) {
                                video.setStatus(1);
                                headerSpeed.setText("0kB/s");
                                headerTvName.setText(video.getTitle());
                                CacheVideo cacheVideo = FaceApplication.db_download.getById(video.getId());
                                if (cacheVideo != null) {
                                    video.setSize(cacheVideo.getSize());
                                }

                            } else if (action.equals("com.fenghui.download.update")) {
                                video.setStatus(1);
                                // Percent defaults to 0 and speed to 0 when the extras are
                                // missing, so the header then shows zero progress.
                                int percent = intent.getIntExtra("percent", 0);
                                long downloadSpeed = intent.getLongExtra("downloadSpeed",
                                        0);
                                headerTvName.setText(video.getTitle());
                                video.setProgress(percent);
                                video.setSpeed(downloadSpeed);
                                long size = video.getSize();

                                String progress;
                                if (size > 0) {
                                    // Same megabyte conversion as initHeaderState but with two
                                    // decimals, so 50 percent of 10 MB reads "5.00MB/10.00MB".
                                    progress = String.format("%.2f", percent * size * 1.0
                                            / 100 / 1024 / 1024)
                                            + "MB/"
                                            + String.format("%.2f",
                                            size * 1.0 / 1024 / 1024) + "MB";
                                } else {
                                    progress = "0M/0M";
                                }
                                headerProgress.setText(progress);
                                headerProgressBar.setProgress(percent);
                                headerSpeed.setText(downloadSpeed + "kB/s");
                                headerSpeed.setVisibility(View.VISIBLE);
                            } else if (action.equals("com.fenghui.download.pause")) {
                                video.setStatus(4);

                                headerProgress.setText("暂停");
                                headerSpeed.setVisibility(View.INVISIBLE);
                                String message = intent.getStringExtra("message");
                                if (message != null && !"".equals(message)) {
                                    ToastUtil.showMessage(message);
                                }

                            } else if (action
                                    .equals("com.fenghui.download.completed")) {
                                video.setStatus(2);
                                video.setProgress(100);
                                headerProgress.setText("已完成");
                                headerSpeed.setVisibility(View.INVISIBLE);
                                headerProgress.setText("100%");
                                headerProgressBar.setProgress(100);
                                ToastUtil.showMessage("下载完成。");
                                // A finished task moves from the downloading list to the finished
                                // list, so the whole screen is rebuilt from the database.
                                initData();
                                // initData has already cleared the count, and when the header was
                                // selected and no task remains downloading the count is reduced by
                                // one and clamped at zero.
                                if (getDownloadingCount() <= 0 && headerIsChecked) {
                                    selectCount--;
                                    if (selectCount < 0) {
                                        selectCount = 0;
                                    }
                                    checkDeleteState();
                                }

                            } else if (action.equals("com.fenghui.download.error")) {
                                video.setStatus(5);
                                headerProgress.setText("失败");
                                headerSpeed.setVisibility(View.INVISIBLE);
                                String message = intent.getStringExtra("message");
                                ToastUtil.showMessage(message);
                            } else if (action
                                    .equals("com.fenghui.download.clear")) {
                                if (clear_current != null && !clear_current.equals("")) {
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registered on the activity and released in onDestroy, so updates keep arriving while
        // another screen covers this one.
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling the field pair with the null check in onResume, so the
        // receiver is never registered twice or unregistered twice.
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    private void delectSelectedItem() {

        // Nothing is deleted without a selection; otherwise deleteSelected runs only after the
        // user confirms the dialog.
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
     * Deletes the checked series and, if the header is checked, every downloading task. Database
     * rows go first and files last, so the rebuilt screen no longer lists them while the files are
     * still being removed.
     */
    public void deleteSelected() {
        if ((list_series == null || list_series.size() == 0) && getDownloadingCount() <= 0)
            return;
        final ArrayList<Cache> deletedCaches = new ArrayList<Cache>();
        if (list_series != null && list_series.size() > 0) {
            // Walks backwards so that removing a series does not shift the indices still to be
            // visited.
            for (int i = list_series.size() - 1; i >= 0; i--) {
                Series_Downloaded cache = list_series.get(i);
                if (cache != null && cache.isChecked()) {
                    deleletFromDb(cache.getList());
                    // The caches are kept in deletedCaches because initData rebuilds the lists before their
                    // files are removed.
                    deletedCaches.addAll(cache.getList());
                    list_series.remove(cache);
                }
            }
        }
        // The header stands for all downloading tasks, so checking it deletes every one of them,
        // not just the task shown.
        if (getDownloadingCount() > 0 && headerIsChecked) {

            cacheLoadingList = FaceApplication.db_download.listDownloading();
            //删除正在下载的
            if (cacheLoadingList != null && cacheLoadingList.size() > 0) {
                for (int i = cacheLoadingList.size() - 1; i >= 0; i--) {
                    Cache cache = cacheLoadingList.get(i);

                    if (cache != null) {
                        FaceApplication.db_download.delete(cache.getId());

                        // Each removed task gets a delete broadcast carrying its id, so the
                        // downloader can stop working on it.
                        Intent intent = new Intent("com.fenghui.download.delete");
                        intent.putExtra("id", cache.getId());
                        Log.i("test", "发送暂停广播");
                        mActivity.sendBroadcast(intent);
                    }
                }
                deletedCaches.addAll(cacheLoadingList);
            }

        }
        // The count is reset before initData, which rebuilds the series and clears the header
        // selection from the database.
        selectCount = 0;
        checkDeleteState();
        initData();

        // File removal runs off the main thread because each path may hold a whole directory of
        // downloaded data.
        new Thread() {

            @Override
            public void run() {
                for (Cache cache : deletedCaches) {
                    FileUtil.deleteDownloadFiles(cache.getLocal_path());
                }

            }

        }.start();

    }

    /**
     * Removes the database row of each non-null cache in the list; a null or empty list does
     * nothing.
     */
    private void deleletFromDb(List<Cache> caches) {
        if (caches != null && caches.size() != 0) {
            for (Cache cache : caches) {
                if (cache != null) {
                    FaceApplication.db_download.delete(cache.getId());
                }
            }
        }
    }


}
