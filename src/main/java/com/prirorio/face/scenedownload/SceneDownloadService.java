/*
 * Runs a started Android service that keeps three download queues (scene, special and equip),
 * fills them from the download models' saved records, and drives them from start intents and
 * broadcasts. onCreate builds the queues from the database and then registers one receiver.
 * onStartCommand reads the item fields from the intent and picks a queue by two boolean flags. It
 * then either resumes the matching task or saves a new record and enqueues a new task for it. The
 * receiver maps pause, delete, pause-all, start-all, clear-all, exit, update-check and
 * connectivity broadcasts onto the public control methods, and onDestroy clears the queues before
 * unregistering the receiver.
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
import com.prirorio.face.specialdownload.EquipDownloadQueue;
import com.prirorio.face.specialdownload.EquipDownloadTask;
import com.prirorio.face.specialdownload.SpecialDownloadQueue;
import com.prirorio.face.specialdownload.SpecialDownloadTask;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.videodownload.Task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SceneDownloadService extends Service {

    private SharedPreferences preferences_setting;
	private ConnectivityManager connectivityManager;
	/**
	 * Only the connectivity branch sets this flag. A Wi-Fi reconnect therefore restarts downloads
	 * only after a network-caused pause, not after a pause-all broadcast.
	 */
	private boolean is_stoped_by_network = false; // 在网络不可用时停止下载任务的,在网络可用时打开
	/**
	 * These are the extra keys read by onStartCommand and the receiver. When both
	 * SCENE_DOWNLOAD_FLAG and EQUIP_DOWNLOAD_FLAG are true, the scene branch wins because it is
	 * tested first.
	 */
	public static final String SCENE_FLAG = "scene_flag";
    public static final String SCENE_ID = "scene_id";
    public static final String SCENE_IMG = "scene_img";
    public static final String SCENE_TITLE = "scene_title";
    public static final String SCENE_ZIP_URL = "scene_zip_url";
    public static final String SCENE_CATEGORY_ID= "scene_category_id";
    public static final String SCENE_CATEGORY_NAME = "scene_category_name";
    public static final String SCENE_VERSION = "scene_version";
    public static final String SCENE_UPDATE_STATUS = "scene_update_status";
    public static final String SCENE_ITEM_ID= "scene_item_id";
    public static final String SCENE_USER_ID = "scene_user_id";
    public static final String SCENE_SIZE = "scene_size";
    public static final String SCENE_USER_NAME = "scene_user_name";
    public static final String SCENE_DOWNLOAD_FLAG = "scene_download_flag";
    public static final String EQUIP_DOWNLOAD_FLAG = "equip_download_flag";

    /**
     * Each task is built with a reference to its own queue. The init methods replace these fields
     * with fresh queues, both in onCreate and when pauseAllTasks or startAllTasks find a size
     * mismatch.
     */
    private SceneDownloadQueue task_queue;
    private SpecialDownloadQueue task_special_queue;
    private EquipDownloadQueue task_equip_queue;

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients control the service only through start intents and
		// the broadcasts registered below.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences_setting = getSharedPreferences("preferences_setting",
				MODE_PRIVATE);
		// The queues are created before the receiver is registered, because any broadcast handled
		// afterwards calls straight into them.
		initTaskQueue();
		registerReceiver();
	}

	/**
	 * 注册各种广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenghui.split.pause");
		filter.addAction("com.fenghui.split.clean");
		filter.addAction("com.fenghui.download.pause");
		filter.addAction("com.fenghui.download.delete");
		filter.addAction("com.fenghui.download.exit");
		filter.addAction("com.fenghui.download.pause.all");
		filter.addAction("com.fenghui.download.start.all");
		filter.addAction("com.fenghui.download.clear.all");
		// The connectivity action drives the automatic pause and resume logic in the receiver.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.fenghui.check.update");

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("test", "DownloadService onStartCommand");
		// By default a restarted service may be handed a null intent. In that case only the queues
		// rebuilt in onCreate exist and nothing new is started.
		if (intent != null) {
			boolean is_check_update = intent.getBooleanExtra("is_check_update",
					false);
			if (is_check_update) {
				// On this path the update check runs on a new thread. The broadcast path calls
				// run() directly instead.
				new Thread(new CheckUpdateTask()).start();
				return super.onStartCommand(intent, flags, startId);
			}

			String id = intent.getStringExtra(SCENE_ID);
			String title = intent.getStringExtra(SCENE_TITLE);
			String img = intent.getStringExtra(SCENE_IMG);
			int flag = intent.getIntExtra(SCENE_FLAG, 0);
			String zip_url = intent.getStringExtra(SCENE_ZIP_URL);
			String categoryId = intent.getStringExtra(SCENE_CATEGORY_ID);
			String categoryName = intent
					.getStringExtra(SCENE_CATEGORY_NAME);
			int version = intent.getIntExtra(
					SCENE_VERSION, 0);
			int upStatus = intent.getIntExtra(
					SCENE_UPDATE_STATUS, 3);
			String itemId = intent.getStringExtra(SCENE_ITEM_ID);
            String userId = intent.getStringExtra(SCENE_USER_ID);
            String size = intent.getStringExtra(SCENE_SIZE);
            String userName = intent.getStringExtra(SCENE_USER_NAME);
			// A missing or empty id ends the request before any queue or model is touched.
			if (TextUtils.isEmpty(id)) {
				return super.onStartCommand(intent, flags, startId);
			}

			boolean is_scene_download = intent.getBooleanExtra(SCENE_DOWNLOAD_FLAG, false);
			if (is_scene_download) {
				// Scene requests match an existing task by item id, while the equip and special
				// branches match by id.
				Task task = task_queue.getTaskById(itemId);
				if (task == null) {// 没有下载任务
					// The new record starts at progress 0 with state 3. startDownloadTask saves it
					// before any task is created.
					BaseCache cache = new BaseCache();
					cache.setId(id);
					cache.setTitle(title);
					cache.setImg(img);
					cache.setFlag(flag);
					cache.setState(3);
					cache.setUpState(upStatus);
					cache.setProgress(0);
					cache.setZipUrl(zip_url);
					cache.setVersion(version);
					cache.setCategoryId(categoryId);
					cache.setCategroyName(categoryName);
					cache.setItemId(itemId);
					cache.setUserId(userId);
                    cache.setSize(size);
                    cache.setUserName(userName);
					startDownloadTask(cache, true);

				} else {// 恢复下载
					// A resumed task takes only the new update status. The other intent fields are
					// ignored because the queued task already holds its record.
					task.setUpStatus(upStatus);
					task_queue.startTask(task);
				}
			} else if(intent.getBooleanExtra(EQUIP_DOWNLOAD_FLAG, false)){
				Task task = task_equip_queue.getTaskById(id);
				if (task == null) {// 没有下载任务
					BaseCache cache = new BaseCache();
					cache.setId(id);
					cache.setTitle(title);
					cache.setImg(img);
					cache.setFlag(flag);
					cache.setState(3);
					cache.setUpState(upStatus);
					cache.setProgress(0);
					cache.setZipUrl(zip_url);
					cache.setVersion(version);
					cache.setCategoryId(categoryId);
					cache.setCategroyName(categoryName);
					cache.setItemId(itemId);
					cache.setUserId(userId);
                    cache.setSize(size);
                    cache.setUserName(userName);
					startEquipDownloadTask(cache);
					
				}else {// 恢复下载
					// Unlike the other two branches, an equip resume does not refresh the update
					// status.
					task_equip_queue.startTask(task);
				}
			} else {
				Task task = task_special_queue.getTaskById(id);
				if (task == null) {// 没有下载任务
					BaseCache cache = new BaseCache();
					cache.setId(id);
					cache.setTitle(title);
					cache.setImg(img);
					cache.setFlag(flag);
					cache.setState(3);
					cache.setUpState(upStatus);
					cache.setProgress(0);
					cache.setZipUrl(zip_url);
					cache.setVersion(version);
					cache.setCategoryId(categoryId);
					cache.setCategroyName(categoryName);
					cache.setItemId(itemId);
					cache.setUserId(userId);
                    cache.setSize(size);
                    cache.setUserName(userName);
					startDownloadTask(cache, false);
					
				}else {// 恢复下载
					task.setUpStatus(upStatus);
					task_special_queue.startTask(task);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	private void startEquipDownloadTask(BaseCache cache) {
		String local_path = "";
		// The files for an equip record go under "<selected card>/face3d/Android/materials".
		local_path = FaceApplication.download_selected_sdcard+"/face3d/Android";
		local_path = local_path+"/materials";
		cache.setLocalPath(local_path);
		boolean isSaved = false;
		// A task is queued only when the record was saved. On failure a toast is shown and nothing
		// is enqueued.
		isSaved = FaceApplication.equipDownModel.updateOrInsert(cache);
		if (isSaved) {
			EquipDownloadTask task = new EquipDownloadTask(this, cache,task_equip_queue);
			task_equip_queue.addTask(task);
		} else {
			ToastUtil.showMessage("数据请求有误");
		}
	}
	private void startDownloadTask(BaseCache cache, boolean is_scene) {
		cache.getId();
		String local_path = "";
		if (is_scene) {
			// Scene files go under "<card>/face3d/scene" and special files under
			// "<card>/face3d/special".
			local_path = FaceApplication.download_selected_sdcard+"/face3d/scene";
		} else {
			local_path = FaceApplication.download_selected_sdcard+"/face3d/special";
		}
		cache.setLocalPath(local_path);
		boolean isSaved = false;
		if(is_scene){
			// Scene records are saved with updateAllOrInsert, while special records use
			// updateOrInsert.
			isSaved = FaceApplication.sceneDownModel.updateAllOrInsert(cache);
		}else {
			isSaved = FaceApplication.specialDownModel.updateOrInsert(cache);
		}
		if (isSaved) {
			if (is_scene) {
				SceneDownloadTask task = new SceneDownloadTask(this, cache,task_queue);
				task_queue.addTask(task);
			} else {
				SpecialDownloadTask task = new SpecialDownloadTask(this, cache,task_special_queue);
				task_special_queue.addTask(task);
			}
		} else {
			ToastUtil.showMessage("数据请求有误");
		}
	}

	private void initTaskQueue() {
		initSceneQueue();
		initSpecialQueue();
		initEquipQueue();
	}
	
	/**
	 * 初始化场景任务队列
	 */
	private void initSceneQueue() {
		// This runs with a null field from onCreate, and again with a live queue when a pause-all
		// or start-all finds that the queue size differs from the database count.
		if (task_queue != null) {
			task_queue.clear();
		}
		Log.i("test", "从数据库初始化下载队列");
		task_queue = new SceneDownloadQueue();
		List<Task> list_task = new LinkedList<Task>();
		// Only the current user's downloading scene records are loaded, so GlobleData.G_User must
		// already be set.
		List<BaseCache> list = FaceApplication.sceneDownModel.listDownloading(GlobleData.G_User.getId());
		// checkList removes nulls and repeated records before tasks are built, so each record
		// yields one task.
		list = checkList(list);

		for (BaseCache cache : list) {
			Task task = new SceneDownloadTask(this, cache,task_queue);
			list_task.add(task);
		}
		task_queue.init(list_task);
	}

