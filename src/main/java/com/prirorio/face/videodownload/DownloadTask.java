/*
 * Downloads one video as a series of segments on a worker thread. run checks the network, the
 * storage card and free space, then blocks in a Looper while an HTTP request fetches the segment
 * list. The request's callback builds an M3u8Info holding each segment's URL, duration and byte
 * size, and passes it to startDownload. startDownload writes a tab-separated index file, then
 * fetches each segment into a cache_ file, resuming partial files with a Range header, and renames
 * the file to its index once complete. State changes go to the download database and out as
 * broadcasts through sendMessage and updateProgress, and the queue is told about failure, pause
 * and completion.
 */
package com.prirorio.face.videodownload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.common.API;
import com.prirorio.face.common.Conf;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.EpisodTypeInfo;
import com.prirorio.face.model.EpisodUrl;
import com.prirorio.face.model.GetVideoEpisodSourceDetailAction;
import com.prirorio.face.model.VideoEpisodSourceDetail;
import com.prirorio.face.model.VideoType;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 下载任务：通过访问接口获取所有的视频片段地址及时长，然后逐个片段下载
 */
public class DownloadTask extends Task{

	private Context context;
	private DownloadQueue queue;
	private NotificationManager mNotificationManager;
	private CacheVideo video;
	/**
	 * Null until getM3u8Info fills it. The start branch of sendMessage reads its total_lengths,
	 * and startDownload is only reached after it is set.
	 */
	private M3u8Info m3u8;
	/**
	 * Ranges from 0 to 100. downloadFile recomputes it at most once per UPDATE_INTERVAL.
	 */
	private int percent;//完成百分比
	private long downloadSpeed;//下载速度

	private static final long UPDATE_INTERVAL = 1000;//每隔1000毫秒更新界面
	/**
	 * Reset when startDownload begins and after each progress update. downloadFile measures its
	 * speed window from it.
	 */
	private long time_recorder_start;
	/**
	 * Set by checkBeforeStart from FileUtil.makeDir, and used as the directory when finished
	 * segments are renamed.
	 */
	private String dir;//下载目录
	private int status;//1下载中，3暂停，4结束，5失败，6删除
	/**
	 * Static, so it is shared by every task. When false, sendMessage still updates the database
	 * but sends no broadcast, and updateProgress does nothing.
	 */
	public static boolean isShowProccess = true;//是否显示下载进度
	public static boolean isShowProccess_split = true;//是否显示下载进度

	@Override
	public void setUpStatus(int upStatus) {

	}

	@Override
	public String getTaskId() {
		return video.getId();
	}

