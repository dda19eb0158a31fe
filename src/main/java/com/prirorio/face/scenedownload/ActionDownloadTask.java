/*
 * Downloads one item's zip into a temp file under its local path, resuming from the bytes already
 * on disk, then unzips it into that same directory and reports completion. The task runs on a
 * thread started by DownloadActionQueue. It writes status and progress to
 * FaceApplication.sceneDownModel, using player records when isPlayerDown is set and action records
 * otherwise, and broadcasts Intents. Failures, pauses and completion hand control back to the
 * queue so the next waiting task starts. The inherited isCancel flag is set from other threads by
 * cancelTask or deleteTask and is checked between steps.
 */
package com.prirorio.face.scenedownload;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.model.CategoryItemSource;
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

import org.greenrobot.eventbus.EventBus;

public class ActionDownloadTask extends Task {

    private Context context;
    /**
     * Supplies the id, local directory and zip URL that every step of the download uses.
     */
    private CategoryItemSource baseCache;
    /**
     * Static, so it is shared by all instances: when false, progress writes and all Intent
     * broadcasts are suppressed, but sendMessage still records status codes.
     */
    public static boolean isShowProccess = true;
    private int status;
    private DownloadActionQueue queue;

    public ActionDownloadTask(Context ctx, CategoryItemSource cache,
                              com.prirorio.face.scenedownload.DownloadActionQueue queue, boolean isPlayerDown) {
        this.context = ctx;
        this.baseCache = cache;
        this.queue = queue;
        isCancel = false;
        this.isPlayerDown = isPlayerDown;

    }

    @Override
    public String getTaskId() {
        // The queue matches tasks by this string, so two tasks for the same item id count as
        // duplicates.
        return baseCache.getId() + "";
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setUpStatus(int status) {

    }

    @Override
    public void cancelTask() {
        // The flag stops the download loop at the next check and silences later broadcasts; status
        // code 4 is then recorded in the player or action table.
        isCancel = true;
        status = STATUS_PAUSE;
        if (status != STATUS_FINISHED) {
            Log.i("cancel:test_" + baseCache.getId(), "stop:" + baseCache.getId() + ",status:" + status);
            if (isPlayerDown) {
                FaceApplication.sceneDownModel.updatePlayerStatus(baseCache.getId() + "", 4);
            } else {
                FaceApplication.sceneDownModel.updateActionStatus(baseCache.getId() + "", 4);
            }
        }
    }

    @Override
    public void deleteTask() {
        // Only flags the task; removing it from the list is left to
        // DownloadActionQueue.deleteTask.
        isCancel = true;
        status = STATUS_DELETED;
    }

    @Override
    public void run() {
        beginRun();
        if (isCancel) {
            return;
        }
        // On failure, checkBeforeStart has already recorded a pause or an error and asked the
        // queue to start the next task.
        boolean checkResult = checkBeforeStart();
        if (!checkResult) {
            return;
        }
        status = STATUS_RUNNING;
        /**
         * 解压目标目录
         */
        File fileParent = new File(baseCache.getLocalPath());
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        /**
         * 下载临时文件
         */
        File tempFile = new File(baseCache.getLocalPath(), "face_temp" + baseCache.getId());

        try {
            long skipByteCount = 0;
            if (tempFile.exists()) {
                // The temp file's length is the resume offset; 3,000,000 bytes on disk lead to a
                // request for "bytes=3000000-".
                skipByteCount = tempFile.length();
            }

            downloadFile(baseCache.getZipPath(), tempFile, skipByteCount);
            // A stopped download keeps its partial temp file, so the next run can resume from it.
            if (isStopped()) {
                return;
            }
                    // The temp file is deleted only after a successful unzip; if unzipping fails
                    // it stays and is reported as an error.
                    if (FileUtil.UnZip(tempFile.getAbsolutePath(), baseCache.getLocalPath())) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // A cancel that arrives during unzipping suppresses the completion report.
                        if (!isCancel) {
                            onTaskCompleted();
                        }
                    } else {
                        sendMessage("com.fenghui.download.error", "文件解压失败");
                    }
        } catch (Exception e) {
            // Any exception, including a failed request inside downloadFile, becomes an error:
            // status code 5, STATUS_FAIL, and the next queued task starts.
            sendMessage("com.fenghui.download.error", null);
            e.printStackTrace();
        }
    }

    /**
     * Starts at 0, so after the first chunk delta_time is the whole current time in ms, and the
     * first chunk always triggers a progress update.
     */
    private long time_recorder_start = 0;

