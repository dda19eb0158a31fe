/*
 * Shows one category's downloaded scenes in a grid, letting the user apply a finished scene,
 * pause, resume or update a download, or delete it. The category and chosen path come from the
 * fragment arguments; the list is reloaded from FaceApplication.sceneDownModel whenever the page
 * becomes visible and pushed into SceneLoadedAdapter. Taps on grid items arrive through three
 * adapter listeners, and downloads are started through SceneDownloadService. A broadcast receiver,
 * registered in onResume and unregistered in onDestroy, tracks download progress by item id and
 * patches the matching visible grid cell directly, so cacheList and the on-screen cells must stay
 * in the same order.
 */
package com.prirorio.face.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.R;
import com.prirorio.face.adapter.SceneLoadedAdapter;
import com.prirorio.face.common.FileItem;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneCategory;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已下载
 */
public class SceneLoadedFragment extends Fragment {

    /**
     * Argument key for the path of the scene already chosen; it is passed to the adapter with
     * every setData call.
     */
    public static final String CHOISED_PATH = "choised_path";

    /**
     * Argument key under which a serialized SceneCategory is stored; its id picks which downloaded
     * scenes checkUpdate loads.
     */
    public static final String CACHE_LIST = "cache_list";
    private boolean isChecked = false;


    /**
     * 上下文
     */
    private Activity mActivity;
    private DialogUtil.MyAlertDialog alertDialog;
    Dialog dialog;
    private BroadcastReceiver downloadReceiver;
    private ArrayList<CategoryItemSource> tempThreeDResource;
    /**
     * 填充列表的adapter
     */
    private SceneLoadedAdapter adapter;
    private View mainView;
    private GridView mGridView;
    /**
     * Entries shown by the grid, kept in reversed model order; every download broadcast and
     * adapter refresh reads this same list.
     */
    private List<BaseCache> cacheList;