	public DownloadTask(Context context, CacheVideo video, DownloadQueue queue) {
		this.context = context;
		this.video = video;
		this.queue = queue;
		// isCancel is inherited from Task and is cleared so a new task starts uncancelled.
		isCancel = false;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void run(){
		// Preconditions are checked before the Looper is prepared, so a failed check returns
		// without ever blocking.
		beginRun();
		if(isCancel)return;
		boolean isContinue = checkBeforeStart();//验证数据
		if(isCancel || !isContinue)return;
		status = STATUS_RUNNING;
		Log.i("test_"+video.getId(), "下载(id_vid_name)："+video.getId()+"_"+video.getVid()+"_"+video.getName()+","+video.getLocal_path());
		//解析m3u8地址
		Looper.prepare();
		//获取所有下载地址，分别获取每个文件的大小，总长度，清晰度，然后以文件名存储，分别下载
		String url = API.API_get_video_download_content+ URLEncoder.encode(video.getId())+"&source="+video.getVideo_from()+"&type="+video.getClear();
		//请求视频信息
		GetVideoEpisodSourceDetailAction.getVideoEpisodSourceDetailAction(FaceApplication.getApplication(), url, new HttpRequesInterface(){
            @Override
            public void onFail() {
                ToastUtil.showMessage("请求数据失败，请切换播放源");
                sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
                quitLooper();
            }

            @Override
            public void onSuccess(Object object) {
                // Each of the three null checks reports the same error and ends the loop. Only a
                // complete segment list reaches getM3u8Info, whose startDownload call ends the
                // loop itself.
                if (object == null) {
                    ToastUtil.showMessage("请求数据失败，请切换播放源");
                    sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
                    quitLooper();
                    return;
                }
                VideoEpisodSourceDetail videoSource = (VideoEpisodSourceDetail) object;
                EpisodUrl epUrl = videoSource.getUrl();
                if (epUrl == null) {
                    ToastUtil.showMessage("请求数据失败，请切换播放源");
                    sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
                    quitLooper();
                    return;
                }
                ArrayList<VideoType> resultSrc = epUrl.getVideo();
                if (resultSrc == null) {
                    ToastUtil.showMessage("请求数据失败，请切换播放源");
                    sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
                    quitLooper();
                    return;
                }
                getM3u8Info(videoSource, video.getId());
            }
		});
		try{
		    // Blocks until quitLooper is called on this thread. An AndroidRuntimeException
		    // escaping the loop is logged, and run returns.
		    Looper.loop();//阻塞，等待结果
		}catch(AndroidRuntimeException e){
			e.printStackTrace();
		}
	}
	/**
	 * getSpidLength is called once per segment, so every segment costs one HTTP request before any
	 * download begins. Example: segments of 10, 12 and 8 seconds with 1000, 1200 and 800 bytes
	 * give total_seconds 30 and add 3000 to total_lengths.
	 */
	private void getM3u8Info(VideoEpisodSourceDetail videoSource, String id){
		EpisodUrl epUrl = videoSource.getUrl();
		if (epUrl == null) {
			ToastUtil.showMessage("请求数据失败，请切换播放源");
			sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
			return;
		}
		ArrayList<VideoType> resultSrc = epUrl.getVideo();
		if (resultSrc == null) {
			ToastUtil.showMessage("请求数据失败，请切换播放源");
			sendMessage("com.fenghui.download.error", "请求数据失败，请切换播放源");
			return;
		}
		m3u8 = new M3u8Info();
		String url[] = new String[resultSrc.size()];
		float seconds[] = new float[resultSrc.size()];
		float split_bytes[] = new float[resultSrc.size()];
		m3u8.split_num = resultSrc.size();
		m3u8.total_seconds = 0;
		for(int i=0;i<resultSrc.size();i++){
			// A null entry is skipped, which leaves a null URL and zero seconds and bytes at that
			// index.
			if(resultSrc.get(i) == null)continue;
			url[i] = resultSrc.get(i).getSrc();
			seconds[i] = resultSrc.get(i).getSeconds();
			// Returns -1 when the server reports no length, and 0 when the connection throws.
			// Either value is added to total_lengths as it is.
			split_bytes[i] = getSpidLength(resultSrc.get(i).getSrc());
			m3u8.total_lengths += split_bytes[i];
			m3u8.total_seconds += seconds[i];
		}
		//更新清晰度
		EpisodTypeInfo info = videoSource.getInfo();
		// Without info, current_clear keeps M3u8Info's value, and startDownload compares that
		// value with the video's clarity.
		if (info != null) {
			m3u8.current_clear = info.getTypeid();
		}
		m3u8.setUrls(url);
		m3u8.setSeconds(seconds);
		m3u8.setSplit_bytes(split_bytes);
		// true makes startDownload end the run loop when it finishes.
		startDownload(m3u8, true);
	}
	private long getSpidLength(String urlpath) {
		int currentLength = 0;
		HttpURLConnection urlcon = null;
		try {
			URL u = new URL(urlpath);
			urlcon = (HttpURLConnection) u.openConnection();
			// The identity encoding asks for an uncompressed body, so Content-Length matches the
			// bytes that will be saved.
			urlcon.setRequestProperty("Accept-Encoding", "identity");
			urlcon.setRequestProperty("User-Agent", "android");
			urlcon.connect();
			currentLength = urlcon.getContentLength();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlcon != null) urlcon.disconnect();
		}
		return currentLength;
	}