    public void downloadFile(String str_url, File destFile, long skipByteCount)
            throws Exception {
        if (isCancel) {
            return;
        }
        HttpURLConnection connection;
        BufferedInputStream in;
        long delta_time = 0;
        long download_bytescount_per_500ms = 0;
        byte[] buf = new byte[10240];
        int size = 0;
        URL url = new URL(str_url);
        connection = (HttpURLConnection) url.openConnection();
        // Asking for identity encoding keeps the content length equal to the raw bytes that get
        // written.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("User-Agent", "android");
        int count_retry = 0;
        if (skipByteCount > 0) {
            connection.setRequestProperty("RANGE", "bytes="
                    + skipByteCount + "-");
            Log.i("test_" + baseCache.getId(), "断点续传：" + "bytes="
                    + skipByteCount + "-");
        }
        in = null;
        /**
         * 防止线路异常 引起的 失败 增加重试操作
         */
        while (in == null && count_retry < 3) {
            try {
                in = new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                Log.i("test_" + baseCache.getId(), "断点续传失败" + "(retry_" + count_retry + ")" + ":" + e.getMessage());
            }
            count_retry++;
        }
        //如果还是失败的话 则从头开始下载
        if (in == null) {
            connection.disconnect();
            connection = (HttpURLConnection) url.openConnection();
            skipByteCount = 0;
            in = new BufferedInputStream(connection.getInputStream());
            Log.i("test_" + baseCache.getId(), "断点续传失败，重新从头下载");
        }
        try {
        // A server that ignores the Range sends the whole file, which then overwrites the temp file.
        if (skipByteCount > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            skipByteCount = 0;
        }
        int len = connection.getContentLength();
        // A length of -1 means the server sent no size, and percentages could not be computed
        // without one.
        if (in == null || len < 0) {
            throw new Exception("网络请求失败，请重试");
        }
        long current_download_bytescount = skipByteCount;
        // For a range response the length covers only the remaining bytes; 3,000,000 already on
        // disk plus 2,000,000 sent gives a total of 5,000,000.
        long total_size = skipByteCount + len;
        // Records status code 1 and STATUS_RUNNING before any bytes are written.
        sendMessage("com.fenghui.download.start", null);
        if (isCancel) {
            return;
        }
        // The file is opened in append mode only when resuming; otherwise the new body replaces
        // it.
        FileOutputStream fileOut = new FileOutputStream(destFile,
                skipByteCount > 0);
        BufferedOutputStream out = new BufferedOutputStream(fileOut);
        try {
        // The loop ends at end of stream or when the task is stopped; data already written stays
        // in the temp file.
        while ((size = in.read(buf)) != -1 && !isStopped()) {
            status = STATUS_RUNNING;
            out.write(buf, 0, size);
            out.flush();
            current_download_bytescount += size;
            download_bytescount_per_500ms += size;
            // Progress is reported when more than 500 ms have passed since the last report, or
            // when the final byte has arrived.
            if (delta_time > UPDATE_INTERVAL
                    || current_download_bytescount == total_size) {
                // For example, 2,500,000 of 5,000,000 bytes gives 50.
                percent = (int) (current_download_bytescount * 100 / total_size);
                // Speed is in bytes per millisecond for the current window; 600,000 bytes over 600
                // ms gives 1000.
                downloadSpeed = delta_time > 0
                        ? download_bytescount_per_500ms / delta_time : 0;
                updateProgress();
                Log.i("test_" + baseCache.getId(),
                        System.currentTimeMillis() + "\t" + "进度：" + percent + "%"
                                + "速度：" + downloadSpeed + " 大小："
                                + current_download_bytescount + "/" + total_size);
                // Opens a new measurement window after each report.
                time_recorder_start = System.currentTimeMillis();
                download_bytescount_per_500ms = 0;
            }
            delta_time = System.currentTimeMillis() - time_recorder_start;
        }
        out.flush();
        } finally {
        out.close();
        fileOut.close();
        }
        } finally {
        // Runs even when the header checks throw, so the stream and the connection are always
        // released.
        in.close();
        connection.disconnect();
        }
    }


    /**
     * The directory returned by FileUtil.makeDir; null means it could not be created.
     */
    private String dir;

    private void onTaskCompleted() {
        // The status is set to finished before the queue removes this task and starts the next
        // one.
        status = STATUS_FINISHED;
        if (queue != null) {
            queue.onTaskFinished(this);
        }

        // "completed" matches no status branch in sendMessage, so it only broadcasts.
        sendMessage("com.fenghui.download.completed", null);
        if (isPlayerDown) {
            FaceApplication.sceneDownModel.updatePlayerProgress(baseCache.getId() + "", 100);
        } else {
            FaceApplication.sceneDownModel.updateActionProgress(baseCache.getId() + "", 100);
            /**
             * 通知动作下载完成
             */
            EventBus.getDefault().post("action");
        }

    }


