/*
 * Downloads one scene archive as a queued task. run checks the network, storage card, free space
 * and target directory, then reloads the scene record from FaceApplication.sceneDownModel and
 * either resumes or restarts the transfer into a temporary file named after the item id.
 * downloadFile streams the HTTP body into that file and periodically stores and broadcasts the
 * percentage. When the loop ends without a stop, run unzips the archive into the scene's local
 * path, deletes the temporary file and reports completion. Start, pause, error and completion each
 * update the stored status, and pause and error also tell the SceneDownloadQueue to start its next
 * task.
 */
package com.prirorio.face.scenedownload;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prirorio.face.FaceApplication;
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
 * 下载场景任务
 */
public class SceneDownloadTask extends Task {
    private Context context;
    /**
     * Shared by every task: when false, updateProgress neither stores nor broadcasts progress, and
     * sendMessage still updates the stored status but sends no broadcast.
     */
    public static boolean isShowProccess = true;
    /**
     * Local state read through getStatus; run, downloadFile, sendMessage and the cancel and delete
     * methods all write it as the download moves along.
     */
    private int status;
    private int upStatus;

    @Override
    public String getTaskId() {
        return baseCache.getItemId();
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
        // Keeps the field and the stored record in step, so the value outlives this task object.
        FaceApplication.sceneDownModel.updateUpStatus(baseCache.getItemId(),
                upStatus);

    }

    @Override
    public int getStatus() {
        return status;
    }

    private SceneDownloadQueue queue;
    private long downloadSpeed; // 下载速度
    private int percent; // 下载进度(文件大小百分比)

    /**
     * Milliseconds between progress reports in downloadFile.
     */
    private static final long UPDATE_INTERVAL = 500; // 下载进度更新时间间隔

    private BaseCache baseCache;

    private String dir; // 缓存目录

    /**
     * Start of the current speed-measuring period; it begins at zero, so the first elapsed time
     * computed in downloadFile is the full clock value and the next chunk triggers a report.
     */
    private long time_recorder_start;

    public SceneDownloadTask(Context context, BaseCache baseCache,
            SceneDownloadQueue queue) {
        this.context = context;
        this.baseCache = baseCache;
        this.queue = queue;

        // Reset so a newly built task passes the cancel checks in run and downloadFile.
        isCancel = false;
    }

    @Override
    public void cancelTask() {
        // Setting the flag ends the read loop in downloadFile and suppresses later broadcasts;
        // code 4 is the same value sendMessage stores for a pause.
        isCancel = true;
        status = STATUS_PAUSE;
        if (status != STATUS_FINISHED) {
            Log.i("cancel:test_" + baseCache.getId(), "stop:" + baseCache.getId() + ",status:" + status);

            FaceApplication.sceneDownModel.updateStatus(baseCache.getItemId(),
                    4);
        }
    }

    @Override
    public void deleteTask() {
        // Unlike cancelTask, this leaves the stored record untouched and only changes the flag and
        // the local status.
        isCancel = true;
        status = STATUS_DELETED;
    }

    @Override
    public void run() {
        beginRun();

        // A task cancelled before its thread ran does nothing, not even the start checks.
        if (isCancel) {
            return;
        }

        // When this returns false, checkBeforeStart has already reported the reason and moved the
        // queue on.
        if (!checkBeforeStart())
            return;

        status = STATUS_RUNNING;

        File fileDir = new File(baseCache.getLocalPath());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // The archive lands in a temporary file inside the directory it will be unzipped into,
        // named from the item id so each scene keeps its own partial download.
        File file = new File(baseCache.getLocalPath(), baseCache.getItemId()
                + "face_temp");

        long skipByetes = 0;

        try {

            // 从数据库获取当前场景的最新信息
            BaseCache latestCache = FaceApplication.sceneDownModel
                    .getById(baseCache.getId());

            // Reloaded so the resume decision below uses the progress stored by earlier runs; a
            // missing record keeps the cache the task was built with.
            if (latestCache != null) {
                baseCache = latestCache;
            }

            // A stored progress of zero means start over even if a temp file exists; otherwise the
            // file's length is the resume offset, so 3,000,000 bytes on disk sends Range
            // bytes=3000000-. No file leaves the offset at zero.
            if (baseCache.getProgress() == 0) {
                skipByetes = 0;
            } else if (file.exists()) {
                skipByetes = file.length();
            }

            downloadFile(baseCache.getZipUrl(), file, skipByetes);

            // A stopped task keeps its temp file so a later run can resume from it.
            if (!isStopped()) {
                // download completed
                boolean isSuccess = FileUtil.UnZip(file.getAbsolutePath(),
                        baseCache.getLocalPath());

                if (isSuccess) {

                    // delete temp file.
                    if (file.exists()) {
                        file.delete();
                    }

                    onTaskCompleted();
                } else {
                    // The temp file stays on disk when unzipping fails.
                    sendMessage("com.fenghui.download.error", "文件解压失败");
                }
            }

        } catch (Exception e) {
            // Any exception from the transfer or the unzip is reported as an error with no
            // message, which stores the error status and moves the queue on.
            sendMessage("com.fenghui.download.error", null);
            e.printStackTrace();
        }
    }

