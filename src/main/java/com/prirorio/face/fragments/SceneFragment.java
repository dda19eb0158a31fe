/*
 * Shows one category's scenes in a pull-to-refresh grid that pages its items in from the network
 * and overlays each item's download and update state from the locally cached download records in
 * baseCaches. The fragment starts SceneDownloadService when it first builds its view, and it sends
 * each download to that service as an intent. Progress comes back as broadcasts, which the
 * receiver registered in onResume writes into the list items and the visible grid cells. A tap on
 * an item goes through checkStateFromIsBug, which, by purchase, price and state, pauses the item,
 * returns the cached scene to the calling activity, opens a lock dialog, or resumes the download.
 * Data loads on creation only for the first page; other pages load the first time they become
 * visible.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.prirorio.face.NewShopActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.SceneAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.PayForSource;
import com.prirorio.face.model.CategoryInfo;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景说明
 *
 */
public class SceneFragment extends Fragment {


    //分类信息
    private CategoryInfo categoryInfo;
    //是否是首页
    private boolean isfristIndex;

    /*---------------------------启动fragment的intent--------------------------*/
    public static final String CATEGORY_INFO = "category_info";
    /**
     * Argument keys read once in onCreateView: the serialized CategoryInfo, whether this page
     * loads immediately, and the applied path that is handed to the adapter on every setData call.
     */
    public static final String IS_FIRST_INDEX = "is_first_index";
    //已应用的背景的path
    public static final String CHOISED_PATH = "choised_path";

    //当前是否已经加载
    private boolean isLoaded = false;
    /**
     * Views of the no-network panel that switchState shows in place of the grid.
     */
    private View mNoNetContent;
    private TextView mTvNoNetTips;      //没有网的提示文字
    private Button mBtReLoad;           //重新加载的按钮
    private ImageView mIvLoading;       //加载界面中loading图片
    //图片加载中动画
    private AnimationDrawable animPlay;

    /**
     * Pull-to-refresh grid in both directions: pulling down reloads page 1 and pulling up appends
     * the next page.
     */
    private PullToRefreshGridView mGridView;
    /**
     * All pages fetched so far; it is replaced on a first-page load and appended to on later
     * pages, and the broadcast receiver looks up items in it by id.
     */
    private List<CategoryItemSource> itemSourceList;//场景或者素材数据源
    //一次分页请求的数据
    private ArrayList<CategoryItemSource> tempThreeDResource;

    //添加dialog
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * The most recently shown lock dialog, kept so that LockClickListener can dismiss it when one
     * of its buttons is clicked.
     */
    private Dialog lockDialog;
    private Activity mActivity;
    private SceneAdapter sceneAdapter;//场景adapter

    //分页的页码
    private int pageNo = 1;
    //一页的条数,默认是12
    private int pageSize = 12;

    //使用过的路径
    private String choisedPath;
    /**
     * The root view is kept across onCreateView calls, so that a page the pager recreates keeps
     * its loaded grid instead of inflating and fetching again.
     */
    private View sceneView;
    /**
     * Null means not registered; onResume registers it only while it is null, and onDestroy
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver downloadReceiver;

    //数据库中缓存的数据
    private List<BaseCache> baseCaches;


    /**
     * The view is built and configured only on the first call, which reads the arguments and
     * starts the service; later calls hand back the same view.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        alertDialog = DialogUtil.createDialog(mActivity);
        // A non-null sceneView means the layout and listeners already exist and must not be set up
        // a second time.
        if (sceneView == null) {
            sceneView = inflater.inflate(R.layout.fragment_scene, null);
            categoryInfo = (CategoryInfo) getArguments().getSerializable(CATEGORY_INFO);
            isfristIndex = getArguments().getBoolean(IS_FIRST_INDEX, false);
            choisedPath = getArguments().getString(CHOISED_PATH);
            // The service is started with no extras here; downloads are requested later through
            // the extras set in startDownLoad.
            Intent intent = new Intent(mActivity, SceneDownloadService.class);
            mActivity.startService(intent);
            initView(sceneView);
            bindListener();
            // Only the first page loads right away; every other page waits for setUserVisibleHint.
            if (isfristIndex) {
                loadData();
            }
        } else {
            // The pager re-adds a page it has destroyed (onDestroy drops the animation); the kept
            // view's loading mark is taken back, so it hides when the page's data arrives.
            animPlay = (AnimationDrawable) mIvLoading.getDrawable();
            // A view can have only one parent, so the kept view is detached from its old container
            // before it is returned for re-adding.
            ViewGroup parent = (ViewGroup) sceneView.getParent();
            if (parent != null) {
                parent.removeView(sceneView);
            }
        }


        return sceneView;
    }

    /**
     * Refreshing baseCaches here picks up download records changed while the fragment was not
     * resumed, and notifyDataSetChanged redraws the grid with them.
     */
    @Override
    public void onResume() {
        super.onResume();
        baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
        //更新显示
        if (sceneAdapter != null) {
            sceneAdapter.notifyDataSetChanged();
        }
        // The receiver is registered only once; it stays active while paused and is removed only
        // in onDestroy.
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
    }