	/**
	 * Checks run in order: network, card, at least 52,428,800 bytes free, then the directory. The
	 * first three report a pause; a directory failure reports an error. Both outcomes start the
	 * next task.
	 */
	private boolean checkBeforeStart(){
		//判断网络连接，sdcard状态，保存目录是否正确，空间是否足够等问题
		if(!NetWorkConnectUtil.isNetworkConnected(context)){
			Log.i("test_"+video.getId(), "网络连接失败，请检查您的网络。");
			sendMessage("com.fenghui.download.pause", "网络连接失败，请检查您的网络。");
			return false;
		}
		if(!SDCardUtil.hasSDCard()){
			sendMessage("com.fenghui.download.pause", "存储卡不可用");
			Log.i("test_"+video.getId(), "sd卡不可用");
			return false;
		}
		//先简单验证，最小50M
		if(FileUtil.getFileAvailable(FaceApplication.download_video_selected_sdcard) < 1024 * 1024 * 50){
			sendMessage("com.fenghui.download.pause", "当前存储卡空间不足");
			Log.i("test_"+video.getId(), "sd存储空间不足");
			return false;
		}
		dir = FileUtil.makeDir(video.getLocal_path());
		if(dir==null){
			sendMessage("com.fenghui.download.error", "创建下载目录失败,请检查或设置存储位置");
			Log.i("test_"+video.getId(), "创建下载目录失败");
			return false;
		}
		disableConnectionReuseIfNecessary();//http请求前判断
		return true;
	}


