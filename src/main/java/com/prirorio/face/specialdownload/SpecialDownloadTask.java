/*
 * Downloads a special resource's zip on its own thread, resuming from a partial temp file when
 * possible, then unzips it into the item's local path. run checks the cancel flag and the
 * preconditions first, then downloadFile streams bytes while recording progress and speed. Each
 * state change, whether start, pause, failure or completion, is written to the database through
 * FaceApplication.specialDownModel, and errors and pauses also make the queue start its next task.
 * UI updates go out as broadcasts of the "com.fenghui.download.*" actions. These broadcasts, and
 * the progress writes made during the download, are suppressed while the task is cancelled or the
 * static isShowProccess flag is false.
 */
package com.prirorio.face.specialdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.videodownload.Task;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 专题资源下载任务
 */

public class SpecialDownloadTask extends Task {

	/**
	 * Minimum gap in milliseconds between progress updates while bytes are being read.
	 */
	private static final long UPDATE_INTERVAL = 500;
	private int status;
	private String dir;
	private Context context;
	private BaseCache baseCache;
	private SpecialDownloadQueue queue;
	private long time_recorder_start;
	private int percent;
	private long downloadSpeed;
	/**
	 * Static, so turning it off silences broadcasts and progress database writes for every task at
	 * once.
	 */
	public static  boolean isShowProccess = true;
	private int upStatus;
	@Override
	public String getTaskId() {
		return baseCache.getId();
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * Keeps the value in memory and also persists it to the update_status column.
	 */
	@Override
	public void setUpStatus(int upStatus) {
		this.upStatus = upStatus;
		FaceApplication.specialDownModel.updateUpStatus(baseCache.getId(),
				upStatus);
	}

	public SpecialDownloadTask(Context context, BaseCache scene,
			SpecialDownloadQueue queue) {
		this.context = context;
		this.baseCache = scene;
		this.queue = queue;
		isCancel = false;
	}

	/**
	 * 取消当前正在下载的任务
	 */
	@Override
	public void cancelTask() {
		isCancel = true;
		status = STATUS_PAUSE;
		if (status != STATUS_FINISHED) {
			Log.i("cancel:test_" + baseCache.getId(), "stop:"
					+ baseCache.getId() + ",status:" + status);
			FaceApplication.specialDownModel.updateStatus(baseCache.getId(),
					4);
		}
	}

	/**
	 * Only marks the task; the queue removes it from the list.
	 */
	@Override
	public void deleteTask() {
		isCancel = true;
		status = STATUS_DELETED;
	}

	/**
	 * Order matters: the cancel check comes before any network or disk work, and the preconditions
	 * come before the directory and temp file are touched. The temp file is deleted only after a
	 * successful unzip, so a failed unzip leaves it in place for another attempt.
	 */
	@Override
	public void run() {
		beginRun();
		if (isCancel)
			return;
		boolean check = checkBeforeStart();
		if (!check)
			return;
		status = STATUS_RUNNING;
		File file = new File(baseCache.getLocalPath());
		if (!file.exists()) {
			file.mkdirs();
		}

		File tempFile = new File(baseCache.getLocalPath(), baseCache.getId()
				+ "face_temp");
		try {
			long downloadedBytes = 0;
			// Resumes only when the saved progress is non-zero and a temp file exists. Progress 0
			// always restarts from byte 0 even if a temp file is left over.
			if (baseCache.getProgress() == 0) {
				downloadedBytes = 0;
			}else if(tempFile.exists()){
				downloadedBytes = tempFile.length();
			}
			downloadFile(baseCache.getZipUrl(), tempFile,
					downloadedBytes);
			if (!isStopped()) {
				boolean unZipSuccess = FileUtil.UnZip(
						tempFile.getAbsolutePath(), baseCache.getLocalPath());

				if (unZipSuccess) {
					if (tempFile.exists()) {
						tempFile.delete();
					}
					onTaskCompleted();
				} else {
					// 解压失败
					sendMessage("com.fenghui.download.error", "文件解压失败");
				}
			}

		} catch (Exception e) {
			sendMessage("com.fenghui.download.error", null);
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param urlString
	 * @param saveFile
	 * @param downloadedBytes
	 *            - 已下载字节数,用于断点续传
	 * @throws Exception
	 */
	public void downloadFile(String urlString, File saveFile,
			long downloadedBytes) throws Exception {
		if (isCancel)
			return;
		byte[] buffer = new byte[10 * 1024];
		int bytesRead;
		long downloadingBytes = 0;
		long timeSpan = 0;

		URL url = new URL(urlString);
		HttpURLConnection httpConnection = (HttpURLConnection) url
				.openConnection();
		httpConnection.setRequestProperty("Accept-Encoding", "identity");
		httpConnection.setRequestProperty("User-Agent", "android");
		if (downloadedBytes > 0) {// 有断点，执行续传
			httpConnection.setRequestProperty("RANGE", "bytes="
					+ downloadedBytes + "-");

			Log.i("test_" + baseCache.getId(), "断点续传：bytes="
					+ downloadedBytes + "-");
		}
		BufferedInputStream bis = null;
		// Tries up to three times to open the stream on the same connection, with the range header
		// if one was set.
		for (int count_retry = 0; bis == null && count_retry < 3; count_retry++) {
			try {
				bis = new BufferedInputStream(httpConnection.getInputStream());
			} catch (IOException e) {
				Log.i("test_" + baseCache.getId(), "断点续传失败(retry_" + count_retry
						+ "):" + e.getMessage());
			}
		}
		// After three failures, opens a new connection with no range header and restarts from byte
		// 0.
		if (bis == null) {
			// 如果断点续传一直失败，则从头开始下载
			httpConnection.disconnect();
			httpConnection = (HttpURLConnection) url.openConnection();
			downloadedBytes = 0;
			bis = new BufferedInputStream(httpConnection.getInputStream());
			Log.i("test_" + baseCache.getId(), "断点续传失败，重新从头下载");
		}
		try {
			// Anything but 206 Partial Content means the body starts at byte 0, so the offset is
			// dropped.
			if (downloadedBytes > 0
					&& httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// 服务器未按范围返回，从头写入
				downloadedBytes = 0;
			}
			int contentLength = httpConnection.getContentLength();// 头部增量
			if (bis == null || contentLength < 0) {
				throw new Exception("网络请求失败，请重试");
			}
			// Example: 3,000,000 bytes already saved and a Content-Length of 7,000,000 give
			// fileSize 10,000,000; after 2,000,000 more bytes, percent = 5,000,000 × 100 /
			// 10,000,000 = 50.
			long fileSize = contentLength + downloadedBytes;// 总大小等于：头部增量，再加上已下载字节数
			long totalDownloadingBytes = downloadedBytes;// 总下载直接初始化为已下载字节数
			sendMessage("com.fenghui.download.start", null);

			if (!isCancel) {
				FileOutputStream fos = new FileOutputStream(saveFile,
						downloadedBytes > 0);// 大于0代表续传
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				try {
					while ((bytesRead = bis.read(buffer)) != -1 && !isStopped()) {
						status = STATUS_RUNNING;
						bos.write(buffer, 0, bytesRead);
						bos.flush();
						totalDownloadingBytes += bytesRead;
						downloadingBytes += bytesRead;
						// Reports when more than 500 ms have passed since the last report, or at
						// the final byte. Speed is bytes per millisecond since that report.
						if (timeSpan > UPDATE_INTERVAL
								|| totalDownloadingBytes == fileSize) {
							percent = (int) (totalDownloadingBytes * 100 / fileSize);
							downloadSpeed = timeSpan > 0 ? downloadingBytes / timeSpan : 0;
							// 更新进度
							updateProgress();
							Log.i("test_" + baseCache.getId(), "" + System.currentTimeMillis() + "\t"
							+ "进度："+percent+"%"+"速度："+downloadSpeed+" 大小："+totalDownloadingBytes+"/"+fileSize);
							time_recorder_start = System.currentTimeMillis();
							downloadingBytes = 0;
						}
						timeSpan = System.currentTimeMillis() - time_recorder_start;
					}
					bos.flush();
				} finally {
					bos.close();
					fos.close();
				}
			}
		} finally {
			if (bis != null) {
				bis.close();
			}
			httpConnection.disconnect();
		}
	}

	/**
	 * Removing the task from the queue starts the next waiting one. progress 100 makes the model
	 * store status 2.
	 */
	private void onTaskCompleted() {
		status = STATUS_FINISHED;
		if (queue != null) {
			queue.onTaskFinished(this);
		}
		sendMessage("com.fenghui.download.completed", null);
		FaceApplication.specialDownModel.updateProgress(baseCache.getId(),
				100);
		FaceApplication.specialDownModel.updateUpStatus(baseCache.getId(),
				4);
	}

	/**
	 * Both the database progress write and the broadcast are skipped while cancelled or while
	 * isShowProccess is false.
	 */
	private void updateProgress() {
		if (isCancel || !isShowProccess)
			return;
		FaceApplication.specialDownModel.updateProgress(baseCache.getId(),
				percent);
		Intent intent = new Intent("com.fenghui.download.update");
		intent.putExtra("type", "special");
		intent.putExtra("scene_id", baseCache.getId());
		intent.putExtra("percent", percent);
		intent.putExtra("downloadSpeed", downloadSpeed);
		context.sendBroadcast(intent);

	}

	/**
	 * Checks in order: network, SD card, then at least 50 MiB free on the selected card, then the
	 * download directory. The first failure sends pause or error and ends the run.
	 */
	private boolean checkBeforeStart() {
		if (!NetWorkConnectUtil.isNetworkConnected(context)) {
			this.sendMessage("com.fenghui.download.pause", "网络连接失败，请检查您的网络。");
			return false;
		} else if (!SDCardUtil.hasSDCard()) {
			sendMessage("com.fenghui.download.pause", "存储卡不可用");
			return false;
		} else if (FileUtil
				.getFileAvailable(FaceApplication.download_selected_sdcard) < 50 * 1024 * 1024) {
			this.sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
			return false;
		} else {
			dir = FileUtil.makeDir(baseCache.getLocalPath());
			if (dir == null) {
				this.sendMessage("com.fenghui.download.error",
						"创建下载目录失败,请检查或设置存储位置");
				return false;
			}
			this.disableConnectionReuseIfNecessary();
			return true;
		}
	}

	/**
	 * Disables HTTP keep-alive for the whole process, but only on releases older than Froyo.
	 */
	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 发送下载状态消息
	 * 
	 * @param msg
	 */
	private void sendMessage(String action, String msg) {
		if (action.equals("com.fenghui.download.error")) {
			FaceApplication.specialDownModel.updateStatus(baseCache.getId(),
					5);
			status = STATUS_FAIL;
			queue.startNext();
		} else if (action.equals("com.fenghui.download.pause")) {
			FaceApplication.specialDownModel.updateStatus(baseCache.getId(),
					4);
			status = STATUS_PAUSE;
			queue.startNext();
		} else if (action.equals("com.fenghui.download.start")) {
			FaceApplication.specialDownModel.updateStatus(baseCache.getId(),
					1);
			status = STATUS_RUNNING;
		}
		// A cancelled task, or any task while isShowProccess is off, updates state without
		// notifying the UI.
		if (isCancel||!isShowProccess)
			return;

		Intent intent = new Intent(action);
		intent.putExtra("type", "special");
		intent.putExtra("scene_id", baseCache.getId());
		intent.putExtra("message", msg);
		context.sendBroadcast(intent);
	}

}