    /**
     * 加载布局
     */

    private void initView(View rootView) {
        mNoNetContent = rootView.findViewById(R.id.hisplay_tips);
        mTvNoNetTips = (TextView) rootView.findViewById(R.id.text_tixing);
        mBtReLoad = (Button) rootView.findViewById(R.id.tixing_but);
        mIvLoading = (ImageView) rootView.findViewById(R.id.iv_loading);
        //设置图片加载中动画
        mIvLoading.setImageResource(R.drawable.loading_anim);
        animPlay = (AnimationDrawable) mIvLoading.getDrawable();

        mGridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridView);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);

        sceneAdapter = new SceneAdapter(mActivity);
        sceneAdapter.setOnItemCheckedListener(onItemCheckedListener);
        sceneAdapter.setOnReloadClickListener(reloadClickListener);
        sceneAdapter.setOnUpdateClickListener(updateClickListener);
        mGridView.setAdapter(sceneAdapter);
        initNoNetTips();
    }

    /**
     * 绑定监听事件
     */
    private void bindListener() {
        // Both pull directions check connectivity first; when offline they end the refresh and
        // show a toast after a 500 ms delay, without making a request.
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    // The cache records are reread before a full reload so that checkState marks
                    // the fresh page 1 items from the current database state.
                    baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
                    loadDataFromNet(true);
                } else {
                    //提示网络异常的时候停止刷新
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
                    // Pulling up requests page pageNo, which is the page after the last one that
                    // loaded successfully.
                    loadDataFromNet(false);
                } else {
                    //提示网络异常的时候停止刷新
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
     * 加载数据
     */

    private void loadData() {
        // isLoaded is set only when a request is actually made, so an offline attempt leaves it
        // false and the next setUserVisibleHint(true) tries again.
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            isLoaded = true;
            //开始loading
            startOrStop(true);
            //从网络加载数据
            loadDataFromNet(true);
        } else {
            // When offline the no-network panel replaces the grid; loadDataFromNet's success path
            // is what switches back to the grid.
            switchState(false);

        }

    }

    /**
     * 切换显示框的状态
     */
    private void switchState(boolean isConnectNet) {
        // True shows the grid and hides the panel; false does the reverse.
        if (isConnectNet) {
            mNoNetContent.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mNoNetContent.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化没有网络连接的时候显示布局，包括文字*
     */
    private void initNoNetTips() {
        mTvNoNetTips.setText(R.string.network_wron);
        mBtReLoad.setBackgroundResource(R.drawable.select_reload);
        mBtReLoad.setText(R.string.network_wron_but);
    }

    /**
     * 切换背景的loading图片和停止背景的切换*
     */
    private void startOrStop(boolean start) {
        //切换背景的loading动画状态
        if (animPlay != null) {
            // Start shows the loading image and runs its frame animation; stop hides it.
            if (start) {
                mIvLoading.setVisibility(View.VISIBLE);
                animPlay.start();
            } else {
                mIvLoading.setVisibility(View.GONE);
                animPlay.stop();
            }
        }
        // Called whether or not the animation exists, so a pull gesture is always ended when
        // loading finishes or fails.
        mGridView.onRefreshComplete();
    }


    /**
     * 数据请求dialog*
     */
    private void showDialog() {
        // The dialog is created again if it is missing, so payForSource can show it even if
        // creation in onCreateView returned null.
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(mActivity);
        }
        if (alertDialog != null) {
            alertDialog.show();
        }

    }

    /**
     * 关闭dialog*
     */
    private void dimissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The animation is dropped here, which is why onCreateView fetches it again from the kept
     * loading image when the page view is reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出的时候停止背景的切换
        if (animPlay != null) {
            animPlay.stop();
            animPlay = null;
        }
        // Unregistering and nulling the receiver lets onResume register a new one if this fragment
        // instance resumes again.
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }


    /**
     * The pager may call this before onCreateView; the categoryInfo check blocks loading until the
     * arguments have been read, and isLoaded keeps a page from loading twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && categoryInfo != null && !isLoaded) {
            loadData();
        }
    }



    /*点击响应的接口*/
    SceneAdapter.ReloadClickListener reloadClickListener = new SceneAdapter.ReloadClickListener() {
        // A reload click either reuses a record already present in the local store or downloads
        // again with update state 3.
        @Override
        public void onReload(CategoryItemSource t) {
            if (t == null) {
                ToastUtil.showMessage("数据异常~");
                return;
            }
            // When the local store already has this item, inserting it marks it bought and loaded
            // (state 2) without any network transfer.
            boolean isExiest = FaceApplication.sceneDownModel.checkIsLoadByItemId(t.getId() + "");
            if (isExiest) {
                boolean success = FaceApplication.sceneDownModel.insertNewItem(t);
                if (success) {
                    t.setIsBuy(1);
                    t.setCurrentStatus(2);
                    sceneAdapter.setData(itemSourceList, choisedPath);
                } else {
                    ToastUtil.showMessage("失败");
                }
            } else {
                //判断网络是否连接
                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常~");
                    return;
                }
                // A download starts only when the store has no record; the network check comes
                // first so that no status is written while offline.
                startDownLoad(t, 3);
            }
        }
    };


    /*更新点击的接口*/
    SceneAdapter.UpdateClickListener updateClickListener = new SceneAdapter.UpdateClickListener() {
        // Unlike onReload, the connectivity check runs before the null check, and the download
        // always starts with update state 2.
        @Override
        public void onUpdate(CategoryItemSource t) {
            //判断网络是否连接
            if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                ToastUtil.showMessage("网络出现异常~");
                return;
            }
            if (t == null) {
                ToastUtil.showMessage("数据异常~");
                return;
            }
            startDownLoad(t, 2);
        }
    };




    /**
     * 从网络重新加载数据
     */
    private void loadDataFromNet(final boolean isFirst) {
        // Example: a first load asks for page 1 and on success sets pageNo to 2; the next pull-up
        // asks for page 2 and then sets pageNo to 3.
        final int requestPage = isFirst ? 1 : pageNo;
        if (itemSourceList == null) {
            itemSourceList = new ArrayList<>();
        }
        // The query is appended to the base URL with &, so API_GET_CATEGROY_SOURCE must already
        // contain a query string.
        String url = API.API_GET_CATEGROY_SOURCE + "&categoryId=" + categoryInfo.getId() + "&userId="
                + GlobleData.G_User.getId() + "&pageNo=" + requestPage + "&pageSize=" + pageSize;
        GetCategorySourceAction.getCategorySourceAction(mActivity, url, new HttpRequesInterface() {

            @Override
            public void onFail() {
                // On failure the list and pageNo are left as they were; only the loading mark and
                // the pull gesture are ended.
                startOrStop(false);

            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    CategoryItemSourceResult categoryItemSourceResult = (CategoryItemSourceResult) obj;
                    tempThreeDResource = categoryItemSourceResult.getThreeDResource();

                    // When the result has no item list, pageNo stays unchanged, so the next
                    // pull-up asks for the same page again.
                    if (tempThreeDResource != null) {
                        // A new list on a first load drops earlier pages, which makes pull-down a
                        // full refresh rather than an append.
                        if (isFirst) {
                            itemSourceList = new ArrayList<>();
                        }
                        pageNo = requestPage + 1;
                        checkState(tempThreeDResource);
                        // checkState runs before the append, so items enter the list already
                        // carrying their cached status, progress and update state.
                        itemSourceList.addAll(tempThreeDResource);
                    }
                    // The adapter is refreshed on any non-null result, even when it has no items.
                    sceneAdapter.setData(itemSourceList, choisedPath);
                }
                // The loading state is cleared and the grid shown even when the result object is
                // null.
                startOrStop(false);
                switchState(true);
            }
        });
    }

    /**
     * 下载状态变化后调用
     * 更新按钮的显示
     * 更新下载进度成功失败
     */
    private void updataCache() {
        // Rereads the store, reapplies cached states to the items already loaded, and redraws; it
        // is called when the download-start-with-network broadcast arrives.
        baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
        if (itemSourceList != null) {
            // The copy holds the same item objects, so the states that checkState sets still land
            // on the items in itemSourceList.
            checkState(new ArrayList<>(itemSourceList));
        }
        sceneAdapter.setData(itemSourceList, choisedPath);
    }

    /**
     * items 在请求接口后判断数据库中是否存在，根据存在的情况进行相应的赋值
     *
     * @param items
     */
    private void checkState(ArrayList<CategoryItemSource> items) {
        // With no cache records or no items there is nothing to match, and items keep the values
        // the server sent.
        if (baseCaches == null || baseCaches.size() == 0) {
            return;
        }
        if (items == null || items.size() == 0) {
            return;
        }
        int obj_length = items.size();
        int top_length = baseCaches.size();
        //跟数据库比对
        for (int i = 0; i < obj_length; i++) {
            CategoryItemSource conin = items.get(i);
            if (conin == null) {
                continue;
            }
            // Items are matched to cache records by comparing the item id as a string with the
            // record's item id; the first match is used and the inner loop stops.
            for (int j = 0; j < top_length; j++) {
                BaseCache cache = baseCaches.get(j);
                if (cache == null) {
                    continue;
                }
                if ((conin.getId() + "").equals(cache.getItemId())) {
                    conin.setCurrentStatus(cache.getState());
                    conin.setProgress(cache.getProgress());
                    conin.setUpStatus(cache.getUpState());
                    // A version mismatch found here may override the update state copied from the
                    // cache just above.
                    checkIsShouldUpdate(conin, cache);
                    break;
                }
            }
        }
    }


    /**
     * 检查是否需要升级展示，可以点击
     *
     * @param conin 接口返回的信息
     * @param cache 数据库中存储的信息
     */
    private void checkIsShouldUpdate(CategoryItemSource conin, BaseCache cache) {
        // Runs only when the server version differs from the cached version; it chooses an update
        // state for both the item and the record, then rewrites the record to match the server
        // item.
        if (conin == null || cache == null) {
            return;
        }
        int conin_version = conin.getVersion();
        int cache_version = cache.getVersion();
        if (conin_version != cache_version) {
            int up_state = cache.getUpState();
            int state = cache.getState();
            // Cache state 2 is a finished download, which becomes update state 1 (update
            // available). States 1, 3, 4 and 5 keep update state 2 if they already have it and
            // otherwise get 3; any other state gets 4.
            switch (state) {
                case 1:
                case 3:
                case 4:
                case 5:
                    if (2 != up_state) {
                        conin.setUpStatus(3);

                        cache.setUpState(3);

                    } else {
                        conin.setUpStatus(up_state);
                    }
                    break;
                // Example: server version 3, cache version 2, cache state 2 gives update state 1;
                // a tap then opens lock dialog 4, whose button downloads with state 2.
                case 2:
                    //再升级
                    conin.setUpStatus(1);
                    cache.setUpState(1);
                    break;
                default:
                    conin.setUpStatus(4);
                    cache.setUpState(4);
                    break;
            }
            // The record takes the server's version, zip URL, icon, title, size and user name and
            // restarts at progress 0, then is saved with updateAllOrInsert; because the version
            // now matches, the next checkState skips this branch.
            cache.setProgress(0);
            cache.setVersion(conin.getVersion());
            cache.setZipUrl(conin.getZipPath());
            cache.setImg(conin.getIcon());
            cache.setTitle(conin.getTitle());
            cache.setSize(conin.getSize());
            cache.setUserName(conin.getUserName());
            //更新
            FaceApplication.sceneDownModel.updateAllOrInsert(cache);
        }
    }

    /**
     * 判断点击后的跳转
     */
    public void checkStateFromIsBug(CategoryItemSource t){
        // The user's coin balance from getFhIcon is the limit that price is compared against when
        // choosing between the affordable dialog 2 and the shop dialog 3.
        final int isBuy = t.getIsBuy();
        final int isHuiyuan = t.getIsHuiyuan();
        final int price = t.getPrice();
        final int userRank = GlobleData.G_User.getFhIcon();
        final int upState = t.getUpStatus();
        int cStatus = t.getCurrentStatus();
        // The item's current status selects the branch: 1 and 3 (downloading) pause, 2 (loaded)
        // uses or unlocks, 4 and 5 resume, and any other value starts a first download.
        switch (cStatus) {
            case 1:
            case 3:
                //下载中，暂停
                t.setCurrentStatus(4);
                //发送暂停广播
                Intent intent = new Intent("com.fenghui.download.pause");
                // Only the pause broadcast is sent; the status is set to 4 locally and redrawn at
                // once, without waiting for the service to confirm.
                intent.putExtra("scene_download_flag", true);
                intent.putExtra("scene_item_id", t.getId() + "");
                Log.i("test", "发送暂停广播");
                mActivity.sendBroadcast(intent);
                sceneAdapter.setData(itemSourceList, choisedPath);
                break;
            case 2: //已加载
                // A bought item is returned to the caller right away unless it has update state 1;
                // in that case lock dialog 4 offers the update download.
                if (1 == isBuy) {//已购买
                    if (upState == 1) {//更新
                        lockDialog = DialogUtil.showLockDialog(mActivity, t, 4,
                                new LockClickListener(4, t, true));
                        return;
                    }
                    //直接使用
                    setResultData(t);
                    return;
                } else {
                    //未购买,但是已经付费
                    if (1 <= isHuiyuan) {//已付费
                        setResultData(t);
                        return;
                    }
                }
                // Example: with a balance of 50, price 0 gives dialog 1, price 30 gives dialog 2,
                // and price 80 gives dialog 3, which opens the shop.
                if (price == 0) {//免费使用
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 1,
                            new LockClickListener(1, t, true));
                } else if (price <= userRank) {
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 2,
                            new LockClickListener(2, t, true));

                } else {
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 3,
                            new LockClickListener(3, t, true));
                }

                break;
            // Bought items and items with isHuiyuan of at least 1 go straight to startDownLoad;
            // others must pass a price dialog first.
            case 4: //暂停
            case 5://失败
                //继续下载
                if (1 == isBuy) {//已经购买

                } else {
                    //未购买,但是已经付费
                    if (1 <= isHuiyuan) {//已付费

                    } else {
                        //未付费
                        if (price == 0) {//免费使用
                            // The false flag in these listeners means paying starts a download
                            // instead of inserting a local record.
                            lockDialog = DialogUtil.showLockDialog(mActivity, t, 1,
                                    new LockClickListener(1, t, false));
                        } else if (price <= userRank) {
                            lockDialog = DialogUtil.showLockDialog(mActivity, t, 2,
                                    new LockClickListener(2, t, false));
                        } else {
                            lockDialog = DialogUtil.showLockDialog(mActivity, t, 3,
                                    new LockClickListener(3, t, false));

                        }
                        return;
                    }
                }
                // Resuming passes the item's own update state, so a paused update continues as an
                // update.
                startDownLoad(t, t.getUpStatus());
                break;
            default:
                //当前状态不明是加载还是更新
                if (1 == isBuy) {//已经购买
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 5,
                            new LockClickListener(5, t, false));
                    return;
                }
                // Dialog 7 takes precedence over the balance check only when both the item and the
                // current user have isHuiyuan of at least 1.
                if (price == 0) {//免费使用
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 1,
                            new LockClickListener(1, t, false));
                } else if (1 <= isHuiyuan && 1 <= GlobleData.G_User.getIsHuiyuan()) {
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 7,
                            new LockClickListener(7, t, false));
                } else if (price <= userRank) {
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 2,
                            new LockClickListener(2, t, false));
                } else {
                    lockDialog = DialogUtil.showLockDialog(mActivity, t, 3,
                            new LockClickListener(3, t, false));
                }
                break;
        }

    }

    /**
     * 当前item被选择监听
     */
    SceneAdapter.OnItemCheckedListener onItemCheckedListener = new SceneAdapter.OnItemCheckedListener() {
        @Override
        public void onItemCheckedListener(CategoryItemSource t) {
            // The null check keeps taps that arrive before the adapter exists from reaching the
            // routing logic.
            if (sceneAdapter != null) {
                checkStateFromIsBug(t);

            }
        }
    };


    /**
     * 锁状态点击事件
     */
    class LockClickListener implements View.OnClickListener {
        /**
         * Handles a lock dialog's button by its dialog type; this isLoaded is the constructor flag
         * for whether the item is already stored locally, and it hides the fragment's field of the
         * same name.
         */
        int status;
        CategoryItemSource categoryItemSource;
        boolean isLoaded;

        public LockClickListener(int status, CategoryItemSource categoryItemSource, boolean isLoaded) {
            this.status = status;
            this.categoryItemSource = categoryItemSource;
            this.isLoaded = isLoaded;
        }

        @Override
        public void onClick(View v) {

            // The dialog is dismissed first, so every branch, including unknown types, closes it.
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            // Types 1 and 2 buy the item with the user's coins, and payForSource then either
            // unlocks the stored copy or downloads it.
            switch (status) {
                case 1:
                case 2:
                    payForSource(categoryItemSource, categoryItemSource.getUpStatus(), isLoaded);
                    break;
                // Type 3 means the price is above the balance, so the shop activity is opened at
                // page 1 instead of buying.
                case 3:
                    //去集凤币商店
                    Intent intent = new Intent(mActivity, NewShopActivity.class);
                    intent.putExtra("select_page", 1);
                    startActivity(intent);
                    break;
                // Type 4 is the update offer for a loaded, bought item, and it always downloads
                // with update state 2.
                case 4:
                    startDownLoad(categoryItemSource, 2);
                    break;
                case 5:
                case 7: //重新加载与付费后加载同逻辑
                    final int isHuiyuan = categoryItemSource.getIsHuiyuan();
                    final int price = categoryItemSource.getPrice();
                    boolean isExiest = FaceApplication.sceneDownModel.checkIsLoadByItemId(categoryItemSource.getId()
                            + "");
                    // When a local record exists the item is inserted as loaded; isBuy is set to 1
                    // unless the item has isHuiyuan of 1 or more and a non-zero price.
                    if (isExiest) {
                        boolean success = FaceApplication.sceneDownModel.insertNewItem(categoryItemSource);
                        if (success) {
                            if (1 <= isHuiyuan) {
                                if (price == 0) {
                                    categoryItemSource.setIsBuy(1);
                                }
                            } else {
                                categoryItemSource.setIsBuy(1);
                            }

                            categoryItemSource.setCurrentStatus(2);
                            sceneAdapter.setData(itemSourceList, choisedPath);
                        } else {
                            ToastUtil.showMessage("失败");
                        }
                    } else {
                        startDownLoad(categoryItemSource, categoryItemSource.getUpStatus());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 下载
     */
    private void startDownLoad(CategoryItemSource t, int state) {
        // No state changes while offline; off Wi-Fi the download still starts after a data-usage
        // toast.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
            return;
        }
        if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
            ToastUtil.showMessage("非WiFi环境，请注意流量");
        }
        // Status 3 is written to both the item and the store before the service starts, so the
        // grid and later cache reads show the item as started even before the first progress
        // broadcast.
        t.setCurrentStatus(3);
        t.setUpStatus(state);
        FaceApplication.sceneDownModel.updateStatus(t.getId() + "", 3);
        Intent intent = new Intent(mActivity, SceneDownloadService.class);
        intent.putExtra("scene_download_flag", true);
        intent.putExtra("scene_update_status", state);
        // The record key is the item id joined with the user id, for example item 12 and user "34"
        // give "1234"; setResultData looks records up with the same key.
        intent.putExtra("scene_id", t.getId() + GlobleData.G_User.getId());
        intent.putExtra("scene_title", t.getTitle());
        intent.putExtra("scene_img", t.getIcon());
        intent.putExtra("scene_flag", t.getIsThreeD());
        intent.putExtra("scene_zip_url", t.getZipPath()); //zip链接
        intent.putExtra("scene_category_id", t.getCategoryId() + ""); //分类id
        intent.putExtra("scene_category_name", t.getCategoryName()); //分类name
        intent.putExtra("scene_version", t.getVersion()); //version 版本
        intent.putExtra("scene_item_id", t.getId() + ""); //item id

        intent.putExtra("scene_user_id", GlobleData.G_User.getId()); //登陆用户 id
        intent.putExtra("scene_user_name", t.getUserName()); //用户名称
        intent.putExtra("scene_size", t.getSize()); //文件大小
        // Every call starts the service with a separate intent, and all details the service needs
        // for this item travel as extras.
        mActivity.startService(intent);
        sceneAdapter.setData(itemSourceList, choisedPath);


    }

    /*
     * 设置返回的内容和跳转
     */
    private void setResultData(CategoryItemSource t) {
        // Returns the item's cached record to the calling activity with RESULT_OK and finishes it,
        // after checking that it is not already applied and that its files exist.
        if (t != null) {
            if (t.isSelect()) {
                ToastUtil.showMessage("该场景已被使用");
            } else {
                //无用户信息时不处理
                if (GlobleData.G_User == null
                        || GlobleData.G_User.getId().equals("-1")) {
                    // A missing user or the user id "-1" ends the call with no message.
                    return;
                }
                // If no record exists for this item and user, nothing happens and no message is
                // shown.
                BaseCache cache = FaceApplication.sceneDownModel.getById(t.getId() + GlobleData.G_User.getId());
                if (cache != null) {
                    FileItem fileItem = cache.getFileItem();
                    if (fileItem == null) {
                        ToastUtil.showMessage("文件被损坏~");
                        return;
                    }
                    //判断文件是否存在
                    String localPath = cache.getLocalPath();
                    // The check looks for a file or folder named by the item id inside the
                    // record's local path, for example localPath/12.
                    boolean exist = FileUtil.isExitFile(localPath + File.separator + cache.getItemId());
                    if (!exist) {
                        ToastUtil.showMessage("文件被损坏~");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("scene_data_info", cache);
                        // The activity finishes without a transition animation, returning to its
                        // caller.
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    }
                }

            }
        }
    }

    //刷新数据
    private void refrashData() {
        sceneAdapter.setData(itemSourceList, choisedPath);
    }

    /**
     * 发送支付
     */
    public void payForSource(final CategoryItemSource item, final int upStatus, final boolean isLoaded) {
        // Buys the item, then either marks a stored copy as unlocked (isLoaded) or downloads it
        // with the given update state; the progress dialog covers the request.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络出现异常~");
            return;
        }
        showDialog();
        PayForSource.payForSource(mActivity, item.getId() + "", "", new HttpRequesInterface() {
            @Override
            public void onFail() {
                dimissDialog();
                ToastUtil.showMessage("购买失败");
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    FenghuiResultBase result = (FenghuiResultBase) obj;
                    // Statuses 1 and 25 both count as a successful purchase; any other status
                    // shows the server message in the failure toast.
                    if (result.getStatus() == 1 || result.getStatus() == 25) {
                        ToastUtil.showMessage("购买成功");
                        item.setIsBuy(1);
                        // The user's balance is replaced by the coin value the server returns, so
                        // later price checks in checkStateFromIsBug use the new balance.
                        GlobleData.G_User.setFhIcon(result.getFhCoin());
                        // Even when inserting the record fails, isBuy was already set to 1 just
                        // above and stays set.
                        if (isLoaded) {
                            boolean success = FaceApplication.sceneDownModel.insertNewItem(item);
                            if (success) {
                                item.setIsBuy(1);
                                sceneAdapter.setData(itemSourceList, choisedPath);
                            } else {
                                ToastUtil.showMessage("解锁失败");
                            }
                        } else {
                            //进行加载
                            startDownLoad(item, upStatus);
                        }

                    } else {
                        ToastUtil.showMessage("购买失败" + result.getMsg());
                    }
                } else {
                    ToastUtil.showMessage("购买失败");
                }
                // The dialog is closed on every success-path outcome here, and onFail closes it
                // too.
                dimissDialog();
            }
        });

    }
    //接收广播
    private void setBroadcastReceiver() {
        //过滤器
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the service's per-item download events, a rescan event, a clear event, and
        // connectivity changes.
        intentFilter.addAction("com.fenghui.download.start");
        intentFilter.addAction("com.fenghui.download.update");
        intentFilter.addAction("com.fenghui.download.pause");
        intentFilter.addAction("com.fenghui.download.completed");
        intentFilter.addAction("com.fenghui.download.error");

        intentFilter.addAction("com.fenghui.download.start.arr.have.net");
        intentFilter.addAction("com.fenghui.download.clear");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // The rescan action reloads every item state from the store; every other action is handled
        // only when its type extra is "scene" and its scene_id matches a loaded item.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                String action = data.getAction();
                if (action.equals("com.fenghui.download.start.arr.have.net")) {
                    updataCache();
                } else {
                    //数据
                    String type = data.getStringExtra("type");
                    //只处理场景类型
                    if ("scene".equals(type)) {
                        int error_progress = 0;
                        String preacation_progress = null;
                        //收到广播，更新ui
                        String item_id = data.getStringExtra("scene_id");
                        CategoryItemSource current_status_item = null;
                        // scene_id here is compared with the plain item id, not the item-plus-user
                        // key that startDownLoad sends.
                        if (itemSourceList != null) {//列表里边的item
                            for (int i = 0; i < itemSourceList.size(); i++) {
                                if ((itemSourceList.get(i).getId() + "").equals(item_id)) {
                                    current_status_item = itemSourceList.get(i);
                                }
                            }
                        }
                        //如果没有
                        if (current_status_item == null) {
                            return;
                        }
                        //暂停状态下忽略进度更新
                        if (action.equals("com.fenghui.download.update") && current_status_item.getCurrentStatus() == 4) {
                            return;
                        }
                        // The item status is updated before the cell lookup, so an item that is
                        // off screen still has the right state when it is next drawn.
                        if (action.equals("com.fenghui.download.update") || action.equals("com.fenghui.download.start")) {
                            current_status_item.setCurrentStatus(1);
                        } else if (action.equals("com.fenghui.download.pause")) {
                            current_status_item.setCurrentStatus(4);
                        } else if (action.equals("com.fenghui.download.error")) {
                            current_status_item.setCurrentStatus(5);
                        } else if (action.equals("com.fenghui.download.completed")) {
                            // Completion marks the item loaded at 100% and redraws the whole grid
                            // instead of patching one cell.
                            current_status_item.setCurrentStatus(2);
                            current_status_item.setProgress(100);
                            ToastUtil.showMessage("下载完成");
                            sceneAdapter.notifyDataSetChanged();
                            return;
                        }
                        View currentView = null;
                        //先获取最上端的item的游标
                        int pp_menu = mGridView.getRefreshableView().getFirstVisiblePosition();
                        //再获取item对应的子view
                        for (int i = pp_menu; i < itemSourceList.size(); i++) {//列表里边的item
                            // The search starts at the first visible position because only
                            // on-screen items have child views.
                            current_status_item = itemSourceList.get(i);
                            if ((current_status_item.getId() + "").equals(item_id)) {
                                // Child views are indexed from the first visible item; for
                                // example, with first visible position 6, list index 9 is child 3.
                                currentView = mGridView.getRefreshableView().getChildAt(i - pp_menu);
                                break;
                            }
                        }
                        // When no visible cell is found, only the status changes made above
                        // remain.
                        if (current_status_item == null || currentView == null) {
                            return;
                        }
                        //下载中--item_progress
                        TextView tv_progress = (TextView) currentView.findViewById(R.id.tv_progress);

                        //云下载标签
                        ImageView iv_download = (ImageView) currentView.findViewById(R.id.iv_download);

                        //锁状态标签
                        ImageView iv_lock_icon = (ImageView) currentView.findViewById(R.id.iv_lock_icon);

                        //加载标识
                        RelativeLayout rl_broken_content = (RelativeLayout) currentView.findViewById(R.id.rl_load_content);
                        // Each branch sets the state again and patches the cell's progress text,
                        // download icon, lock icon or load overlay directly, without a full
                        // adapter refresh.
                        if (action.equals("com.fenghui.download.start")) {
                            current_status_item.setCurrentStatus(1);
                            tv_progress.setText("下载中..." + current_status_item.getProgress() + "%");
                            tv_progress.setVisibility(View.VISIBLE);
                            iv_lock_icon.setVisibility(View.GONE);
                            iv_download.setVisibility(View.GONE);
                        } else if (action.equals("com.fenghui.download.update")) {
                            current_status_item.setCurrentStatus(1);
                            // Percent and speed come from the broadcast extras, with 0 as default;
                            // only the percent is shown and stored.
                            int progress = data.getIntExtra("percent", 0);
                            long downloadSpeed = data.getLongExtra("downloadSpeed", 0);
                            //更新进度
                            tv_progress.setVisibility(View.VISIBLE);
                            iv_download.setVisibility(View.GONE);
                            iv_lock_icon.setVisibility(View.GONE);
                            current_status_item.setProgress(progress);
                            tv_progress.setText("下载中..." + progress + "%");
                        } else if (action.equals("com.fenghui.download.pause")) {//暂停
                            current_status_item.setCurrentStatus(4);
                            tv_progress.setVisibility(View.VISIBLE);
                            iv_lock_icon.setVisibility(View.GONE);
                            iv_download.setVisibility(View.GONE);
                            tv_progress.setText("暂停");
                        } else if (action.equals("com.fenghui.download.completed")) {//完成
                            current_status_item.setCurrentStatus(2);
                            rl_broken_content.setVisibility(View.GONE);
                            iv_lock_icon.setVisibility(View.GONE);
                        } else if (action.equals("com.fenghui.download.error")) {
                            current_status_item.setCurrentStatus(5);
                            tv_progress.setVisibility(View.VISIBLE);
                            iv_download.setVisibility(View.GONE);
                            iv_lock_icon.setVisibility(View.GONE);
                            tv_progress.setText("下载失败");
                        } else if (action.equals("com.fenghui.download.clear")) {
                            if (error_progress != 0 && !preacation_progress.equals("")) {
                                return;
                            }

                        }

                    }

                }
            }
        };
        // Registered on the hosting activity, so onDestroy unregisters it through mActivity as
        // well.
        mActivity.registerReceiver(downloadReceiver, intentFilter);
    }
    /**
     * 开始或暂停所有
     */
    public void start_pause_all(boolean t) {
        // True broadcasts start-all, with a toast when not on Wi-Fi; false broadcasts pause-all;
        // this method changes no item states itself.
        if (t) {
            if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                ToastUtil.showMessage("当前不是WiFi环境，请注意流量哦~");
            }
            //开始所有
            Intent intent = new Intent("com.fenghui.download.start.all");
            Log.i("test", "发送全部开始广播");
            mActivity.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.fenghui.download.pause.all");
            Log.i("test", "发送全部暂停广播");
            mActivity.sendBroadcast(intent);
        }
    }

}
