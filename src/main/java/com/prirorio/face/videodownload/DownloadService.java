/*
 * Android service that keeps the download queue and drives it from start commands and broadcasts.
 * onCreate builds the queue from the database's downloading records, then registers one receiver
 * for the pause, delete, exit, pause-all, start-all and clear-all actions plus connectivity
 * changes, and a second for storage media events. onStartCommand with taskType 2 either saves a
 * new video record and enqueues it, or restarts a task already in the queue. Pause-all and
 * start-all first rebuild the queue when its size differs from the database count. onDestroy
 * clears the queue, unregisters both receivers and cancels the queue's notifications.
 */
package com.prirorio.face.videodownload;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DownloadService extends Service {

	private BroadcastReceiver downloadReceiver;
	private DownloadQueue task_queue;
	private BroadcastReceiver sdcardReceiver;
	/**
	 * Set only when a network change paused everything, so a later return to Wi-Fi restarts all
	 * tasks just in that case.
	 */
	private  boolean is_stoped_by_network=false;
	/**
	 * Read for the is_download_no_wifi switch when connectivity changes.
	 */
	private SharedPreferences preferences_setting;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("test","DownloadService onCreate");
		preferences_setting = getSharedPreferences("preferences_setting",
				Context.MODE_PRIVATE);
		// The queue is built before the receivers are registered, because every handler below uses
		// task_queue.
		initTaskQueue();
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.fenghui.split.pause");
		filter.addAction("com.fenghui.split.clean");


		filter.addAction("com.fenghui.download.pause");
		filter.addAction("com.fenghui.download.delete");
		filter.addAction("com.fenghui.download.exit");

		filter.addAction("com.fenghui.download.pause.all");
		filter.addAction("com.fenghui.download.start.all");
		filter.addAction("com.fenghui.download.clear.all");

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		final ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		downloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.fenghui.split.pause")) {
					Log.i("test", "停掉分片缓冲");
				}
				if (action.equals("com.fenghui.split.clean")) {
					Log.i("test", "清理分片缓冲");
					intent.getStringExtra("id");

				}

				if (action.equals("com.fenghui.download.pause")) {
					String id = intent.getStringExtra("id");

					Log.i("test", "接收暂停广播" + id);
					// stopTask writes status 4 to the database before pausing the in-memory task.
					stopTask(id);
				}

				if (action.equals("com.fenghui.download.delete")) {
					String id = intent.getStringExtra("id");
					Log.i("test", "删除下载任务" + id);
					deleteTask(id);
				}

				if (action.equals("com.fenghui.download.exit")) {
					Log.i("test", "停止后台下载服务");
					DownloadService.this.stopSelf();
				}


				if (action.equals("com.fenghui.download.pause.all")) {
					Log.i("test", "暂停后台全部下载服务");
                    String type = intent.getStringExtra("type");
                    // A pause-all tagged "scene_and_special" is ignored; a missing type is null,
                    // which the literal's equals treats as different, so it still pauses.
                    if (!"scene_and_special".equals(type)) {
                        pauseAllTasks();
                    }
				}
				if (action.equals("com.fenghui.download.clear.all")) {
					Log.i("test", "停止后台全部下载服务");
					clearAllTasks();
				}

				if (action.equals("com.fenghui.download.start.all")) {
					Log.i("test", "开始后台全部下载服务");
					startAllTasks();
				}

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                	// No active network, a network that is not connected, one not available, or
                	// one that is not Wi-Fi all count as losing Wi-Fi.
                	if (activeNetInfo == null || activeNetInfo.getState() != NetworkInfo.State.CONNECTED
                			|| !activeNetInfo.isAvailable()
                			|| activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                		// The default is true, so downloads are paused only when the setting has
                		// been stored as false.
                		boolean is_download_no_wifi = preferences_setting.getBoolean("is_download_no_wifi", true);
                		if (!is_download_no_wifi) {
                			Log.i("test", "网络不可用或者非wifi, 暂停下载");
                			is_stoped_by_network = true;
                			pauseAllTasks();
                		}
                	} else if (is_stoped_by_network && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
                			is_stoped_by_network = false;
                			startAllTasks();
                	}
                }
			}
		};

		registerReceiver(downloadReceiver, filter);
		registerSDcardBroadcastReceiver();

		super.onCreate();
	}

	/**
	 * Any old queue is paused and emptied first; each downloading record is then wrapped in a
	 * DownloadTask tied to the new queue. Nothing is started here.
	 */
	private void initTaskQueue() {
		if(task_queue != null){
			task_queue.clear();
		}
		Log.i("test", "从数据库初始化下载队列");
		task_queue = new DownloadQueue();
		List<Task> list_task = new LinkedList<Task>();
		List<Cache> list = FaceApplication.db_download.listDownloading();
		for(Cache cache: list){
			Task task = new DownloadTask(this, (CacheVideo)cache, task_queue);
			list_task.add(task);
		}
		task_queue.init(list_task);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("test","DownloadService onStartCommand");
		if (intent != null) {
			// Only taskType 2 acts; an intent without it (default 0) just logs. video_from and
			// video_clear default to 1.
			int taskType = intent.getIntExtra("taskType", 0);
			String id = intent.getStringExtra("id");
			String vid = intent.getStringExtra("vid");

			String seriesId = intent.getStringExtra("seriesId");
			String video_num = intent.getStringExtra("video_num");
			String vname = intent.getStringExtra("vname");
			int video_from = intent.getIntExtra("video_from", 1);
			String download_url = intent.getStringExtra("download_url");
			int video_clear = intent.getIntExtra("video_clear", 1);
			String vImg = intent.getStringExtra("video_img");
			Log.i("test", "任务id:"+ id + ",vid:"+vid);
			// A null id matches no task, since getTaskById compares with equals, so it leads to a
			// new download.
			Task task = task_queue.getTaskById(id);

			if (taskType == 2) {
				if(task == null) {
					startDownloadTask(id, vid, seriesId, video_from, vname, download_url, video_clear, vImg, video_num);
				}else{
					task_queue.startTask(task);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownloadTask(String id, String vid, String seriesId, int video_from, String vname, String download_url,
			int video_clear , String vImg, String video_num) {

		CacheVideo video = new CacheVideo();
		video.setId(id);
		video.setVid(vid);
		video.setVideo_from(video_from);
		video.setName(vname);
		video.setSeriesId(seriesId);
		video.setImg(vImg);
		video.setNum(video_num);
		// Status 3 is the same code startTask writes for a waiting task.
		video.setStatus(3);
		// For example id "12" and name "Intro" give the folder "12_Intro" under the selected
		// card's /Fenghui/videoCache.
		String video_dir_name = video.getId() + "_" + video.getName() ;
		String download_path =  FaceApplication.download_video_selected_sdcard
				 + "/Fenghui/videoCache/" + video_dir_name;
		video.setLocal_path(download_path);
		video.setClear(video_clear);

		// The task is enqueued only after the record is written; addTask then starts it or marks
		// it waiting, by the running limit.
		boolean success = FaceApplication.db_download.updateOrInsert(video);

		if(success){
			ToastUtil.showMessage("成功添加到缓存列表");
			DownloadTask task = new DownloadTask(this, video, task_queue);
			task_queue.addTask(task);
		}else{
			ToastUtil.showMessage("数据请求有误");
		}

	}

	public void stopTask(String id) {
		// The database is updated even when the id matches no queued task; pauseTask then returns
		// on null.
		FaceApplication.db_download.updateStatus(id, 4);
		Task task = task_queue.getTaskById(id);
		task_queue.pauseTask(task);

	}

	public void deleteTask(String id) {
		Task task = task_queue.getTaskById(id);
		// An unknown id gives null, which the queue's deleteTask ignores.
		task_queue.deleteTask(task);
	}


	public void pauseAllTasks() {
		int db_downloading = FaceApplication.db_download.countDownloading();
		// E.g. 2 queued tasks but 3 downloading records: the queue is rebuilt from the database so
		// the pause reaches all 3.
		if(task_queue.size() != db_downloading){//规定所开线程等于数据库下载记录数量
			initTaskQueue();
		}
		task_queue.pauseAll();
	}
	public void clearAllTasks() {
		// The in-memory tasks are paused and dropped first, then stopAllRunning is called on the
		// database records.
		task_queue.clear();
		FaceApplication.db_download.stopAllRunning();
	}

	public void startAllTasks() {
		int db_downloading = FaceApplication.db_download.countDownloading();
		// The same size check as pauseAllTasks, so start-all also covers records missing from the
		// queue.
		if(task_queue.size() != db_downloading){//规定所开线程等于数据库下载记录数量
			initTaskQueue();
		}
		task_queue.startAll();
	}


	/***
	 *
	 * 监听外存卡的动态变化
	 *
	 * */
	private void registerSDcardBroadcastReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file URI, so the filter needs the "file" scheme or it would not
		// match them.
		intentFilter.addDataScheme("file");
		sdcardReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if(action.equals(Intent.ACTION_MEDIA_MOUNTED)||
						action.equals(Intent.ACTION_MEDIA_REMOVED) ||
						action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)||
						action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){

					// The three-second wait runs on its own thread so the receiver returns at once
					// instead of blocking the main thread.
					new Thread(){
						@Override
						public void run() {
							try {//延迟三秒
								sleep(3000L);
								} catch (InterruptedException e) {
								e.printStackTrace();
								}
							FaceApplication application=(FaceApplication) getApplication();
							}
						}.start();

				}

			}
		};
		registerReceiver(sdcardReceiver, intentFilter);
	}


	/**
	 * Cancels each notification id kept as a key in the queue's map; an empty map posts nothing to
	 * the manager.
	 */
	public void clearNotifications(){
		if(task_queue.map_notification != null){
			Set<Integer> ids = task_queue.map_notification.keySet();
			if(ids.size()>0){
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				for(int id: ids){
					mNotificationManager.cancel(id);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("test", "DownloadService onDestroy");
		// Tasks are cleared while the receivers are still registered; the receivers are then
		// removed so no broadcast reaches the emptied queue.
		clearAllTasks();
		unregisterReceiver(downloadReceiver);
        unregisterReceiver(sdcardReceiver);
		clearNotifications();
		super.onDestroy();
	}

}
