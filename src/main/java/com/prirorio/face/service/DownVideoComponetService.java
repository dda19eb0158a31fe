/*
 * Runs component downloads in the background. Each start command builds a DownFileThread from the
 * intent extras and starts it, and a synchronized list tracks the threads so that the last one to
 * finish stops the service. Each thread stores a row through FaceApplication.sceneDownModel,
 * fetches the archive with downloadFile, unzips it into its own directory and stores the outcome
 * again, using code 1 while downloading, 2 after a successful unzip and 5 on failure. The same
 * FenghuiFaceComponentItem object is posted on EventBus at each status change and for every chunk
 * read, so subscribers see its current status and progress.
 */
package com.prirorio.face.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.model.FenghuiFaceComponentType;
import com.prirorio.face.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownVideoComponetService extends Service {
    public DownVideoComponetService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    /**
     * Guarded by synchronizing on the list itself, since onStartCommand adds to it and each worker
     * thread removes from it.
     */
    ArrayList<DownFileThread> downFileThreads;

    @Override
    public void onCreate() {
        super.onCreate();
        downFileThreads = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no download.
        if (intent != null) {

            // A missing id defaults to 0; the string extras may be null.
            int id = intent.getIntExtra("id", 0);
            String url = intent.getStringExtra("url");
            String localFilePath = intent.getStringExtra("localFilePath");
            String tableName = intent.getStringExtra("tableName");
            String name = intent.getStringExtra("name");
            String icon = intent.getStringExtra("icon");
            String preview = intent.getStringExtra("preview");
            DownFileThread downFileThread = new DownFileThread(id, url, localFilePath, tableName, name, icon, preview);
            synchronized (downFileThreads){
                downFileThreads.add(downFileThread);
            }
            downFileThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class DownFileThread extends Thread {
        private String downUrl;
        private String localFilePath;
        /**
         * Holds the status, progress and path posted to subscribers; downloadFile updates this
         * same object.
         */
        private FenghuiFaceComponentType.FenghuiFaceComponentItem componentItem;
        private String tableName;

        public DownFileThread(int id, String downUrl, String localFilePath, String tableName, String name, String icon, String preview) {
            this.downUrl = downUrl;
            this.localFilePath = localFilePath;
            componentItem = new FenghuiFaceComponentType.FenghuiFaceComponentItem();
            componentItem.setDownStatus(1);
            componentItem.setLocalFilePath(localFilePath);
            componentItem.setId(id);
            componentItem.setName(name);
            componentItem.setIcon(icon);
            componentItem.setPreview(preview);
            this.tableName = tableName;
            // Posted before the thread starts, so subscribers learn of the download at once with
            // status 1.
            EventBus.getDefault().post(componentItem);

        }

        @Override
        public void run() {

            File file = new File(localFilePath);

            //防止目录文件夹不存在，创建文件夹和文件
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An empty file is created up front; a creation failure is only printed and the
            // download still goes ahead.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The row is stored with status 1 before the transfer, so a download that never
            // finishes stays recorded.
            FaceApplication.sceneDownModel.insertFgGroundOrQingjing(tableName, componentItem.getId() + "", componentItem.getName(), componentItem.getIcon(), componentItem.getPreview(), componentItem.getZipFile(), componentItem.getDownStatus() + "", componentItem.getLocalFilePath());
            boolean isSuccess = downloadFile(tableName,componentItem,downUrl, file);
            boolean isUnZipSuccesss=false;
            if(isSuccess){
                // The archive is unpacked into the directory that holds it.
                isUnZipSuccesss =   FileUtil.UnZip(file.getAbsolutePath(), file.getParentFile().getAbsolutePath());
            }else if(componentItem.getDownStatus()!=5){

                // downloadFile already sets status 5 and posts when it fails, so this check keeps
                // the item from being posted twice.
                componentItem.setDownStatus(5);
                EventBus.getDefault().post(componentItem);
            }

            if(isUnZipSuccesss){

                componentItem.setDownStatus(2);
                // On success the stored path becomes the directory holding the unpacked files
                // rather than the archive.
                componentItem.setLocalFilePath(file.getParentFile().getAbsolutePath());
                FaceApplication.sceneDownModel.insertFgGroundOrQingjing(tableName, componentItem.getId() + "", componentItem.getName(), componentItem.getIcon(), componentItem.getPreview(), componentItem.getZipFile(), componentItem.getDownStatus() + "", componentItem.getLocalFilePath());
                EventBus.getDefault().post(componentItem);
            }else if(isSuccess){

                // A downloaded file that fails to unzip is stored and posted with status 5; this
                // also covers a non-200 response, which downloadFile reports as success without
                // writing anything.
                componentItem.setDownStatus(5);
                FaceApplication.sceneDownModel.insertFgGroundOrQingjing(tableName, componentItem.getId() + "", componentItem.getName(), componentItem.getIcon(), componentItem.getPreview(), componentItem.getZipFile(), componentItem.getDownStatus() + "", componentItem.getLocalFilePath());
                EventBus.getDefault().post(componentItem);

            }
            // Removal and the size check happen under the same lock as additions in
            // onStartCommand, so the service stops only when no other worker is registered at that
            // moment.
            synchronized (downFileThreads){
                downFileThreads.remove(this);
                if(downFileThreads.size()==0){
                    DownVideoComponetService.this.stopSelf();
                }
            }
        }
    }


    /**
     * Returns false only when opening or reading throws, and by then it has stored status 5 and
     * posted the item; otherwise it returns true, including when the response is not 200 and
     * nothing is written.
     */
    public boolean downloadFile(String tableName, FenghuiFaceComponentType.FenghuiFaceComponentItem componentItem, String url, File appFile) {
        //下载函数


        boolean isDownSuccess = true;
        byte[] buffers = new byte[1024];
        long downloadedLength = 0;//当前下载长度
        int updateProgress = 0;//进度
        InputStream input = null;
        OutputStream out = null;
        HttpURLConnection httpConnection = null;
        try {
            URL downurl = new URL(url);
            httpConnection = (HttpURLConnection) downurl.openConnection();
            httpConnection.setRequestProperty("Accept-Encoding", "identity");
            httpConnection.setRequestProperty("User-Agent", "android");
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = httpConnection.getInputStream();
                // Opened without append, so each download overwrites the file.
                out = new FileOutputStream(appFile);
                long totalLength = httpConnection.getContentLength();
                int readLength = 0;
                while ((readLength = input.read(buffers)) != -1) {
                    out.write(buffers, 0, readLength);
                    downloadedLength += readLength;
                    //下载进度计算和下载更新
                    updateProgress = (int) (((float) downloadedLength / (float) totalLength) * 100);
                    componentItem.setProgress(updateProgress);
                    EventBus.getDefault().post(componentItem);
                }

            }

        } catch (MalformedURLException e) {
            isDownSuccess = false;
            e.printStackTrace();
            componentItem.setDownStatus(5);
            FaceApplication.sceneDownModel.insertFgGroundOrQingjing(tableName, componentItem.getId() + "", componentItem.getName(), componentItem.getIcon(), componentItem.getPreview(), componentItem.getZipFile(), componentItem.getDownStatus() + "", componentItem.getLocalFilePath());
            EventBus.getDefault().post(componentItem);
        } catch (IOException e) {
            isDownSuccess = false;
            e.printStackTrace();
            componentItem.setDownStatus(5);
            FaceApplication.sceneDownModel.insertFgGroundOrQingjing(tableName, componentItem.getId() + "", componentItem.getName(), componentItem.getIcon(), componentItem.getPreview(), componentItem.getZipFile(), componentItem.getDownStatus() + "", componentItem.getLocalFilePath());
            EventBus.getDefault().post(componentItem);
        } finally {

            // Output is flushed and closed before the input and the connection; each close failure
            // is only printed and does not change the result.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return isDownSuccess;
    }

}
