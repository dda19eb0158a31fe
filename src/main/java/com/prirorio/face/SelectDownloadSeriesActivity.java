/*
 * Lets the user pick episodes of one series to download and starts a download service for each
 * pick. The series data comes from saved state, then the launching intent, and is otherwise
 * fetched once over the network in onStart. Episodes are split into pages of PAGE_NUM, one tab per
 * page, and the grid shows only the current page. Choices are kept in array_selected across all
 * pages, with a select-all flag per page. Episodes already in the download database are styled by
 * status and cannot be selected. Confirming checks the total against MAX_COUNT before starting
 * downloads.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.customviews.MyVideoGridView;
import com.prirorio.face.customviews.SelectVideoTypePopupWindow;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.Episode;
import com.prirorio.face.model.GetVideoDetailAction;
import com.prirorio.face.model.VideoClearType;
import com.prirorio.face.model.VideoDetailResult;
import com.prirorio.face.model.VideoSource;
import com.prirorio.face.utils.AnimotionUtils;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class SelectDownloadSeriesActivity extends BaseActivity   {

    /**
     * Key for the serialized VideoDetailResult, used both as an intent extra and in the
     * saved-state bundle.
     */
    public static final String SERIES_FLAG = "series_flag";
    public static final String SERIES_ID = "series_id";
    private Activity mActivity;

    private RelativeLayout rl_content;
    private TextView tv_manage, tv_clear, tv_source, tv_select, tv_cache;
    private ImageView iv_finish;
    // 剧集list
    private LinearLayout video_show_juji;
    private ViewGroup layout_tab_ji;

    private VideoDetailResult videoDetailResult;

    /**
     * Inclusive bounds of the current page inside the contents list; setEpisode sets them, and
     * selectAll, unselectAll and the page counts read them.
     */
    private int episode_index_start;
    private int episode_index_end = 0;
    private int current_tab_index;
    /**
     * One flag per page tab, sized in initEspiodTabs; it stays null until tabs are built, which
     * the select-all click checks for.
     */
    private boolean isSelectAll[];

    /**
     * Sent to DownloadService as video_from and video_clear; set to the first source and type by
     * initVideoTypeAndSource and changed through the popups.
     */
    private int currentSourceId, currentClearId;

    /**
     * Cache entries for this series read from the download database, plus entries added by
     * startSelected; isExisted scans it, so it must be set before any page is built.
     */
    private ArrayList<Cache> list_downloaded;
    private List<VideoClearType> videoClearTypeList;
    private List<VideoSource> videoSourceList;

    /**
     * Views of the visible page in display order, rebuilt by every setEpisode call and indexed by
     * position within the page.
     */
    private ArrayList<View> grid_episodes;
    /**
     * One selection flag per episode in the whole series, indexed by absolute position in
     * contents, so choices survive switching tabs.
     */
    private boolean[] array_selected;

    private DialogUtil.MyAlertDialog alertDialog;

    /**
     * Kept in fields so each popup's item listener can dismiss it after a choice.
     */
    private SelectVideoTypePopupWindow selectSourcePopup, selectClearPopup;
    // 剧集list的分页size
    private int PAGE_NUM = 12;
    private ViewGroup episode_grid;
    /**
     * Cap on episodes that are downloading plus newly selected; both setDownlodButtonText and
     * startDownload check against it.
     */
    protected int MAX_COUNT = 50;
    private String seriesId;
    private Intent preIntent;

    /**
     * Set once the network load returns, even with a null result, so onStart does not fetch again.
     */
    private boolean isLoaded = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the result lets a recreated activity rebuild without the network; onCreate
        // prefers this bundle over the intent.
        outState.putSerializable(SERIES_FLAG, videoDetailResult);
        outState.putString(SERIES_ID, seriesId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_select_download_series);

        if (savedInstanceState == null) {
            preIntent = mActivity.getIntent();
            videoDetailResult = (VideoDetailResult) preIntent.getSerializableExtra(SERIES_FLAG);
            seriesId = preIntent.getStringExtra(SERIES_ID);
        } else {

            videoDetailResult = (VideoDetailResult) savedInstanceState.getSerializable(SERIES_FLAG);
            seriesId = savedInstanceState.getString(SERIES_ID);
        }
        // The dialog is created here because onStart, which runs after onCreate, may show it while
        // loading.
        alertDialog = DialogUtil.createDialog(mActivity);

        initView();
        bentListeners();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, for example from UserCacheActivity, so
        // selections are reset, the downloaded list is reread from the database and tabs are
        // rebuilt at page 0.
        if(videoDetailResult != null) {
            seriesId = videoDetailResult.getComic().getId();
            array_selected = new boolean[videoDetailResult.getContents().size()];
            // 获取已经 正在 或 下载完成的
            list_downloaded = FaceApplication.db_download.listBySeries(seriesId);
            initData();
        }else if(!isLoaded){
                loadSeriesDetailFromNet();
        }

    }

    private void loadSeriesDetailFromNet() {
        // The request URL is the API base followed directly by the series id.
        String url = API.getSpiderVideoNew + seriesId;
        alertDialog.show();
        GetVideoDetailAction.getVideoDetailAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                // A failed load closes the screen, since nothing can be shown without series data.
                alertDialog.dismiss();
                finish();
                ToastUtil.showMessage("获取数据失败~~");
            }

            @Override
            public void onSuccess(Object obj) {
                VideoDetailResult tempResult = (VideoDetailResult) obj;
                isLoaded = true;
                if(tempResult !=null){
                    // The same setup as onStart: selection array and downloaded list first,
                    // because initData builds pages that read both.
                    videoDetailResult = tempResult;
                    seriesId = videoDetailResult.getComic().getId();
                    array_selected = new boolean[videoDetailResult.getContents().size()];
                    // 获取已经 正在 或 下载完成的
                    list_downloaded = FaceApplication.db_download.listBySeries(seriesId);

                    initData();
                }else{
                    finish();
                    ToastUtil.showMessage("获取数据失败~~");
                }
                // The dialog is dismissed after initData on success, and also when the activity is
                // finishing on a null result.
                alertDialog.dismiss();
            }

        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity launched from here, such as the cache manager, gets the bottom push
        // transition.
        AnimotionUtils.pushFromButtom(mActivity);
    }
    @Override
    public void findViews() {
    }

    private void initView() {

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        video_show_juji = (LinearLayout) findViewById(R.id.video_show_juji);
        episode_grid = (ViewGroup) findViewById(R.id.episode_grid);
        layout_tab_ji = (ViewGroup) findViewById(R.id.layout_tab_ji);

    }

    private void bentListeners() {
        tv_select.setOnClickListener(clickListener);
        tv_cache.setOnClickListener(clickListener);
        tv_manage.setOnClickListener(clickListener);
        iv_finish.setOnClickListener(clickListener);
        tv_clear.setOnClickListener(clickListener);
        tv_source.setOnClickListener(clickListener);
        rl_content.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the background container or the close icon finishes the activity.
                case R.id.rl_content:
                case R.id.iv_finish:
                    finish();
                    break;

                case R.id.tv_select:
                    // isSelectAll is null until tabs are built, so taps before data arrives do
                    // nothing.
                    if (isSelectAll != null) {
                        // The toggle covers only the current page; the download label is then
                        // recounted over all pages and may warn when over the limit.
                        isSelectAll[current_tab_index] = !isSelectAll[current_tab_index];
                        if (isSelectAll[current_tab_index]) {
                            selectAll();
                            tv_select.setText("全不选");
                        } else {
                            unselectAll();
                            tv_select.setText("全选");
                        }
                        setDownlodButtonText(true);
                    }
                    break;

                case R.id.tv_cache:

                    startDownload();
                    break;

                case R.id.tv_manage:
                    // 打开缓存管理界面
                    Intent intent = new Intent(mActivity, UserCacheActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_clear:
                    selectVideoClear();
                    break;
                case R.id.tv_source:
                    selectVideoSource();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void bindListener() {
    }

    @Override
    public void initData() {

        // Tabs are built before source and type, and both rely on array_selected and
        // list_downloaded being set by the caller.
        initEspiodTabs(videoDetailResult);
        initVideoTypeAndSource(videoDetailResult);
    }

    private void initVideoTypeAndSource(VideoDetailResult videoDetailResult) {

        // Source and type lists are copied and default to their first entry; an empty or missing
        // list leaves the matching id and label as they were.
        if (videoDetailResult != null) {
            ArrayList<VideoSource> source = videoDetailResult.getSource();
            if (source != null && source.size() > 0) {
                videoSourceList = new ArrayList<VideoSource>();
                videoSourceList.addAll(source);
                refreshCurrentSource(0);

            }
            ArrayList<VideoClearType> type = videoDetailResult.getType();
            if (type != null && type.size() > 0) {
                videoClearTypeList = new ArrayList<VideoClearType>();
                videoClearTypeList.addAll(type);
                refreshCurrentType(0);
            }

        }
    }

    private void refreshCurrentSource(int position) {
        // Negative or out-of-range positions, and null entries, are ignored, keeping the current
        // source id and label.
        if (position >= 0) {
            if (videoSourceList != null && videoSourceList.size() > 0 && position < videoSourceList.size()) {
                VideoSource videoSource = videoSourceList.get(position);
                if (videoSource != null) {
                    currentSourceId = videoSource.getId();
                    tv_source.setText(videoSource.getSource());
                }
            }
        }
    }

    private void refreshCurrentType(int position) {
        // Same bounds checks as refreshCurrentSource; invalid positions leave currentClearId
        // unchanged.
        if (position >= 0) {
            if (videoClearTypeList != null && videoClearTypeList.size() > 0 && position < videoClearTypeList.size()) {
                VideoClearType videoClearType = videoClearTypeList.get(position);
                if (videoClearType != null) {
                    // The clarity is its type id, as the episode's cache screen and the download
                    // service take it.
                    currentClearId = videoClearType.getTypeid();
                    tv_clear.setText(videoClearType.getName());
                }
            }
        }
    }

    private void selectVideoSource() {
        if (videoSourceList != null) {

            // Labels are collected from non-null sources, and the popup's clicked position is
            // handed to refreshCurrentSource.
            List<String> source = new ArrayList<String>();
            for (int i = 0; i < videoSourceList.size(); i++) {
                VideoSource videoSource = videoSourceList.get(i);
                if (videoSource != null) {
                    source.add(videoSource.getSource());
                }
            }
            // A new popup anchored on tv_source is created on each tap.
            selectSourcePopup = new SelectVideoTypePopupWindow(mActivity, tv_source, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    refreshCurrentSource(position);
                    selectSourcePopup.dismiss();
                }

            }, source);
        }
    }

    private void selectVideoClear() {
        if (videoClearTypeList != null) {
            // Clarity names from non-null entries feed a popup anchored on tv_clear, and its
            // clicked position goes to refreshCurrentType.
            List<String> clear = new ArrayList<String>();
            for (int i = 0; i < videoClearTypeList.size(); i++) {
                VideoClearType videoClearType = videoClearTypeList.get(i);
                if (videoClearType != null) {
                    clear.add(videoClearType.getName());
                }
            }
            selectClearPopup = new SelectVideoTypePopupWindow(mActivity, tv_clear, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    refreshCurrentType(position);
                    selectClearPopup.dismiss();
                }

            }, clear);
        }
    }

    /**
     * 按每页 PAGE_NUM 集创建剧集分页标签，并显示第一页
     */
    private void initEspiodTabs(VideoDetailResult result) {

        if (result != null) {
            ArrayList<Episode> contents = result.getContents();

            if (contents != null) {
                layout_tab_ji.removeAllViews();
                int length = contents.size();
                // Rounds up to whole pages: 25 episodes gives (24 / 12) + 1 = 3 tabs, labelled
                // 1-12, 13-24 and 25-25.
                int page_count = (length - 1) / PAGE_NUM + 1;
                // With a single page the tab row is hidden, though its tab still exists for
                // setEpisode to style.
                if (page_count <=1 ){
                    layout_tab_ji.setVisibility(View.GONE);
                } else {
                    layout_tab_ji.setVisibility(View.VISIBLE);
                }
                // Per-page select-all flags restart as false whenever tabs are rebuilt.
                isSelectAll = new boolean[page_count];


                for (int i = 1; i <= page_count; i++) {

                    TextView text = new TextView(this);
                    text.setTextSize(14);
                    text.setTextColor(Color.parseColor("#979797"));
                    int begin = (i - 1) * PAGE_NUM + 1;
                    int end = i * PAGE_NUM;
                    if (end > length)
                        end = length;
                    text.setText(begin + "-" + end);
                    // Each tab's listener carries its zero-based page index and the result it was
                    // built from.
                    text.setOnClickListener(new TabListener(i - 1, result));
                    text.setGravity(Gravity.CENTER);
                    text.setBackgroundResource(R.drawable.border_bottom_yellow_unselected);
                    layout_tab_ji.addView(text);
                }
                // current_tab_index is reset before setEpisode, so setEpisode sees no other tab to
                // restyle.
                current_tab_index = 0;
                setEpisode(current_tab_index, result);

                View v = layout_tab_ji.getChildAt(current_tab_index);
                if (v != null) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    ((TextView) v).setBackgroundResource(R.drawable.border_bottom_yellow);
                }
            }
        }
    }

    /**
     * Click handler for one page tab; it only delegates to setEpisode with its stored index.
     */
    class TabListener implements View.OnClickListener {
        int tab_index;
        VideoDetailResult result;

        public TabListener(int tab_index, VideoDetailResult result) {
            this.tab_index = tab_index;
            this.result = result;
        }

        @Override
        public void onClick(View v) {
            setEpisode(tab_index, result);
        }

    }

    /**
     * 设置剧集
     *
     * @param tab_index
     * @param result
     */
    private void setEpisode(int tab_index, VideoDetailResult result) {
        // Page bounds are inclusive; with 30 episodes, tab 2 gives start 24 and end 35, clipped to
        // 29.
        episode_index_start = PAGE_NUM * (tab_index);
        episode_index_end = episode_index_start + PAGE_NUM - 1;
        if (episode_index_end >= result.getContents().size())
            episode_index_end = result.getContents().size() - 1;

        ArrayList<Episode> episodes = result.getContents();
        grid_episodes = new ArrayList<View>();
        // 添加剧集
        for (int i = episode_index_start; i <= episode_index_end; i++) {
            Episode episode = episodes.get(i);
            if (episode != null) {
                // Stores the 1-based position on the episode, so episode 0 gets "1".
                episode.setIndex("" + (i + 1));
                TextView bt = new TextView(this);
                String episodName = episode.getName();
                String episodText = "" ;
                if(!TextUtils.isEmpty(episodName)){
                    // Names are split on spaces and the second word is shown when there is one,
                    // otherwise the whole name; "Show 05 extra" shows "05".
                    String[] split = episodName.split(" ");
                    if(split != null){
                        if(split.length >1 ){
                            episodText = split[1];
                        }else{
                            episodText = split[0];
                        }
                    }
                }
                bt.setText(episodText);
                bt.setTextColor(Color.parseColor("#979797"));
                bt.setGravity(Gravity.CENTER);
                bt.setSingleLine(true);
                bt.setEllipsize(TextUtils.TruncateAt.END);
                // An episode found in list_downloaded by zclistid shows its status: 2 is styled as
                // finished, any other value as in progress. Its tag is the cache entry rather than
                // an index.
                Cache cacheVideo = isExisted(episode.getZclistid());
                if (cacheVideo != null) {
                    if (cacheVideo.getStatus() == 2) {
                        // 已经下载
                        bt.setBackgroundResource(R.drawable.border_button_unselected);
                        bt.setTextColor(Color.parseColor("#9c9c9c"));
                    } else {
                        // 正在下载
                        bt.setBackgroundResource(R.drawable.border_button_selected);
                        bt.setTextColor(getResources().getColor(R.color.blue));

                    }
                    bt.setOnClickListener(itemClickListener);
                    bt.setTag(cacheVideo);

                } else {
                    // Selectable episodes are tagged with their absolute index into
                    // array_selected, and styled from it, so earlier picks show again when their
                    // page returns.
                    bt.setTag(i);
                    bt.setBackgroundResource(array_selected[i] ? R.drawable.border_button_selected : R.drawable.border_button_unselected);
                    // 选中的剧集---> blue
                    bt.setTextColor(array_selected[i] ? getResources().getColor(R.color.blue) : Color.parseColor("#3d3c3a"));
                }
                bt.setOnClickListener(itemClickListener);
                grid_episodes.add(bt);
            }
        }

        MyVideoGridView myGridView = new MyVideoGridView(this, 4);
        myGridView.fillViews(grid_episodes, 10, 0);
        episode_grid.removeAllViews();
        episode_grid.addView(myGridView);

        ((TextView) layout_tab_ji.getChildAt(tab_index)).setTextColor(getResources().getColor(R.color.blue));
        ((TextView) layout_tab_ji.getChildAt(tab_index)).setBackgroundResource(R.drawable.border_bottom_yellow);

        // The previous tab is reset only when another tab was chosen, so re-clicking the current
        // tab keeps its highlight.
        if (current_tab_index != tab_index) {
            ((TextView) layout_tab_ji.getChildAt(current_tab_index)).setTextColor(Color.parseColor("#979797"));
            ((TextView) layout_tab_ji.getChildAt(current_tab_index)).setBackgroundResource(R.drawable.border_bottom_yellow_unselected);
        }
        current_tab_index = tab_index;
        // The select-all label follows the flag of the page now shown.
        tv_select.setText(isSelectAll[current_tab_index] ? "全不选" : "全选");
    }

    /**
     * @param flag
     */
    private Cache isExisted(String flag) {
        // Linear scan of list_downloaded for the first entry whose id equals the given zclistid;
        // returns null when none matches.
        Cache returnVideo = null;
        for (Cache video : list_downloaded) {
            if (video.getId().equals(flag)) {
                returnVideo = video;
                break;
            }
        }
        return returnVideo;
    }

    private int getCurrentPageSelectedCount() {
        int count_selected = 0;
        // Counts selections only inside the current page's inclusive range.
        for (int i = episode_index_start; i <= episode_index_end; i++)
            if (array_selected[i])
                ++count_selected;
        return count_selected;
    }

    private int getUnClickableCount() {
        int count_started = 0;

        // Counts views on the current page whose tag is a CacheVideo; these are left out when
        // judging whether the whole page is selected.
        for (View bt : grid_episodes) {
            if (bt.getTag() instanceof CacheVideo) {
                ++count_started;
            }
        }
        return count_started;
    }

    private void selectAll() {

        // Marks every episode on the page that is not already selected and not in list_downloaded.
        // i % PAGE_NUM turns an absolute index into a slot on the page: index 26 becomes slot 2 of
        // the third page.
        for (int i = episode_index_start; i <= episode_index_end; i++) {
            Episode video = videoDetailResult.getContents().get(i);
            if (!array_selected[i] && isExisted(video.getZclistid()) == null) {
                array_selected[i] = true;

                int index_view = i % PAGE_NUM;
                video.setIndex("" + (i + 1));
                grid_episodes.get(index_view).setBackgroundResource(R.drawable.border_button_selected);
                ((TextView) grid_episodes.get(index_view)).setTextColor(getResources().getColor(R.color.blue));

            }
        }
    }

    private void unselectAll() {

        // Clears and restyles every episode on the page that is not in list_downloaded; downloaded
        // ones keep their status styling.
        for (int i = episode_index_start; i <= episode_index_end; i++) {
            Episode video = videoDetailResult.getContents().get(i);
            if (isExisted(video.getZclistid()) == null) {
                array_selected[i] = false;

                int index_view = i % PAGE_NUM;

                grid_episodes.get(index_view).setBackgroundResource(R.drawable.border_button_unselected);
                ((TextView) grid_episodes.get(index_view)).setTextColor(Color.parseColor("#3d3c3a"));
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A CacheVideo tag means the episode was already queued, so only its status is shown.
            // Any other tag is an Integer index.
            if (tag instanceof CacheVideo) {
                final CacheVideo video = (CacheVideo) tag;
                String message = video.getStatus() == 2 ? "已下载" : "正在下载";
                ToastUtil.showMessage(message);

            } else {
                // 判断网络是否可用
                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常~~");
                    return;
                }
                if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                    ToastUtil.showMessage("当前不是在WiFi环境下，请注意流量哦~~");
                }

                int index = (Integer) v.getTag();
                array_selected[index] = !array_selected[index];
                boolean isShow = true;
                if (!array_selected[index]) {
                    v.setBackgroundResource(R.drawable.border_button_unselected);
                    // 不选中 文字的颜色
                    ((TextView) v).setTextColor(Color.parseColor("#3d3c3a"));
                    isShow = false;
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                    v.setBackgroundResource(R.drawable.border_button_selected);
                }

                int count_selected = getCurrentPageSelectedCount();
                // 已经下载的不算
                int count_unClickable = getUnClickableCount();

                // The page counts as fully selected when selections equal its episodes minus the
                // unclickable ones. With 12 episodes, 2 started and 10 selected, the flag becomes
                // true. A count that is neither full nor zero leaves the flag unchanged.
                if (count_selected == (episode_index_end - episode_index_start + 1 - count_unClickable)) {
                    isSelectAll[current_tab_index] = true;
                    tv_select.setText("全不选");
                } else if (count_selected == 0) {
                    isSelectAll[current_tab_index] = false;
                    tv_select.setText("全选");
                }

                // The over-limit toast appears only after a selection, not after a deselection.
                setDownlodButtonText(isShow);
            }

        }
    };

    /**
     * @param isShowToast 超出可下载数量时是否提示
     */
    private void setDownlodButtonText(boolean isShowToast) {

        // The label shows the selection count across all pages. Selected plus database-downloading
        // count is then compared with MAX_COUNT, and a toast is shown only when isShowToast is
        // set.
        int count_downloading = getDownloadingCount();
        final int count_selected = getSelectedCount();
        if (count_selected == 0) {

            tv_cache.setText("确认缓存");
            tv_cache.setTextColor(Color.parseColor("#979797"));
        } else {
            tv_cache.setText("确认缓存(" + count_selected + ")");
            tv_cache.setTextColor(getResources().getColor(R.color.red));
        }
        if ((count_selected + count_downloading) <= MAX_COUNT) {
            String s = "还能添加" + (MAX_COUNT - count_downloading - count_selected) + "集哦";
            if (MAX_COUNT == (count_downloading + count_selected)) {
            }
        } else {
            String tip = "主人，已超过能力范围~~   最多只能下载" + MAX_COUNT + "集";
            if (isShowToast)
                ToastUtil.showMessage(tip);

        }
    }

    private int getDownloadingCount() {
        // Reads the number of active downloads from the shared download database, so it covers
        // every series.
        return FaceApplication.db_download.countDownloading();
    }

    private int getSelectedCount() {

        // Counts selections across all pages; it returns 0 before array_selected exists.
        int count_selected = 0;
        if (array_selected != null) {
            for (int i = 0; i < array_selected.length; i++) {
                if (array_selected[i])
                    ++count_selected;

            }
        }

        return count_selected;
    }

    private void startDownload() {
        final int count_selected = getSelectedCount();
        // With nothing selected, a prompt is shown and no download starts.
        if (count_selected == 0) {
            ToastUtil.showMessage("请先选择要下载的集。");

        } else {

            if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                ToastUtil.showMessage("您现在正在使用移动网络，注意流量哦(∩_∩)");
            }
            int count_downloading = getDownloadingCount();
            // Over the cap, the message gives the remaining room: with MAX_COUNT 50, 45
            // downloading and 8 selected, 53 > 50, so it reports 5 more; with exactly 50
            // downloading it says none can be added.
            if ((count_selected + count_downloading) > MAX_COUNT) {
                String tip = "还能添加" + (MAX_COUNT - count_downloading) + "集哦";
                if (MAX_COUNT == count_downloading) {
                    tip = "已经不能再添加了";
                }
                ToastUtil.showMessage("最多只能同时下载" + MAX_COUNT + "集，" + tip);
            } else {
                startSelected();
            }
        }
    }

    private void startSelected() {

        getSelectedCount();
        // Starts a service request for each selected episode in series order, then records it so
        // later checks treat it as existing.
        for (int i = 0; i < array_selected.length; i++) {
            if (array_selected[i]) {
                Episode video = videoDetailResult.getContents().get(i);
                startDownload(video);

                CacheVideo cacheVideo = new CacheVideo();
                cacheVideo.setId(video.getZclistid());
                // Recorded under the id isExisted looks up (zclistid), so later checks against
                // list_downloaded include it.
                list_downloaded.add(cacheVideo);

                // 更新view的引用
                int index_view = i % (PAGE_NUM);
                // Only episodes of the visible page have a view in the grid; episodes from other
                // pages also pass through here.
                if (i >= episode_index_start && i <= episode_index_end) {
                    // Retagging the visible view with the new CacheVideo makes later taps show its
                    // status instead of toggling selection.
                    View bt = grid_episodes.get(index_view);
                    bt.setTag(cacheVideo);
                }
            }

        }
        tv_cache.setText("开始下载");
        tv_cache.setTextColor(Color.parseColor("#979797"));
        // All selections are cleared once their downloads are requested, so a second confirm does
        // not resend them.
        for (int i = 0; i < array_selected.length; i++) {
            if (array_selected[i])
                array_selected[i] = false;
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(Episode video) {
        // Each episode goes to DownloadService as a separate start request, carrying its ids,
        // number, image, name and the current source and clarity ids.
        String name = video.getName();

        Intent intent = new Intent(mActivity, DownloadService.class);

        intent.putExtra("id", video.getZclistid());
        intent.putExtra("seriesId", video.getZlistid());
        intent.putExtra("video_num", video.getNum());
        intent.putExtra("taskType", 2);
        intent.putExtra("video_img", video.getImg());
        intent.putExtra("vname", name);
        intent.putExtra("video_from", currentSourceId);
        intent.putExtra("video_clear", currentClearId);
        startService(intent);
    }


}
