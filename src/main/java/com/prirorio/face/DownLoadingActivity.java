/*
 * Shows the videos that are still downloading, keeps their state in step with DownloadService, and
 * lets the user pause, resume or delete them. onCreate starts the service and wires the views.
 * onResume registers one broadcast receiver, reloads cache_list from FaceApplication.db_download,
 * resets the selection and refreshes the start/pause-all button. From then on, service broadcasts
 * and connectivity changes update the entries in place and patch the visible row views. User taps
 * change entry statuses and send broadcasts or service intents back. Status codes used here are 1
 * downloading, 2 completed, 3 waiting, 4 paused and 5 failed; cache_list, is_start_all,
 * selectCount and the adapter's editable flag are the state the handlers share.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorio.face.adapter.DownLoadingAdapter;
import com.prirorio.face.customviews.FilterImageView;
import com.prirorio.face.customviews.PublicDialog;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.PromptDialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载界面
 */
public class DownLoadingActivity extends BaseActivity {
    /**
     * Entries shown by the adapter, reloaded from the database in initData and deleteSelected; the
     * receiver changes their status in place and removes completed ones. Null or empty switches
     * the screen to the empty tip.
     */
    private List<Cache> cache_list;
    private BroadcastReceiver downloadReceiver;
    private Activity mActivity;
    private ListView list_downloading;
    private LinearLayout tip_downloading;
    private DownLoadingAdapter downLoadingAdapter;
    private TextView title_right_text;
    private FilterImageView titile_edite;
    private TextView mTvTitle;
    private LinearLayout bottom_content;
    private LinearLayout ll_stop_or_start_content;
    private ConnectivityManager connectivityManager;
    /**
     * Set only when a lost connection made the receiver pause everything, and cleared when Wi-Fi
     * returns, so automatic resume only undoes pauses the receiver caused itself.
     */
    private boolean is_stoped_by_network;//记录是不是因为手机网络断开导致暂停的
    /**
     * True while the bottom button reads pause all, meaning some entry is downloading or waiting;
     * start_pause_all inverts it before acting, so callers store the current state in it first.
     */
    private boolean is_start_all=false;
    private ImageView iv_start_or_stop;
    private TextView tv_stop_or_start;
    private TextView tv_select;
    private TextView tv_delete;
    /**
     * Number of checked entries in edit mode; drives the delete label and the select-all toggle,
     * is reset to 0 on resume and after deleting, and is clamped at 0 when a checked entry
     * completes.
     */
    private int selectCount=0;
    /**
     * Mirrors whether every entry is checked; the select button flips it and then applies the new
     * value to all entries.
     */
    private boolean isSelectAll=false;
    private View view_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data is not loaded here; onResume calls initData, so the list is rebuilt from the
        // database each time the screen comes back.
        super.onCreate(savedInstanceState);
        mActivity=this;
        setContentView(R.layout.activity_downloading);
        // The service is started with no extras so that it is running to answer the broadcasts
        // this screen sends; single downloads are started later with a full set of extras.
        Intent startService=new Intent(mActivity, DownloadService.class);
        mActivity.startService(startService);
        findViews();
        bindListener();
    }

    @Override
    public void bindListener() {
        titile_edite.setOnClickListener(clickListener);
        title_right_text.setOnClickListener(clickListener);
        tv_select.setOnClickListener(clickListener);
        tv_delete.setOnClickListener(clickListener);
        ll_stop_or_start_content.setOnClickListener(clickListener);

    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        // The status bar adjustment needs view_top, so it runs only after setContentView has
        // inflated the layout.
        ImmersedStatusbarUtils.initAfterSetContentView(this,view_top);

        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right title text is the cancel button for edit mode; checkEditState shows it only
        // while editing.
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("取消");
        titile_edite = (FilterImageView) findViewById(R.id.titile_edite);
        tip_downloading = (LinearLayout) findViewById(R.id.tip_downloading);
        mTvTitle= (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("正在缓存");
        ll_stop_or_start_content= (LinearLayout) findViewById(R.id.ll_stop_or_start_content);
        iv_start_or_stop= (ImageView) findViewById(R.id.iv_start_or_stop);
        tv_stop_or_start= (TextView) findViewById(R.id.tv_stop_or_start);
        tv_select= (TextView) findViewById(R.id.tv_select);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        bottom_content= (LinearLayout) findViewById(R.id.bottom_content);
        list_downloading = (ListView) findViewById(R.id.list_downloading);



        list_downloading = (ListView) findViewById(R.id.list_downloading);
        // The adapter gets the item listener before any data; rows receive data later through
        // refrashData.
        downLoadingAdapter = new DownLoadingAdapter(mActivity);
        downLoadingAdapter.setItemCheckedListener(itemCheckedListener);
        list_downloading.setAdapter(downLoadingAdapter);
    }

    @Override
    public void initData() {
        cache_list = FaceApplication.db_download.listDownloading();
        checkState();
        refrashData(downLoadingAdapter.editable);
    }

    /**
     * Sets is_start_all to true if any entry is downloading (1) or waiting (3), else false; on a
     * null or empty list it returns early and leaves the old value untouched.
     */
    private void checkLoadingState() {
        if ((cache_list == null || cache_list.size() == 0)){
            return;
        }
        is_start_all=false;
        for (int i = 0; i < cache_list.size(); i++) {
            Cache cache=cache_list.get(i);
            if (cache!=null&&(3==cache.getStatus()||1==cache.getStatus())){
                is_start_all=true;
                break;
            }
        }
    }

    /**
     * isEditable表示编辑状态
     * @param isEditable
     *
     */
    private void refrashData(boolean isEditable) {
        // The adapter receives the same list object the receiver mutates, so a later
        // notifyDataSetChanged redraws the in-place changes.
        downLoadingAdapter.setData(cache_list,isEditable);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("test","onResume");
        if (downloadReceiver==null){
            setBroadcastReceiver();
        }
        initData();
        selectCount = 0;
        checkDeleteState();
        updateStartOrPush();
    }


    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    private void setBroadcastReceiver() {
        // Six download actions plus connectivity changes all feed one receiver; download intents
        // identify their entry through the "id" extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenghui.download.start");
        filter.addAction("com.fenghui.download.update");
        filter.addAction("com.fenghui.download.pause");
        filter.addAction("com.fenghui.download.completed");
        filter.addAction("com.fenghui.download.error");
        filter.addAction("com.fenghui.download.clear");
        filter.addAction(  ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityManager = (ConnectivityManager) mActivity.getSystemService(CONNECTIVITY_SERVICE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity changes are handled first; such intents carry no "id", so the
                // lookup below matches no entry and the method returns there.
                String action = intent.getAction();

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Only a network that is both connected and available counts; resuming also
                    // needs the earlier pause to have been caused by the network and the new
                    // network to be Wi-Fi, and setting is_start_all to false first makes
                    // start_pause_all flip it to true and start everything.
                    if (networkInfo != null
                            && networkInfo.getState() == NetworkInfo.State.CONNECTED
                            && networkInfo.isAvailable()) {
                        //网络有变化,或者网络较好,可以开始下载
                        if (is_stoped_by_network && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            is_stoped_by_network = false;
                            is_start_all = false;
                            start_pause_all();
                        }
                    } else {//网络连接断开
                        // On loss of connection the database count decides whether anything was
                        // running; is_start_all is set to true so the toggle flips to pause all,
                        // and the flag then records the cause.
                        ToastUtil.showMessage("网络出现异常~~");
                        if (FaceApplication.db_download.countRunning() > 0) {

                            is_start_all = true;
                            start_pause_all();//停止所有下载
                            is_stoped_by_network = true;//记录是因为网络异常导致的暂停
                        }
                    }
                }
                String id=intent.getStringExtra("id");
                Cache c;
                Cache cache=null;
                String chosenLevel=null;
                if (cache_list==null){
                    return;
                }
                // Finds the entry by id; the loop does not break, so with repeated ids the last
                // match wins.
                for (int i = 0; i <cache_list.size() ; i++) {
                    if (cache_list.get(i).getId().equals(id)){
                        cache=cache_list.get(i);
                    }
                }
                if (cache == null) {
                    return;
                }
                //已暂停的条目不再处理进度更新
                if (action.equals("com.fenghui.download.update")&&cache.getStatus()==4){return;}
                //更新条目的状态
                if (action.equals("com.fenghui.download.update")||action.equals("com.fenghui.download.start")) {
                    cache.setStatus(1);
                } else if (action.equals("com.fenghui.download.pause")) {
                    cache.setStatus(4);
                } else if (action.equals("com.fenghui.download.error")) {
                    cache.setStatus(5);
                } else if (action.equals("com.fenghui.download.completed")) {
                    // Completion is fully handled here: the entry leaves the list, checkState may
                    // switch to the empty tip, a checked entry lowers selectCount, and the button
                    // is recomputed before returning.
                    cache.setStatus(2);
                    cache.setProgress(100);
                    ToastUtil.showMessage("下载完成");
                    cache_list.remove(cache);
                    downLoadingAdapter.notifyDataSetChanged();
                    checkState();
                    if (cache.isChecked()){
                        selectCount--;
                        if (selectCount<0){selectCount=0;}
                        checkDeleteState();
                    }
                    updateStartOrPush();
                    return;
                }else if (action.equals("com.fenghui.download.clear")){
                    // The message holds two indices joined by "_", the missing level and the
                    // chosen one; for "1_0" the entry's clear becomes 0 and the toast names level
                    // index 1 as missing and index 0 as chosen. Bad numbers or indices outside
                    // 0..3 return with no change.
                    String message=intent.getStringExtra("message");
                    String[] messages=message==null?new String[0]:message.split("_");
                    if (messages.length==2){
                        String[] clearLevel = {"标清", "高清", "超清", "原画"};
                        int current;
                        int choose;
                        try {
                            current=Integer.parseInt(messages[0]);
                            choose=Integer.parseInt(messages[1]);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (current<0||current>=clearLevel.length||choose<0||choose>=clearLevel.length){
                            return;
                        }
                        cache.setClear(choose);
                        String missingLevel =clearLevel[current];
                        chosenLevel=clearLevel[choose];
                        if (!missingLevel.equals("")){
                            ToastUtil.showMessage(cache.getTitle() + ",没有" + missingLevel + "资源"
                                    + "\n为您选择了" + chosenLevel);
                        }
                    }
                }

                //找到要更新的条目视图
                View item = null;
                ProgressBar downProgress = null;
                TextView tv_status = null;
                TextView progressTextView=null;
                TextView speed=null;
                ImageView img_state=null;
                // ListView children exist only for visible rows, so the child index is the list
                // position minus the first visible position: with first = 5 an entry at position 7
                // is child 2. An entry that is not shown gives a null item and the method returns.
                int first = list_downloading.getFirstVisiblePosition();
                for (int j = first; j < cache_list.size(); j++) {
                    c = cache_list.get(j);//从下载列表中找到对应的条目
                    if (c.getId().equals(id)) {
                        item = list_downloading.getChildAt(j - first );

                        break;
                    }

                }
                if (item != null) {
                    downProgress = (ProgressBar) item.findViewById(R.id.cache_progress);
                    tv_status = (TextView) item.findViewById(R.id.tv_video_state);
                    progressTextView = (TextView) item.findViewById(R.id.tv_progress);
                    speed = (TextView) item.findViewById(R.id.tv_speed);
                    img_state=(ImageView)item.findViewById(R.id.iv_state);
                } else {
                    return;
                }

                if (action.equals("com.fenghui.download.start")) {//开始下载
                    cache.setStatus(1);
                    tv_status.setText("下载中");
                    img_state.setImageResource(R.drawable.cache_state_downloading);
                    speed.setText("0kB/s");
                    // Copies the size from the stored record so later progress updates can turn
                    // the percentage into megabytes.
                    CacheVideo c2 = FaceApplication.db_download.getById(cache.getId());
                    if (c2 != null) {
                        cache.setSize(c2.getSize());
                    }
                    updateStartOrPush();
                } else if (action.equals("com.fenghui.download.update")) {//更新进度
                    cache.setStatus(1);
                    int percent = intent.getIntExtra("percent", 0);
                    long downloadSpeed = intent.getLongExtra("downloadSpeed", 0);
                    cache.setProgress(percent);
                    cache.setSpeed(downloadSpeed);
                    tv_status.setText("下载中");
                    downProgress.setProgress(percent);
                    img_state.setImageResource(R.drawable.cache_state_downloading);
                    speed.setText(downloadSpeed+"kB/s");
                    // Size is in bytes: 104857600 at 25 percent gives "25.0MB/100.0MB"; while the
                    // size is 0 the text stays "0M/0M".
                    long size=cache.getSize();
                    String progress="0M/0M";
                    if (size>0){
                        progress=String.format("%.1f", percent*size*1.0/100/1024/1024)
                                +"MB/"+String.format("%.1f", size*1.0/1024/1024)+"MB";
                    }
                    progressTextView.setText(progress);
                    speed.setVisibility(View.VISIBLE);
                } else if (action.equals("com.fenghui.download.pause")) {//暂停下载
                    cache.setStatus(4);
                    tv_status.setText("暂停");
                    img_state.setImageResource(R.drawable.cache_state_stop);
                    speed.setVisibility(View.INVISIBLE);
                    // The pause toast is shown only when the service sent a non-empty message.
                    String message=intent.getStringExtra("message");
                    if (message!=null&&!"".equals(message)){
                        ToastUtil.showMessage(message);
                    }
                } else if (action.equals("com.fenghui.download.completed")) {//下载完成
                    cache.setStatus(2);
                    cache.setProgress(100);
                    tv_status.setText("已完成");
                    speed.setVisibility(View.INVISIBLE);
                    downProgress.setProgress(100);

                    ToastUtil.showMessage("下载完成");
                    cache_list.remove(cache);
                    downLoadingAdapter.notifyDataSetChanged();
                    updateStartOrPush();
                } else if (action.equals("com.fenghui.download.error")) {//下载失败
                    cache.setStatus(5);
                    tv_status.setText("失败");
                    speed.setVisibility(View.INVISIBLE);
                    String message=intent.getStringExtra("message");
                    ToastUtil.showMessage(message);
                    updateStartOrPush();
                } else if (action.equals("com.fenghui.download.clear")) {//清晰度自动切换
                    if (chosenLevel!=null&&!chosenLevel.equals("")){
                        return;
                    }
                }
            }
        };
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    //根据是否有正在下载的条目，把按钮切换为全部暂停或全部开始
    private void updateStartOrPush() {
        // Derives the flag from the entries' actual statuses instead of inverting it, so the
        // button matches the list after any single change.
        if(countRunning()>0){
            is_start_all = true;
        }else{
            is_start_all = false;
        }
        switchStartOrStopState(is_start_all);
    }
    //有正在下载或等待下载的条目时返回1，否则返回0
    private int countRunning() {
        int count=0;
        if (cache_list == null || cache_list.size() == 0) {
            return 0;
        }
        for (Cache cache:cache_list) {
            if (cache!=null&&(1 == cache.getStatus()|| 3 == cache.getStatus())){
                count=1;
                break;
            }
        }

        return count;
    }

    /**
     * is_start_all is inverted before acting, so a caller sets the current state first: false
     * leads to start all, true leads to pause all.
     */
    public void start_pause_all() {
        is_start_all = !is_start_all;
        // When starting, a non-Wi-Fi connection only shows a warning and does not stop the start;
        // local statuses change before the broadcast so the list redraws at once.
        if (is_start_all) {
            if (!NetWorkConnectUtil.isWifiConnected(mActivity)){
                ToastUtil.showMessage("当前不是WiFi环境，请注意流量哦~");
            }
            startAll();
            Intent intent = new Intent("com.fenghui.download.start.all");
            Log.i("test","发送全部开始广播");
            mActivity.sendBroadcast(intent);
        } else {
            pauseAll();
            Intent intent = new Intent("com.fenghui.download.pause.all");
            Log.i("test","发送全部暂停广播");
            mActivity.sendBroadcast(intent);
        }
        switchStartOrStopState(is_start_all);
    }

    private void switchStartOrStopState(boolean is_start_all) {
        // true shows the pause-all icon and text, false shows start-all.
        if (is_start_all){
            iv_start_or_stop.setImageResource(R.drawable.cache_stop_all);
            tv_stop_or_start.setText("全部暂停");
        }else {
            iv_start_or_stop.setImageResource(R.drawable.cache_start_all);
            tv_stop_or_start.setText("全部开始");
        }
    }

    public void pauseAll() {
        // Marks every entry paused (4) locally, failed ones included; the service is told by the
        // pause-all broadcast sent by the caller.
        for (Cache task : cache_list) {
            task.setStatus(4);
        }
        downLoadingAdapter.notifyDataSetChanged();
    }

    public void startAll() {
        // Every entry not already downloading becomes waiting (3), including paused and failed
        // ones; entries with status 1 keep it.
        if (list_downloading == null) {
            return;
        }
        for (Cache task : cache_list) {
            //不在下载中的条目都改为等待下载
            if(task.getStatus()!=1){
                task.setStatus(3);
            }
        }
        downLoadingAdapter.notifyDataSetChanged();
    }

    private void checkState(){
        // An empty list hides the list, both bottom bars and both title actions and shows the tip;
        // otherwise visibility is left to checkEditState.
        if (cache_list == null || cache_list.size() == 0) {
            ll_stop_or_start_content.setVisibility(View.GONE);
            list_downloading.setVisibility(View.GONE);
            tip_downloading.setVisibility(View.VISIBLE);
            bottom_content.setVisibility(View.GONE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.GONE);
        }else{
            tip_downloading.setVisibility(View.GONE);
            list_downloading.setVisibility(View.VISIBLE);
            checkEditState(downLoadingAdapter.editable);
        }
    }

    private void checkEditState(boolean editable){
        // Edit mode swaps the start/pause bar for the select/delete bar and the edit icon for the
        // cancel text; the adapter is refreshed so the rows match the mode.
        if (editable){
            ll_stop_or_start_content.setVisibility(View.GONE);
            titile_edite.setVisibility(View.GONE);
            title_right_text.setVisibility(View.VISIBLE);
            bottom_content.setVisibility(View.VISIBLE);
        }else{
            ll_stop_or_start_content.setVisibility(View.VISIBLE);
            titile_edite.setVisibility(View.VISIBLE);
            title_right_text.setVisibility(View.GONE);
            bottom_content.setVisibility(View.GONE);
        }
        refrashData(editable);
    }
    private void checkDeleteState(){
        // With nothing selected the delete label is grey; otherwise it shows the count, for
        // example three selected gives the count 3, and the select button reads deselect all only
        // when the count equals the list size, such as 4 of 4.
        if (selectCount==0){
            tv_delete.setText("删除");
            tv_delete.setTextColor(Color.parseColor("#979797"));
            isSelectAll=false;
            tv_select.setText("全选");
        }else {
            tv_delete.setText("删除（"+selectCount+")");
            tv_delete.setTextColor(getResources().getColor(R.color.red));
            if (selectCount==cache_list.size()){
                isSelectAll=true;
                tv_select.setText("全不选");
            }else{
                isSelectAll=false;
                tv_select.setText("全选");
            }
        }
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The edit icon turns edit mode on and the cancel text turns it off; the select button
            // flips isSelectAll, applies it to every entry and then refreshes the labels.
            switch (view.getId()){
                case R.id.titile_edite:
                    downLoadingAdapter.editable=true;
                    checkEditState(downLoadingAdapter.editable);
                    break;
                case R.id.title_right_text:
                    downLoadingAdapter.editable=false;
                    checkEditState(downLoadingAdapter.editable);
                    break;
                case R.id.tv_select:
                    isSelectAll=!isSelectAll;
                    selectOrUnSelect(isSelectAll);
                    checkDeleteState();
                    break;
                case R.id.tv_delete:
                    delectSelectedItem();
                    break;
                case R.id.ll_stop_or_start_content:
                    start_pause_all();
                    break;

            }

        }
    };

    DownLoadingAdapter.ItemCheckedListener itemCheckedListener =new DownLoadingAdapter.ItemCheckedListener() {
        @Override
        public void itemChecked(Cache cache) {
            // In edit mode a tap toggles the entry's check; the count is adjusted from the old
            // flag before the flag is flipped, and the adapter is redrawn in edit mode.
            if (downLoadingAdapter ==null||cache==null){return;}
            //编辑状态
            if (downLoadingAdapter.editable){
                if (cache.isChecked()){
                    selectCount--;
                }else {
                    selectCount++;
                }
                checkDeleteState();
                cache.setChecked(!cache.isChecked());
                refrashData(true);
                return;

            }
            switch (cache.getStatus()) {
                // A downloading or waiting entry is marked paused locally, a pause broadcast with
                // its id goes out, and the button state is recomputed from the remaining entries.
                case 1:
                case 3:
                    cache.setStatus(4);
                    Intent intent = new Intent("com.fenghui.download.pause");
                    intent.putExtra("id",cache.getId());
                    Log.i("test", "发送暂停广播");
                    DownLoadingActivity.this.sendBroadcast(intent);
                    refrashData(false);
                    checkLoadingState();
                    switchStartOrStopState(is_start_all);
                    updateStartOrPush();
                    break;
                case 4:
                // A paused or failed entry is resumed only with a network connection: it is marked
                // waiting in memory and in the database, and only a CacheVideo entry starts
                // DownloadService with its fields and taskType 2. The button is then forced to
                // pause all, since something is now waiting.
                case 5:

                    if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                        ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
                    } else {
                        if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                            ToastUtil.showMessage("非WiFi环境，请注意流量");
                        }

                        //启动下载服务开始下载
                        cache.setStatus(3);
                        FaceApplication.db_download.updateStatus(cache.getId(), 3);
                        refrashData(false);
                        if (cache instanceof CacheVideo) {
                            CacheVideo video = (CacheVideo) cache;
                            Intent startService = new Intent(mActivity, DownloadService.class);
                            startService.putExtra("id", video.getId());
                            startService.putExtra("vid", video.getVid());
                            startService.putExtra("seriesId", video.getSeriesId());
                            startService.putExtra("taskType", 2);
                            startService.putExtra("video_from", video.getVideo_from());
                            startService.putExtra("vname", video.getName());
                            startService.putExtra("resource_type", video.getVtype());
                            startService.putExtra("download_url", video.getUrl());
                            startService.putExtra("video_clear", video.getClear());
                            startService.putExtra("video_img", video.getImg());
                            mActivity.startService(startService);
                        }
                        checkLoadingState();
                        switchStartOrStopState(is_start_all);
                        switchStartOrStopState(true);
                    }
                    break;
            }
        }
    };

    private void selectOrUnSelect(boolean isSelectAll) {
        // Sets the count to the list size or to 0 and gives every non-null entry the same checked
        // flag, then redraws the rows.
        if (cache_list==null||cache_list.size()==0){return;}
        if (isSelectAll){
            selectCount=cache_list.size();
            tv_select.setText("全不选");
        }else if (!isSelectAll){
            selectCount=0;
            tv_select.setText("全选");
        }

        for (Cache cache:cache_list) {
            if (cache!=null){cache.setChecked(isSelectAll);}
        }
        downLoadingAdapter.notifyDataSetChanged();
    }

    private void  delectSelectedItem(){
        // With nothing selected only a toast appears; otherwise deletion waits for the user to
        // confirm the dialog.
        if (selectCount==0){
            ToastUtil.showMessage("请选择要删除的内容");
        }else{
            PromptDialogUtil.showPromptDialog(mActivity, new PublicDialog.OnConfrimListener() {
                @Override
                public void onConfrim() {
                    deleteSelected();
                }
            });
        }
    }

    public void deleteSelected(){
        // The loop runs backwards so removing an entry does not shift the indices still to be
        // visited; each checked entry has its database row deleted, is kept for file cleanup, and
        // is announced by id in a delete broadcast.
        if(cache_list==null||cache_list.size()==0){return;}

        final ArrayList<Cache> deletedCaches=new ArrayList<>();
        for (int i = cache_list.size()-1; i >=0; i--) {
            Cache cache=cache_list.get(i);
            if (cache!=null&&cache.isChecked()){
                FaceApplication.db_download.delete(cache.getId());
                deletedCaches.add(cache);
                cache_list.remove(cache);
                Intent intent1 = new Intent("com.fenghui.download.delete");
                intent1.putExtra("id", cache.getId());
                Log.i("test", "发送暂停广播");
                mActivity.sendBroadcast(intent1);
            }
        }
        selectCount=0;
        checkDeleteState();
        // The list is rebuilt from the database after the removals, so the screen shows what the
        // store now holds, and checkState shows the empty tip if nothing is left.
        cache_list = FaceApplication.db_download.listDownloading();
        checkState();
        refrashData(downLoadingAdapter.editable);
        // Files are deleted on a background thread after the UI refresh. deletedCaches holds the removed
        // entries, since cache_list has already been replaced.
        new Thread(){
            @Override
            public void run() {
                for (Cache cache:deletedCaches){
                    FileUtil.deleteDownloadFiles(cache.getLocal_path());
                }
            }
        }.start();
    }

}
