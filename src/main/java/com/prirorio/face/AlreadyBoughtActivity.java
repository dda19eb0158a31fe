/*
 * An Android screen that lists the scenes the signed-in user has already bought, fetched page by
 * page from the server into a pull-to-refresh grid. Each downloaded scene's state is read from the
 * local scene download model and merged into the server items by item id. When a scene's version
 * has changed, its update status is set and saved back to the local model. Grid taps go through
 * checkStateFromIsBug, which shows a lock dialog, buys the scene with coins, starts, pauses or
 * resumes a download through SceneDownloadService, or returns a downloaded scene to the caller. A
 * broadcast receiver registered in onResume follows the download service's progress and changes
 * the matching grid cell in place.
 */
package com.prirorio.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.adapter.SceneAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.PayForSource;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.model.CategoryItemSourceResult;
import com.prirorio.face.model.FenghuiResultBase;
import com.prirorio.face.model.GetCategorySourceAction;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlreadyBoughtActivity extends BaseActivity {

    private View view_top;
    private Button mBtReLoad;
    private TextView mTvTitle;
    private TextView mTvNoNetTips;
    private ImageView mIvNoNetTips;
    private View mNoNetContent;
    private PullToRefreshGridView mGridView;

    private Activity mActivity;
    /**
     * Local download records for the current user, reloaded from the scene download model on first
     * load, on pull-down refresh and when the service broadcasts its start-with-network action;
     * checkState matches server items against it.
     */
    private List<BaseCache> baseCaches;
    /**
     * Scene path passed in by the caller as the "scenePath" extra; it is handed to the adapter on
     * every setData call.
     */
    private String currentPath;
    private DialogUtil.MyAlertDialog alertDialog;
    /**
     * Lock dialog currently shown by checkStateFromIsBug; LockClickListener dismisses it before
     * acting on the click.
     */
    private Dialog lockDialog;
    /**
     * All pages loaded so far; a first-page load replaces it with a new list, and each later page
     * is appended to it.
     */
    private List<CategoryItemSource> itemSourceList;
    /**
     * Next page to request; it starts at 1 and goes up by one only after a response that carries a
     * resource list.
     */
    private int pageNo = 1;
    private int pageSize = 12;
    /**
     * The last page received; updataCache runs checkState on this page alone, not on the whole
     * list.
     */
    private ArrayList<CategoryItemSource> tempThreeDResource;
    private SceneAdapter sceneAdapter;
    /**
     * Null while unregistered, so onResume registers the receiver only once and onDestroy can
     * clear it for a later registration.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Handles the adapter's reload button: it unlocks from local data when the model already knows
     * the item, and otherwise downloads it again with update status 3.
     */
    SceneAdapter.ReloadClickListener reloadClickListener = new SceneAdapter.ReloadClickListener() {
        @Override
        public void onReload(CategoryItemSource categoryItemSource) {
            if (categoryItemSource == null) {
                ToastUtil.showMessage("数据异常~");
                return;
            }
            // The model is asked by the plain item id, while setResultData looks records up by
            // item id joined with the user id.
            boolean isExiest = FaceApplication.sceneDownModel.checkIsLoadByItemId("" + categoryItemSource.getId());

            if (isExiest) {
                boolean success = FaceApplication.sceneDownModel.insertNewItem(categoryItemSource);
                // On success the item is marked bought and downloaded (status 2), and the grid is
                // redrawn from the same list.
                if (success) {
                    categoryItemSource.setIsBuy(1);
                    categoryItemSource.setCurrentStatus(2);
                    sceneAdapter.setData(itemSourceList, currentPath);
                } else {
                    ToastUtil.showMessage("失败");
                }
            } else {
                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常~");
                    return;
                }

                startDownLoad(categoryItemSource, 3);
            }

        }
    };
    /**
     * Handles the adapter's update button: it downloads the new version with update status 2, the
     * same value lock dialog type 4 uses.
     */
    SceneAdapter.UpdateClickListener updateClickListener = new SceneAdapter.UpdateClickListener() {
        @Override
        public void onUpdate(CategoryItemSource categoryItemSource) {
            if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                ToastUtil.showMessage("网络出现异常~");
                return;
            }

            if (categoryItemSource == null) {
                ToastUtil.showMessage("数据异常~");
                return;
            }
            startDownLoad(categoryItemSource, 2);
        }
    };

    /**
     * Grid item taps are routed to checkStateFromIsBug; the null check skips taps that come before
     * the adapter exists.
     */
    SceneAdapter.OnItemCheckedListener onItemCheckedListener = new SceneAdapter.OnItemCheckedListener() {
        @Override
        public void onItemCheckedListener(CategoryItemSource categoryItemSource) {

            if (sceneAdapter != null) {
                checkStateFromIsBug(categoryItemSource);
            }

        }
    };

    /**
     * Decides what a tap does from the item's download status, its bought flag, its price and the
     * user's coin balance. Statuses set in this class are 1 for started or updating, 2 for
     * completed, 3 for handed to the service, 4 for paused and 5 for failed. Lock dialog types are
     * 1 for free, 2 for affordable, 3 for too expensive, 4 for an update available and 5 for
     * bought. Example: an unbought item priced 30 with a balance of 50 and status 5 gets a type 2
     * dialog.
     */
    public void checkStateFromIsBug(CategoryItemSource categoryItemSource) {

        int isBuy = categoryItemSource.getIsBuy();
        int price = categoryItemSource.getPrice();
        // The user's coin balance; the price is compared with it to choose between dialog 2 (price
        // at or below the balance) and dialog 3.
        int userRank = GlobleData.G_User.getFhIcon();
        int upStatus = categoryItemSource.getUpStatus();
        int status = categoryItemSource.getCurrentStatus();
        switch (status) {
            // Any status not listed below, such as a scene that was never downloaded, only shows a
            // dialog; isLoaded is false, so paying for it leads on to a download.
            default:
                if (1 == isBuy) {
                    lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 5, new LockClickListener(5, categoryItemSource, false));
                } else {
                    if (price == 0) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 1, new LockClickListener(1, categoryItemSource, false));
                    } else if (price <= userRank) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 2, new LockClickListener(2, categoryItemSource, false));
                    } else {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 3, new LockClickListener(3, categoryItemSource, false));
                    }
                }
                break;
            // Status 2 is downloaded: a bought or free scene with no pending update is returned to
            // the caller at once, while an unbought paid scene gets a dialog with isLoaded true,
            // so paying unlocks it locally without downloading again.
            case 2:
                if (1 == isBuy) {
                    if (upStatus == 1) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 4, new LockClickListener(4, categoryItemSource, true));
                    } else {
                        setResultData(categoryItemSource);
                    }
                } else {
                    if (price == 0) {
                        setResultData(categoryItemSource);
                    } else if (price <= userRank) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 2, new LockClickListener(2, categoryItemSource, true));
                    } else {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 3, new LockClickListener(3, categoryItemSource, true));
                    }
                }
                break;
            // A tap while downloading or queued pauses: the item is marked 4 at once, and the
            // service is asked by broadcast to pause by the plain item id.
            case 1:
            case 3:
                categoryItemSource.setCurrentStatus(4);
                Intent intent = new Intent("com.fenghui.download.pause");
                intent.putExtra("scene_download_flag", true);
                intent.putExtra("scene_item_id", "" + categoryItemSource.getId());
                Log.i("test", "发送暂停广播");
                mActivity.sendBroadcast(intent);
                sceneAdapter.setData(itemSourceList, currentPath);
                break;
            // Paused or failed downloads resume with the item's stored update status if the scene
            // is bought; otherwise the same purchase dialogs as the default case appear.
            case 4:
            case 5:
                if (1 == isBuy) {
                    startDownLoad(categoryItemSource, categoryItemSource.getUpStatus());
                } else {
                    if (price == 0) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 1, new LockClickListener(1, categoryItemSource, false));
                    } else if (price <= userRank) {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 2, new LockClickListener(2, categoryItemSource, false));
                    } else {
                        lockDialog = DialogUtil.showLockDialog(mActivity, categoryItemSource, 3, new LockClickListener(3, categoryItemSource, false));
                    }
                }
                break;
        }
    }

    /**
     * Returns a downloaded scene to the calling activity, but only if it is not already in use, a
     * real user is signed in (the id is not "-1"), the local record has a FileItem, and a file
     * named after the item id exists in the record's local path.
     */
    private void setResultData(CategoryItemSource categoryItemSource) {
        if (categoryItemSource != null) {
            if (categoryItemSource.isSelect()) {
                ToastUtil.showMessage("该场景已被使用");
            } else {
                if (GlobleData.G_User != null && !GlobleData.G_User.getId().equals("-1")) {
                    // Local records are keyed by item id followed by user id as a string, e.g.
                    // item 15 for user 7 gives "157", the same key startDownLoad sends as
                    // scene_id.
                    BaseCache cache = FaceApplication.sceneDownModel.getById(categoryItemSource.getId() + GlobleData.G_User.getId());
                    if (cache != null) {
                        FileItem fileItem = cache.getFileItem();
                        if (fileItem == null) {
                            ToastUtil.showMessage("文件被损坏~");
                            return;
                        } else {
                            String localPath = cache.getLocalPath();
                            boolean exitFile = FileUtil.isExitFile(localPath + File.separator + cache.getItemId());
                            if (!exitFile) {
                                ToastUtil.showMessage("文件被损坏~");
                                return;
                            }
                            // The whole cache record goes back as "scene_data_info" with
                            // RESULT_OK, and the screen closes with no transition animation.
                            Intent data = new Intent();
                            data.putExtra("scene_data_info", cache);
                            mActivity.setResult(RESULT_OK, data);
                            mActivity.finish();
                            mActivity.overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Click handler for the lock dialog's button; it carries the dialog type, the item, and
     * whether the scene is already on disk, which picks unlock or download after a purchase.
     */
    class LockClickListener implements View.OnClickListener {
        int status;
        CategoryItemSource categoryItemSource;
        /**
         * True when the dialog came from a downloaded item (status 2) or an update dialog, so a
         * purchase only unlocks the existing files.
         */
        boolean isLoaded;

        public LockClickListener(int status, CategoryItemSource categoryItemSource, boolean isLoaded) {
            this.status = status;
            this.categoryItemSource = categoryItemSource;
            this.isLoaded = isLoaded;
        }

        @Override
        public void onClick(View v) {
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
            switch (status) {
                // Type 5 (bought): unlock from local data if the model knows the item, otherwise
                // download with the item's update status.
                case 5:
                    boolean isExiest = FaceApplication.sceneDownModel.checkIsLoadByItemId("" + categoryItemSource.getId());
                    if (isExiest) {
                        boolean success = FaceApplication.sceneDownModel.insertNewItem(categoryItemSource);
                        if (success) {
                            categoryItemSource.setIsBuy(1);
                            categoryItemSource.setCurrentStatus(2);
                            sceneAdapter.setData(itemSourceList, currentPath);
                        } else {
                            ToastUtil.showMessage("失败");
                        }
                    } else {
                        startDownLoad(categoryItemSource, categoryItemSource.getUpStatus());
                    }
                    break;
                // Type 2 (affordable): pay with coins, then unlock or download depending on
                // isLoaded.
                case 2:
                    payForSource(categoryItemSource, categoryItemSource.getUpStatus(), isLoaded);
                    break;
                // Type 4 (update available): download the new version with update status 2.
                case 4:
                    startDownLoad(categoryItemSource, 2);
                    break;
                // Type 3 (not enough coins): opens the shop activity on page 1.
                case 3:
                    Intent intent = new Intent(mActivity, NewShopActivity.class);
                    intent.putExtra("select_page", 1);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The receiver is registered here and removed only in onDestroy, so progress updates keep
     * reaching the grid while the screen is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
    }

    /**
     * Buys the item with coins on the server while the progress dialog is shown; every callback
     * path dismisses the dialog again.
     */
    public void payForSource(final CategoryItemSource item, final int status, final boolean isUnLock) {
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络出现异常~");
            return;
        }
        showDialog();
        PayForSource.payForSource(mActivity, "" + item.getId(), "", new HttpRequesInterface() {
            @Override
            public void onFail() {
                dimissDialog();
                ToastUtil.showMessage("购买失败");
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    FenghuiResultBase resultBase = (FenghuiResultBase) obj;

                    // Response statuses 1 and 25 both count as a purchase; the returned coin
                    // balance replaces the user's local balance, so later price checks use the new
                    // amount.
                    if (resultBase.getStatus() == 1 || resultBase.getStatus() == 25) {
                        ToastUtil.showMessage("购买成功");
                        item.setIsBuy(1);
                        GlobleData.G_User.setFhIcon(resultBase.getFhCoin());
                        // For a scene already on disk, the purchase only records it in the local
                        // model; otherwise the download starts with the status the caller passed.
                        if (isUnLock) {
                            boolean success = FaceApplication.sceneDownModel.insertNewItem(item);
                            if (success) {
                                item.setIsBuy(1);
                                sceneAdapter.setData(itemSourceList, currentPath);
                            } else {
                                ToastUtil.showMessage("解锁失败");
                            }
                        } else {
                            startDownLoad(item, status);
                        }
                    } else {
                        ToastUtil.showMessage("购买失败" + resultBase.getMsg());
                    }
                } else {
                    ToastUtil.showMessage("购买失败");
                }
                dimissDialog();
            }
        });
    }


    /**
     * The steps must run in this order: the view and adapter are created in findViews before
     * initData can fill them, and the download service is started here so later download intents
     * reach a running service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        alertDialog = DialogUtil.createDialog(mActivity);
        // May be null if the caller sets no "scenePath" extra; it is only passed on to the
        // adapter.
        currentPath = getIntent().getStringExtra("scenePath");
        Intent intent = new Intent(mActivity, SceneDownloadService.class);
        mActivity.startService(intent);
        setContentView(R.layout.activity_special);
        findViews();
        bindListener();
        initData();
    }

    @Override
    public void bindListener() {
        findViewById(R.id.titile_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down reloads local records and replaces the list from page 1; pull-up appends the
        // next page. With no network, the refresh spinner is closed after 500 ms instead of at
        // once.
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
                    loadDataFromNet(true);
                } else {
                    // Closing the refresh inside the pull callback would run before the library
                    // has finished starting it, so a short delay is used.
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

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        mNoNetContent = findViewById(R.id.hisplay_tips);
        mIvNoNetTips = (ImageView) findViewById(R.id.iamge_tixing);
        mTvNoNetTips = (TextView) findViewById(R.id.text_tixing);
        mBtReLoad = (Button) findViewById(R.id.tixing_but);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setText("已购场景");
        mGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        sceneAdapter = new SceneAdapter(mActivity);
        sceneAdapter.setOnItemCheckedListener(onItemCheckedListener);
        sceneAdapter.setOnUpdateClickListener(updateClickListener);
        sceneAdapter.setOnReloadClickListener(reloadClickListener);
        mGridView.setAdapter(sceneAdapter);
    }

    /**
     * Error panel text and image for a load with no network.
     */
    private void noNetTips() {
        mTvNoNetTips.setText(R.string.no_net_tips);
        mIvNoNetTips.setImageResource(R.drawable.no_net_pic);
    }

    /**
     * Error panel text and image when the server returns nothing or fails with an empty list.
     */
    private void noDataTips() {
        mTvNoNetTips.setText(R.string.no_data_tips);
        mIvNoNetTips.setImageResource(R.drawable.empty);
    }

    /**
     * Error panel text and reload button styling.
     */
    private void initNoNetTips() {
        mTvNoNetTips.setText(R.string.network_wron);
        mBtReLoad.setBackgroundResource(R.drawable.select_reload);
        mBtReLoad.setText(R.string.network_wron_but);
    }

    /**
     * First load: local records are read before the request, so checkState can merge them into the
     * first page; with no network the error panel is shown and no request is made.
     */
    @Override
    public void initData() {
        baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
        if (NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            alertDialog.show();
            loadDataFromNet(true);
        } else {
            noNetTips();
            switchState(false);
        }
    }

    /**
     * Requests one page of bought scenes; isFirst resets the page number and replaces the list.
     * Example: with the defaults, the first call asks for pageNo=1&pageSize=12 and, on success,
     * leaves pageNo at 2 for the next pull-up.
     */
    private void loadDataFromNet(boolean isFirst) {
        if (isFirst) {
            pageNo = 1;
            itemSourceList = new ArrayList<CategoryItemSource>();
        }
        String url = API.API_ALREADY_BOUGHT + "&useType=1&userId=" + GlobleData.G_User.getId() + "&pageNo=" + pageNo + "&pageSize=" + pageSize;

        GetCategorySourceAction.getCategorySourceAction(mActivity, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                mGridView.onRefreshComplete();
                alertDialog.dismiss();
                // The error panel shows only when nothing has been loaded yet, so a failed later
                // page keeps the items already shown.
                if (itemSourceList == null || itemSourceList.size() == 0) {
                    noDataTips();
                    switchState(false);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    CategoryItemSourceResult result = (CategoryItemSourceResult) obj;
                    tempThreeDResource = result.getThreeDResource();
                    if (tempThreeDResource != null) {
                        pageNo++;
                        // Local download state is merged into the new page before it is appended,
                        // so the adapter never draws the page without its download status.
                        checkState(tempThreeDResource);
                        itemSourceList.addAll(tempThreeDResource);
                    }
                    switchState(true);
                    sceneAdapter.setData(itemSourceList, currentPath);
                }
                mGridView.onRefreshComplete();
                alertDialog.dismiss();
                // This check also covers a null response and a page with no resources, hiding the
                // grid whenever the list is still empty.
                if (itemSourceList == null || itemSourceList.size() == 0) {
                    noDataTips();
                    switchState(false);
                }

            }
        });
    }

    /**
     * For each server item, copies the download status, progress and update status of the first
     * local record with the same id, comparing the item's numeric id as a string. Example: item id
     * 42 matches a record whose item id is "42". It does nothing when either list is null or
     * empty.
     */
    private void checkState(ArrayList<CategoryItemSource> threeDResource) {
        if (baseCaches == null || baseCaches.size() == 0) {
            return;
        }
        if (threeDResource == null || threeDResource.size() == 0) {
            return;
        }
        int size = threeDResource.size();
        int length = baseCaches.size();
        for (int i = 0; i < size; i++) {
            CategoryItemSource item = threeDResource.get(i);
            if (item != null) {
                for (int j = 0; j < length; j++) {
                    BaseCache cache = baseCaches.get(j);
                    if (cache != null) {
                        if (("" + item.getId()).equals(cache.getItemId())) {
                            item.setCurrentStatus(cache.getState());
                            item.setProgress(cache.getProgress());
                            item.setUpStatus(cache.getUpState());
                            checkIsShouldUpdate(item, cache);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * When the server version differs from the stored one, sets the update status on both the item
     * and the local record, then saves the record with the new version, zip URL, icon and title
     * and its progress reset to 0. Equal versions leave both unchanged.
     */
    private void checkIsShouldUpdate(CategoryItemSource item, BaseCache cache) {
        if (item == null || cache == null) {
            return;
        }
        int currentVersion = item.getVersion();
        int loadVersion = cache.getVersion();
        if (currentVersion != loadVersion) {
            int upState = cache.getUpState();
            int state = cache.getState();
            // Records in a download status (1, 3, 4 or 5) get update status 3 unless they already
            // hold 2; a completed record (2) gets 1, which makes checkStateFromIsBug show the type
            // 4 dialog; any other status gets 4.
            switch (state) {
                case 1:
                case 3:
                case 4:
                case 5:
                    if (2 != upState) {
                        item.setUpStatus(3);
                        cache.setUpState(3);
                    } else {
                        item.setUpStatus(upState);
                    }
                    break;
                case 2:
                    item.setUpStatus(1);
                    cache.setUpState(1);
                    break;
                default:
                    item.setUpStatus(4);
                    cache.setUpState(4);
                    break;
            }
            cache.setProgress(0);
            cache.setVersion(item.getVersion());
            cache.setZipUrl(item.getZipPath());
            cache.setImg(item.getIcon());
            cache.setTitle(item.getTitle());
            FaceApplication.sceneDownModel.updateAllOrInsert(cache);
        }
    }

    /**
     * Called when the service broadcasts its start-with-network action: reloads local records,
     * merges them into the last fetched page and redraws the whole list.
     */
    private void updataCache() {
        baseCaches = FaceApplication.sceneDownModel.listByUserId(GlobleData.G_User.getId());
        checkState(tempThreeDResource);
        sceneAdapter.setData(itemSourceList, currentPath);
    }


    /**
     * Marks the item as handed to the service (status 3) in memory and in the model, then sends
     * the service everything it needs to download. Without WiFi it only warns and carries on; with
     * no network it stops before changing any state.
     */
    private void startDownLoad(CategoryItemSource categoryItemSource, int status) {

        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
            return;
        } else if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
            ToastUtil.showMessage("非WiFi环境，请注意流量");
        }
        categoryItemSource.setCurrentStatus(3);
        categoryItemSource.setUpStatus(status);
        FaceApplication.sceneDownModel.updateStatus("" + categoryItemSource.getId(), 3);
        Intent intent = new Intent(mActivity, SceneDownloadService.class);
        intent.putExtra("scene_download_flag", true);
        intent.putExtra("scene_update_status", status);
        // The same item-plus-user key setResultData uses; the broadcasts handled below send an id
        // under the same extra name and compare it with the plain item id.
        intent.putExtra("scene_id", categoryItemSource.getId() + GlobleData.G_User.getId());
        intent.putExtra("scene_title", categoryItemSource.getTitle());
        intent.putExtra("scene_img", categoryItemSource.getIcon());
        intent.putExtra("scene_flag", categoryItemSource.getIsThreeD());
        intent.putExtra("scene_zip_url", categoryItemSource.getZipPath());
        intent.putExtra("scene_category_id", "" + categoryItemSource.getCategoryId());
        intent.putExtra("scene_category_name", categoryItemSource.getCategoryName());
        intent.putExtra("scene_version", categoryItemSource.getVersion());
        intent.putExtra("scene_item_id", "" + categoryItemSource.getId());
        intent.putExtra("scene_user_id", GlobleData.G_User.getId());
        mActivity.startService(intent);
        sceneAdapter.setData(itemSourceList, currentPath);
    }

    /**
     * Listens for the download service's progress, pause, completion, error, clear and
     * start-with-network actions, plus connectivity changes. For a scene broadcast, the status of
     * the matching item is updated, and if its cell is on screen the cell's views are changed in
     * place rather than redrawing the whole grid.
     */
    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenghui.download.start");
        filter.addAction("com.fenghui.download.update");
        filter.addAction("com.fenghui.download.pause");
        filter.addAction("com.fenghui.download.completed");
        filter.addAction("com.fenghui.download.error");
        filter.addAction("com.fenghui.download.start.arr.have.net");
        filter.addAction("com.fenghui.download.clear");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("com.fenghui.download.start.arr.have.net")) {
                    updataCache();
                } else {
                    String type = intent.getStringExtra("type");
                    // Only broadcasts tagged with type "scene" are handled; all others, including
                    // connectivity changes without that extra, are ignored.
                    if ("scene".equals(type)) {
                        String id = intent.getStringExtra("scene_id");

                        int clearCount = 0;
                        String clear_current = null;

                        if (itemSourceList != null) {

                            CategoryItemSource item = null;
                            // The loop does not stop early, so if two items share an id the last
                            // one wins.
                            for (int i = 0; i < itemSourceList.size(); i++) {
                                if (("" + itemSourceList.get(i).getId()).equals(id)) {
                                    item = itemSourceList.get(i);
                                }
                            }
                            if (item != null) {
                                // progress updates are ignored while the item is paused
                                if (action.equals("com.fenghui.download.update") && item.getCurrentStatus() == 4) {
                                    return;
                                }
                                // The model status is set before the cell is looked up, so it is
                                // correct even when the cell is off screen and the adapter redraws
                                // it later.
                                if (action.equals("com.fenghui.download.update") || action.equals("com.fenghui.download.start")) {
                                    item.setCurrentStatus(1);
                                } else if (action.equals("com.fenghui.download.pause")) {
                                    item.setCurrentStatus(4);
                                } else if (action.equals("com.fenghui.download.error")) {
                                    item.setCurrentStatus(5);
                                } else if (action.equals("com.fenghui.download.completed")) {
                                    item.setCurrentStatus(2);
                                    item.setProgress(100);
                                    ToastUtil.showMessage("下载完成");
                                    sceneAdapter.notifyDataSetChanged();
                                    return;
                                }
                                // Finds the on-screen cell: the grid's child index is relative to
                                // the first visible position, e.g. with position 6 first on
                                // screen, item index 8 is child 2. For an item below the visible
                                // range, getChildAt returns null and no cell is changed.
                                View itemView = null;
                                int firstPosition = mGridView.getRefreshableView().getFirstVisiblePosition();
                                for (int i = firstPosition; i < itemSourceList.size(); i++) {
                                    item = itemSourceList.get(i);
                                    if (("" + item.getId()).equals(id)) {
                                        itemView = mGridView.getRefreshableView().getChildAt(i - firstPosition);
                                        break;
                                    }
                                }

                                // Here item is the last one checked by the search loop, not
                                // necessarily the match, so only a non-null itemView shows a match
                                // was found.
                                if (item != null && itemView != null) {

                                    TextView mTvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
                                    ImageView mIvLoadIcon = (ImageView) itemView.findViewById(R.id.iv_download);
                                    ImageView mIvLockIcon = (ImageView) itemView.findViewById(R.id.iv_lock_icon);
                                    RelativeLayout mRlLoadContent = (RelativeLayout) itemView.findViewById(R.id.rl_load_content);
                                    if (action.equals("com.fenghui.download.start")) {

                                        item.setCurrentStatus(1);
                                        mTvProgress.setText("下载中..." + item.getProgress() + "%");
                                        mTvProgress.setVisibility(View.VISIBLE);
                                        mIvLockIcon.setVisibility(View.GONE);
                                        mIvLoadIcon.setVisibility(View.GONE);
                                    } else if (action.equals("com.fenghui.download.update")) {
                                        item.setCurrentStatus(1);
                                        int percent = intent.getIntExtra("percent", 0);
                                        intent.getLongExtra("downloadSpeed", 0);
                                        mTvProgress.setVisibility(View.VISIBLE);
                                        mIvLoadIcon.setVisibility(View.GONE);
                                        mIvLockIcon.setVisibility(View.GONE);
                                        item.setProgress(percent);
                                        mTvProgress.setText("下载中..." + percent + "%");
                                    } else if (action.equals("com.fenghui.download.pause")) {

                                        item.setCurrentStatus(4);
                                        mTvProgress.setVisibility(View.VISIBLE);
                                        mIvLockIcon.setVisibility(View.GONE);
                                        mIvLoadIcon.setVisibility(View.GONE);
                                        mTvProgress.setText("暂停");
                                    }
                                    if (action.equals("com.fenghui.download.completed")) {
                                        item.setCurrentStatus(2);
                                        mRlLoadContent.setVisibility(View.GONE);
                                        mIvLockIcon.setVisibility(View.GONE);
                                    } else if (action.equals("com.fenghui.download.error")) {
                                        item.setCurrentStatus(5);
                                        mTvProgress.setVisibility(View.VISIBLE);
                                        mIvLoadIcon.setVisibility(View.GONE);
                                        mIvLockIcon.setVisibility(View.GONE);
                                        mTvProgress.setText("下载失败");
                                    } else if (action.equals("com.fenghui.download.clear") && clearCount != 0 && !clear_current.equals("")) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Unregisters the receiver with the same Activity that registered it and clears the field,
     * keeping the register-once check in onResume correct.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }


    /**
     * Shows either the grid or the error panel, never both; true means there is data to show.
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
     * Creates the progress dialog again if it is missing, so payForSource can always show it.
     */
    private void showDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(mActivity);
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    private void dimissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