/**
 * 过滤列表重复的缓存
 */
	private List<BaseCache> checkList(List<BaseCache> list) {
		// The method always returns a new list, and a null or empty input gives an empty one.
		// Repeats are judged by contains, that is by BaseCache.equals, and the first occurrence
		// wins with order kept. For example, [a, null, a2, b] with a.equals(a2) becomes [a, b].
		List<BaseCache> list_filted = new ArrayList<>();
   	if (list == null || list.size() == 0) {
           return list_filted;
       }

   	for( BaseCache cache : list){
   		if(cache==null){
   			continue;
   		}
   		if(list_filted.contains(cache)){
   			continue;
   		}else{
   			list_filted.add(cache);
   		}
   	}
   	return list_filted;
	}
	/**
	 * 初始化specila任务队列
	 */
	private void initSpecialQueue() {
		if (task_special_queue != null) {
			task_special_queue.clear();
		}

		task_special_queue = new SpecialDownloadQueue();
		List<Task> list_special_task = new LinkedList<Task>();
		List<BaseCache> list = new ArrayList<BaseCache>();
		// The empty list created above is discarded, since the model's result replaces it.
		list = FaceApplication.specialDownModel
				.listDownloading();
		list = checkList(list);
		for (BaseCache cache : list) {
			Task task = new SpecialDownloadTask(this, cache,task_special_queue);
			list_special_task.add(task);
		}
		task_special_queue.init(list_special_task);
	}

	/**
	 * 初始化换装任务队列
	 */
	private void initEquipQueue() {
		if (task_equip_queue != null) {
			task_equip_queue.clear();
		}

		task_equip_queue = new EquipDownloadQueue();
		List<Task> list_equip_task = new LinkedList<Task>();
		List<BaseCache> list = new ArrayList<BaseCache>();
		// Unlike the scene and special queues, equip records are not passed through checkList and
		// are not limited to the current user.
		list = FaceApplication.equipDownModel.listDownloading();
		for(BaseCache cache : list){
			Task task = new EquipDownloadTask(this,cache,task_equip_queue);
			list_equip_task.add(task);
		}
		task_equip_queue.init(list_equip_task);
	}

	/**
	 * The record is marked with status 4 before the queue is asked to pause the task. The queue
	 * receives whatever getTaskById returns for that item id.
	 */
	public void stopEquipTask(String itemId){
		FaceApplication.equipDownModel.updateStatus(itemId, 4);
		Task task = task_equip_queue.getTaskById(itemId);
		task_equip_queue.pauseTask(task);
	}
	/**
	 * is_scene picks the model and queue: true means scene, false means special. Each branch
	 * updates the database status first, then pauses the in-memory task.
	 */
	public void stopTask(String itemId, boolean is_scene) {
		if (is_scene) {
			FaceApplication.sceneDownModel.updateStatus(itemId, 4);
			Task task = task_queue.getTaskById(itemId);
			task_queue.pauseTask(task);
		} else {
			FaceApplication.specialDownModel.updateStatus(itemId, 4);
			Task task = task_special_queue.getTaskById(itemId);
			task_special_queue.pauseTask(task);
		}
	}


	/**
	 * Deleting only touches the queue, with no model status update as the stop path has.
	 */
	public void deleteEquipTask(String itemId){
		Task task = task_equip_queue.getTaskById(itemId);
		task_equip_queue.deleteTask(task);
	}
	public void deleteTask(String itemId, boolean is_scene) {
		if (is_scene) {
			Task task = task_queue.getTaskById(itemId);
			task_queue.deleteTask(task);

		} else {
			Task task = task_special_queue.getTaskById(itemId);
			task_special_queue.deleteTask(task);
		}
	}

	/**
	 * 停止 所有任务
	 */
	public void pauseAllTasks() {
		// The queue is rebuilt from the database when its size differs from the count of
		// downloading records, so records not yet in the queue are paused too. For example, with 2
		// queued tasks and 3 rows, the queue is rebuilt to 3 and then all 3 are paused. The equip
		// queue is left as it is.
		int count = FaceApplication.sceneDownModel
				.countDownloading(GlobleData.G_User.getId());
		if (task_queue.size() != count) {
			initSceneQueue();
		}
		task_queue.pauseAll();

		count = FaceApplication.specialDownModel
				.countDownloading();
		if (task_special_queue.size() != count) {
			initSpecialQueue();
		}
		task_special_queue.pauseAll();
	}

	/**
	 * All three queues are cleared, but only the scene and special records are marked stopped in
	 * the database. This method is reached from the clear-all broadcast and from onDestroy.
	 */
	public void clearAllTasks() {
		task_queue.clear();
		FaceApplication.sceneDownModel.stopAllRunning();
		task_special_queue.clear();
		FaceApplication.specialDownModel.stopAllRunning();
		task_equip_queue.clear();
	}

	/**
	 * 开启所有任务
	 */
	public void startAllTasks() {
		// The same size check as pauseAllTasks runs here, so records saved outside the queue are
		// also started.
		int count = FaceApplication.sceneDownModel
				.countDownloading(GlobleData.G_User.getId());
		if (task_queue.size() != count) {
			initSceneQueue();
		}
		task_queue.startAll();

		count = FaceApplication.specialDownModel
				.countDownloading();
		if (task_special_queue.size() != count) {
			initSpecialQueue();
		}
		task_special_queue.startAll();

		// Every start-all ends with a broadcast of type "scene", whether it came from the receiver
		// or from a Wi-Fi reconnect.
		sendStartAllEvent();
	}

	public void sendStartAllEvent() {
		Intent intent = new Intent("com.fenghui.download.start.arr.have.net");
		intent.putExtra("type", "scene");
		sendBroadcast(intent);
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean is_scene_download = intent.getBooleanExtra(SCENE_DOWNLOAD_FLAG, false);
			boolean is_equip_download = intent.getBooleanExtra(EQUIP_DOWNLOAD_FLAG,false);
			// Pause and delete read the target from SCENE_ITEM_ID. The equip flag is checked
			// first; otherwise the scene flag chooses between the scene and special queues.
			if (action.equals("com.fenghui.download.pause")) {
				String id = intent.getStringExtra(SCENE_ITEM_ID);
				Log.i("test", "接收暂停广播" + id);
				if(is_equip_download){
					stopEquipTask(id);
				}else {
					stopTask(id, is_scene_download);
				}
			} else if (action.equals("com.fenghui.download.delete")) {
				String id = intent.getStringExtra(SCENE_ITEM_ID);
				Log.i("test", "删除下载任务" + id);
				if (is_equip_download){
					deleteEquipTask(id);
				}else {
					deleteTask(id, is_scene_download);
				}
			} else if (action.equals("com.fenghui.download.exit")) {
				Log.i("test", "停止后台下载服务");
				stopSelf();
			} else if (action.equals("com.fenghui.download.pause.all")) {
				Log.i("test", "暂停后台全部下载服务");
				String type = intent.getStringExtra("type");
				// Pause-all acts only when the type extra is "scene_and_special"; any other type
				// is ignored.
				if("scene_and_special".equals(type)){
					pauseAllTasks();
				}
			} else if (action.equals("com.fenghui.download.clear.all")) {
				Log.i("test", "停止后台全部下载服务");
				clearAllTasks();
			} else if (action.equals("com.fenghui.download.start.all")) {
				Log.i("test", "开始后台全部下载服务");
				startAllTasks();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 存在网络问题

				NetworkInfo info = connectivityManager
						.getActiveNetworkInfo();
				// Only a connected, available Wi-Fi network counts as usable. Mobile data or no
				// network at all falls into the else branch.
				if (info != null
						&& info.getState() == NetworkInfo.State.CONNECTED
						&& info.isAvailable()
						&& info.getType() == ConnectivityManager.TYPE_WIFI) {
					// 存在可用wifi
					if (is_stoped_by_network
							&& info.getType() == ConnectivityManager.TYPE_WIFI) {
						// The flag is cleared before restarting, so later Wi-Fi broadcasts do not
						// trigger startAllTasks again until another network-caused pause.
						is_stoped_by_network = false;
						startAllTasks();
					}
				} else {// 不存在可用wifi
					// The setting defaults to true, so downloads keep running off Wi-Fi unless it
					// has been set to false. Only then are all tasks paused and the flag set for a
					// later resume.
					boolean is_download_no_wifi = preferences_setting
							.getBoolean("is_download_no_wifi", true);
					if (!is_download_no_wifi) {
						Log.i("test", "网络不可用或者非wifi, 暂停下载");
						is_stoped_by_network = true;
						pauseAllTasks();
					}

				}
			} else if (action.equals("com.fenghui.check.update")) {
				// When the network is connected, the update check runs synchronously inside
				// onReceive rather than on the separate thread used by onStartCommand.
				if (NetWorkConnectUtil.isNetworkConnected(FaceApplication.getInstance())) {
					CheckUpdateTask task = new CheckUpdateTask();

					task.run();
				}
			}

		}
	};

	@Override
	public void onDestroy() {
		// Clearing runs before unregistering, so scene and special records are marked stopped even
		// when the service is torn down without a clear-all broadcast.
		clearAllTasks();
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

}
