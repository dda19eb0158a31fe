/*
 * Lists one category of equipment items in a pull-to-refresh grid, pages them from a server URL,
 * and drives their downloads through SceneDownloadService. onCreateView takes its settings from
 * the MakeSceneActivity intent data or a saved bundle. Loading starts at once for the first index,
 * or when the page becomes visible. loadDataFromNet merges each page with the cached download
 * records in checkState before handing the list to EquipAdapter. Taps on downloaded items send the
 * file to Unity and record the choice in the static ChangeEquipFragment.selectSuitId; other taps
 * start or pause downloads. A receiver registered in onResume and removed in onPause updates item
 * status and visible cells.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.adapter.EquipAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face3d.ChangeEquipFragment;
import com.prirorio.face3d.MakeSceneActivity;
import com.prirorio.face3d.SendMsgToUnityHelper;
import com.prirorio.face3d.Util;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses StatedFragment's onSaveState and onRestoreState hooks, so the request settings survive
 * recreation even when the view is reused.
 */
public class EquipFragment extends StatedFragment {

    /**
     * These keys are used both for the fragment arguments and for the saved state bundle.
     */
    public static final String CATEGORY_INFO = "category_info";
    public static final String IS_FIRST_INDEX = "is_first_index";

    private PullToRefreshGridView mGridView;
    /**
     * Next page to request on pull up; set to requestPage + 1 after each response whose resource
     * list is non-null.
     */
    private int pageNo = 1;
    /**
     * Sent as the pageSize query parameter on every request.
     */
    private int pageSize = 12;
    private String userId;
    private String sex;
    private Activity mActivity;
    /**
     * Set only when loadData actually starts a network fetch, so setUserVisibleHint loads once;
     * offline attempts leave it false so the next visibility retries.
     */
    private boolean isLoaded = false;
    private ImageView mIvLoading;
    private AnimationDrawable animPlay;

    private Button mBtReLoad;
    private View mNoNetContent;
    private TextView mTvNoNetTips;

    private CategoryInfo categoryInfo;
    private EquipAdapter equipAdapter;
    private String apiUrlEquip;
    private View rootView;
    /**
     * Only when true does onCreateView load immediately; other pages wait for setUserVisibleHint.
     */
    private boolean isfristIndex;//是否是首页（第一个页面）
    /**
     * All loaded pages, given to the adapter as is; the receiver searches it by id and
     * resetSourceList clears its selection flags.
     */
    private List<CategoryItemSource> itemSourceList;
    private ArrayList<CategoryItemSource> tempThreeDResource;//保存从接口请求到的数据
    /**
     * Snapshot of download records from equipDownModel, refreshed in onResume, on pull down and in
     * updataCache, but not on pull up.
     */
    private List<BaseCache> baseCaches=new ArrayList<BaseCache>();
    /**
     * Non-null exactly while registered: onResume registers it only if null, and onPause
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver downloadReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // A null bundle means a fresh creation, so settings come from the host activity, which
        // must be a MakeSceneActivity for the cast, and from the arguments.
        if (savedInstanceState == null) {
            MakeSceneActivity.IntentData intentData = ((MakeSceneActivity) mActivity).getIntentData();
            apiUrlEquip = intentData.getApiUrlEquip();
            userId = intentData.getUserId();
            sex = intentData.getGender();
            categoryInfo = (CategoryInfo) getArguments().getSerializable(CATEGORY_INFO);
            isfristIndex = getArguments().getBoolean(IS_FIRST_INDEX, false);//默认不是
        } else {
            apiUrlEquip = savedInstanceState.getString("apiUrlEquip");
            userId = savedInstanceState.getString("userId");
            sex = savedInstanceState.getString("sex");
            categoryInfo = (CategoryInfo) savedInstanceState.getSerializable(CATEGORY_INFO);
            isfristIndex = savedInstanceState.getBoolean(IS_FIRST_INDEX);
        }
        // Runs after both branches because the default suit id depends on sex.
        checkSelectId();

        // The inflated view is kept across view recreation; when reused it is detached from its
        // old parent first, because Android rejects adding a view that still has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_equip, null);
            // The download service is started once, when the view is first inflated.
            Intent intent=new Intent(mActivity, SceneDownloadService.class);
            mActivity.startService(intent);
            initView(rootView);
            bindListener();
            if(isfristIndex==true){
                loadData();
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Writes the same keys that onCreateView and onRestoreState read back.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("apiUrlEquip", apiUrlEquip);
        outState.putString("userId", userId);
        outState.putString("sex", sex);
        outState.putSerializable(CATEGORY_INFO, categoryInfo);
        outState.putBoolean(IS_FIRST_INDEX, isfristIndex);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        apiUrlEquip = savedInstanceState.getString("apiUrlEquip");
        userId = savedInstanceState.getString("userId");
        sex = savedInstanceState.getString("sex");
        categoryInfo = (CategoryInfo) savedInstanceState.getSerializable(CATEGORY_INFO);
        isfristIndex = savedInstanceState.getBoolean(IS_FIRST_INDEX);
    }

    private void initView(View rootView) {
        // Views are looked up by resource name through Util.getViewId rather than by generated id.
        mNoNetContent = rootView.findViewById(Util.getViewId("hisplay_tips", mActivity));
        mTvNoNetTips = (TextView) rootView.findViewById(Util.getViewId("text_tixing", mActivity));
        mBtReLoad = (Button) rootView.findViewById(Util.getViewId("tixing_but", mActivity));
        //初始化显示加载进度控件
        mIvLoading = (ImageView) rootView.findViewById(Util.getViewId("iv_loading", mActivity));
        mIvLoading.setImageResource(R.drawable.loading_anim);
        animPlay = (AnimationDrawable) mIvLoading.getDrawable();

        mGridView = (PullToRefreshGridView) rootView.findViewById(Util.getViewId("gridView", mActivity));
        //设置是否可以下拉刷新
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);

        equipAdapter = new EquipAdapter(mActivity);
        equipAdapter.setOnItemCheckedListener(onItemCheckedListener);
        mGridView.setAdapter(equipAdapter);
        initNoNetTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSelectId();
        // Reloads the cache so statuses reflect downloads that changed while the fragment was
        // paused.
        baseCaches = FaceApplication.equipDownModel.list();
        if (downloadReceiver==null){
          setBroadcastReceiver();
        }
    }

    /**
     * 列表不为空，将所有的列表项状态全部更改为未选中
     */
    private void resetSourceList() {
        if (itemSourceList != null && itemSourceList.size() != 0) {
            for (CategoryItemSource source : itemSourceList) {
                if (source != null) {
                    source.setIsSelect(false);
                }
            }
        }

    }

