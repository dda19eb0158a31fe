/*
 * Lets the user pick a clarity and a source for one episode, then starts a download service for
 * it. The episode arrives as a serialized EpisodDetailResult extra under VIDEO_DETAIL_FLAG, and
 * onStart rebuilds both option rows from it each time the screen becomes visible. Each option is a
 * TextView tagged with its model object; tapping it stores that option's id in currentClearId or
 * currentSourceId and repaints its row. startDownload checks for an existing download record and
 * then for both selections before handing the episode fields and chosen ids to DownloadService.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.model.EpisodDetailResult;
import com.prirorio.face.model.VideoClearType;
import com.prirorio.face.model.VideoInfo;
import com.prirorio.face.model.VideoSource;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.DownloadService;

import java.util.ArrayList;

public class SelectDownEpiseActivity extends BaseActivity {
    private RelativeLayout rl_content;

    private ImageView iv_finish;
    private TextView tv_manage;
    private TextView tv_cancle;
    private TextView tv_cache;
    private LinearLayout layout_clear_content;
    private LinearLayout layout_source_content;


    private Intent preIntent;
    private EpisodDetailResult episodDetailResult;
    /**
     * Set in initData from the episode's video info; startDownload uses it to look up an existing
     * download record.
     */
    private String episodId;
    private Activity mActivity;
    /**
     * Selected ids, -1 until the user taps an option. They survive onStop and onStart, so the rows
     * rebuilt in initData keep showing the last choice.
     */
    private int currentSourceId = -1;
    private int currentClearId = -1;//-1无选中默认状态

    public static final String VIDEO_DETAIL_FLAG = "video_detail_flag";

    /**
     * 单击事件处理：
     * 1、管理
     * 2、取消
     * 3、返回
     * 4 、缓存到本地
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_manage:
                    startActivity(new Intent(mActivity, UserCacheActivity.class));
                    break;
                case R.id.tv_cache:
                    startDownload();
                    break;
                case R.id.iv_finish:
                // Tapping the outer container closes the screen, the same as the close icon.
                case R.id.rl_content:
                    finish();
                    break;
                case R.id.tv_cancle:
                    finish();
                    break;
            }
        }
    };

    /**
     * 单击事件处理：选中清晰度
     */
    View.OnClickListener clearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the model object attached when the row was built, so the id comes
            // straight from the tapped view.
            VideoClearType item = (VideoClearType) v.getTag();
            if (item != null) {
                currentClearId = item.getTypeid();
                checkSelectClear();
            }

        }
    };

    /**
     * 单击事件处理：选中视频源
     */
    View.OnClickListener sourceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoSource item = (VideoSource) v.getTag();
            if (item != null) {
                currentSourceId = item.getId();
                checkSelectSource();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_downooad_episod);
        preIntent = mActivity.getIntent();

        // A missing extra leaves this null; initData, run from onStart, then shows an error toast
        // and closes the screen.
        episodDetailResult = (EpisodDetailResult) preIntent.getSerializableExtra(VIDEO_DETAIL_FLAG);

        initView();
        // findViews and bindListener are left empty; view lookup and listener setup happen in
        // initView and bentListeners instead.
        bentListeners();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    protected void onStart() {
        // initData runs on every onStart rather than once, so returning from the cache manager
        // screen rebuilds the option rows with the current selection.
        super.onStart();

        //初始化清晰度和视频源选项
        initData();
    }

    private void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        layout_clear_content = (LinearLayout) findViewById(R.id.layout_clear_content);
        layout_source_content = (LinearLayout) findViewById(R.id.layout_source_content);
    }

    private void bentListeners() {
        tv_manage.setOnClickListener(clickListener);
        iv_finish.setOnClickListener(clickListener);
        tv_cache.setOnClickListener(clickListener);
        tv_cancle.setOnClickListener(clickListener);
        rl_content.setOnClickListener(clickListener);
    }

    /**
     * 开始下载：
     * 1、判断此期是否已缓存
     * 2、网络判断：当前网络是否是wifi
     * 3、启动下载服务
     */
    private void startDownload() {
        //判断此期是否已在下载记录中
        CacheVideo cacheVideo = FaceApplication.db_download.getById(episodId);
        if (cacheVideo != null) {//正在下载或已下载
            // An existing record blocks a second download: status 2 is reported as already
            // downloaded and any other status as downloading.
            if (2 == cacheVideo.getStatus()) {
                ToastUtil.showMessage("已下载");
                return;
            }
            ToastUtil.showMessage("正在下载");
            return;
        }
        // Clarity is checked before source, so when neither is chosen only the clarity prompt
        // appears.
        if (-1 == currentClearId) {//请选择视频清晰度
            ToastUtil.showMessage("请选择视频清晰度");
            return;
        }
        if (-1 == currentSourceId) {//请选择视频源
            ToastUtil.showMessage("请选择视频源");
            return;
        }

        // Mobile data only triggers a warning toast; the download still starts.
        if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
            ToastUtil.showMessage("您现在正在使用移动网络，注意流量哦(∩_∩)");
        }
        startSelected();
    }

    private void startSelected() {
        // The toast names the episode title and the fixed save folder shown to the user.
        ToastUtil.showMessage("开始下载：" + episodDetailResult.getVideoinfo().getTitle() + "\n文件保存目录：/Fenghui/videoCache");
        VideoInfo video = episodDetailResult.getVideoinfo();
        startDownload(video);
    }


    /**
     * Passes the episode's ids, number, image and title, plus both selected ids, to
     * DownloadService as extras; taskType is always 2 from this screen.
     */
    private void startDownload(VideoInfo item) {
        final Intent Intent_Download = new Intent(mActivity, DownloadService.class);
        Intent_Download.putExtra("id", item.getId());
        Intent_Download.putExtra("seriesId", item.getZlistid());
        Intent_Download.putExtra("video_num", item.getNum());
        Intent_Download.putExtra("taskType", 2);

        Intent_Download.putExtra("video_img", item.getImg());
        Intent_Download.putExtra("vname", item.getTitle());
        Intent_Download.putExtra("video_from", currentSourceId);
        Intent_Download.putExtra("video_clear", currentClearId);
        startService(Intent_Download);


    }

    @Override
    public void initData() {
        // Without episode data the screen closes at once, so nothing below runs with a null
        // result.
        if (null == episodDetailResult) {
            ToastUtil.showMessage("获取数据失败~~");
            finish();
            return;
        }

        episodId = episodDetailResult.getVideoinfo().getId();

        ArrayList<VideoClearType> type = episodDetailResult.getType();
        ArrayList<VideoSource> source = episodDetailResult.getSources();
        initClearContent(type);
        initSourceContent(source);

    }

    /**
     * A null or empty list returns before removeAllViews, which leaves any row built earlier in
     * place. Null entries are skipped. Each option is inflated anew, spaced 20dp from its left
     * neighbour, and painted as selected if its typeid equals currentClearId.
     */
    private void initClearContent(ArrayList<VideoClearType> typeList) {
        if (null == typeList || typeList.size() == 0) {
            return;
        }
        layout_clear_content.removeAllViews();
        TextView tv = null;
        for (VideoClearType type : typeList) {
            if (type == null) continue;
            tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置间隔
            layoutParams.leftMargin = Uitl.dip2px(mActivity, 20.0F);
            tv.setLayoutParams(layoutParams);
            tv.setText(type.getName());
            //设置选中的状态
            if (currentClearId == type.getTypeid()) {
                tv.setBackgroundResource(R.drawable.border_button_selected);
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv.setBackgroundResource(R.drawable.border_button_unselected);
                tv.setTextColor(Color.parseColor("#979797"));
            }
            tv.setTag(type);
            tv.setOnClickListener(clearClick);
            layout_clear_content.addView(tv);
        }

    }

    /**
     * Repaints every chip in the clarity row against currentClearId: chips whose typeid matches
     * look selected and all others revert. Children without a VideoClearType tag are skipped.
     */
    private void checkSelectClear() {
        if (layout_clear_content == null || layout_clear_content.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < layout_clear_content.getChildCount(); i++) {
            TextView tv = (TextView) layout_clear_content.getChildAt(i);
            if (null == tv) {
                continue;
            }
            VideoClearType type = (VideoClearType) tv.getTag();
            if (null == type) {
                continue;
            }

            if (currentClearId == type.getTypeid()) {
                tv.setBackgroundResource(R.drawable.border_button_selected);
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv.setBackgroundResource(R.drawable.border_button_unselected);
                tv.setTextColor(Color.parseColor("#979797"));
            }
        }
    }

    /**
     * Built the same way as initClearContent, but each chip is labelled with the source name,
     * compared against currentSourceId and given sourceClick.
     */
    private void initSourceContent(ArrayList<VideoSource> typeList) {
        if (null == typeList || typeList.size() == 0) {
            return;
        }
        layout_source_content.removeAllViews();
        TextView tv = null;
        for (VideoSource type : typeList) {
            if (type == null) continue;
            tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.category_tv, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置间隔
            layoutParams.leftMargin = Uitl.dip2px(mActivity, 20.0F);
            tv.setLayoutParams(layoutParams);
            tv.setText(type.getSource());
            //设置选中的状态
            if (currentSourceId == type.getId()) {
                tv.setBackgroundResource(R.drawable.border_button_selected);
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv.setBackgroundResource(R.drawable.border_button_unselected);
                tv.setTextColor(Color.parseColor("#979797"));
            }
            tv.setTag(type);
            tv.setOnClickListener(sourceClick);
            layout_source_content.addView(tv);
        }

    }

    /**
     * Mirrors checkSelectClear for the source row, matching tags by VideoSource id.
     */
    private void checkSelectSource() {
        if (layout_source_content == null || layout_source_content.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < layout_source_content.getChildCount(); i++) {
            TextView tv = (TextView) layout_source_content.getChildAt(i);
            if (null == tv) {
                continue;
            }
            VideoSource type = (VideoSource) tv.getTag();
            if (null == type) {
                continue;
            }

            if (currentSourceId == type.getId()) {
                tv.setBackgroundResource(R.drawable.border_button_selected);
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv.setBackgroundResource(R.drawable.border_button_unselected);
                tv.setTextColor(Color.parseColor("#979797"));
            }
        }
    }
}