    /**
     * totalCount is the number of bytes already on disk; it is reset to zero whenever the server
     * will not serve a partial range, so the file is then rewritten from the start instead of
     * appended to.
     */
    public void downloadFile(String fileUrl, File file, long totalCount)
            throws Exception {
        if (isCancel) {
            return;
        }

        // download file data.
        byte[] buffer = new byte[1024 * 10];
        int len = 0;

        long beforTime = 0;
        long allByteCount = 0;
        long bytesInThreshold = 0; // 本次统计周期内下载的字节数

        URL url = new URL(fileUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url
                .openConnection();

        // Asking for the identity encoding keeps getContentLength equal to the bytes actually
        // read, which the percentage below relies on.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        urlConnection.setRequestProperty("User-Agent", "android");
        if (totalCount > 0) {
            urlConnection.setRequestProperty("RANGE", "bytes=" + totalCount
                    + "-");
            Log.i("test_" + baseCache.getId(), "断点续传：bytes=" + totalCount + "-");
        }

        BufferedInputStream bin = null;
        int i = 0;
        // Up to three attempts to open the response stream on the same connection; each failure is
        // only logged.
        while (bin == null && i < 3) {

            try {
                bin = new BufferedInputStream(urlConnection.getInputStream());
            } catch (IOException ex) {
                Log.i("test_" + baseCache.getId(), "断点续传失败(retry_" + i + "):" + ex.getMessage());
            }
            i++;
        }

        // After three failures a fresh connection is opened without the Range header and the
        // offset is dropped; if this attempt also fails, the IOException propagates to run.
        if (bin == null) {
            urlConnection.disconnect();
            urlConnection = (HttpURLConnection) url.openConnection();
            totalCount = 0;
            bin = new BufferedInputStream(urlConnection.getInputStream());
            Log.i("test_" + baseCache.getId(), "断点续传失败，重新从头下载");
        }

        try {
        // A server that ignores Range answers with the whole file instead of 206, so the offset is
        // dropped and the file below is opened for overwrite rather than append.
        if (totalCount > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            totalCount = 0;
        }
        int codeLength = urlConnection.getContentLength();
        // Expected final size: for example 2,000 bytes already saved plus a reported length of
        // 8,000 gives 10,000.
        long sum = totalCount + codeLength;
        // An unknown length of -1 cannot give a percentage, so it ends the attempt with an
        // exception that run reports as an error.
        if (bin == null || codeLength < 0) {
            throw new Exception("网络请求失败，请重试");
        }

        allByteCount = totalCount;
        sendMessage("com.fenghui.download.start", null);

        if (!isCancel) {

            // Append only when resuming, so a full response replaces any old partial data.
            FileOutputStream fos = new FileOutputStream(file, totalCount > 0);
            BufferedOutputStream bout = new BufferedOutputStream(fos);
            try {
            // The loop also ends as soon as the task is stopped; what has been written stays in
            // the file for a later resume.
            while ((len = bin.read(buffer)) != -1 && !isStopped()) {
                status = STATUS_RUNNING;
                bout.write(buffer, 0, len);
                bout.flush();

                allByteCount += len;
                bytesInThreshold += len;

                // A report is made once more than UPDATE_INTERVAL ms have passed since the last
                // one, or when the last byte arrives. With sum 10,000 and 5,000 bytes so far,
                // percent is 50; 60,000 bytes over 600 ms give a speed of 100.
                if (beforTime > UPDATE_INTERVAL || allByteCount == sum) {
                    percent = (int) ((allByteCount * 100) / sum);
                    downloadSpeed = beforTime > 0 ? bytesInThreshold / beforTime : 0;
                    updateProgress();
                    Log.i("test_" + baseCache.getId(), System.currentTimeMillis()
                            + "\t进度：" + percent + "%" + "速度：" + downloadSpeed
                            + " 大小：" + allByteCount + "/" + sum);
                    // Restarting the period and the byte count makes each speed figure cover only
                    // the bytes since the previous report.
                    time_recorder_start = System.currentTimeMillis();
                    bytesInThreshold = 0;
                }

                beforTime = System.currentTimeMillis() - time_recorder_start;
            }

            bout.flush();
            } finally {
            bout.close();
            fos.close();
            }
        }
        } finally {
            // Runs whether or not the copy finished, so the stream and connection are released
            // even when the length check throws.
            bin.close();
            urlConnection.disconnect();
        }

    }

    private void onTaskCompleted() {
        // Marks the task finished before the queue is told, then broadcasts and stores progress
        // 100 and up-status 4 for the item.
        status = STATUS_FINISHED;

        if (queue != null) {
            queue.onTaskFinished(this);
        }

        sendMessage("com.fenghui.download.completed", null);

        // 更新到下载完成状态
        FaceApplication.sceneDownModel.updateProgress(baseCache.getItemId(),
                100);
        FaceApplication.sceneDownModel.updateUpStatus(baseCache.getItemId(),
                4);
    }

    // 更新下载进度
    private void updateProgress() {
        // After cancellation, or while progress display is off, the stored percentage is not
        // changed and no broadcast is sent.
        if (isCancel || !isShowProccess) {
            return;
        }

        // 更新到数据库的下载进度
        FaceApplication.sceneDownModel.updateProgress(baseCache.getItemId(),
                percent);

        // 发送广播给界面
        Intent sendIntent = new Intent("com.fenghui.download.update");
        sendIntent.putExtra("type", "scene");
        sendIntent.putExtra("scene_id", baseCache.getItemId());
        sendIntent.putExtra("percent", percent);
        sendIntent.putExtra("downloadSpeed", downloadSpeed);// 字节/毫秒
        context.sendBroadcast(sendIntent);
    }

    /**
     * 在开始下载之前检查网络，文件目录，存储空间等
     */
    private boolean checkBeforeStart() {
        // check Network.
        if (!NetWorkConnectUtil.isNetworkConnected(context)) {
            sendMessage("com.fenghui.download.pause", "网络连接失败，请检查您的网络。");
            return false;
        }

        // check SD card.
        if (!SDCardUtil.hasSDCard()) {
            sendMessage("com.fenghui.download.pause", "存储卡不可用");
            return false;
        }

        // 检查当前存储卡的剩余容量是否充足，小于50M则停止下载任务
        long fileAvailable = FileUtil
                .getFileAvailable(FaceApplication.download_selected_sdcard);

        // Requires at least 50 MB (52,428,800 bytes) free on the selected card; less pauses the
        // task.
        if (fileAvailable < 1024 * 1024 * 50) {
            sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
            return false;
        }

        // make some dir if necessary.
        dir = FileUtil.makeDir(baseCache.getLocalPath());
        // Unlike the three checks above, a directory failure is reported as an error, not a pause.
        if (dir == null) {
            sendMessage("com.fenghui.download.error", "创建下载目录失败,请检查或设置存储位置");
            return false;
        }

        disableConnectionReuseIfNecessary();
        return true;
    }

    private void disableConnectionReuseIfNecessary() {
        // On platforms older than Froyo, HTTP keep-alive is turned off process-wide before any
        // connection is opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * error may be null and is put into the message extra as it is.
     */
    private void sendMessage(String action, String error) {

        // Error and pause store codes 5 and 4, set the local status and let the queue start its
        // next task; start only stores code 1 and marks the task running; any other action changes
        // no state here.
        if (action.equals("com.fenghui.download.error")) {

            FaceApplication.sceneDownModel.updateStatus(baseCache.getItemId(),
                    5);
            status = STATUS_FAIL;
            queue.startNext();
        } else if (action.equals("com.fenghui.download.pause")) {

            FaceApplication.sceneDownModel.updateStatus(baseCache.getItemId(),
                    4);
            status = STATUS_PAUSE;
            queue.startNext();
        } else if (action.equals("com.fenghui.download.start")) {

            FaceApplication.sceneDownModel.updateStatus(baseCache.getItemId(),
                    1);
            status = STATUS_RUNNING;
        }

        // The stored status above is updated even when this returns, so the record stays current
        // without a broadcast.
        if (isCancel || !isShowProccess) {
            return;
        }

        Intent restartIntent = new Intent(action);
        restartIntent.putExtra("type", "scene");
        restartIntent.putExtra("scene_id", baseCache.getItemId());
        restartIntent.putExtra("message", error);
        context.sendBroadcast(restartIntent);
    }

}
