/*
 * Shows a two-page picker: videos at position 0 and GIFs at position 1, with two tab buttons kept
 * in step with the current page. When a fragment asks for a rescan, API 19 and later connect a
 * MediaScannerConnection, and a background task walks external storage, queues each video or .gif
 * file and waits until pendingScans reaches zero; older releases broadcast a mount intent instead.
 * Both paths dismiss the loading dialog, reload the visible page and flag the other page's data as
 * changed, so it reloads when selected. onDestroy unregisters the receiver, cancels the task and
 * disconnects the scanner.
 */
package com.prirorio.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.fragments.GifFragment;
import com.prirorio.face.fragments.VideoFragment;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.MediaFile;

import java.io.File;
import java.lang.ref.WeakReference;

public class GetVideoAndGifActivity extends BaseActivity implements GifFragment.OnFragmentInteractionListener,VideoFragment.OnFragmentInteractionListener,View.OnClickListener,MediaScannerConnection.MediaScannerConnectionClient{

	/**
	 * Public so ScanFileTask can read the current page to pick which fragment to reload.
	 */
	public ViewPager viewPager;

	private PagerAdapter pagerAdapter;
	private LinearLayout gifChooseBtn;
	private LinearLayout videoChooseBtn;
	private TextView cancelBtn;

	public GifFragment gifFragment;
	public VideoFragment videoFragment;

	/**
	 * Read from the "justupload" extra (false when absent) and passed to both fragments.
	 */
	private boolean bJustUpLoad;
	private View view_top;

	/**
	 * Loading dialog; showLoadingDialog replaces it, and the scan-finished paths and onDestroy
	 * dismiss it.
	 */
	public DialogUtil.MyAlertDialog dialog;
	/**
	 * Non-null while an API 19+ scan is running, which is how refreshMedia refuses to start a
	 * second one.
	 */
	public MediaScannerConnection scanConnection;
	public final static int GifFragmentSign = 0x1;
	public final static int VideoFragmentSign = 0x2;