    private void initNoNetTips() {
        mTvNoNetTips.setText(R.string.network_wron);
        mBtReLoad.setBackgroundResource(R.drawable.select_reload);
        mBtReLoad.setText(R.string.network_wron_but);
    }

    /**
     * Pull down refreshes the cache before reloading page 1 so checkState sees current states;
     * pull up reuses the existing snapshot. Offline, onRefreshComplete is posted after 500 ms so
     * the refresh header closes.
     */
    private void bindListener() {

        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    baseCaches=FaceApplication.equipDownModel.list();
                    loadDataFromNet(true);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.onRefreshComplete();
                            ToastUtil.showMessage("网络异常~");
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    loadDataFromNet(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGridView.onRefreshComplete();
                            ToastUtil.showMessage("网络异常~");
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * True shows the grid and hides the no-network panel; false does the reverse.
     */
    private void switchState(boolean isConnectNet) {
        if (isConnectNet) {
            mNoNetContent.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mNoNetContent.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pull-to-refresh indicator in both cases, so every load outcome should pass through
     * here.
     */
    private void startOrStop(boolean isStart) {
        if (animPlay != null) {
            if (isStart) {
                mIvLoading.setVisibility(View.VISIBLE);
                animPlay.start();
            } else {
                mIvLoading.setVisibility(View.GONE);
                animPlay.stop();
            }
        }
        mGridView.onRefreshComplete();
    }

    /**
     * The categoryInfo check skips calls made before onCreateView has set the fragment up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && categoryInfo != null && !isLoaded) {
            loadData();
        }
    }

    /**
     * Offline, it only shows the no-network panel and leaves isLoaded false.
     */
    private void loadData() {
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            switchState(false);
        } else {
            isLoaded = true;
            startOrStop(true);
            loadDataFromNet(true);
        }
    }

    /**
     * An actor id of -1 picks a default suit, "101" for sex "m" and "102" otherwise, so "f" or a
     * null sex gives "102". Any other id is looked up in sceneDownModel by its string form. The
     * result goes into a static field shared with ChangeEquipFragment.
     */
    private void checkSelectId() {
        long oldActorId = ((MakeSceneActivity) mActivity).getIntentData().getActorId();
        if (oldActorId == -1) {
            ChangeEquipFragment.selectSuitId = "m".equals(sex) ? "101" : "102";
        } else {
            ChangeEquipFragment.selectSuitId = FaceApplication.sceneDownModel.getFaceModelsSuitId(oldActorId + "");
        }
    }

    //是否是首次加载
    public void loadDataFromNet(final boolean isFirst) {
        // Defaults to 1 and becomes 0 for any sex other than "m", including an empty one.
        int sexCode = 1;
        // A first load requests page 1 and replaces the list only when the response has data.
        // pageNo advances only after a successful response with data, so a failed page is
        // requested again on the next pull up.
        final int requestPage = isFirst ? 1 : pageNo;
        if (itemSourceList == null) {
            itemSourceList = new ArrayList<CategoryItemSource>();
        }
        if (TextUtils.isEmpty(sex)) {
            sex = ((MakeSceneActivity) mActivity).getIntentData().getGender();
        }

        if (TextUtils.isEmpty(ChangeEquipFragment.selectSuitId)) {//防止意外情况
            checkSelectId();
        }

        // Stores the user id in the global user object before each request.
        GlobleData.G_User.setId(userId);

        if (!"m".equals(sex)) { //sex=0 表示女生，所有不是m的都按照女生来处理
            sexCode = 0;
        }

        // Parameters are appended with "&", so apiUrlEquip must already hold a query string. For
        // example, category 7, page 2 and sex "f" add
        // "&categoryId=7&userId=...&pageNo=2&pageSize=12&sex=0".
        String url = apiUrlEquip + "&categoryId=" + categoryInfo.getId() + "&userId=" + userId + "&pageNo=" + requestPage +
                "&pageSize=" + pageSize + "&sex=" + sexCode;
        GetCategorySourceAction.getCategorySourceAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                // On failure only the loading indicators stop; the list and pageNo stay unchanged.
                startOrStop(false);
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    CategoryItemSourceResult infoResult = (CategoryItemSourceResult) result;
                    // Example: a first load of 12 items replaces the list and sets pageNo to 2; a
                    // pull up of 12 more gives 24 items and pageNo 3.
                    tempThreeDResource = infoResult.getThreeDResource();
                    if (tempThreeDResource != null) {
                        if (isFirst) {
                            itemSourceList = new ArrayList<CategoryItemSource>();
                        }
                        pageNo = requestPage + 1;
                        // Cached state is applied before the items join the list, so new items
                        // show their download status and selection at once.
                        checkState(tempThreeDResource);
                        itemSourceList.addAll(tempThreeDResource);
                    }
                    // The adapter is reset even when the response carried no resource list.
                    equipAdapter.setData(itemSourceList);
                }
                startOrStop(false);
                // Any non-failure response hides the no-network panel, even a null result.
                switchState(true);
            }

        });
    }

    /**
     * 判断服装最新的状态
     * @param tempThreeDResource 从接口请求到的数据
     */
    private void checkState(ArrayList<CategoryItemSource> tempThreeDResource) {
        // Each new item is matched to cache records by comparing its id as a string, stopping at
        // the first match. The item then takes that record's state and progress. It becomes
        // selected if its id equals selectSuitId, so selection is set only for cached items and is
        // never cleared here.
        if (baseCaches==null||baseCaches.size()==0||tempThreeDResource==null||tempThreeDResource.size()==0){
            return;
        }
        int sourceSize=tempThreeDResource.size();
        int cacheSize=baseCaches.size();
        for (int i=0;i<sourceSize;i++){
            CategoryItemSource source=tempThreeDResource.get(i);
            if (source!=null){
                for (int j=0;j<cacheSize;j++){
                    BaseCache baseCache=baseCaches.get(j);
                    if (baseCache!=null&&(source.getId()+"").equals(baseCache.getId())){
                        source.setCurrentStatus(baseCache.getState());
                        source.setProgress(baseCache.getProgress());
                        if ((source.getId()+"").equals(ChangeEquipFragment.selectSuitId)){
                            source.setIsSelect(true);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Branches on the item's download status: 2 applies the item, 1 and 3 pause it, and anything
     * else starts a download.
     */
    EquipAdapter.OnItemCheckedListener onItemCheckedListener =new EquipAdapter.OnItemCheckedListener() {
        @Override
        public void onItemCheckedListener(CategoryItemSource categoryItemSource) {
            switch (categoryItemSource.getCurrentStatus()) {
                case 2://已经下载完成
                    String fileName = null;
                    // A null asset name means no downloaded file is recorded for this id, so
                    // nothing is sent to Unity.
                    fileName = FaceApplication.equipDownModel.getAssetNameById(categoryItemSource.getId() + "");
                    if (fileName == null) {
                        ToastUtil.showMessage("文件被损坏");
                    } else {
                        // Clearing every flag before setting this one keeps at most one item
                        // selected.
                        resetSourceList();
                        categoryItemSource.setIsSelect(true);
                        equipAdapter.setData(itemSourceList);
                        // Unity receives the "ChangeItem" command with the asset file name.
                        SendMsgToUnityHelper.sendMsg("ChangeItem", fileName);

                        long id = categoryItemSource.getId();
                        if (TextUtils.isEmpty(id+"")) {
                            ChangeEquipFragment.selectSuitId = "0";
                        } else {
                            ChangeEquipFragment.selectSuitId = "" + id;
                        }
                    }
                    break;
                case 1://下载中...
                case 3://正在等待。。。
                    // Marking the item paused (4) right away makes the receiver ignore update
                    // broadcasts that arrive afterwards.
                    categoryItemSource.setCurrentStatus(4);
                    //发送通知,告诉服务暂停下载
                    Intent intent2=new Intent("com.fenghui.download.pause");
                    intent2.putExtra("scene_download_flag",false);
                    intent2.putExtra("equip_download_flag", true);
                    intent2.putExtra("scene_item_id",categoryItemSource.getId()+"");
                    Log.i("test","发送暂停广播");
                    mActivity.sendBroadcast(intent2);
                    equipAdapter.setData(itemSourceList);
                    break;
                // Covers every other status, including paused (4) and failed (5), so tapping those
                // items starts the download again.
                default:
                    startDownLoad(categoryItemSource);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation and drops it so startOrStop skips the animation afterwards.
        if (animPlay != null) {
            animPlay.stop();
            animPlay = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(downloadReceiver!=null){
            // Pairs with the registration in onResume; nulling the field lets onResume register a
            // new receiver.
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver=null;
        }
    }

    private void setBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenghui.download.start");//开始
        intentFilter.addAction("com.fenghui.download.update");//更新下载进度
        intentFilter.addAction("com.fenghui.download.pause");//暂停下载
        intentFilter.addAction("com.fenghui.download.completed");//下载完成
        intentFilter.addAction("com.fenghui.download.error");//下载出错
        intentFilter.addAction("com.fenghui.download.start.arr.have.net");
        intentFilter.addAction("com.fenghui.download.clear");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        downloadReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // This action reloads the whole cache and redraws the list rather than updating a
                // single item.
                if (action.equals("com.fenghui.download.start.arr.have.net")) {
                    updataCache();
                    return;
                }

                String sceneId = intent.getStringExtra("scene_id");
                boolean isClearState=false;
                String currentId=null;
                if (itemSourceList==null){
                    return;
                }
                List<CategoryItemSource> sceneItemSourceList= itemSourceList;
                CategoryItemSource source=null;

                // The search has no break, so if an id appears twice the last match is used.
                for (int i=0;i<sceneItemSourceList.size();i++){
                    if ((sceneItemSourceList.get(i).getId()+"").equals(sceneId)){
                        source=sceneItemSourceList.get(i);
                    }
                }

                // Unknown ids are ignored, and so are progress updates for an item already marked
                // paused (4).
                if(source==null||(action.equals("com.fenghui.download.update")&&source.getCurrentStatus()==4)){
                    return;
                }
                // This first pass updates only the model; the code below updates the visible cell
                // directly instead of redrawing the whole grid.
                if (action.equals("com.fenghui.download.update")||action.equals("com.fenghui.download.start")){
                    source.setCurrentStatus(1);
                }else if (action.equals("com.fenghui.download.pause")){
                    source.setCurrentStatus(4);
                }else if (action.equals("com.fenghui.download.error")){
                    source.setCurrentStatus(5);
                }else if (action.equals("com.fenghui.download.completed")){
                    source.setCurrentStatus(2);
                    source.setProgress(100);
                    ToastUtil.showMessage("下载完成");
                    equipAdapter.notifyDataSetChanged();
                    return;
                }
                // getChildAt takes an index relative to the first visible row. For example, if the
                // first visible position is 6 and the item is at position 9, the cell is child 3.
                int firstPosition = mGridView.getRefreshableView().getFirstVisiblePosition();
                View itemView=null;
                CategoryItemSource sceneItemSource=null;
                for (int lastVisiblePosition=firstPosition;lastVisiblePosition<itemSourceList.size();lastVisiblePosition++){
                    sceneItemSource=itemSourceList.get(lastVisiblePosition);
                    if ((sceneItemSource.getId()+"").equals(sceneId)){
                        itemView=mGridView.getRefreshableView().getChildAt(lastVisiblePosition - firstPosition);
                        break;
                    }
                }

                // Items that are not on screen have no child view, so they are skipped here; the
                // adapter binds them from the model when they scroll in.
                if (sceneItemSource==null||itemView==null){
                    return;
                }
                TextView mTvProgress = (TextView) itemView.findViewById(Util.getViewId("tv_progress", mActivity));
                ImageView mIvLoadIcon = (ImageView) itemView.findViewById(Util.getViewId("iv_load_icon",mActivity));
                RelativeLayout mRlLoadContent=(RelativeLayout)itemView.findViewById(Util.getViewId("rl_load_content",mActivity));
                if (action.equals("com.fenghui.download.start")){
                    sceneItemSource.setCurrentStatus(1);
                    mTvProgress.setText("下载中..." + sceneItemSource.getProgress() + "%");
                    mTvProgress.setVisibility(View.VISIBLE);
                    mIvLoadIcon.setVisibility(View.GONE);
                }else if (action.equals("com.fenghui.download.update")){//更新下载进度
                    sceneItemSource.setCurrentStatus(1);
                    // A missing percent extra counts as 0.
                    final int percent=intent.getIntExtra("percent",0);

                    //用来显示文件下载速度(暂时不用)
                    long downloadSpeed = intent.getLongExtra("downloadSpeed",0);

                    mTvProgress.setVisibility(View.VISIBLE);
                    mIvLoadIcon.setVisibility(View.GONE);
                    //设置进度
                    sceneItemSource.setProgress(percent);
                    mTvProgress.setText("下载中..." + percent + "%");
                }else if (action.equals("com.fenghui.download.pause")){
                    sceneItemSource.setCurrentStatus(4);
                    mTvProgress.setVisibility(View.VISIBLE);
                    mIvLoadIcon.setVisibility(View.GONE);
                    mTvProgress.setText("暂停");
                }else if (action.equals("com.fenghui.download.completed")){//下载完成
                    sceneItemSource.setCurrentStatus(2);
                    mRlLoadContent.setVisibility(View.GONE);
                }else if (action.equals("com.fenghui.download.error")){
                    sceneItemSource.setCurrentStatus(5);
                    mTvProgress.setVisibility(View.VISIBLE);
                    mIvLoadIcon.setVisibility(View.GONE);
                    mTvProgress.setText("下载失败");
                }else if (action.equals("com.fenghui.download.clear")){
                    if(isClearState&&!currentId.equals("")){
                        return;
                    }
                }
            }
        };
        mActivity.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 获取最新的状态更新UI
     */
    private void updataCache() {
        // Reloads the cache and re-applies it to every loaded page, then redraws the whole list.
        baseCaches=FaceApplication.equipDownModel.list();
        if (itemSourceList != null) {
            // The copy holds the same item objects, so states set by checkState land on the items
            // in itemSourceList.
            checkState(new ArrayList<>(itemSourceList));
        }
        equipAdapter.setData(itemSourceList);
    }

    /**
     * Offline, it only shows a toast. On mobile data it warns and continues. It marks the item
     * waiting (3) both locally and in equipDownModel, then passes the item's details to the
     * service with the equipment flag set.
     */
    private void startDownLoad(CategoryItemSource categoryItemSource) {
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
        } else {
            if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                ToastUtil.showMessage("非WiFi环境，请注意流量");
            }
            categoryItemSource.setCurrentStatus(3);
            FaceApplication.equipDownModel.updateStatus(categoryItemSource.getId()+"",3);
            //发送通知给下载服务，开启下载
            Intent intent = new Intent(mActivity, SceneDownloadService.class);
            intent.putExtra("scene_download_flag", false); //false 表示不是场景文件
            intent.putExtra("equip_download_flag", true);
            intent.putExtra("scene_id", categoryItemSource.getId()+"");
            intent.putExtra("scene_title", categoryItemSource.getTitle());
            intent.putExtra("scene_img", categoryItemSource.getIcon());
            intent.putExtra("scene_flag", categoryItemSource.getIsThreeD());
            intent.putExtra("scene_zip_url", categoryItemSource.getZipPath());
            intent.putExtra("scene_category_id",categoryItemSource.getCategoryId()+"");
            intent.putExtra("scene_category_name",categoryItemSource.getCategoryName());
            intent.putExtra("scene_version",categoryItemSource.getVersion());
            mActivity.startService(intent);
            // Redraws so the tapped item shows its waiting state.
            equipAdapter.setData(itemSourceList);
        }
    }
}
