/*
 * Runs as a started Android service that downloads action packages and player packages, each
 * through its own queue of Task objects built from the download records in
 * FaceApplication.sceneDownModel. Every start intent first reloads both queues from the database.
 * It then either resumes a queued task with a matching id or builds a CategoryItemSource from the
 * intent extras, saves it and enqueues a new task. A broadcast receiver registered in onCreate
 * handles pause, delete, pause-all, start-all, clear-all and exit requests, and it pauses or
 * resumes downloads as the connection moves on or off Wi-Fi.
 */
package com.prirorio.face.scenedownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActionDownloadService extends Service {
    /**
     * Intent extra keys shared with the callers that start this service or send its broadcasts;
     * ACTION_ID identifies the task both when starting and when pausing or deleting.
     */
    public static final String ACTION_ID = "action_id";
    public static final String ACTION_TITLE = "action_title";
    public static final String ACTION_IMG = "action_img";
    public static final String ACTION_FLAG = "action_flag";
    public static final String ACTION_ZIP_URL = "action_zip_url";
    public static final String ACTION_CATEGORY_NAME = "action_category_name";
    public static final String ACTION_TYPE = "action_type";
    public static final String FACE_TYPE = "face_type";
    public static final String ACTION_VERSION = "action_version";
    /**
     * Player extras are read in onStartCommand only when the intent's isPlayerDown extra is true;
     * PLAYER_DOWNLOAD_FLAG is read from delete broadcasts instead, where it selects the player
     * queue.
     */
    public static final String PLAYER_USER_NAME = "player_user_name";
    public static final String PLAYER_USER_ID = "player_user_id";
    public static final String PLAYER_SIZE = "player_size";
    public static final String PLAYER_DOWNLOAD_FLAG = "player_download_flag";
    public static final String PLAYER_ITEM_ID = "player_item_id";
    public static final String PLAYER_UPDATE_STATUS = "player_update_status";
    /**
     * Set when losing Wi-Fi pauses the downloads and cleared when Wi-Fi returns, so only a pause
     * caused by the network is resumed automatically.
     */
    private boolean is_stoped_by_network = false;

    private SharedPreferences preferences_setting;
    private ConnectivityManager connectivityManager;

    /**
     * Taken from each start intent before the queues are rebuilt, and it keeps that value for
     * later broadcasts until the next start command.
     */
    private boolean isPlayerDown = false;

    /**
     * Both queues are replaced by new instances on every start command, and again whenever
     * pauseAllTasks or startAllTasks finds a size mismatch.
     */
    private DownloadActionQueue task_queue;
    private PlayerDownloadQueue player_queue;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is driven only by start intents and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        preferences_setting = getSharedPreferences("preferences_setting",
                Context.MODE_PRIVATE);
        // Registered once in onCreate, so broadcasts can arrive before any start command has built
        // the queues.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenghui.split.pause");
        intentFilter.addAction("com.fenghui.split.clean");
        intentFilter.addAction("com.fenghui.download.pause");
        intentFilter.addAction("com.fenghui.download.delete");
        intentFilter.addAction("com.fenghui.download.exit");
        intentFilter.addAction("com.fenghui.download.pause.all");
        intentFilter.addAction("com.fenghui.download.start.all");
        intentFilter.addAction("com.fenghui.download.clear.all");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Cached so that the receiver can read the active network on each connectivity broadcast.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        registerReceiver(downloadReceiver, intentFilter);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("test", "DownloadService onStartCommand");
        if (intent != null) {
            // Read before initTaskQueue because initActionTaskQueue and the task constructors use
            // this flag to choose between player and action records.
            isPlayerDown = intent.getBooleanExtra("isPlayerDown", false);
            initTaskQueue();
            String actionId = intent.getStringExtra(ACTION_ID);
            String actionTitle = intent.getStringExtra(ACTION_TITLE);
            String actionIcon = intent.getStringExtra(ACTION_IMG);
            int actionFlag = intent.getIntExtra(ACTION_FLAG, 0);
            String actionZipUrl = intent.getStringExtra(ACTION_ZIP_URL);
            String actionCategoryName = intent.getStringExtra(ACTION_CATEGORY_NAME);
            String actionType = intent.getStringExtra(ACTION_TYPE);
            String faceType = intent.getStringExtra(FACE_TYPE);
            int actionVersion = intent.getIntExtra(ACTION_VERSION, 0);
            // An intent without an action id still leaves both queues freshly rebuilt, but it
            // starts nothing.
            if (TextUtils.isEmpty(actionId)) {
                return super.onStartCommand(intent, flags, startId);
            }
            if (isPlayerDown) {
                int updateStatus = intent.getIntExtra(PLAYER_UPDATE_STATUS, 0);
                String playeritemId = intent.getStringExtra(PLAYER_ITEM_ID);
                String playerName = intent.getStringExtra(PLAYER_USER_NAME);
                String playerSize = intent.getStringExtra(PLAYER_SIZE);
                String userId = intent.getStringExtra(PLAYER_USER_ID);
                // Player tasks are looked up by the player item id; actionId is stored as the
                // record's database id instead.
                Task findTask = player_queue.getTaskById(playeritemId);
                if (findTask == null) {

                    CategoryItemSource info = new CategoryItemSource();
                    info.setDbId(actionId);
                    // playeritemId and userId must be decimal integer strings, because
                    // Integer.parseInt throws NumberFormatException otherwise, including on null.
                    info.setId(Integer.parseInt(playeritemId));
                    info.setTitle(actionTitle);
                    info.setIcon(actionIcon);
                    info.setFlag(actionFlag);
                    // A new record starts at state 3 with zero progress, the same values that
                    // startDownloadTask sets.
                    info.setState(3);
                    info.setProgress(0);
                    info.setZipPath(actionZipUrl);
                    info.setVersion(actionVersion);
                    info.setFaceType(faceType);
                    info.setActionType(actionType);
                    info.setCategoryName(actionCategoryName);
                    info.setUpStatus(updateStatus);
                    info.setUserName(playerName);
                    info.setUserId(Integer.parseInt(userId));
                    info.setSize(playerSize);
                    startDownloadPalyerTask(info);
                } else {
                    // An existing task is restarted in place rather than added a second time.
                    player_queue.startTask(findTask);
                }
            } else {

                // Action tasks are keyed by actionId: a hit resumes the queued task, and a miss
                // creates, stores and enqueues a new one.
                Task findTask = task_queue.getTaskById(actionId);
                if (findTask == null) {
                    startDownloadTask(actionId, actionTitle, actionIcon, actionFlag, actionZipUrl, actionCategoryName, actionVersion, actionType, faceType);
                } else {
                    task_queue.startTask(findTask);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownloadPalyerTask(CategoryItemSource info) {
        // Player files go under the face3d/player folder of the selected storage root.
        String download_path = FaceApplication.download_selected_sdcard + "/face3d/player";

        info.setLocalPath(download_path);
        // The task is enqueued only after the database write succeeds; if it fails, the user sees
        // a toast and nothing is queued.
        boolean result = FaceApplication.sceneDownModel.playerUpdateAllOrInsert(info);
        if (result) {
            PlayerDownLoadTask task = new PlayerDownLoadTask(this, info, player_queue);
            player_queue.addTask(task);
        } else {
            ToastUtil.showMessage("数据请求有误");
        }

    }

    private void startDownloadTask(String actionId, String actionTitle, String actionIcon, int actionFlag, String actionZipUrl, String actionCategoryName, int actionVersion, String actionType, String faceType) {
        CategoryItemSource info = new CategoryItemSource();
        // actionId must parse as an integer, or parseInt throws.
        info.setId(Integer.parseInt(actionId));
        info.setTitle(actionTitle);
        info.setIcon(actionIcon);
        info.setFlag(actionFlag);
        info.setState(3);
        info.setProgress(0);
        info.setZipPath(actionZipUrl);
        info.setVersion(actionVersion);
        info.setFaceType(faceType);
        info.setActionType(actionType);
        info.setCategoryName(actionCategoryName);
        String id = info.getId() + "";
        String download_path;
        // The flag picks both the folder, for example <root>/face3d/action for actions, and the
        // DAO method that stores the record.
        if (isPlayerDown) {
            download_path = FaceApplication.download_selected_sdcard + "/face3d/player";
        } else {
            download_path = FaceApplication.download_selected_sdcard + "/face3d/action";
        }

        info.setLocalPath(download_path);
        boolean result;
        if (isPlayerDown) {
            result = FaceApplication.sceneDownModel.playerUpdateOrInsert(info);
        } else {
            result = FaceApplication.sceneDownModel.actionUpdateOrInsert(info);
        }

        if (result) {
            ActionDownloadTask task = new ActionDownloadTask(this, info, task_queue, isPlayerDown);
            task_queue.addTask(task);
        } else {
            ToastUtil.showMessage("数据请求有误");
        }
    }

    private void initTaskQueue() {
        // The player queue is built first, then the action queue, and each discards its previous
        // queue before reading the database.
        initPlayerTaskQueue();

        initActionTaskQueue();
    }

    private void initPlayerTaskQueue() {

        if (player_queue != null) {
            player_queue.clear();
        }
        Log.i("test", "从数据库初始化下载队列");

        player_queue = new PlayerDownloadQueue();
        List<Task> listTask = new LinkedList<Task>();

        // Loads the downloading player records for the current user, by GlobleData.G_User's id,
        // and then removes nulls and duplicates.
        List<CategoryItemSource> list = FaceApplication.sceneDownModel.listPlayerDownloading(GlobleData.G_User.getId());
        list = checkList(list);

        for (CategoryItemSource info : list) {

            // Each task holds a reference to the new queue, so the queue must exist before the
            // tasks are built.
            Task task = new PlayerDownLoadTask(this, info, player_queue);
            listTask.add(task);
        }
        player_queue.init(listTask);
    }

    /**
     * Drops null entries and duplicates from the given list.
     */
    private List<CategoryItemSource> checkList(List<CategoryItemSource> list) {
        List<CategoryItemSource> newlist = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return newlist;
        }
        for (CategoryItemSource mList : list) {
            if (mList != null) {
                // Duplicates are found with List.contains, which relies on
                // CategoryItemSource.equals, so the first occurrence wins and input order is kept;
                // for example, [a, null, a, b] gives [a, b].
                boolean result = newlist.contains(mList);
                if (!result) {
                    newlist.add(mList);
                }
            }
        }
        return newlist;
    }

    private void initActionTaskQueue() {

        if (task_queue != null) {
            task_queue.clear();
        }
        Log.i("test", "从数据库初始化下载队列");

        task_queue = new DownloadActionQueue();
        List<Task> listTask = new LinkedList<Task>();

        List<CategoryItemSource> list;
        // The flag picks player or action records; this list is used as returned, without the null
        // and duplicate filtering that the player queue gets.
        if (isPlayerDown) {
            list = FaceApplication.sceneDownModel.listPlayerDownloading();
        } else {
            list = FaceApplication.sceneDownModel.listActionDownloading();
        }
        for (CategoryItemSource info : list) {

            Task task = new ActionDownloadTask(this, info, task_queue, isPlayerDown);
            listTask.add(task);
        }
        task_queue.init(listTask);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the delete branch uses this flag, to choose the player queue over the action
            // queue.
            boolean playerDownLoadFlag = intent.getBooleanExtra(PLAYER_DOWNLOAD_FLAG, false);
            if (action.equals("com.fenghui.download.pause")) {
                String id = intent.getStringExtra(ACTION_ID);
                Log.i("test", "接收暂停广播" + id);
                stopTask(id);
            }
            else if (action.equals("com.fenghui.download.delete")) {
                String id = intent.getStringExtra(ACTION_ID);
                Log.i("test", "删除下载任务" + id);
                if (playerDownLoadFlag) {
                    deletePlayerTask(id);
                } else {
                    deleteTask(id);
                }
            } else if (action.equals("com.fenghui.download.exit")) {
                Log.i("test", "停止后台下载服务");
                stopSelf();
            } else if (action.equals("com.fenghui.download.pause.all")) {
                Log.i("test", "暂停后台全部下载服务");
                pauseAllTasks();
            } else if (action.equals("com.fenghui.download.clear.all")) {
                Log.i("test", "停止后台全部下载服务");
                clearAllTasks();
            }else if (action.equals("com.fenghui.download.start.all")) {
                Log.i("test", "开始后台全部下载服务");
                startAllTasks();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络发生变化

                final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                // A connection counts as usable Wi-Fi only when it is connected, available and of
                // type TYPE_WIFI; any other result, including no network at all, falls to the else
                // branch.
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable()
                        && info.getType() == ConnectivityManager.TYPE_WIFI) {//wifi 已连接，可以使用
                    // Resumes only downloads that this receiver paused itself, so reconnecting
                    // does not undo a manual pause-all; the player queue is restarted separately
                    // because startAllTasks covers only the action queue.
                    if (is_stoped_by_network && info.getType() == ConnectivityManager.TYPE_WIFI) { //需wifi 且网络被暂停
                        // 通知页面开始下载队列
                        is_stoped_by_network = false;
                        startAllTasks();
                        if (player_queue != null) {
                            player_queue.startAll();
                        }
                    }
                } else {
                    //判断 是否无网络也可下载
                    boolean is_download_no_wifi = preferences_setting.getBoolean(
                            "is_download_no_wifi", true);
                    // The preference defaults to true, so downloads continue off Wi-Fi unless it
                    // has been turned off; when it is off, both queues pause and the flag is set
                    // for the later resume.
                    if (!is_download_no_wifi) {
                        Log.i("test", "网络不可用或者非wifi, 暂停下载");
                        is_stoped_by_network = true;
                        pauseAllTasks();
                        if (player_queue != null) {
                            player_queue.pauseAll();
                        }
                    }
                }
            }
        }

    };


    public void stopTask(String id) {
        // Status 4 is written to the database before the task is paused, and the lookup checks
        // only the action queue.
        FaceApplication.sceneDownModel.updateActionStatus(id, 4);
        Task findTask = task_queue.getTaskById(id);
        task_queue.pauseTask(findTask);
    }

    public void deletePlayerTask(String id) {
        Task findTask = player_queue.getTaskById(id);
        player_queue.deleteTask(findTask);
    }

    public void deleteTask(String id) {
        Task findTask = task_queue.getTaskById(id);
        task_queue.deleteTask(findTask);
    }

    public void pauseAllTasks() {
        // If the queue size differs from the database count of downloading actions, for example 2
        // queued against 3 stored, both queues are rebuilt before pausing.
        int db_downloading = FaceApplication.sceneDownModel.countActionDownloading();
        if (task_queue != null) {
            if (task_queue.size() != db_downloading) {
                initTaskQueue();
            }
            task_queue.pauseAll();
        }
    }

    public void clearAllTasks() {
        // Empties the in-memory action queue, then has the database stop every running action
        // record.
        task_queue.clear();
        FaceApplication.sceneDownModel.stopAllActionRunning();
    }

    public void startAllTasks() {

        int db_downloading = FaceApplication.sceneDownModel.countActionDownloading();
        if (task_queue.size() != db_downloading) {
            initTaskQueue();
        }
        // The same size check as in pauseAllTasks runs first, and after starting, a broadcast
        // tells listeners that downloads have resumed.
        task_queue.startAll();
        sendStartAllEvent();
    }

    public void sendStartAllEvent() {
        // The type extra "action" marks this start-all as coming from the action download queue.
        Intent intent = new Intent("com.fenghui.download.start.arr.have.net");
        intent.putExtra("type","action");
        sendBroadcast(intent);
    }
}