	private ScanSdFileReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_video_and_gif);


		// The scanner broadcasts carry a file: data URI, so the filter needs the "file" scheme or
		// these actions would not match.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");
		receiver = new ScanSdFileReceiver();
		registerReceiver(receiver, intentFilter);

		gifChooseBtn = (LinearLayout) findViewById(R.id.gifItem);
		videoChooseBtn = (LinearLayout) findViewById(R.id.videoItem);
		// Page 0 is video, so the video tab starts selected.
		videoChooseBtn.setSelected(true);

		cancelBtn = (TextView) findViewById(R.id.cancel);



		gifChooseBtn.setOnClickListener(this);
		videoChooseBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		bJustUpLoad = getIntent().getBooleanExtra("justupload",false);
		gifFragment = GifFragment.newInstance(bJustUpLoad);
		videoFragment = VideoFragment.newInstance(bJustUpLoad);
		

		
		
		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
		viewPager = (ViewPager) findViewById(R.id.videoAndGifViewPager);
		viewPager.setOffscreenPageLimit(2);
		// Returns the instances built above: position 0 is video and 1 is gif, matching
		// FragmentType and every getCurrentItem check in this class.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int pos) {
				return pos ==0 ? videoFragment : gifFragment;
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The video page reloads only when flagged as changed; the gif page also loads the
				// first time it is shown (hasGetData false).
				if(position==0){
					if(videoFragment.dataChanged){
						videoFragment.getData();
					}
					changePage(FragmentType.video);

				}
				else if(position==1){
					if(!gifFragment.hasGetData || gifFragment.dataChanged){
						gifFragment.getData();
					}
					changePage(FragmentType.gif);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	private void changePage(int type){
		if(type==FragmentType.video){
			gifChooseBtn.setSelected(false);
			videoChooseBtn.setSelected(true);
		}else if(type==FragmentType.gif){
			gifChooseBtn.setSelected(true);
			videoChooseBtn.setSelected(false);
		}
	}

	@Override
	public void onFragmentInteraction(int arg,int witch) {
		switch (arg){
			case GifFragmentSign:
				refreshMedia(witch);
				break;
		}
	}

	/**
	 * On API 19+, connect is asynchronous and the work continues in onMediaScannerConnected;
	 * requests made while scanConnection is set are dropped. Older releases show the dialog and
	 * broadcast a mount for the storage root on every call, and completion arrives through
	 * ScanSdFileReceiver.
	 */
	private void refreshMedia(int witch){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			if(scanConnection == null){
				showLoadingDialog("正在获取手机上的视频和GIF图片");
				scanConnection = new MediaScannerConnection(this, this);
				scanConnection.connect();
			}
		}else{
			showLoadingDialog("正在获取手机上的视频和GIF图片");
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory().getAbsolutePath())));
		}

	}
	/**
	 * Clears the field only while still connected; clearing it is what lets refreshMedia start
	 * another scan.
	 */
	private void disconnectScanner(){
		if(scanConnection!=null && scanConnection .isConnected()){
			scanConnection.disconnect();
			scanConnection=null;
		}
	}
	@Override
	public void onMediaScannerConnected() {
		// Kept in a field so onDestroy can cancel it.
		scanFileTask = new ScanFileTask(this);
		scanFileTask.execute();
	}

	private ScanFileTask scanFileTask;
	/**
	 * Static, holding only a WeakReference, so a running task does not keep a destroyed activity
	 * alive; every use checks get() for null.
	 */
	private static class ScanFileTask extends AsyncTask<Void,Void,Void>{
		WeakReference<GetVideoAndGifActivity> activity;

		public ScanFileTask(GetVideoAndGifActivity acti) {
			activity = new WeakReference<GetVideoAndGifActivity>(acti);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				String rootPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				GetVideoAndGifActivity acti = activity.get();
				if(acti!=null){
					acti.scanFolder(rootPath,this);
					// The pages reload and the connection closes only once every queued file is scanned.
					synchronized (acti){
						// The condition is rechecked after each wake-up because onScanCompleted
						// notifies once per file, not only at zero.
						while(acti.pendingScans>0&&!isCancelled()){
							acti.wait();
						}
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if(activity.get()!=null&&!isCancelled()){
				GetVideoAndGifActivity acti = activity.get();
				if(acti.dialog!=null){
					acti.dialog.dismiss();
				}

				if(acti.viewPager.getCurrentItem()==1){
					acti.gifFragment.getData();
					acti.videoFragment.dataChanged=true;
					acti.gifFragment.refreshComplete();
				}else if(acti.viewPager.getCurrentItem()==0){
					acti.videoFragment.getData();
					acti.gifFragment.dataChanged=true;
					acti.videoFragment.refreshComplete();
				}

				acti.disconnectScanner();
			}

			super.onPostExecute(aVoid);
		}
	}
	/**
	 * Depth-first walk that checks cancellation on entry and before each child, so cancel stops it
	 * promptly.
	 */
	private void scanFolder(String path,ScanFileTask task){
		if(task.isCancelled())return;
		File file = new File(path);
		if (!file.exists())
			return;
		File[] fileChildren = file.listFiles();
		// unreadable folders give no list
		if (fileChildren == null)
			return;
		for (File f : fileChildren) {
			if(task.isCancelled())return;
			if (f.isFile()) {
				if(scanConnection!=null && scanConnection .isConnected()&&isGifOrVideo(f.getAbsolutePath())){
					// The count is raised under the same monitor as onScanCompleted and before
					// scanFile, so a completion can never be counted before its file.
					synchronized (this){
						pendingScans++;
					}
					scanConnection.scanFile(f.getAbsolutePath(), null);
				}
			} else {
				scanFolder(f.getAbsolutePath(),task);
			}
		}
	}

	/**
	 * 是否是视频或者gif
	 */
	boolean isGifOrVideo(String path){

		// The .gif test is a case-sensitive suffix match; video types are decided by MediaFile.
		if(MediaFile.isVideoFileType(path)||path.endsWith(".gif")){
			return true;
		}
		return false;
	}
	/**
	 * Files queued for scanning whose scan has not completed yet.
	 */
	private int pendingScans;

	@Override
	public synchronized void onScanCompleted(String path, Uri uri) {
		pendingScans--;
		notifyAll();
	}

	private void showLoadingDialog(String text){
		// Dismisses any earlier dialog so the field always points at the one on screen.
		if(dialog!=null){
			dialog.dismiss();
		}
		dialog = DialogUtil.showLoadingDialog(this);
		dialog.setText(text);
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.cancel:
				finish();
				break;
			case R.id.videoItem:
				if(viewPager.getCurrentItem()!=0){
					viewPager.setCurrentItem(0,true);
					changePage(FragmentType.video);
				}
				break;
			case R.id.gifItem:
				if(viewPager.getCurrentItem()!=1){
					viewPager.setCurrentItem(1,true);
					changePage(FragmentType.gif);
				}
				break;
		}
	}
	@Override
	public void bindListener() {

	}

	@Override
	public void findViews() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		}catch (Exception e){

		}
		if(dialog!=null){
			dialog.dismiss();
		}

		if(scanFileTask!=null && scanFileTask.getStatus()!= AsyncTask.Status.FINISHED && !scanFileTask.isCancelled()){
			scanFileTask.cancel(true);
		}
		disconnectScanner();
		super.onDestroy();
	}


	/**
	 * Values equal the pager positions used by getItem.
	 */
	private class FragmentType{
		public static final int video=0;
		public static final int gif=1;
	}

	private class ScanSdFileReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {

			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {

				if(dialog!=null){
					dialog.dismiss();
				}

				if(viewPager.getCurrentItem()==1){
					gifFragment.getData();
					videoFragment.dataChanged=true;
					gifFragment.refreshComplete();
				}else if(viewPager.getCurrentItem()==0){
					videoFragment.getData();
					gifFragment.dataChanged=true;
					videoFragment.refreshComplete();
				}

			}
		}
	}

}