    /**
     * Writes the current percent to the model and broadcasts it with the speed under
     * "com.fenghui.download.update"; it does nothing once the task is cancelled.
     */
    private void updateProgress() {
        if (isCancel) {
            return;
        }
        if (isShowProccess) {
            if (isPlayerDown) {
                FaceApplication.sceneDownModel.updatePlayerProgress(baseCache.getId() + "", percent);
            } else {
                FaceApplication.sceneDownModel.updateActionProgress(baseCache.getId() + "", percent);
            }

            Intent intent = new Intent("com.fenghui.download.update");
            intent.putExtra("type", "action");
            intent.putExtra("action_id", baseCache.getId() + "");
            intent.putExtra("percent", percent);
            intent.putExtra("downloadSpeed", downloadSpeed);
            context.sendBroadcast(intent);
        }

    }

    // 检查准备下载
    private boolean checkBeforeStart() {
        // The checks run in order and the first failure stops the task: network, storage card,
        // then free space, each reported as a pause.
        if (!NetWorkConnectUtil.isNetworkConnected(context)) {
            sendMessage("com.fenghui.download.pause", "网络连接失败，请检查您的网络。");
            return false;
        }
        if (!SDCardUtil.hasSDCard()) {
            sendMessage("com.fenghui.download.pause", "存储卡不可用");
            return false;
        }
        // The selected card needs at least 50 MiB free (52,428,800 bytes).
        if (FileUtil.getFileAvailable(FaceApplication.download_selected_sdcard) < 1024 * 1024 * 50) {
            sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
            return false;
        }
        dir = FileUtil.makeDir(baseCache.getLocalPath());
        if (dir == null) {
            // Unlike the checks above, a directory failure is reported as an error (status code
            // 5), not a pause.
            sendMessage("com.fenghui.download.error", "创建下载目录失败,请检查或设置存储位置");
            return false;
        }
        disableConnectionReuseIfNecessary();
        return true;
    }

    /**
     * Required for Android 2.1 and lower. Should not be called for Android
     * version 2.2 and higher.
     */
    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This is a JVM-wide system property, so it affects every HttpURLConnection in the
            // process, not only this task.
            System.setProperty("http.keepAlive", "false");
        }
    }


    /**
     * action 下载
     *
     * @param actionName
     * @param msg
     */
    private void sendMessage(String actionName, String msg) {
        // Maps the broadcast name to a recorded state: error gives code 5 and STATUS_FAIL, pause
        // gives 4 and STATUS_PAUSE, start gives 1 and STATUS_RUNNING. Error and pause also start
        // the next queued task.
        if (actionName.equals("com.fenghui.download.error")) {
            if (isPlayerDown) {
                FaceApplication.sceneDownModel.updatePlayerStatus(baseCache.getId() + "", 5);
            } else {
                FaceApplication.sceneDownModel.updateActionStatus(baseCache.getId() + "", 5);
            }
            status = STATUS_FAIL;
            queue.startNext();
        } else if (actionName.equals("com.fenghui.download.pause")) {
            if (isPlayerDown) {
                FaceApplication.sceneDownModel.updatePlayerStatus(baseCache.getId() + "", 4);
            } else {
                FaceApplication.sceneDownModel.updateActionStatus(baseCache.getId() + "", 4);
            }
            status = STATUS_PAUSE;
            queue.startNext();
        } else if (actionName.equals("com.fenghui.download.start")) {
            if (isPlayerDown) {
                FaceApplication.sceneDownModel.updatePlayerStatus(baseCache.getId() + "", 1);
            } else {
                FaceApplication.sceneDownModel.updateActionStatus(baseCache.getId() + "", 1);
            }
            status = STATUS_RUNNING;
        }
        // Status is recorded even after a cancel; only the broadcast is skipped.
        if (isCancel) {
            return;
        }

        if (isShowProccess) {
            Intent intent = new Intent(actionName);
            intent.putExtra("type", "action");
            intent.putExtra("action_id", baseCache.getId() + "");
            intent.putExtra("message", msg);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Bytes per millisecond, set in downloadFile.
     */
    private long downloadSpeed;
    /**
     * 0 to 100, computed from the bytes received against the expected total.
     */
    private int percent;
    private static final long UPDATE_INTERVAL = 500;
    /**
     * Selects the player table instead of the action table for every model update.
     */
    private boolean isPlayerDown = false;
}