    private String choisedPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        alertDialog = DialogUtil.createDialog(mActivity);
        // The view is built only once and reused when the fragment's view is created again, so the
        // list, adapter and arguments are read only the first time.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_scene_loaded, null);
            initView(mainView);
            Bundle bundle = getArguments();
            if (bundle != null) {
                category = (SceneCategory) bundle.getSerializable(CACHE_LIST);
                choisedPath = bundle.getString(CHOISED_PATH);
                cacheList = category.getCacheList();
                if (cacheList != null) {
                    // Reverses the category's list in place so the grid shows it in the opposite
                    // order to the stored list; checkUpdate applies the same reversal so both load
                    // paths agree.
                    Collections.reverse(cacheList);
                }
            }
        } else {
            // A reused view still attached to its old container must be detached first, since
            // Android refuses to add a view that already has a parent.
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }

        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid from cacheList each time the page resumes; the receiver is created
        // only when none exists, so at most one registration is live.
        adapter.setData(cacheList, choisedPath);
        if (downloadReceiver == null) {
            setBroadcastReceiver();
        }
    }

    /**
     * Set only from the arguments in onCreateView; until then checkUpdate does nothing because
     * this is null.
     */
    private SceneCategory category;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager-style visibility callbacks can arrive before onCreateView; in that case
        // category is still null and the reload below is skipped.
        if (isVisibleToUser) {//可见
            checkUpdate();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Reloads cacheList for the current user, reverses it like onCreateView does, and pushes
        // it to the adapter; an empty category id leaves the list as it was.
        if (category != null) {
            String id = category.getId();
            if (!TextUtils.isEmpty(id)) {
                if ("0".equals(id)) {//全部
                    cacheList = FaceApplication.sceneDownModel.listDownloadedAndUpdate(GlobleData.G_User.getId());
                } else {
                    cacheList = FaceApplication.sceneDownModel.listDownloadEdAndUpdateFromCategory(GlobleData.G_User.getId(), id + "");
                }
                if (cacheList != null) {
                    Collections.reverse(cacheList);
                }
                adapter.setData(cacheList, choisedPath);
            }
        }
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new SceneLoadedAdapter(mActivity);
        // All three item actions are handled by the listener fields below, which are initialized
        // before onCreateView runs, so they are non-null here.
        adapter.setOnCheckedListener(onCheckedListener);
        adapter.setONUpdateListener(onUpdateClickListener);
        adapter.setOnDeleteClickListener(onDeleteClickListener);
        mGridView.setAdapter(adapter);
    }

    SceneLoadedAdapter.OnCheckedListener onCheckedListener = new SceneLoadedAdapter.OnCheckedListener() {
        @Override
        public void onChecked(BaseCache baseCache) {
            // Acts on the item's state: 1 or 3 request a pause, 2 applies the finished scene, and
            // any other value restarts the download.
            if (baseCache != null) {
                baseCache.getUpState();
                int state = baseCache.getState();
                switch (state) {
                    case 1:
                    case 3:
                        // State 4 is set locally before the pause broadcast, so the receiver
                        // ignores further progress updates for this item.
                        baseCache.setState(4);
                        Intent intent = new Intent("com.fenghui.download.pause");
                        intent.putExtra("scene_download_flag", true);
                        intent.putExtra("scene_item_id", baseCache.getItemId() + "");
                        Log.i("test", "发送暂停广播");
                        mActivity.sendBroadcast(intent);
                        adapter.setData(cacheList, choisedPath);
                        break;
                    case 2:
                        // A scene already in use is not applied again.
                        if (baseCache.isSelected()) {
                            ToastUtil.showMessage("该场景已被使用");
                            return;
                        }
                        FileItem fileItem = baseCache.getFileItem();
                        if (fileItem == null) {
                            ToastUtil.showMessage("文件被损坏~");
                            return;
                        }
                        String localFilePath = baseCache.getLocalPath();
                        // The scene's files must exist under localPath/itemId; otherwise the user
                        // is told the file is damaged.
                        boolean isExitFile = FileUtil.isExitFile(localFilePath + File.separator + baseCache.getItemId());
                        if (!isExitFile) {
                            ToastUtil.showMessage("文件被损坏~");
                            return;
                        }
                        // Relative path to the scene entry, e.g. itemId 7, file id 3, entry "bg"
                        // gives "scene/7/3/bg"; for a non-3D item ".jpg" is appended, giving
                        // "scene/7/3/bg.jpg".
                        String path = "scene" + File.separator + baseCache.getItemId() + File.separator + fileItem.getId() + File.separator + fileItem.getEntry();
                        if (fileItem.getIsThreeD() != 1) {
                            if (!path.endsWith(".jpg"))
                                path += ".jpg";
                        }
                        Intent intent_scene = new Intent();
                        // Result is "path&type" with type 1 for 3D and 2 otherwise, e.g.
                        // "scene/7/3/bg.jpg&2"; the host activity then finishes with RESULT_OK.
                        intent_scene.putExtra("pathAndType", path + "&" + (fileItem.getIsThreeD() == 1 ? 1 : 2));
                        mActivity.setResult(Activity.RESULT_OK, intent_scene);
                        mActivity.finish();
                        break;
                    default:
                        // States other than 1, 2 and 3, such as paused (4) or failed (5), start
                        // the download again.
                        startDownLoad(baseCache, 2);
                        break;

                }
            }

        }
    };

    SceneLoadedAdapter.OnUpdateClickListener onUpdateClickListener = new SceneLoadedAdapter.OnUpdateClickListener() {
        @Override
        public void onUpdate(BaseCache cache) {
            if (cache != null) {
                // Without a network the update is refused here; startDownLoad checks again and
                // would only show a toast.
                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                    ToastUtil.showMessage("网络出现异常~");
                    return;
                }
                startDownLoad(cache, 2);
            }
        }
    };

    SceneLoadedAdapter.OnDeleteClickListener onDeleteClickListener = new SceneLoadedAdapter.OnDeleteClickListener() {
        @Override
        public void onDelte(BaseCache cache) {
            if (cache != null) {
                new ActionSheetDialog(mActivity)
                        .builder()
                        .setCancelable(false)
                        .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                deleteCache(cache);
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * 下载引擎开动
     */
    private void startDownLoad(BaseCache cache, int updateStatus) {
        // With no connection the item's state is left unchanged; on mobile data a warning is shown
        // but the download still starts.
        if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
            ToastUtil.showMessage("网络连接失败\n请检查您的网络设置");
        } else {
            if (!NetWorkConnectUtil.isWifiConnected(mActivity)) {
                ToastUtil.showMessage("非WiFi环境，请注意流量");
            }
            // State 3 is set in memory and persisted under the cache's id before the service
            // starts, so a tap while waiting (state 3) is treated as a pause request.
            cache.setState(3);
            FaceApplication.sceneDownModel.updateStatus(cache.getId() + "", 3);
            Intent intent = new Intent(mActivity, SceneDownloadService.class);
            intent.putExtra("scene_download_flag", true);
            // Callers in this file always pass 2.
            intent.putExtra("scene_update_status", updateStatus);//更新状态
            intent.putExtra("scene_id", cache.getId() + "");
            intent.putExtra("scene_title", cache.getTitle());
            intent.putExtra("scene_img", cache.getImg());
            intent.putExtra("scene_flag", cache.getFlag());
            intent.putExtra("scene_zip_url", cache.getZipUrl());
            intent.putExtra("scene_category_id", cache.getCategoryId() + "");
            intent.putExtra("scene_category_name", cache.getCategroyName());
            intent.putExtra("scene_version", cache.getVersion());
            intent.putExtra("scene_user_id", GlobleData.G_User.getId());
            intent.putExtra("scene_item_id", cache.getItemId());
            intent.putExtra("scene_user_name", cache.getUserName());
            intent.putExtra("scene_size", cache.getSize());
            mActivity.startService(intent);
            // Redraws the grid so the item shows its new state 3 at once.
            adapter.setData(cacheList, choisedPath);
        }
    }
    /**
     * 下载监听器的适配
     */
    private void setBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens to every download-service action plus connectivity changes, but onReceive only
        // acts on intents whose "type" extra is "scene".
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
                String type = intent.getStringExtra("type");
                if ("scene".equals(type)) {//类型为场景
                    // A completed download reloads the whole list from the model instead of
                    // patching one item.
                    if (action.equals("com.fenghui.download.completed")) {
                        checkUpdate();
                    } else {
                        BaseCache cache = null;

                        String id = intent.getStringExtra("scene_id");
                        boolean isClearCurrent = false;
                        String current = null;

                        if (cacheList != null) {
                            // Finds the entry whose itemId string equals the broadcast's scene_id;
                            // without a break the last match wins, and no match ends handling.
                            for (int i = 0; i < cacheList.size(); i++) {
                                if ((cacheList.get(i).getItemId() + "").equals(id)) {
                                    cache = cacheList.get(i);
                                }
                            }
                            if (cache != null) {
                                if (action.equals("com.fenghui.download.update")) {
                                    // Progress broadcasts arriving after a local pause are dropped
                                    // so the item keeps showing as paused.
                                    if (cache.getState() == 4) {
                                        return;
                                    }
                                }
                                if (action.equals("com.fenghui.download.update") || action.equals("com.fenghui.download.start")) {
                                    cache.setState(1);
                                } else if (action.equals("com.fenghui.download.pause")) {
                                    cache.setState(4);
                                } else if (action.equals("com.fenghui.download.error")) {
                                    cache.setState(5);
                                } else if (action.equals("com.fenghui.download.completed")) {
                                    cache.setState(2);
                                    cache.setProgress(100);
                                    ToastUtil.showMessage("下载完成");
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            } else {
                                return;
                            }

                            View child = null;

                            // Only views for visible items exist, so the grid child index is the
                            // list index minus the first visible position, e.g. item 9 with first
                            // visible 6 is child 3.
                            int firstVisiblePosition = mGridView.getFirstVisiblePosition();

                            // The scan starts at the first visible position; a matching item
                            // before it, or one past the last visible child, leaves child null and
                            // nothing is drawn.
                            for (int i = firstVisiblePosition; i < cacheList.size(); i++) {
                                cache = cacheList.get(i);
                                if ((cache.getItemId() + "").equals(id)) {
                                    child = mGridView.getChildAt(i - firstVisiblePosition);
                                    break;
                                }
                            }

                            if (cache == null || child == null) return;

                            // These views belong to the reusable item layout and are updated in
                            // place, without a full adapter refresh, to avoid redrawing the grid
                            // on every progress tick.
                            TextView mTvProgress = (TextView) child.findViewById(R.id.tv_progress);
                            ImageView mIvLoadIcon = (ImageView) child.findViewById(R.id.iv_load_icon);
                            RelativeLayout mRlLoadContent = (RelativeLayout) child.findViewById(R.id.rl_load_content);

                            if (action.equals("com.fenghui.download.start")) {
                                cache.setState(1);
                                mTvProgress.setText("下载中..." + cache.getProgress() + "%");
                                mTvProgress.setVisibility(View.VISIBLE);
                                mIvLoadIcon.setVisibility(View.GONE);
                            } else if (action.equals("com.fenghui.download.update")) {
                                cache.setState(1);
                                // Progress defaults to 0 when the broadcast carries no "percent"
                                // extra; it is stored in the cache so later redraws show the same
                                // value.
                                int percent = intent.getIntExtra("percent", 0);
                                intent.getLongExtra("downloadSpeed", 0);
                                mTvProgress.setVisibility(View.VISIBLE);
                                mIvLoadIcon.setVisibility(View.GONE);
                                cache.setProgress(percent);
                                mTvProgress.setText("下载中..." + percent + "%");
                            } else if (action.equals("com.fenghui.download.pause")) {
                                cache.setState(4);
                                mTvProgress.setVisibility(View.VISIBLE);
                                mIvLoadIcon.setVisibility(View.GONE);
                                mTvProgress.setText("暂停");
                            } else if (action.equals("com.fenghui.download.completed")) {
                                cache.setState(2);
                                mRlLoadContent.setVisibility(View.GONE);
                            } else if (action.equals("com.fenghui.download.error")) {
                                cache.setState(5);
                                mTvProgress.setVisibility(View.VISIBLE);
                                mIvLoadIcon.setVisibility(View.GONE);
                                mTvProgress.setText("下载失败");
                            } else if (action.equals("com.fenghui.download.clear")) {
                                if (isClearCurrent && !current.equals("")) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registered on the host activity, which is why onDestroy must unregister it through the
        // same activity.
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets a new instance register again on its next onResume.
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }
    /**
     * 删除缓存
     */
    private void deleteCache(final BaseCache cache) {
        // A scene that is in use cannot be deleted.
        if (cache.isSelected()) {
            ToastUtil.showMessage("该场景正在使用，无法删除");
            return;
        }
        // Order matters: the model record and list entry go first and the grid is redrawn, then
        // the service is told via the delete broadcast, and files are removed last.
        FaceApplication.sceneDownModel.delete(cache.getItemId());
        cacheList.remove(cache);
        adapter.setData(cacheList, choisedPath);
        Intent intent = new Intent("com.fenghui.download.delete");
        intent.putExtra("scene_download_flag", true);
        intent.putExtra("scene_item_id", cache.getItemId());
        Log.i("test", "发送暂停广播");
        mActivity.sendBroadcast(intent);
        // Files are deleted on a separate thread so the UI is not blocked; nothing waits for or
        // reports the result.
        new Thread() {
            @Override
            public void run() {
                FileUtil.deleteDownloadFiles(cache.getLocalPath() + File.separator + cache.getItemId());
            }
        }.start();
    }

}
