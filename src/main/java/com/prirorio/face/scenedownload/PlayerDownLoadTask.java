/*
 * Downloads one item's zip archive over HTTP into a temporary file under the item's local path,
 * then unzips it there and deletes the temporary file. run() first checks the network, the storage
 * card and free space, then re-reads the item's record from FaceApplication.sceneDownModel and
 * decides where to resume before calling downloadFile. Status changes and progress are written to
 * sceneDownModel, and are broadcast as intents only while isShowProccess is true and the task is
 * not cancelled. The task shares isCancel and status with the PlayerDownloadQueue that starts it
 * on its own thread. Error and pause messages make the queue start its next waiting task, and
 * completion removes the task from the queue.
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

public class PlayerDownLoadTask extends Task {
    /**
     * Static, so it applies to every task at once. When it is false, updateProgress skips both the
     * database write and the broadcast, while sendMessage still updates the database status and
     * only skips the broadcast.
     */
    public static boolean isShowProccess = true;
    private Context context;
    private CategoryItemSource baseCache;
    /** 下载状态：1下载中 2等待 3暂停 4完成 5出错 6已删除 **/
    private int status;
    /**
     * setUpStatus keeps this in memory and also persists it through updatePlayerLoadStatus.
     */
    private int upStatus;
    /**
     * Bytes per millisecond over the last reporting window, computed in downloadFile.
     */
    private long downloadSpeed;
    private String dir;
    /**
     * Time of the last progress report. It starts at 0, so the elapsed time after the first chunk
     * is the whole clock value, and the first report therefore comes right after the second chunk.
     */
    private long time_recorder_start;

    private PlayerDownloadQueue queue;
    /**
     * Whole-number share of filesize received, from 0 to 100.
     */
    private int percent;

    @Override
    public String getTaskId() {
        // The id as a string is the key the queue uses in getTaskById and isTaskExisted.
        return  baseCache.getId() + "";
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
        FaceApplication.sceneDownModel.updatePlayerLoadStatus(baseCache.getId() + "", upStatus);
    }

    @Override
    public int getStatus() {
        return status;
    }

    public PlayerDownLoadTask(Context context, CategoryItemSource baseCache,
                              PlayerDownloadQueue queue) {
        this.context = context;
        this.baseCache = baseCache;
        this.queue = queue;
        this.isCancel = false;
    }

    @Override
    public void cancelTask() {
        // Setting isCancel makes downloadFile, updateProgress and the broadcast part of
        // sendMessage return early.
        this.isCancel = true;
        this.status = STATUS_PAUSE;
        if (status != STATUS_FINISHED) {
            Log.i("cancel:test_" + baseCache.getId(), "stop:" + baseCache.getId() + ",status:" + status);
            // Persists load status 4 for this id.
            FaceApplication.sceneDownModel.updatePlayerLoadStatus(baseCache.getId() + "", 4);
        }
    }

    @Override
    public void deleteTask() {
        this.isCancel = true;
        // Writes nothing to the database. The queue removes the task from its list after this
        // call.
        this.status = STATUS_DELETED;
    }

    @Override
    public void run() {
        beginRun();
        if (isCancel) {
            return;
        }
        // On failure checkBeforeStart has already sent a pause or error message, which also asks
        // the queue to start the next task.
        boolean check = checkBeforeStart();
        if (!check) {
            return;
        }
        this.status = STATUS_RUNNING;
        File savedPathDir = new File(baseCache.getLocalPath());
        if (!savedPathDir.exists()) {
            savedPathDir.mkdirs();
        }
        // The temporary file is named id + "face_temp" and is kept until unzipping succeeds, so a
        // later run can resume from its length.
        File saveFile = new File(baseCache.getLocalPath(), baseCache.getId() + "face_temp");

        long startPos = 0;
        try {
            // 从数据库取最新的下载记录
            CategoryItemSource cache = FaceApplication.sceneDownModel.getPlayerById(baseCache.getDbId());
            if (null != cache) {
                baseCache = cache;
            }
            // A stored progress of 0 restarts from byte 0 even if a temporary file exists.
            // downloadFile then opens it without append and overwrites it. For example, progress
            // 37 with a 2,097,152-byte temporary file gives startPos 2,097,152.
            if (baseCache.getProgress() == 0) {
               startPos = 0;
            } else if (saveFile.exists()) {
                // 已有临时文件时从其末尾续传
                startPos = saveFile.length();
            }

            downloadFile(baseCache.getZipPath(), saveFile, startPos);
            // When stopped mid-download, the partial temporary file is left for resuming and
            // nothing is unzipped.
            if (isStopped()) {
                return;
            }
            boolean ziped = FileUtil.UnZip(saveFile.getAbsolutePath(),
                    baseCache.getLocalPath());
            if (ziped) {
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                onTaskCompleted();
            } else {
                sendMessage("com.fenghui.download.error", "文件解压失败");
            }
        } catch (Exception e) {
            sendMessage("com.fenghui.download.error", null);
            e.printStackTrace();
        }
    }


    /**
     * Milliseconds between progress reports.
     */
    private static final long UPDATE_INTERVAL = 500;

    public void downloadFile(String str_url, File saveFile, long startPos)
            throws Exception {
        if(isCancel){
            return;
        }
        long filesize , current, bytes_read_threshold, update_time_threshold;
        byte buffer[] = new byte[1024 * 10];
        int data_recv;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        int count_retry = 0;
        current = 0L;
        bytes_read_threshold = 0L;
        update_time_threshold = 0L;
        URL url_inst = new URL(str_url);
        HttpURLConnection conn = (HttpURLConnection) url_inst.openConnection();
        // Asks for an uncompressed body, so the byte counts and the range offset match the bytes
        // on disk.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("User-Agent", "android");
        if (startPos > 0) {
            conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
            Log.i("test_" + baseCache.getId(), "断点续传：bytes=" + startPos + "-");
        }

        // Up to three attempts to open the input stream on the same connection.
        while (bis == null && count_retry < 3) {
            try {
                bis = new BufferedInputStream(conn.getInputStream());
            } catch (IOException e) {
                Log.i("test_" + baseCache.getId(), "断点续传失败(retry_" + count_retry + "):" + e.getMessage());
            }
            count_retry++;
        }
        // After three failures, a fresh connection without a Range header is opened and startPos
        // becomes 0, so the file is rewritten from the start. An exception here propagates to run.
        if (bis == null) {
            conn.disconnect();
            conn = (HttpURLConnection) url_inst.openConnection();
            startPos = 0;
            bis = new BufferedInputStream(conn.getInputStream());
            Log.i("test_" + baseCache.getId(), "断点续传失败，重新从头下载");
        }

        // If the server ignored the range and did not answer 206, the body is the whole file, so
        // the file is overwritten and counting restarts from 0.
        if (startPos > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            startPos = 0;
        }
        int contentLength = conn.getContentLength();
        if (bis == null || contentLength < 0) {
            throw new Exception("网络请求失败，请重试");
        }
        current = startPos;
        // The content length counts only the remaining bytes. For example, startPos 2,000,000 plus
        // a 3,000,000-byte 206 body gives filesize 5,000,000, with current starting at 40%.
        filesize = startPos + contentLength;
        sendMessage("com.fenghui.download.start", null);
        try {
            if(isCancel){
                return;
            }
            // Appends only when resuming. Otherwise any old temporary file is truncated.
            fos = new FileOutputStream(saveFile, startPos > 0);
            bos = new BufferedOutputStream(fos);
            while ((data_recv = bis.read(buffer)) != -1) {
                if (isStopped()) {
                    break;
                }
                status = STATUS_RUNNING;
                bos.write(buffer, 0, data_recv);
                // Flushing each chunk keeps the file length on disk equal to current, and the next
                // run resumes from that length.
                bos.flush();
                current += data_recv;
                bytes_read_threshold += data_recv;
                // Reports when more than 500 ms have passed since the last report, or on the final
                // chunk, where 5,000,000 of 5,000,000 gives 100.
                if ((update_time_threshold > UPDATE_INTERVAL) || (current == filesize)) {
                    // The multiplication is done in long, so large files do not overflow before
                    // the division.
                    percent = (int) ((current * 100) / filesize);
                    // For example, 600,000 bytes over 600 ms gives a speed of 1,000.
                    downloadSpeed = update_time_threshold > 0 ? (bytes_read_threshold / update_time_threshold) : 0;
                    updateProgress();
                    Log.i("test_" + baseCache.getId(), System.currentTimeMillis() + "\t进度：" + percent + "%" + "速度：" + downloadSpeed + " 大小：" + current + "/" + filesize);
                    time_recorder_start = System.currentTimeMillis();
                    bytes_read_threshold = 0;
                }
                // The elapsed time is measured after each chunk and tested on the next one.
                update_time_threshold = System.currentTimeMillis() - time_recorder_start;
            }
            bos.flush();
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (fos != null) {
                fos.close();
            }
            bis.close();
            conn.disconnect();
        }
    }

    /**
     * 任务完成后的处理:<br/>
     * 1.把开始下载的任务从当前下载任务中移除。2.广播下载成功的消息
     */
    private void onTaskCompleted() {
        status = STATUS_FINISHED;
        if (queue != null) {
            queue.onTaskFinished(this);
        }
        sendMessage("com.fenghui.download.completed", null);
        // Writes progress 100 and up-status 4 straight to the database, without going through
        // setUpStatus.
        FaceApplication.sceneDownModel.updatePlayerProg(baseCache.getId()+"", 100);
        FaceApplication.sceneDownModel.updatePlayerUpStatus(baseCache.getId()+"", 4);
    }

    private void updateProgress() {
        if(isCancel){
            return;
        }
        if(isShowProccess) {
            // update base
            FaceApplication.sceneDownModel.updatePlayerProg(baseCache.getId() + "", percent);
            // update UI
            Intent intent = new Intent("com.fenghui.download.update");
            intent.putExtra("type", "action");
            intent.putExtra("action_id", baseCache.getId() + "");
            intent.putExtra("percent", percent);
            intent.putExtra("downloadSpeed", downloadSpeed);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Checks the network, the card, free space below 52,428,800 (50 × 1024 × 1024) on the selected
     * card, and the directory, in that order. Only the first failing check sends its pause or
     * error message.
     */
    private boolean checkBeforeStart() {
        boolean conditionOk = false;
        if (!NetWorkConnectUtil.isNetworkConnected(context)) {
            sendMessage("com.fenghui.download.pause", "网络连接失败，请检查您的网络。");
        } else if (!SDCardUtil.hasSDCard()) {
            sendMessage("com.fenghui.download.pause", "存储卡不可用");
        } else if (FileUtil.getFileAvailable(FaceApplication.download_selected_sdcard) < 50 * 1024 * 1024) {
            sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
        } else {
            // makeDir returning null counts as an error rather than a pause.
            dir = FileUtil.makeDir(baseCache.getLocalPath());
            if (dir == null) {
                sendMessage("com.fenghui.download.error", "创建下载目录失败,请检查或设置存储位置");
            } else {
                disableConnectionReuseIfNecessary();
                conditionOk = true;
            }
        }
        return conditionOk;
    }

    /**
     * Android 2.2 以下关闭 HTTP 连接复用
     */
    private void disableConnectionReuseIfNecessary() {
        // Changes a JVM-wide property, and only on API levels below FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * The error, pause and start actions update the database status and the in-memory status even
     * for a cancelled task. Error and pause also call queue.startNext. The other actions only
     * broadcast.
     */
    private void sendMessage(String action, String message) {
        if (action.equals("com.fenghui.download.error")) {
            FaceApplication.sceneDownModel.updatePlayerLoadStatus(baseCache.getId() + "", 5);
            this.status = STATUS_FAIL;
            queue.startNext();
        } else if (action.equals("com.fenghui.download.pause")) {
            FaceApplication.sceneDownModel.updatePlayerLoadStatus(baseCache.getId() + "", 4);
            this.status = STATUS_PAUSE;
            queue.startNext();
        } else if (action.equals("com.fenghui.download.start")) {
            FaceApplication.sceneDownModel.updatePlayerLoadStatus(baseCache.getId() + "", 1);
            this.status = STATUS_RUNNING;
        }

        // A cancelled task still has its database status updated above but sends no broadcast.
        if(isCancel){
            return;
        }

        if(isShowProccess) {
            // update UI
            Intent intent = new Intent(action);
            intent.putExtra("type", "action");
            intent.putExtra("action_id", baseCache.getId() + "");
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
        }
    }
}