	/**
	 * 下载视频,m3u8:预解析获得,各分片以序号命名，未完成的分片以"cache_"+序号命名
	 */
	private void startDownload(M3u8Info m3u8, boolean bQuitLoop) {
		// The index file is rewritten on every run, and each segment line is added before that
		// segment downloads. Segments already finished are listed but not fetched again.
		String str_url;
		File saveFile;

		BufferedWriter fout_log = null;
		// The start action writes database status 1 and stores total_lengths, cast to int, as the
		// video size.
		sendMessage("com.fenghui.download.start", null);
		time_recorder_start = System.currentTimeMillis();
		try {
			// The clarity change is recorded before the index header is written, so the header
			// holds the clarity actually served.
			if (m3u8.current_clear != video.getClear()) {//记录下载的当前清晰度，避免清晰度切换后记录下载位置混乱
				sendMessage("com.fenghui.download.clear", video.getClear() + "_" + m3u8.current_clear);
				video.setClear(m3u8.current_clear);
				FaceApplication.db_download.changeVideoClear(video.getId(), m3u8.current_clear);
			}
			File file_log = new File(video.getLocal_path(), "v_download");
			file_log.createNewFile();

			// FileWriter without append truncates the file, so each run starts a new index.
			fout_log = new BufferedWriter(new FileWriter(file_log));//格式为：id seconds split_num series_id name video_from clear img num
			fout_log.write(video.getId()+"\t"+m3u8.total_seconds+"\t"+m3u8.split_num+"\t"+video.getSeriesId()+"\t"+video.getName()+"\t"+
					video.getVideo_from()+"\t"+video.getClear()+"\t"+video.getImg()+"\t"+video.getNum()+"\r\n");
			fout_log.flush();//伪播放列表文件

			for (int i = 0; i < m3u8.getUrls().length; i++) {
				if(isCancel)break;
				m3u8.current_index = i;
				// A finished segment may be named with just its index or with its index plus
				// Conf.video_extension. When neither file exists, the name with the extension is
				// used for the new file.
				String fileName = i+"";
				saveFile = new File(video.getLocal_path(), fileName);
				if(!saveFile.exists()){
					fileName = i+Conf.video_extension;
					saveFile = new File(video.getLocal_path(), fileName);
				}
				Log.i("test_"+video.getId(), "下载第"+(i+1)+"个分片，文件名："+fileName);
				if (saveFile.exists()) {
					Log.i("test_"+video.getId(), "文件已经下载过");
					fout_log.write(i+"\t"+m3u8.seconds[i]+"\t"+fileName+"\r\n");
					fout_log.flush();
					continue;
				}
				str_url = m3u8.getUrls()[i];
				// The cache name follows the same two-name lookup. An existing cache file's length
				// becomes the resume offset.
				String cacheName = "cache_"+i+"";
				File cacheFile = new File(video.getLocal_path(), cacheName);
				if(!cacheFile.exists()){
					cacheName = "cache_"+i+Conf.video_extension;
					cacheFile = new File(video.getLocal_path(), cacheName);
				}
				long currentLength = 0;//上次已下载的字节数
				if(cacheFile.exists()){
					Log.i("test_"+video.getId(), "文件已经存在，但上次未完成");
					currentLength = cacheFile.length();
				}
				//记录时间片段
				fout_log.write(i+"\t"+m3u8.seconds[i]+"\t"+fileName+"\r\n");
				fout_log.flush();
				downloadFile(str_url, cacheFile, currentLength);
				if(isStopped()){
					Log.i("test_"+video.getId(), "中断下载");
					// The partial cache file is kept so that the next run resumes from it.
					break;//停止下载，不执行重命名操作
				}
				FileUtil.rename(dir, cacheName, fileName);
			}
			// The #finished# marker is written only when the loop was not stopped.
			if(!isStopped()){
				fout_log.write("#finished#");
				fout_log.flush();
				Log.i("test_"+video.getId(), "下载完成");
				onTaskCompleted();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			sendMessage("com.fenghui.download.error", "下载地址错误,请尝试切换播放源重新下载");
		} catch (IOException e) {
			e.printStackTrace();
			sendMessage("com.fenghui.download.error", "文件下载失败,请尝试切换播放源重新下载");
		} catch(Exception e){
			e.printStackTrace();
			sendMessage("com.fenghui.download.error", e.getMessage());
		} finally{
			if(fout_log!=null){
				try {
					fout_log.flush();
					fout_log.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any status other than STATUS_FAIL is replaced here with STATUS_FINISHED.
		if(status != STATUS_FAIL){
			status = STATUS_FINISHED;
		}
		if (bQuitLoop) {
			quitLooper();
		}
	}

	/** Ends the Looper.loop() that run blocks in, so the download thread can return. */
	private static void quitLooper() {
		// myLooper returns the calling thread's Looper, or null when that thread never prepared
		// one. In that case nothing happens.
		Looper loop = Looper.myLooper();
		if (loop != null) {
			loop.quit();
		}
	}

	/**
	 * Download file to the given file, resuming after the bytes already saved.
	 * @param str_url
	 * @param saveFile
	 * @param currentLength
	 * @throws Exception
	 */
	public void downloadFile(String str_url, File saveFile, long currentLength) throws Exception {
		// Returns silently if the task is cancelled. Other failures throw to startDownload.
		if(isCancel)return;
		//定义数据流边走边写
		byte[] b = new byte[10240];
		int read = 0;

		long current = 0;
		boolean isWriteCache = true;//是否到了更新进度的时间

		//记录单次速度
		long time_current = 0;
		long time_recorder = 0;
		//下载文件
		URL url = new URL(str_url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setRequestProperty("User-Agent", "android");
		if(currentLength > 0 ){
			// Example: a cache file of 500000 bytes sends "bytes=500000-".
			conn.setRequestProperty("RANGE", "bytes=" + currentLength + "-");//下载范围
			Log.i("test_"+video.getId(), "断点续传：bytes="+currentLength+"-");
		}

		BufferedInputStream bis = null;//获取到的输入流
		int retryConnect = 0;
		// Makes up to three attempts on the same connection.
		while(bis==null && retryConnect < 3){
			try{
				bis = new BufferedInputStream(conn.getInputStream()); // 从web服务器获取数据
			}catch(IOException e){
				Log.i("test_"+video.getId(), "断点续传失败(retry_"+retryConnect+"):"+e.getMessage());
			}
			retryConnect++;
		}
		// The fallback opens a new connection without the Range or other request headers and
		// restarts at 0. An IOException from it propagates as a download failure.
		if(bis==null){
			conn.disconnect();
			conn = (HttpURLConnection) url.openConnection();
			currentLength = 0;
			bis = new BufferedInputStream(conn.getInputStream());
			Log.i("test_"+video.getId(), "断点续传失败，重新从头下载");
		}
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
		// A server that ignores Range answers 200 with the whole file, so the offset is dropped
		// and the file is rewritten from the start.
		if(currentLength > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
			currentLength = 0;
		}
		int lent = conn.getContentLength(); // 文件长度
		// A missing length throws, and startDownload broadcasts the message of this exception.
		if(bis==null || lent < 0){
			throw new Exception("网络请求失败，请重试");
		}

		current += currentLength;
		// Example: 500000 bytes saved plus 1500000 remaining gives a fileSize of 2000000.
		long fileSize = lent + currentLength;
		Log.i("test_"+video.getId(), "current/fileSize:"+current+"/"+fileSize);
		sendMessage("com.fenghui.download.start", null);
		if(isCancel)return;
		// Appends only when resuming (currentLength > 0); after the fallback above or a reply
		// that is not 206 resets currentLength to 0, the cache file is overwritten from the start.
		fos = new FileOutputStream(saveFile, currentLength > 0);//最后一个参数为真，表示在已有文件后面继续写，为假则重写
		bos = new BufferedOutputStream(fos);

		// Stops at end of stream or as soon as isStopped is true. Any chunk already read is
		// written.
		while ((read = bis.read(b)) != -1 && !isStopped()) {
			status = STATUS_RUNNING;
			bos.write(b, 0, read);
			bos.flush();
			current += read;
			time_current += read;
			// time_recorder is computed after this check, so the first chunk never triggers an
			// update.
			isWriteCache = (time_recorder > UPDATE_INTERVAL);
			if (isWriteCache) {
				if (m3u8.split_num == 1) {//不分段下载
					// Example: 1000000 of 2000000 bytes gives 50.
					percent = (int) (current * 100 / fileSize);
				} else {
					// The value from getSplit_lengths for the current index counts toward the
					// total. Example: with 1000 here, split_bytes 1200, current 600 of 1200 and
					// total_lengths 3000, percent_second is 600 and the percent is
					// (1000+600)*100/3000 = 53.
					int split_filished = m3u8.getSplit_lengths(m3u8.current_index);
					if (fileSize <= 0) {
						percent = (int)(split_filished * 100 / m3u8.total_lengths);
					} else {
						float percent_second = m3u8.split_bytes[m3u8.current_index] * (float)current / fileSize;//当前片段已经下载的字节数
						percent = (int)((split_filished + percent_second) * 100 / m3u8.total_lengths);
					}
				}
				// time_recorder is above 1000 here, so the division is never by zero.
				downloadSpeed = time_current / time_recorder;//单位：字节/毫秒
				updateProgress();
				Log.i("test_"+video.getId()+"_"+video.getClear(), System.currentTimeMillis()+"\t进度："+percent+"%"+"速度："+downloadSpeed+" 大小："+current+"/"+fileSize);
				time_recorder_start = System.currentTimeMillis();
				time_current = 0;
				time_recorder = 0;
			}
			time_recorder = System.currentTimeMillis() - time_recorder_start;
		}
		bos.flush();
		} finally {
			// Streams close and the connection drops even when writing throws.
			if (bos != null) bos.close();
			if (fos != null) fos.close();
			bis.close();
			conn.disconnect();
		}
	}

	@Override
	public void cancelTask(){
		// Loops stop at their next isCancel or isStopped check. Status code 4 is written to the
		// database.
		isCancel = true;
		status = STATUS_PAUSE;
		if(status!= STATUS_FINISHED){//任务中断
			Log.i("cancel:"+"test_"+video.getId(), "stop:"+video.getId()+",status:"+status);
			FaceApplication.db_download.updateStatus(video.getId(), 4);
		}
	}

	@Override
	public void deleteTask(){
		// Only flags the task; no database row or file is touched here.
		isCancel = true;//停止下载
		status = STATUS_DELETED;//删除任务
	}
	/**
     * 旧版本Android的HttpUrlConnection连接复用有bug，需要关闭keepAlive
     */
    private void disableConnectionReuseIfNecessary() {
        // HTTP connection reuse which was buggy pre-froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // FROYO is API level 8. The property is process-wide and affects every later
            // connection.
            System.setProperty("http.keepAlive", "false");
        }
    }
    /**
     * 修改当前下载条目的状态，并发送广播，通知前台更新界面
     * @param who
     * @param message
     */
    private void sendMessage(String who, String message){
    	// The action picks the database update. Error writes 5 with STATUS_FAIL, and pause writes
    	// 4 with STATUS_PAUSE; both start the next queued task. Start writes 1 and the size. Other
    	// actions only broadcast. The database work happens before the cancel and visibility
    	// checks.
    	if(who.equals("com.fenghui.download.error")){
    		FaceApplication.db_download.updateStatus(video.getId(), 5);
    		status = STATUS_FAIL;
    		queue.startNext();
    	}else if(who.equals("com.fenghui.download.pause")){
    		FaceApplication.db_download.updateStatus(video.getId(), 4);
    		status = STATUS_PAUSE;
    		queue.startNext();
    	}else if(who.equals("com.fenghui.download.start")){
    		FaceApplication.db_download.updateStatus(video.getId(), 1);
    		FaceApplication.db_download.changeVideoSize(video.getId(), (int)m3u8.total_lengths);
    		status = STATUS_RUNNING;
    	}
    	if(isCancel==true)return;
    	if(!isShowProccess)return;
    	Intent intent = new Intent(who);
		intent.putExtra("type", "video");
		intent.putExtra("id", video.getId());
		intent.putExtra("vid", video.getVid());
		intent.putExtra("vname", video.getName());
		intent.putExtra("message", message);
    	context.sendBroadcast(intent);
    }
    /**
     * When the task is cancelled or progress display is off, the database percent is not updated
     * either.
     */
    private void updateProgress(){
		if (isCancel)
			return;
		if (!isShowProccess)
			return;
		FaceApplication.db_download.updateProgress(video.getId(), percent);
		Intent intent = new Intent("com.fenghui.download.update");
		intent.putExtra("type", "video");
		intent.putExtra("id", video.getId());
		intent.putExtra("vid", video.getVid());
		intent.putExtra("vname", video.getName());

		intent.putExtra("percent", percent);
		intent.putExtra("downloadSpeed", downloadSpeed);

		context.sendBroadcast(intent);
    }
    /**
     * The queue is notified before the broadcast. The completed action matches no database branch
     * in sendMessage, so progress is written as 100 directly, even when the broadcast is
     * suppressed.
     */
    private void onTaskCompleted(){
    	status = STATUS_FINISHED;
    	if (queue != null) {//下载完成后通知下载队列
			queue.onTaskFinished(this);
		}
    	sendMessage("com.fenghui.download.completed", null);
    	FaceApplication.db_download.updateProgress(video.getId(), 100);
    }

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}
}
