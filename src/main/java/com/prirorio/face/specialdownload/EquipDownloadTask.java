/*
 * Runs one zip-package download on its own thread. It checks the network, storage card and free
 * space, streams the zip into a temp file with HTTP Range resume, unzips it into the record's
 * local path, stores the unpacked asset name and reports completion to its queue. Status changes
 * are written to FaceApplication.equipDownModel and broadcast as intents tagged with type "equip"
 * and scene_id. The pause and error paths also tell the queue to start the next waiting task.
 * Stopping is cooperative, through the isCancel flag and isStopped().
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

public class EquipDownloadTask extends Task {
    private BaseCache baseCache;
    private Context context;
    /**
     * Minimum time in milliseconds between progress writes and broadcasts while bytes arrive.
     */
    private static final long UPDATE_INTERVAL = 500;
    /**
     * Bytes per millisecond over the last reporting span.
     */
    private long downloadSpeed;
    private int percent;
    private long time_recorder_start;
    /**
     * Static, so it switches progress and message broadcasts, and the per-chunk progress writes,
     * on or off for every task at once.
     */
    public static boolean isShowProccess=true;
    private String dir;
    private int status;
    private int upStatus;
    private EquipDownloadQueue queue;




    public EquipDownloadTask(Context context,BaseCache baseCache,EquipDownloadQueue queue) {
        this.context = context;
        this.baseCache=baseCache;
        this.queue=queue;
        isCancel=false;
    }
    @Override
    public String getTaskId() {
        return baseCache.getId();
    }

    @Override
    public void setStatus(int s) {
        status=s;
    }

    @Override
    public void setUpStatus(int s) {
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * 停止下载
     */
    @Override
    public void cancelTask() {
        isCancel=true;
        status= STATUS_PAUSE;
        if(status!=STATUS_FINISHED){
            Log.i("cancel:test_"+baseCache.getId(),"stop:"+baseCache.getId()+",status:"+status);
            FaceApplication.equipDownModel.updateStatus(baseCache.getId(), 4);
        }
    }
    /**
     * 删除下载
     */
    @Override
    public void deleteTask() {
        isCancel=true;
        status= STATUS_DELETED;
    }

    @Override
    public void run() {
        // Skips all work when the task is cancelled before its thread gets to run. Failed checks
        // report themselves through sendMessage and leave the task unstarted.
        beginRun();
        if(!isCancel){
            if(checkBeforeStart()){
                status= STATUS_RUNNING;
                File file = new File(baseCache.getLocalPath());
                if(!file.exists()){
                    file.mkdirs();
                }
                // The temp file name is the id followed by "face_temp", inside the local path. Its
                // current length becomes the resume offset, for example 300000 bytes already on
                // disk gives a request starting at byte 300000.
                File file_temp=new File(baseCache.getLocalPath(),baseCache.getId()+ "face_temp");
                long offset =0;
                try{
                    if(file_temp.exists()){
                        offset=file_temp.length();
                    }
                    downloadFile(baseCache.getZipUrl(), file_temp,offset);
                    // A stop during the transfer leaves a partial temp file and skips the unzip,
                    // so the next run resumes from it.
                    if(!isStopped()){
                        FileUtil.UnZipOutParams unZipOutParams=new FileUtil.UnZipOutParams();
                        boolean isUnziped= FileUtil.UnZip(file_temp.getAbsolutePath(), baseCache.getLocalPath(), unZipOutParams);
                        if(isUnziped){
                            if(file_temp.exists()){
                                file_temp.delete();
                            }
                            FaceApplication.equipDownModel.updateAssetName(baseCache.getId(), unZipOutParams.assetName);
                            onTaskCompleted();
                        }else{
                            sendMessage("com.fenghui.download.error", "文件解压失败");
                        }
                    }
                }catch(Exception e){
                    sendMessage("com.fenghui.download.error",null);
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 断点下载
     * @param strPath
     * @param saveFile
     * @param offset  已下载数据的字节数。
     * @throws Exception
     */
    public void downloadFile(String strPath, File saveFile,long offset) throws Exception{
        if(!isCancel){
            byte data[] = new byte[1024 * 10];
            int len=0;
            long downSize = 0;
            long total;//总大小
            long fileSize = 0L;
            long timeSpan = 0;
            URL url = new URL(strPath);
            HttpURLConnection httpConnection = null;
            httpConnection = (HttpURLConnection) url.openConnection();
            // Asks for an uncompressed body so that Content-Length matches the bytes written to
            // disk, which the percentage depends on.
            httpConnection.setRequestProperty("Accept-Encoding", "identity");
            httpConnection.setRequestProperty("User-Agent","android");
            if(offset>0){
                httpConnection.setRequestProperty("RANGE", "bytes="+offset+"-");
                Log.i("test_"+baseCache.getId(),"断点续传：bytes="+offset+"-");
            }
            BufferedInputStream bis=null;
            int count_retry=0;
            // Tries the same connection up to three times before falling back to a fresh request
            // without a Range header.
            while(bis==null&& count_retry<3){
                try{
                    bis = new BufferedInputStream(httpConnection.getInputStream());
                }catch(IOException ef){
                    Log.i("test_"+baseCache.getId(),"断点续传失败(retry_"+count_retry+"):"+ef.getMessage());
                }
                count_retry++;
            }
            //如果断点续传失败，就重新尝试从头下载。
            if(bis==null){
                httpConnection.disconnect();
                httpConnection = (HttpURLConnection) url.openConnection();
                offset =0;//每次重新下载都置零。
                bis = new BufferedInputStream(httpConnection.getInputStream());
                Log.i("test_"+baseCache.getId(),"断点续传失败，重新从头下载");
            }
            try{
            int size = httpConnection.getContentLength();
            // If a resume was asked for but the reply is not 206, the server sent the whole file,
            // so the offset is reset and the temp file is overwritten below rather than appended
            // to.
            if(offset>0 && httpConnection.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL){
                offset=0;
            }
            // An unknown length (-1) stops the download, because the percentage needs a total.
            if(bis==null || size<0){
                throw new Exception("网络请求失败，请重试");
            }
            total= offset;
            // With 300000 bytes on disk and a 206 reply of 700000 bytes, fileSize is 1000000 and
            // total starts at 300000, so reaching 450000 reports 45 percent.
            fileSize=offset+size;
            sendMessage("com.fenghui.download.start",null);
            if(!isCancel){
                FileOutputStream fos = new FileOutputStream(saveFile,offset>0?true:false);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try{
                while ((len = bis.read(data)) != -1) {
                    if(!isStopped()){
                        status= STATUS_RUNNING;
                        bos.write(data, 0, len);
                        bos.flush();
                        total += len;
                        downSize += len;
                        // Progress is reported when more than 500 ms have passed since the last
                        // report, or on the final chunk. After each report the byte and time
                        // counters restart.
                        if(timeSpan > UPDATE_INTERVAL||total==fileSize){
                            percent = (int) (total * 100 / fileSize);
                            downloadSpeed = timeSpan > 0 ? downSize / timeSpan : 0;
                            updateProgress();
                            Log.i("test_" + baseCache.getId(), System.currentTimeMillis() + "\t进度：" + percent + "%" + "速度：" + downloadSpeed + " 大小：" + total + "/" + fileSize);
                            downSize = 0;
                            time_recorder_start = System.currentTimeMillis();
                        }
                        timeSpan = System.currentTimeMillis() - time_recorder_start;
                    }else{
                        break;
                    }
                }
                bos.flush();
                }finally{
                bos.close();
                fos.close();
                }
            }
            }finally{
                bis.close();
                httpConnection.disconnect();
            }
        }
    }
    /**
     * Setting FINISHED before the queue call means the queue no longer counts this task as running
     * when it picks the next one. The progress write of 100 also makes the database status 2.
     */
    private void onTaskCompleted(){
        status= STATUS_FINISHED;
        if(queue!=null){
            queue.onTaskFinished(this);
        }
        sendMessage("com.fenghui.download.completed", null);
        FaceApplication.equipDownModel.updateProgress(baseCache.getId(), 100);
    }
    /**
     * The database write comes before the broadcast, so receivers reading the table see at least
     * this percentage.
     */
    private void updateProgress(){
        if(!isCancel){
            if(isShowProccess){
                FaceApplication.equipDownModel.updateProgress(baseCache.getId(), percent);
                Intent intent = new Intent("com.fenghui.download.update");
                intent.putExtra("type", "equip");
                intent.putExtra("scene_id", baseCache.getId());
                intent.putExtra("percent", percent);
                intent.putExtra("downloadSpeed", downloadSpeed);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Checks run in order, and the first failure decides the result: no network or no storage card
     * pauses the task, less than 50 MiB (52428800 bytes) free on the selected card pauses it, and
     * a directory that cannot be made fails it.
     */
    private boolean checkBeforeStart(){
        boolean canContinue = false;
        if (!NetWorkConnectUtil.isNetworkConnected(context)) {
            String msg = "网络连接失败，请检查您的网络。";
            sendMessage("com.fenghui.download.pause", msg);
        } else if (!SDCardUtil.hasSDCard()) {
            sendMessage("com.fenghui.download.pause", "存储卡不可用");
        } else if (FileUtil.getFileAvailable(FaceApplication.download_selected_sdcard) < 50 * 1024 * 1024) {
            sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
        } else {
            dir=FileUtil.makeDir(baseCache.getLocalPath());
            if(dir==null){
                sendMessage("com.fenghui.download.error", "创建下载目录失败,请检查或设置存储位置");
            }else{
                disableConnectionReuseIfNecessary();
                canContinue = true;
            }
        }
        return canContinue;
    }

    // Froyo 之前的系统关闭 HTTP keep-alive
    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // System.setProperty is process-wide, so this affects every HttpURLConnection in the
            // app, not only this download.
            System.setProperty("http.keepAlive", "false");
        }
    }
    /**
     * 发送消息
     * @param action
     * @param msg
     */
    private void sendMessage(String action,String msg){
        if(action.equals("com.fenghui.download.error")){
            FaceApplication.equipDownModel.updateStatus(baseCache.getId(),5);
            status=STATUS_FAIL;
            queue.startNext();
         }else if(action.equals("com.fenghui.download.pause")){
            FaceApplication.equipDownModel.updateStatus(baseCache.getId(), 4);
            status=STATUS_PAUSE;
            queue.startNext();
        }else if(action.equals("com.fenghui.download.start")){
            FaceApplication.equipDownModel.updateStatus(baseCache.getId(), 1);
            status=STATUS_RUNNING;
        }
        // Database and queue updates happen even when cancelled. Only the broadcast is suppressed
        // by isCancel or isShowProccess.
        if(!isCancel){
            if(isShowProccess){
                Intent intent = new Intent(action);
                intent.putExtra("type", "equip");
                intent.putExtra("scene_id", baseCache.getId());
                intent.putExtra("message", msg);
                context.sendBroadcast(intent);
            }
        }
    }


}
