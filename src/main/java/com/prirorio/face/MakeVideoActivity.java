/*
 * Builds one video shot from user picks in one of three modes: a background-and-foreground image
 * mode (mType 4), a downloaded scene mode (mType 3), and a video-clip mode (mType 7). Picker pages
 * in a ViewPager report each selection through the static onCreatVideoListner, which merges it
 * into mPostVideoData. Preview and save go through previewImgMode or previewVideoMode. These run a
 * worker thread that either feeds frames to the preview dialog or encodes them with
 * FFmpegFrameRecorder into the draft folder. A finished save becomes a StoryBoard result placed in
 * SceneListActivity.videoList, whose static state is also saved to and restored from the instance
 * bundle as JSON.
 */
package com.prirorio.face;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.adapter.MyFragmentStatePagerAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceAndActionFragment;
import com.prirorio.face.fragments.ScenMakeVideoFragment;
import com.prirorio.face.fragments.SubTitlesFragment;
import com.prirorio.face.httpRequest.TongjiAction;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.model.FenghuiPostVideoData;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.Srt;
import com.prirorio.face.service.DownVideoComponetService;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ActionSheetDialog;
import com.prirorio.face.utils.CropHelper;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.MediaScanner;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.UriHelper;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class MakeVideoActivity extends BaseActivity implements
		View.OnClickListener {
	/* 背景 */
	public static final int BGTYPE = 1;
	/**
	 * Page type codes given to getFragmentInstance and to the listener; they are a separate set
	 * from the mode values 3, 4 and 7 held in mType.
	 */
	public static final int SUBTITLETYPE = 112;
	
	/* 前景 */
	public static final int FGTYPE = 2;
	public static final int VIDEOTYPE = 114;
	/* 镜头 */
	public static final int CAMERATYPE = 111;
	
	public static final int MOREBGTYPE = 113;
	
	public static final int Guide = 1115;
		
	/*情景*/
	public static final int QingjingTYPE = 12;
   /* 动作1*/
	public static final int ACTIONTYPE = 11;
   /* 人物动作1*/
	public static final int FACETYPE = 40;
	/*动作2*/
	public static final int ACTIONTYPE2 = 21;
   /* 人物动作2*/
	public static final int FACETYPE2 = 41;
    /*制作头像*/
	public static final int MAKEFACE = 1113;

	public static final String MakeGuide = "MakeGuide";

   /*图库*/
  	public static final int IMAGET_NET_LIB = 115;
  	public static final int RESULT_PICK_PHOTO_NORMAL = 1112;
  	public static final int CROP_IMAGE = 1111;
 	public static final int RequestCode_GetVideoAndGifActivity = 2111;
 	private static final int RequestCode_PaintActivity = 1114;
	/**
	 * Counts live instances of this activity, so onDestroy clears the static listener only when
	 * the last one goes away.
	 */
	private static int activityCount = 0;
	private RequestHandle curRequest;
	/**
	 * Static so that pages and other screens can report selections; initData replaces it on every
	 * onCreate so that it points at the newest instance.
	 */
	public static OnCreatVideoListener onCreatVideoListner;
	/**
	 * Working copy of every code the user has picked for this shot; onSaveInstanceState serializes
	 * it to JSON and onCreate rebuilds it.
	 */
	public FenghuiPostVideoData mPostVideoData = new FenghuiPostVideoData();

 	/**
 	 * Together with videoShortId this names the draft folder <drafts>/<videoPrjId>/<videoShortId>,
 	 * which holds the output 1.mp4 and the cover image.
 	 */
 	private String videoPrjId;
 	private String videoShortId;

	private Handler handler = new Handler();
	private FrameLayout preImageLayout;
	/* 预览图片 */
	private ImageView preImageView;
	private ImageView preVideoBut;
	/**
	 * Static preview image that onResume shows when set; each init*Layout clears it unless an
	 * existing shot is being edited.
	 */
	public static Bitmap videoPreBitma;

	private RelativeLayout xingxiangLayout;
	private RelativeLayout faceLayout;
	private RelativeLayout actionLayout;
	private RelativeLayout bgLayout;
	private RelativeLayout fgLayout;
	private RelativeLayout camearLayout;
	private RelativeLayout textLayout;
	private int selectFigureId = -1;

	private ViewPagerAdapter viewPageAdapter;
	/**
	 * Static handoff slot for a picked or cropped image from another screen; uploadImage consumes
	 * it, then recycles it and sets it to null.
	 */
	public static Bitmap resultBitmap = null;
	private ViewPager viewPager;
	private HorizontalScrollView scrollView;
	private LinearLayout scrollViewLinear;
	private Button makeVideoType;
	private TextView makeSave;
	private ImageButton makeVideoCancel;
	/**
	 * Background image for image mode, or null when no background is picked; cameraType and
	 * checkHasSelectContent both test it.
	 */
	public Bitmap frameBitmap = null;
	private Dialog dialog;
	private Dialog typeDialog;
	private DialogUtil.MyNormalAlertDialog previewDialog;
	/**数据*/
	private String videoPath;
	private String coverBitmapPath;
	/**视图*/
	private List<Fragment> fragmentList;
	private List<View> lineList;
	/**
	 * Tab titles for each mode; each array's length must match the pages built by the matching
	 * init*Layout (2, 4 and 3), because a tab's index is used as the page index.
	 */
	private String[] videoTitles = new String[] { "视频","字幕"};
	private String[] bgTitles = new String[] { "背景", "前景","镜头", "字幕" };
	private String[] scenTitles = new String[] { "情景", "镜头", "字幕" };
	/**当前界面的类型，背景，前景，情景，视频*/
	private int mType;
	/**前景文件路径*/
	private String fornGroundFilepath;
	
	private View view_top;
	/**
	 * Preference value read in onCreate; 1 opens the guide screen, and 0 makes the save button
	 * write 1.
	 */
	int isNewUser = 0;
	/**
	 * True only while a recreated activity is restoring; the layout builders then reuse the
	 * existing fragments instead of creating new ones and reset it to false, and
	 * onSaveInstanceState writes nothing while it is true.
	 */
	public boolean isSave=false;
 	private ArrayList<Bitmap> fornBitmap;
 	
 	OpenCVFrameConverter.ToIplImage toIplImage = null;
 	ArrayList<Srt> srts;
 	
 	/**
 	 * Output rate in frames per second; at 10 fps each frame lasts 100 ms, which matches the 100
 	 * ms per frame the image-mode runnable assumes for subtitles and pacing.
 	 */
 	private int framRate = 10;
 	/**
 	 * Reference size for the camera-move offsets; uploadImage overwrites both values with the size
 	 * of the picked image, while the recorder itself always encodes at 640x360.
 	 */
 	private int videoWidth = 640;
 	private int videoHeight = 360;
    
	/* 选择的ID */
	private int selectId;
	
	public int getSelectId() {
		return selectId;
	}

	public void setFornGroundFilepath(String fornGroundFilepath) {
		this.fornGroundFilepath = fornGroundFilepath;
		if(mPostVideoData!=null){
		    mPostVideoData.setLocalFilePath(fornGroundFilepath);
            if(mPostVideoData.getMakeLensMode()==2){
            	String preview="file:///"+fornGroundFilepath+File.separatorChar+"preview.png";
      		    ImageLoader.getInstance().displayImage(preview,
		    	preImageView);
   		    }
		}
	}
	public OnCustomBgAndNetClickListener onCustomBgAndNetClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counted before anything else so that onDestroy's last-instance check sees every live
		// instance.
		activityCount++;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.make_video_activity);
		// The guide screen is opened for a result; an OK result makes onActivityResult open the
		// mode dialog.
		isNewUser=SharePreferenceUtils.getMakeSharePreference(this,MakeGuide,MakeGuide);
		if(isNewUser==1){
			Intent intentX = new Intent(MakeVideoActivity.this, GuideMakeVideoActivity.class);
			startActivityForResult(intentX, Guide);
    	}
		
		// Recreated after process or state loss: the shared SceneListActivity lists, the global
		// screen size and the user come back from the JSON written by onSaveInstanceState. isSave
		// is set so the layout builders reuse the fragments the FragmentManager restored.
		if(savedInstanceState!=null){
			String saveVideos=savedInstanceState.getString("saveVideos");
			if(!TextUtils.isEmpty(saveVideos)){
			  SceneListActivity.videoList=(ArrayList<FenghuiPostVideoResult>) JSonHelper.readJsonToList(saveVideos, FenghuiPostVideoResult.class);
			}
			String curPostVideoStr=savedInstanceState.getString("curPostVideo");
			if(!TextUtils.isEmpty(curPostVideoStr)){
			  SceneListActivity.curSelFenghuiPostVideoResult=JSonHelper.DeserializeJsonToObject(FenghuiPostVideoResult.class, curPostVideoStr);
			}
			SceneListActivity.existInstance=savedInstanceState.getBoolean("isExit");
			viewPager=null;
			viewPageAdapter=null;
            mType=savedInstanceState.getInt("mType");	
			GlobleData.screenWidth=savedInstanceState.getInt("W");
			GlobleData.screenHeight=savedInstanceState.getInt("H");
			String saveStr = savedInstanceState.getString("saveData");
			String userData=savedInstanceState.getString("userData");
			GlobleData.G_User=JSonHelper.DeserializeJsonToObject(FenghuiLoginResult.FenghuiLoginResult_User.class,userData);
			isSave=true;
			mPostVideoData = JSonHelper.DeserializeJsonToObject(FenghuiPostVideoData.class, saveStr);
			videoPrjId=savedInstanceState.getString("videoPrjId");
			videoShortId=savedInstanceState.getString("videoShortId");
			// Both branches create the same draft folder layout; the cover name carries the
			// current time, so each session writes a new cover file while the video always goes to
			// 1.mp4.
			File videoFolder = new File(SDCardUtil.getVideoDraftsFolder() + "/" + videoPrjId
					+ "/" + videoShortId);
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
		    videoPath = videoFolder + "/" + "1.mp4";
			coverBitmapPath = videoFolder + "/" + "cover"+System.currentTimeMillis() + ".png";
		}else{
			// A fresh shot with no ids in the intent takes current-time strings for both ids,
			// which gives it a new draft folder.
			if(!TextUtils.isEmpty(getIntent().getStringExtra("videoPrjId"))){
		       videoPrjId=getIntent().getStringExtra("videoPrjId");
			}else{
		       videoPrjId=String.valueOf(System.currentTimeMillis());
			}
			if(!TextUtils.isEmpty(getIntent().getStringExtra("videoShortId"))){
		 	   videoShortId=getIntent().getStringExtra("videoShortId");
			}else{
	 	       videoShortId=String.valueOf(System.currentTimeMillis());
			}
			File videoFolder = new File(SDCardUtil.getVideoDraftsFolder() + "/" + videoPrjId
					+ "/" + videoShortId);
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
		    videoPath = videoFolder + "/" + "1.mp4";
			coverBitmapPath = videoFolder + "/" + "cover"+System.currentTimeMillis() + ".png";
		}

		// The order matters: initData needs the views from findViews, and bindListener uses the
		// adapter that initData creates.
		findViews();
		initData();
		bindListener();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Shows the static preview bitmap when returning to this screen, for example after another
		// screen has set videoPreBitma.
		if (preImageView != null) {
			if (videoPreBitma != null) {
				preImageView.setImageBitmap(videoPreBitma);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written while a restore is still pending. Outside video mode the subtitle
		// page, which is always the last page, is asked for its current text first. The keys
		// written here must match those read in onCreate.
		if(!isSave){
			if(mType!=7){
				SubTitlesFragment subTitlesFragment=(SubTitlesFragment) fragmentList.get(fragmentList.size()-1);
				mPostVideoData.setSrts(subTitlesFragment.getMessage());
			}
			String saveStr = JSonHelper.SerializeToJson(mPostVideoData);
			if(SceneListActivity.videoList!=null){
			   String saveVideos=JSonHelper.SerializeToJson(SceneListActivity.videoList);
			   outState.putString("saveVideos", saveVideos);
			}
			if(SceneListActivity.curSelFenghuiPostVideoResult!=null){
			   String curPostVideo=JSonHelper.SerializeToJson(SceneListActivity.curSelFenghuiPostVideoResult);
			   outState.putString("curPostVideo", curPostVideo);
			}
			outState.putBoolean("isExit", SceneListActivity.existInstance);
			outState.putString("saveData", saveStr);
			outState.putInt("W", GlobleData.screenWidth);
			outState.putInt("H",  GlobleData.screenHeight);
			outState.putInt("mType", mType);
			String userData=JSonHelper.SerializeToJson(GlobleData.G_User);
			outState.putString("userData", userData);
			outState.putString("videoPrjId", videoPrjId);
			outState.putString("videoShortId", videoShortId);
		}	
	}
						

	@Override
	public void bindListener() {
		// Tab switching works through the page-change callbacks; the adapter's onClick has no case
		// for these layouts.
		viewPager.setOnPageChangeListener(viewPageAdapter);
		xingxiangLayout.setOnClickListener(viewPageAdapter);
		faceLayout.setOnClickListener(viewPageAdapter);
		actionLayout.setOnClickListener(viewPageAdapter);
		bgLayout.setOnClickListener(viewPageAdapter);
		fgLayout.setOnClickListener(viewPageAdapter);
		textLayout.setOnClickListener(viewPageAdapter);
		camearLayout.setOnClickListener(viewPageAdapter);
		preVideoBut.setOnClickListener(this);
		makeVideoType.setOnClickListener(this);
		makeVideoCancel.setOnClickListener(this);
		makeSave.setOnClickListener(this);
	}

	@Override
	public void findViews() {
  		view_top = findViewById(R.id.view_top);
		ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

		preImageLayout = (FrameLayout) findViewById(R.id.make_video_top);
		// Sizes the preview area before the pages are built; the video cover thread later uses the
		// measured size of preImageView.
		Uitls.setPreLayoutSize(preImageLayout);
		makeSave=(TextView)findViewById(R.id.make_save);
		viewPager = (ViewPager) findViewById(R.id.make_video_viewpager);
		scrollView = (HorizontalScrollView) findViewById(R.id.make_video_scrollview);
		xingxiangLayout = (RelativeLayout) findViewById(R.id.xingxiang_layout);
		faceLayout = (RelativeLayout) findViewById(R.id.face_layout);
		actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
		bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
		fgLayout = (RelativeLayout) findViewById(R.id.fg_layout);
		camearLayout = (RelativeLayout) findViewById(R.id.camera_layout);
		textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		preImageView = (ImageView) findViewById(R.id.make_video_pre_image);
		preVideoBut = (ImageView) findViewById(R.id.make_video_pre);
		makeVideoType = (Button) findViewById(R.id.make_video_type);								  
		scrollViewLinear = (LinearLayout) findViewById(R.id.scrollView_linear);
		makeVideoCancel = (ImageButton) findViewById(R.id.make_video_cancel);
		lineList = new ArrayList<View>();
		fragmentList = new ArrayList<Fragment>();
	}



	/**
	 * Returns a crop of frameBitmap chosen by the camera prefix, or null with a toast when there
	 * is no background; "in" and "out" use the rate-only crop, "left" and "right" also pass
	 * distance, and any other prefix gives null.
	 */
	public Bitmap cameraType(String cameraType, float rate, int distance) {
		// cameraType;转换镜头前缀
		// rate；转换的比例
		// distance：向左或向右边移动的距离
		Bitmap bm = null;
		if (frameBitmap == null) {
			ToastUtil.showMessage("请先选择背景图");
			return null;
		}
		switch (cameraType) {
		case "in":
			bm = Uitls.cropBitmap(frameBitmap, rate);
			break;
		case "out":
			bm = Uitls.cropBitmap(frameBitmap, rate);
			break;
		case "left":
			bm = Uitls.cropBitmap(frameBitmap, rate, distance);
			break;
		case "right":
			bm = Uitls.cropBitmap(frameBitmap, rate, distance);
			break;
		default:
			break;
		}
		return bm;
	}

	@Override
	public void initData() {
		
		// The paints must exist before any frame is drawn, and the converter is shared by the
		// cover and video threads.
		initPaint();
		
		if(toIplImage == null){
			toIplImage = new OpenCVFrameConverter.ToIplImage();
		}
		// Video lengths are stored with exactly one decimal, for example 3 seconds is formatted as
		// "3.0".
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
		// The listener is rebuilt here so that it refers to this instance rather than an older
		// one.
		onCreatVideoListner=null;
		if(onCreatVideoListner==null){
			onCreatVideoListner=new OnCreatVideoListener() {
				@Override
				public void onCreatVideoListener(int type,FenghuiPostVideoData postVideoData,float videoLength) {
					// Each case merges only the fields its page owns into mPostVideoData; after
					// the switch, getVideoPreview runs for every type except when FACETYPE2
					// returns early.
					switch (type) {
					case BGTYPE:
					case MOREBGTYPE:
						// An empty background code means the selection was cleared, so the preview
						// URL and frameBitmap are dropped as well.
						if(!TextUtils.isEmpty(postVideoData.getBackgroundCode())){
							mPostVideoData.setBackgroundCode(postVideoData.getBackgroundCode());
					        mPostVideoData.setPreview(postVideoData.getPreview());
						}else{
							mPostVideoData.setPreview("");
							frameBitmap=null;
						}
						break;
					case FGTYPE:
						if(!TextUtils.isEmpty(postVideoData.getFrontCode())){
							// A download status of 2 means the package is already on disk and its
							// local path is used. Status 1 is ignored. Any other status records
							// the pick and starts the download service.
							if(postVideoData.getDownStatu()==2){
								if(!TextUtils.isEmpty(postVideoData.getFrontCode())){
					     	        fornGroundFilepath = postVideoData.getLocalFilePath();
								    mPostVideoData.setLocalFilePath(fornGroundFilepath);
							     }else{
								    fornGroundFilepath = "";
								    mPostVideoData.setLocalFilePath(fornGroundFilepath);
								    if(fornBitmap!=null){
								        fornBitmap.clear();
								    }
							     }
							}else if(postVideoData.getDownStatu() !=1){
							    selectId=postVideoData.getId();
							    mPostVideoData.setFrontCode(postVideoData.getFrontCode());
							    mPostVideoData.setZipFile(postVideoData.getZipFile());
							    String url=postVideoData.getZipFile();
							    if(url!=null){
								   // The local path is the zip's file name without extension as a
								   // folder holding the zip, for example a URL ending in /pack.zip
								   // gives <fg folder>/pack/pack.zip.
								   final String localFilePath=SDCardUtil.getFronBgFolder()+File.separatorChar+
										url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."))+
										File.separatorChar+url.substring(url.lastIndexOf("/")+1);
                                   startDownloadService(postVideoData.getId(),url,localFilePath,"fg_ground",postVideoData.getName(),postVideoData.getIcon(),postVideoData.getPreview());
							    }
							}
						}else{
							fornGroundFilepath = "";
							mPostVideoData.setLocalFilePath(fornGroundFilepath);
							if(fornBitmap!=null){
							   fornBitmap.clear();
							}
						}
						break;
					case VIDEOTYPE:
						// A clip is taken only if its file exists; its single placeholder subtitle
						// spans the whole clip length, so the subtitle total matches the clip.
						File videoFile=new File(postVideoData.getVideoPath());
						if(videoFile.exists()){
					   	    mPostVideoData.setClipCode(postVideoData.getClipCode());
	                        mPostVideoData.setClipImg(postVideoData.getClipImg());
					   	    mPostVideoData.setVideoPath(postVideoData.getVideoPath());
					   	    ArrayList<Srt> srts2=new ArrayList<Srt>();
					   	    Srt srt=new Srt();
					   	    srt.setLen(videoLength);
	                   	    srt.setW("----------");
					   	    srts2.add(srt);
    					   	mPostVideoData.setSrts(srts2);
					   	    mPostVideoData.setId(postVideoData.getId());
							// A running cover grab for a different file is cancelled and dropped,
							// so the next check starts a grab for the new file.
							if(getVideoCoverThread!=null&&getVideoCoverThread.isAlive()&&!getVideoCoverThread.getVideoPath().equals(postVideoData.getVideoPath())){
								getVideoCoverThread.cancel();
								getVideoCoverThread=null;
							}
							if(getVideoCoverThread==null||!getVideoCoverThread.isAlive()){
							  // The cover is scaled to fit the preview view's measured size;
							  // success arrives on the worker thread, so the bitmap is posted to
							  // the UI thread.
							  getVideoCoverThread=new GetVideoCoverThread(postVideoData.getVideoPath(), preImageView.getMeasuredWidth(), preImageView.getMeasuredHeight(), new GetVideoCoverListener() {
								   @Override
									public void onSucess(final Bitmap bm) {
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												preImageView.setImageBitmap(bm);										
											}
										});	
									}
									@Override
									public void onFail(String reason) {				
										   ToastUtil.showMessage(reason);
									}
								}, toIplImage);
							     getVideoCoverThread.start();
							   }else{
								   if(!getVideoCoverThread.getVideoPath().equals(postVideoData.getVideoPath())){/*取消当前的获取*/
								      getVideoCoverThread.cancel();
								   }else{
									ToastUtil.showMessage("正在获取视频封面");
								   }
							   }
						}else{
							ToastUtil.showMessage("文件不存在");
						}
						break;
					case SUBTITLETYPE:
						
						break;
					case CAMERATYPE:
						// Only the camera code is copied; the image-mode runnable turns it into a
						// zoom or pan.
						UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_camera");
						mPostVideoData.setCameraCode(postVideoData.getCameraCode());

						break;
					case ACTIONTYPE:
						// The body type of figure 1 follows from the picks: an empty action gives
						// 0 in mode 6; with a cloth code it is 1 if a face action exists, else 0;
						// with an ip code it is 5; otherwise 0 in mode 6.
						mPostVideoData.setActionCode(postVideoData.getActionCode());
						/*决定人物动作里面的BODY的类型*/
						if(TextUtils.isEmpty(postVideoData.getActionCode())){
				    		if(mType==6){
								mPostVideoData.setBodyFigureType(0);
				    		}
						}else{
							if(!TextUtils.isEmpty(mPostVideoData.getClothCode())){
								if(!TextUtils.isEmpty(mPostVideoData.getFaceActionCode())){
								    mPostVideoData.setBodyFigureType(1);
								}else{
				    			   mPostVideoData.setBodyFigureType(0);
								}
							}else if(!TextUtils.isEmpty(mPostVideoData.getIpCode())){
								mPostVideoData.setBodyFigureType(5);
							}else{
				    			if(mType==6){
									mPostVideoData.setBodyFigureType(0);
				    			}
							}
						}
						// Picks with a nonzero id are reported to TongjiAction, with 6 for actions
						// and 5 for faces.
						if(postVideoData.getId()!=0){
							   TongjiAction.tongjiAction(MakeVideoActivity.this, 6,postVideoData.getId()+"");
					    }
						break;
					case FACETYPE:
						if(postVideoData.getId()!=0){
							   TongjiAction.tongjiAction(MakeVideoActivity.this, 5,postVideoData.getId()+"");
					    }
						// The body type is decided before the new face code is stored, using the
						// action code already held in mPostVideoData.
						if(TextUtils.isEmpty(postVideoData.getFaceActionCode())||TextUtils.isEmpty(mPostVideoData.getActionCode())){
							if(mType==6){
								mPostVideoData.setBodyFigureType(0);
				    		}
						}else{
							if(!TextUtils.isEmpty(mPostVideoData.getClothCode())){
								mPostVideoData.setBodyFigureType(1);
							}else if(!TextUtils.isEmpty(mPostVideoData.getIpCode())){
								mPostVideoData.setBodyFigureType(5);
							}else{
				    			if(mType==6){
									mPostVideoData.setBodyFigureType(0);
				    			}
							}
						}
						mPostVideoData.setFaceActionCode(postVideoData.getFaceActionCode());
				    	if(mType==6){
				    		if(mPostVideoData.getFaceActionCode()!=null&&TextUtils.isEmpty(mPostVideoData.getActionCode())){
				    			ToastUtil.showMessage("亲！接着要为人物1选动作哦");
				    		}
						}
						
						break;
					case ACTIONTYPE2:
						if(postVideoData.getId()!=0){
							   TongjiAction.tongjiAction(MakeVideoActivity.this, 6,postVideoData.getId()+"");
					    }
						// Same body-type rules as for figure 1, applied to the second figure's
						// fields.
						mPostVideoData.setActionCode2(postVideoData.getActionCode());
				    	if(TextUtils.isEmpty(postVideoData.getActionCode())){
							if(mType==6){
								mPostVideoData.setBodyFigureType2(0);
				    		}
						}else{
							if(!TextUtils.isEmpty(mPostVideoData.getClothCode2())){
								if(!TextUtils.isEmpty(mPostVideoData.getFaceActionCode2())){
								    mPostVideoData.setBodyFigureType2(1);
								}else{
									mPostVideoData.setBodyFigureType2(0);
								}
							}else if(!TextUtils.isEmpty(mPostVideoData.getIpCode2())){
								mPostVideoData.setBodyFigureType2(5);
							}else{
				    			if(mType==6){
									mPostVideoData.setBodyFigureType2(0);
				    			}
							}
						}
						break;
					case FACETYPE2:
						if(postVideoData.getId()!=0){
							   TongjiAction.tongjiAction(MakeVideoActivity.this, 5,postVideoData.getId()+"");
					    }
						// Same rules as the figure 1 face case, but for the second figure.
						if(TextUtils.isEmpty(postVideoData.getFaceActionCode())||TextUtils.isEmpty(mPostVideoData.getActionCode2())){
							if(mType==6){
								mPostVideoData.setBodyFigureType2(0);
				    		}
						}else{
							if(!TextUtils.isEmpty(mPostVideoData.getClothCode2())){
								mPostVideoData.setBodyFigureType2(1);
							}else if(!TextUtils.isEmpty(mPostVideoData.getIpCode2())){
								mPostVideoData.setBodyFigureType2(5);
							}else{
				    			if(mType==6){
									mPostVideoData.setBodyFigureType2(0);
				    			}
							}
						}
						mPostVideoData.setFaceActionCode2(postVideoData.getFaceActionCode());
				    	if(mType==6){
				    		if(mPostVideoData.getFaceActionCode2()!=null&&TextUtils.isEmpty(mPostVideoData.getActionCode2())){

				    			ToastUtil.showMessage("亲！接着要为人物2选动作哦");
				    			// Returning here skips getVideoPreview for this selection.
				    			return;
				    		}
				    	}
						break;
					case QingjingTYPE:
						  // Mirrors the foreground case but for scenes: an already downloaded
						  // scene shows its preview.png right away, and a new pick starts a
						  // download into the scene folder.
						  if(!TextUtils.isEmpty(postVideoData.getSceneCode())){
				              if(postVideoData.getDownStatu() == 2){
									if(!TextUtils.isEmpty(postVideoData.getSceneCode())){
										fornGroundFilepath = postVideoData.getLocalFilePath();
										mPostVideoData.setLocalFilePath(fornGroundFilepath);
										mPostVideoData.setSceneCode(postVideoData.getSceneCode());
										String preview="file:///"+fornGroundFilepath+File.separatorChar+"preview.png";
									    ImageLoader.getInstance().displayImage(preview,
										preImageView);
								     }else{
									    fornGroundFilepath = "";
									    mPostVideoData.setLocalFilePath(fornGroundFilepath);
									    preImageView.setImageBitmap(null);
								     }
              		         }else if(postVideoData.getDownStatu() !=1){
									selectId=postVideoData.getId();
									mPostVideoData.setSceneCode(postVideoData.getSceneCode());
									mPostVideoData.setZipFile(postVideoData.getZipFile());
									String url=postVideoData.getZipFile();
									final String localFilePath=SDCardUtil.getSecenFolder()+File.separatorChar+
											url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."))+
											File.separatorChar+url.substring(url.lastIndexOf("/")+1);
	              		     startDownloadService(postVideoData.getId(),url,localFilePath,"qingjing",postVideoData.getName(),postVideoData.getIcon(),postVideoData.getPreview());
								
						  }
					  }else{
							 fornGroundFilepath = "";
							 mPostVideoData.setLocalFilePath(fornGroundFilepath);
							 preImageView.setImageBitmap(null);
					  }
						// Any scene selection switches the screen state to scene mode.
						mType=3;
						break;
				}
				getVideoPreview(type);
			  }
			};
       }
		    // Editing an existing shot: mode-specific fields are copied from its storyboard, with
		    // type "4" for background, "7" for video, "3" for scene and any other type as figure
		    // data, and the saved image is shown.
		    FenghuiPostVideoResult selectPostVideo=SceneListActivity.curSelFenghuiPostVideoResult;
			if(selectPostVideo!=null){
				   isEdite=true;
				   mPostVideoData.setMakeLensMode(selectPostVideo.getStoryboard().getMakeLensMode());
				   if(!"3".equals(selectPostVideo.getStoryboard().getType())){
					   FenghuiPostVideoResult.StoryBoard storyBoard=selectPostVideo.getStoryboard();
					   if(storyBoard!=null){
				          if("4".equals(storyBoard.getType())){
							   mType=4;
							   mPostVideoData.setLocalFilePath(storyBoard.getLocalFilePath());
							   mPostVideoData.setBimapPath(storyBoard.getBimapPath());
							   if(!TextUtils.isEmpty(storyBoard.getBimapPath())){
							       frameBitmap=BitmapFactory.decodeFile(storyBoard.getBimapPath());
							   }
							   mPostVideoData.setBackgroundCode(storyBoard.getBackgroundCode());
							   mPostVideoData.setFrontCode(storyBoard.getFrontCode());
							   mPostVideoData.setType(Integer.parseInt(storyBoard.getType()));
							   mPostVideoData.setSrts(storyBoard.getSrts());
							   mPostVideoData.setCameraCode(storyBoard.getCameraCode());
				          }else if("7".equals(storyBoard.getType())){
							   mPostVideoData.setClipCode(storyBoard.getClipCode());
							   mPostVideoData.setClipImg(storyBoard.getClipImg());
							   mPostVideoData.setVideoPath(selectPostVideo.getVideoPath());
						  }else{
							   selectFigureId=selectPostVideo.getFaceFigurId();
		   					   mPostVideoData.setId(selectFigureId);
	  					   	    /*人物脸的类型*/
						 	   mPostVideoData.setFigureType(storyBoard.getFigureType());
	  						   mPostVideoData.setClothCode(selectPostVideo.getStoryboard().getClothCode());
	  						   mPostVideoData.setFaceCode(selectPostVideo.getStoryboard().getFaceCode());
	  						   mPostVideoData.setHairCode(selectPostVideo.getStoryboard().getHairCode());
	  						   mPostVideoData.setMouthCode(selectPostVideo.getStoryboard().getMouthCode());
	  						   mPostVideoData.setNoseCode(selectPostVideo.getStoryboard().getNoseCode());
	  						   mPostVideoData.setEyeCode(selectPostVideo.getStoryboard().getEyeCode());
	  						   mPostVideoData.setEyeBowCode(selectPostVideo.getStoryboard().getEyeBowCode());
	  						   mPostVideoData.setBackgroundCode(storyBoard.getBackgroundCode());
	  						   mPostVideoData.setFrontCode(storyBoard.getFrontCode());
	  						   mPostVideoData.setFaceActionCode(storyBoard.getFaceActionCode());
	   						   mPostVideoData.setActionCode(storyBoard.getActionCode());
							   mPostVideoData.setSrts(storyBoard.getSrts());
							   mPostVideoData.setCameraCode(storyBoard.getCameraCode());
						  }
				          /*预览图展示*/
				          if(storyBoard.getImg()!=null){
				              ImageLoader.getInstance().displayImage(
				              	  storyBoard.getImg(),
				              	  preImageView);
				          }
			          }
				   }else{
					   FenghuiPostVideoResult.StoryBoard storyBoard=selectPostVideo.getStoryboard();
					   if(storyBoard!=null){
						   /*脚本路径*/
						    mPostVideoData.setLocalFilePath(storyBoard.getLocalFilePath());
							 /*脚本code*/
						    mPostVideoData.setSceneCode(storyBoard.getSceneCode());
							mPostVideoData.setCameraCode(storyBoard.getCameraCode());
							mPostVideoData.setSrts(storyBoard.getSrts());
							mType=3;
						}
					    /*预览图展示*/
					    if(storyBoard.getImg()!=null){
			              ImageLoader.getInstance().displayImage(
			              	  storyBoard.getImg(),
			              	  preImageView);
			            }
				   }
			}else if(!isSave) {
								 if (SceneListActivity.oldType == 3) {
									 mType = 4;
								 }
								 isEdite = false;
			                     mPostVideoData.setMakeLensMode(SceneListActivity.oldType);
				            }
						// These are the position 0 and position 1 actions shared by the pages. For
						// type VIDEOTYPE, position 1 does nothing.
						onCustomBgAndNetClickListener = new OnCustomBgAndNetClickListener() {
								@Override
								public void onCustomBgAndNetClick(int position,
										int type) {
									if (position == 0) {// 相机拍照或本地图片获取
										if (type == BGTYPE) {// 背景和前景，
											dialog = Uitls.showDialog(
											MakeVideoActivity.this,
											MakeVideoActivity.this);
										    /* 视频获取 */
										} else if (type == VIDEOTYPE) {
											Intent intent = new Intent(
												MakeVideoActivity.this,
												GetVideoAndGifActivity.class);
											startActivityForResult(intent,RequestCode_GetVideoAndGifActivity);
										}
										/* 从图库获取 */
									} else if (position == 1 && type != VIDEOTYPE) {
											final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(MakeVideoActivity.this).builder().setCancelable(false)
													.addSheetItem(
															"示例图片库",
															ActionSheetDialog.SheetItemColor.Blue,
															new ActionSheetDialog.OnSheetItemClickListener() {
																@Override
																public void onClick(
																		int which) {
																	Intent intent = new Intent(
																	MakeVideoActivity.this,
																	MoreBgActivity.class);
																	intent.putExtra("currentBgCode", mPostVideoData.getBackgroundCode());
																	startActivity(intent);
																}

															})
													.addSheetItem(
															"网络图片库",
															ActionSheetDialog.SheetItemColor.Blue,
															new ActionSheetDialog.OnSheetItemClickListener() {

																@Override
																public void onClick(
																		int which) {
																	Intent intent = new Intent(
																			MakeVideoActivity.this,
																			ImageLibrarysActiity.class);
																	startActivityForResult(
																		intent,
																		IMAGET_NET_LIB);
																}
															});
											actionSheetDialog.show();
									}

								}
							};
		            // The adapter must exist before an init*Layout call sets it on the pager; lens
		            // modes other than 2, 3 and 7 build no pages.
		            viewPageAdapter=new ViewPagerAdapter(getSupportFragmentManager());
		            if (mPostVideoData.getMakeLensMode() == 2) {
		    	       mType = 3;
		    	       makeVideoType.setText("类型：情景");
		            initQingjingLayout();
		            } else if (mPostVideoData.getMakeLensMode() == 3) {
		    	       mType = 4;
		    	       makeVideoType.setText("类型：背景");
		               initBgLayout();
		            } else if (mPostVideoData.getMakeLensMode() == 7) {
		               mType = 7;
		               makeVideoType.setText("类型：视频");
		               initVideoLayout();
		            }
	    }

    /**
     * All details travel as intent extras; tableName ("fg_ground" or "qingjing" here) names the
     * kind of item the service stores.
     */
    public void startDownloadService(int id,String url,String localFilePath,String tableName,String name, String img, String preview){
    	Intent start=new Intent(MakeVideoActivity.this,DownVideoComponetService.class);
    	start.putExtra("url", url);
    	start.putExtra("id", id);
    	start.putExtra("name", name);
    	start.putExtra("icon", img);
    	start.putExtra("preview", preview);
    	start.putExtra("localFilePath",localFilePath);
    	start.putExtra("tableName", tableName);
    	startService(start);
    }
	public void initQingjingLayout() {
		// A new shot starts with no scene folder and no preview; when editing, the loaded values
		// are kept.
		if(!isEdite){
		   videoPreBitma=null;
		  /*清除路径*/
		   fornGroundFilepath="";
		   selectId = 0;
		   mPostVideoData.setLocalFilePath(fornGroundFilepath);
		}


		if(fragmentList==null||lineList==null||scrollViewLinear==null){
			return;
		}
		fragmentList.clear();
		lineList.clear();
		viewPager.removeAllViews();
		scrollViewLinear.removeAllViews();
		if(!isSave){
			fragmentList.add(getFragmentInstance(QingjingTYPE));
			fragmentList.add(getFragmentInstance(CAMERATYPE));
			fragmentList.add(getFragmentInstance(SUBTITLETYPE));
		}else{
			// After recreation the FragmentManager has already restored the pages, so they are
			// looked up by the tags "fragment0" to "fragment2" in page order and given their state
			// and listeners again.
			ScenMakeVideoFragment scenMakeVideoFragment=(ScenMakeVideoFragment) getSupportFragmentManager().findFragmentByTag("fragment0");
			FaceAndActionFragment cameraFragment=(FaceAndActionFragment) getSupportFragmentManager().findFragmentByTag("fragment1");
			SubTitlesFragment subTitlesFragment=(SubTitlesFragment) getSupportFragmentManager().findFragmentByTag("fragment2");
			subTitlesFragment.setIsSave(true);
			// Subtitles are passed to the subtitle page as JSON of a map with the single key
			// "srts"; getFragmentInstance uses the same format.
			HashMap<String, ArrayList<Srt>> map=new HashMap<String, ArrayList<Srt>>();
			if(mPostVideoData.getSrts()!=null){
				map.put("srts", mPostVideoData.getSrts());
				subTitlesFragment.setMessage(JSonHelper.SerializeToJson(map));
			}
			scenMakeVideoFragment.setIsSave(true);
			cameraFragment.setIsSave(true);
			subTitlesFragment.setIsSave(true);
			scenMakeVideoFragment.setCurrentSceneCode(mPostVideoData.getSceneCode());
			cameraFragment.setCameraCode(mPostVideoData.getCameraCode());
			
			cameraFragment.setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
			cameraFragment.setOnCreatVideoListener(onCreatVideoListner);
			
		    fragmentList.add(scenMakeVideoFragment);
			fragmentList.add(cameraFragment);
			fragmentList.add(subTitlesFragment);
			isSave=false;
		}
		viewPager.setAdapter(viewPageAdapter);
		// Keeping every page alive means the subtitle page, always last, still holds its text when
		// preview or save reads it.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		LayoutInflater inflater=LayoutInflater.from(this);
		for (int i = 0; i < scenTitles.length; i++) {
			final View view=inflater.inflate(R.layout.make_video_titles, null);
			view.setTag(i);
			final View line = view.findViewById(R.id.line);
			if (i == 0) {
				line.setVisibility(View.VISIBLE);
			}
			lineList.add(line);
			TextView title = (TextView) view.findViewById(R.id.text);
			title.setText(scenTitles[i]);
			// The underline is resized to the tab's measured width before each draw, because the
			// width is only known after layout.
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			viewTreeObserver
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int w = view.getMeasuredWidth();
							Uitls.setLineViewSize(line, w,
									Uitls.dip2px(MakeVideoActivity.this, 2));
							return true;
						}
					});
			// Each tab stores its index as a tag, so a click selects the page at that index.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			scrollViewLinear.addView(view);

		}
	}

	public void initBgLayout() {
		// A new background shot also drops the background and foreground bitmaps, so
		// checkHasSelectContent again requires a fresh pick.
		if(!isEdite){
	 	  videoPreBitma=null;
		  fornGroundFilepath= "";
		  mPostVideoData.setLocalFilePath(fornGroundFilepath);
		  frameBitmap=null;
		  fornBitmap=null;
		  selectId = 0;
		}

		if(fragmentList==null||lineList==null||scrollViewLinear==null){
			return;
		}
		fragmentList.clear();
		lineList.clear();
		viewPager.removeAllViews();
		scrollViewLinear.removeAllViews();
		if(!isSave){
		   FaceAndActionFragment bgFragment=(FaceAndActionFragment) getFragmentInstance(BGTYPE);
		   fragmentList.add(bgFragment);
		   fragmentList.add(getFragmentInstance(FGTYPE));
		   fragmentList.add(getFragmentInstance(CAMERATYPE));
		   fragmentList.add(getFragmentInstance(SUBTITLETYPE));
		}else{
		   // Restored pages are found by the tags "fragment0" to "fragment3" and re-wired with the
		   // current codes, listeners and the saved subtitles.
		   FaceAndActionFragment bgFragment=(FaceAndActionFragment) getSupportFragmentManager().findFragmentByTag("fragment0");
		   FaceAndActionFragment fgFragment=(FaceAndActionFragment) getSupportFragmentManager().findFragmentByTag("fragment1");
		   FaceAndActionFragment cameraFragment=(FaceAndActionFragment) getSupportFragmentManager().findFragmentByTag("fragment2");
		   SubTitlesFragment subTitlesFragment=(SubTitlesFragment) getSupportFragmentManager().findFragmentByTag("fragment3");
		   subTitlesFragment.setIsSave(true);
		   HashMap<String, ArrayList<Srt>> map=new HashMap<String, ArrayList<Srt>>();
		   if(mPostVideoData.getSrts()!=null){
			   map.put("srts", mPostVideoData.getSrts());
			   subTitlesFragment.setMessage(JSonHelper.SerializeToJson(map));
		   }
		   bgFragment.setCurrentBg(mPostVideoData.getBackgroundCode());
		   fgFragment.setCurrentFg(mPostVideoData.getFrontCode());
		   cameraFragment.setCameraCode(mPostVideoData.getCameraCode());
		   bgFragment.setOnCreatVideoListener(onCreatVideoListner);
		   fgFragment.setOnCreatVideoListener(onCreatVideoListner);
		   cameraFragment.setOnCreatVideoListener(onCreatVideoListner);
		   bgFragment.setIsSave(true);
		   fgFragment.setIsSave(true);
		   cameraFragment.setIsSave(true);
		   bgFragment.setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
		   fgFragment.setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
		   cameraFragment.setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
		   fragmentList.add(bgFragment);
		   fragmentList.add(fgFragment);
		   fragmentList.add(cameraFragment);
		   fragmentList.add(subTitlesFragment);
		   isSave=false;
		}
		viewPager.setAdapter(viewPageAdapter);
		viewPager.setOffscreenPageLimit(fragmentList.size());
		LayoutInflater inflater=LayoutInflater.from(this);
		for (int i = 0; i < bgTitles.length; i++) {
			final View view=inflater.inflate(R.layout.make_video_titles, null);
			view.setTag(i);
			final View line = view.findViewById(R.id.line);
			if (i == 0) {
				line.setVisibility(View.VISIBLE);
			}
			lineList.add(line);
			TextView title = (TextView) view.findViewById(R.id.text);
			title.setText(bgTitles[i]);
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			viewTreeObserver
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int w = view.getMeasuredWidth();
							Uitls.setLineViewSize(line, w,
									Uitls.dip2px(MakeVideoActivity.this, 2));
							return true;
						}
					});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			scrollViewLinear.addView(view);

		}
		// Scrolls the tab strip back to the first tab after the tabs are rebuilt.
		scrollView.smoothScrollTo(0, 0);

	}
	
	/*视频*/
	public void initVideoLayout() {
		// A new video shot starts with no clip path, so checkHasSelectContent asks for a video.
		if(!isEdite){
		     videoPreBitma=null;
		     mPostVideoData.setVideoPath("");
		}
		if(fragmentList==null||lineList==null||scrollViewLinear==null){
			return;
		}
		fragmentList.clear();
		lineList.clear();
		viewPager.removeAllViews();
		scrollViewLinear.removeAllViews();
		if(!isSave){
			fragmentList.add(getFragmentInstance(VIDEOTYPE));
			fragmentList.add(getFragmentInstance(SUBTITLETYPE));
		}else{
			// Only the clip page needs its listeners re-attached; the subtitle page keeps its
			// restored state.
			FaceAndActionFragment videoFragment=(FaceAndActionFragment) getSupportFragmentManager().findFragmentByTag("fragment0");
			SubTitlesFragment subTitlesFragment=(SubTitlesFragment) getSupportFragmentManager().findFragmentByTag("fragment1");
			videoFragment.setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
			videoFragment.setOnCreatVideoListener(onCreatVideoListner);
			fragmentList.add(videoFragment);
			fragmentList.add(subTitlesFragment);
			isSave=false;
		}
		viewPager.setAdapter(viewPageAdapter);
		viewPager.setOffscreenPageLimit(fragmentList.size());
		LayoutInflater inflater=LayoutInflater.from(this);
		for (int i = 0; i < videoTitles.length; i++) {
			final View view=inflater.inflate(R.layout.make_video_titles, null);
			view.setTag(i);
			final View line = view.findViewById(R.id.line);
			if (i == 0) {
				line.setVisibility(View.VISIBLE);
			}
			lineList.add(line);
			TextView title = (TextView) view.findViewById(R.id.text);
			title.setText(videoTitles[i]);
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			viewTreeObserver
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int w = view.getMeasuredWidth();
							Uitls.setLineViewSize(line, w,
									Uitls.dip2px(MakeVideoActivity.this, 2));
							return true;
						}
					});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			scrollViewLinear.addView(view);

		}
	}
	private GetVideoCoverThread getVideoCoverThread;
	/**
	 * Only background picks have work here: the preview URL is loaded and cropped, and a scaled
	 * copy becomes frameBitmap. That copy is written to bg.png in the root folder, overwritten on
	 * each pick, and its path is stored as the bitmap path.
	 */
	private void  getVideoPreview(int type){
		switch (type) {
		case BGTYPE:
		case MOREBGTYPE:
				if(!TextUtils.isEmpty(mPostVideoData.getPreview())){
				    showPreDialog();
				    previewDialog.setText("处理中");
				    ImageLoader.getInstance().loadImage(mPostVideoData.getPreview(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							dismissPreDialog();
						}
						
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							dismissPreDialog();
							// The view shows the cropped bitmap, while frameBitmap, the one used
							// for rendering, is the scaled version.
							bitmap=Uitls.cropBitmap(bitmap);
							frameBitmap= Uitls.scaleBitmap(bitmap);
							preImageView.setImageBitmap(bitmap);
							File bitmadFile = new File(SDCardUtil.getRootFolder()
									+ File.separatorChar + "bg.png");
							try {
								writePng(frameBitmap, 100, bitmadFile.getAbsolutePath());
								mPostVideoData.setBimapPath(bitmadFile.getAbsolutePath());
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							dismissPreDialog();
						}

				    });
				}else{
				  preImageView.setImageBitmap(null);
				}
			break;
		}
	}
	
	/**
	 * Builds a new page with its starting codes in a bundle; the type must be one of the listed
	 * cases, otherwise fragment stays null when setArguments is called.
	 */
	public Fragment getFragmentInstance(int type) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch (type) {
		case BGTYPE:
		case FGTYPE:
		case ACTIONTYPE:
		case ACTIONTYPE2:
		case FACETYPE:
		case FACETYPE2:
		case CAMERATYPE:
		case VIDEOTYPE:/*视频*/
			fragment=new FaceAndActionFragment();
			((FaceAndActionFragment)fragment).setOnCreatVideoListener(onCreatVideoListner);
			((FaceAndActionFragment)fragment).setOnCustomAndNetClickListener(onCustomBgAndNetClickListener);
			bundle.putString("bgCode", mPostVideoData.getBackgroundCode());
			bundle.putString("fgCode", mPostVideoData.getFrontCode());
			bundle.putString("faceActionCode", mPostVideoData.getFaceActionCode());
			bundle.putString("actionCode", mPostVideoData.getActionCode());
			bundle.putString("faceActionCode2", mPostVideoData.getFaceActionCode2());
			bundle.putString("actionCode2", mPostVideoData.getActionCode2());
			bundle.putString("cameraCode", mPostVideoData.getCameraCode());
			break;
		case QingjingTYPE:
			bundle.putString("sceneCode", mPostVideoData.getSceneCode());
			fragment=new ScenMakeVideoFragment();
			break;
		case SUBTITLETYPE:
			HashMap<String, ArrayList<Srt>> map=new HashMap<String, ArrayList<Srt>>();
			if(mPostVideoData.getSrts()!=null){
				map.put("srts", mPostVideoData.getSrts());
				bundle.putString("message", JSonHelper.SerializeToJson(map));
			}
			fragment=new SubTitlesFragment();
			break;
		}
		// Every page receives its own type code and the current mode, whatever its kind.
		bundle.putInt("type", type);
		bundle.putInt("videoType", mType);
		fragment.setArguments(bundle);
		return fragment;
	}



	/**
	 * Sums the lengths of all saved shots, trying an integer parse first and falling back to
	 * float, so "3" and "2.5" add up to 5.5; lengths that fail both parses are skipped.
	 */
	public float getVideoLength() {
		float length = 0;
		if(SceneListActivity.videoList!=null){
			for (int i = 0; i < SceneListActivity.videoList.size(); i++) {
				if(!TextUtils.isEmpty(SceneListActivity.videoList.get(i).getStoryboard().getVideoLength())){
					try {
						length += Integer.parseInt(SceneListActivity.videoList.get(i).getStoryboard().getVideoLength());
					} catch (Exception e1) {
						try {
							length += Float.parseFloat(SceneListActivity.videoList.get(i).getStoryboard().getVideoLength());
						} catch (Exception e) {
							e.printStackTrace();
						}
						e1.printStackTrace();
					}
				}
			}
		}
		return length;
	}

	public void showPreDialog() {
		// Created once and reused; it is cancelable, and dismissing it in any way cancels and
		// drops both recording threads.
		if (previewDialog ==null) {
			previewDialog = DialogUtil.createNormalDialog(this);
			previewDialog.setCanceledOnTouchOutside(false);
			previewDialog.setCancelable(true);
			previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (imgModeRecThread != null) {
						imgModeRecThread.cancel();
						imgModeRecThread = null;
					}
					if (videoModeRecThread != null) {
						videoModeRecThread.cancelRecord();
						videoModeRecThread = null;
					}
				}
			});
		}
		if (previewDialog != null) {
			previewDialog.show();
		}
	}

	public void dismissPreDialog() {
		if (previewDialog != null) {
			previewDialog.dismiss();
		}
	}


	
	public void showPreVideoDialog() {
		// Reset after every show so each preview starts from a clean state.
		if (preVideoDialog == null) {
			preVideoDialog = DialogUtil.createPreVideoDialog(this, this,textPaint);
		}
		if (preVideoDialog != null) {
			preVideoDialog.show();
			preVideoDialog.reset();
		}
	}

	public void disMissPreVideoDialog() {
		if (preVideoDialog != null) {
			preVideoDialog.dismiss();
		}
	}
	
	/**
	 * Draws one image-mode frame into bm and encodes it. The background and foreground are each
	 * center-cropped to the canvas aspect under the camera matrix. The matrix is then removed so
	 * the subtitle is drawn unscaled, and the pixels are copied into the IplImage that is
	 * recorded.
	 */
	public void recordImgMode(
		ImgModeData imgModeData,
		FFmpegFrameRecorder recorder,
		Bitmap bm,
		Canvas canvas,
		opencv_core.IplImage iplImage,
		Rect srcRect,
		Rect destRect,
		final int frameIndex,
		final int totalCount){
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.setMatrix(imgModeData.matrix);
		destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		if (imgModeData.bgBitmap != null) {
			Bitmap b = imgModeData.bgBitmap;
			int left, right, top, bottom;
			// A center crop: with a 640x360 canvas and an 800x800 image the canvas is wider, so
			// left 0, right 800, top (800 - 360*800/640)/2 = 175 and bottom 625.
			if (canvas.getWidth() * 1f / canvas.getHeight() > b.getWidth() * 1f / b.getHeight()) {
				left = 0;
				right = b.getWidth();
				top = (int)((b.getHeight() - canvas.getHeight() * (b.getWidth() * 1f / canvas.getWidth())) / 2);
				bottom = b.getHeight() - top;
			} else {
				top = 0;
				bottom = b.getHeight();
				left = (int)((b.getWidth() - canvas.getWidth() * (b.getHeight() * 1f / canvas.getHeight())) / 2);
				right = b.getWidth() - left;
			}
			srcRect.set(left, top, right, bottom);
			canvas.drawBitmap(imgModeData.bgBitmap, srcRect, destRect, bitmapPaint);
		} else {
			canvas.drawColor(Color.BLACK);
		}

		if (imgModeData.bm != null) {
			Bitmap b = imgModeData.bm;
			int left, right, top, bottom;
			if (canvas.getWidth() * 1f / canvas.getHeight() > b.getWidth() * 1f / b.getHeight()) {
				left = 0;
				right = b.getWidth();
				top = (int)((b.getHeight() - canvas.getHeight() * (b.getWidth() * 1f / canvas.getWidth())) / 2);
				bottom = b.getHeight() - top;
			} else {
				top = 0;
				bottom = b.getHeight();
				left = (int)((b.getWidth() - canvas.getWidth() * (b.getHeight() * 1f / canvas.getHeight())) / 2);
				right = b.getWidth() - left;
			}
			srcRect.set(left, top, right, bottom);
			canvas.drawBitmap(imgModeData.bm, srcRect, destRect, bitmapPaint);
		}
		canvas.restore();
		imgModeData.word = (imgModeData.word == null)?"":imgModeData.word;
		float textPostionY;
		// Text alone on a black frame is centered vertically; otherwise it sits 10 dp above the
		// bottom edge.
		if(imgModeData.bgBitmap == null && imgModeData.bm == null){
			textPostionY = canvas.getHeight() / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
		}else{
			textPostionY = canvas.getHeight() - textPaint.descent() - DensityUtil.dip2px(10);
		}
		canvas.drawText(imgModeData.word, (canvas.getWidth() / 2) , textPostionY, textPaint);
		bm.copyPixelsToBuffer(iplImage.getByteBuffer());

		Frame frame = toIplImage.convert(iplImage);
		try {
			recorder.record(frame);
		} catch (FrameRecorder.Exception e) {
			e.printStackTrace();
		}
		
		// frameIndex is 1-based here, so the cover is taken from the first recorded frame.
		if(frameIndex == 1){
			try {
				writePng(bm, 85, coverBitmapPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(previewDialog != null){
					// Progress is the share of frames done, for example frame 50 of 200 shows 25%.
					int persent = (int)(frameIndex * 1f / totalCount * 100);
					previewDialog.setText("已完成" + persent + "%");
				}
			}
		});
	}
	

	/**检查是否已选择内容，未选择时提示*/
	private boolean checkHasSelectContent(){
		// Only the current mode's requirement is checked: a background or at least one subtitle in
		// mode 4, a clip path in mode 7, and a scene folder in mode 3; other modes always pass.
		boolean hasContent = false;
		if(mType == 4){
			SubTitlesFragment subTitlesFragment=(SubTitlesFragment) fragmentList.get(fragmentList.size()-1);
			ArrayList<Srt> srts = subTitlesFragment.getMessage();
			if(frameBitmap ==null && (srts==null || srts.isEmpty())){
				ToastUtil.showMessage("请选择背景或者添加字幕");
				return hasContent;
			}
		}else if(mType == 7){
			 if(TextUtils.isEmpty(mPostVideoData.getVideoPath())){
				 ToastUtil.showMessage("请选择视频");
				 return hasContent;
			 }
		}else if(mType == 3){
			 if(TextUtils.isEmpty(mPostVideoData.getLocalFilePath())){
				 ToastUtil.showMessage("请选择情景");
				 return hasContent;
			 }
		}
		return true;
	}
	public void previewImgMode(boolean isPreview) {
		if(!checkHasSelectContent()){
			return;
		}
		fornGroundFilepath = mPostVideoData.getLocalFilePath();
		File secenFile = null;
		// Scene frames are the files in <localFilePath>/image, taken in getSortFiles order;
		// without such a folder only the background and subtitles are drawn.
		if (!TextUtils.isEmpty(fornGroundFilepath)) {
			secenFile = new File(fornGroundFilepath + File.separatorChar + "image");
		}
		List<File> bitmapFiles = null;
		if (secenFile != null && secenFile.exists()) {
			bitmapFiles = getSortFiles(secenFile);
		}
		String cameraCode = mPostVideoData.getCameraCode();
		SubTitlesFragment subTitlesFragment=(SubTitlesFragment) fragmentList.get(fragmentList.size()-1);
		srts = subTitlesFragment.getMessage();
		
		// Preview starts after a 200 ms delay, giving the dialog time to appear first. Saving
		// first removes pending posts and stops any preview, so the two threads never run
		// together.
		if(isPreview){
			showPreVideoDialog();
			if (imgModePreThread != null) {
				imgModePreThread.cancel();
			}
			imgModePreThread = new ImgModePreviewRecordThread(frameBitmap, bitmapFiles, cameraCode, srts, true);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					preVideoDialog.startPlay();
					imgModePreThread.start();
				}
			}, 200);
		}else{
			showPreDialog();
			previewDialog.setText("保存中");
			handler.removeCallbacksAndMessages(null);
			disMissPreVideoDialog();
			if(imgModePreThread!=null){
				imgModePreThread.cancel();
				imgModePreThread = null;
			}
			if (imgModeRecThread != null) {
				imgModeRecThread.cancel();
			}
			imgModeRecThread = new ImgModePreviewRecordThread(frameBitmap, bitmapFiles, cameraCode, srts, false);
			imgModeRecThread.start();
		}
	}
	
	private VideoModeRecordThread videoModeRecThread;
	/**
	 * 前景和背景的程序预览
	 */
	private ImgModePreviewRecordThread imgModePreThread;
	private ImgModePreviewRecordThread imgModeRecThread;
	/**
	 * Called on the UI thread for each preview frame; the dialog draws it with the same text paint
	 * used for recording.
	 */
	public void previewImgMode(ImgModeData imgModeData) {
		preVideoDialog.preview(imgModeData, textPaint);
	}
	
	private DialogUtil.PreVideoDialog preVideoDialog;
	private String videoPathold;
	
	/**Srt*/
	private TextPaint textPaint;
	private void initPaint(){
		if(textPaint == null){
			Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/MSYHBD.TTF");
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(typeFace);
			// The text size is scaled so that subtitles keep the same share of a 720-wide frame as
			// 13 sp has on the screen, for example 39 px on a 1080-wide screen gives 26 px.
			textPaint.setTextSize((720 / (float)GlobleData.screenWidth) * Uitl.sp2px(this,13));
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		if(bitmapPaint == null){
			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		}
	}
	
	/**
	 * Static worker that grabs the first frame with a real image, fits it inside width x height
	 * keeping its aspect, and hands back an RGBA bitmap; cancel() is checked between the costly
	 * steps, and no callback fires after cancellation.
	 */
	private static class GetVideoCoverThread extends Thread{
		private FFmpegFrameGrabber grabber;
		private String videoPath;
		private File file;
		private int width;
		private int height;
		private GetVideoCoverListener listener;
		private boolean isCancel;
		
		private OpenCVFrameConverter.ToIplImage toIplImage;
		
		public String getVideoPath(){
			return videoPath;
		}
		
		public void cancel(){
			isCancel = true;
		}
	
		public GetVideoCoverThread(String videoPath, int width, int height, GetVideoCoverListener listener, OpenCVFrameConverter.ToIplImage toIplImage){
			this.videoPath = videoPath;
			this.file = new File(videoPath);
			this.width = width;
			this.height = height;
			this.listener = listener;
			isCancel = false;
			this.toIplImage = toIplImage;
		}
		
		private void clear(){
			// Stops the grabber when one was created; run calls it on each exit path.
			if(grabber!=null){
				try {
					grabber.stop();
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void run() {
			if(file.exists()){
				grabber = new FFmpegFrameGrabber(file);
				try {
					grabber.start();
					Frame frame;
					while(true){
						frame = grabber.grabImage();
						if(frame == null){
							if(listener != null && !isCancel){
								listener.onFail("获取封面失败");
							}
							break;
						}
						if(isCancel){
						    clear();
						    return;	
						}
						// Frames without image size, such as audio frames, are skipped until a
						// video frame arrives.
						if(frame.imageHeight <= 0 || frame.imageWidth <= 0){
							continue;
						}else{
							if(toIplImage == null){
								toIplImage = new OpenCVFrameConverter.ToIplImage();
							}
							// The smaller scale fits both sides, for example a 1920x1080 frame
							// into 600x400 uses 0.3125 and gives 600x337.
							float scaleX = this.width * 1f / frame.imageWidth;
							float scaleY = this.height * 1f / frame.imageHeight;
							float scale = Math.min(scaleX, scaleY);
							int imgFinalW = (int)(frame.imageWidth * scale);
							int imgFinalH = (int)(frame.imageHeight * scale);
							
							opencv_core.IplImage iplImage = toIplImage.convert(frame);
							if(isCancel){
							    clear();
							    return;	
							}
							
							opencv_core.IplImage tempImage = opencv_core.IplImage.create(frame.imageWidth, frame.imageHeight, opencv_core.IPL_DEPTH_8U, 4);
							opencv_core.IplImage tempImage1 = opencv_core.IplImage.create(imgFinalW, imgFinalH, opencv_core.IPL_DEPTH_8U, 4);
							
							// The converted frame is BGR, so it is turned into RGBA to match the
							// ARGB_8888 bitmap it is copied into.
							opencv_imgproc.cvCvtColor(iplImage, tempImage, opencv_imgproc.CV_BGR2RGBA);
							opencv_imgproc.cvResize(tempImage, tempImage1);
							if(isCancel){
							    clear();
							    return;	
							}
							Bitmap bm = Bitmap.createBitmap(imgFinalW, imgFinalH, Bitmap.Config.ARGB_8888);
							bm.copyPixelsFromBuffer(tempImage1.getByteBuffer());
							if(listener != null && !isCancel){
								listener.onSucess(bm);
							}
							break;
						}
					}
				} catch (FrameGrabber.Exception e) {
					if(listener != null && !isCancel){
						listener.onFail("读取文件失败");
					}
					e.printStackTrace();
				}
				clear();
			}else{
				if(listener != null && !isCancel){
					listener.onFail("文件不存在");
				}
			}
		}
	}
	
	interface GetVideoCoverListener{
		void onSucess(Bitmap bm);
		void onFail(String reason);
	}
	
	/**
	 * Input for video-mode preview and recording: the source clip path and the subtitles.
	 */
	public static class VideoModeData{
		public String videoPath = "";
		public ArrayList<Srt> wordList = null;
		public int videoWidth = 0 ;
		public int videoHeight = 0;
	}
	
	/**
	 * State for one image-mode frame; the runnable reuses a single instance and its matrix across
	 * frames, and the camera move changes that matrix in place.
	 */
	public static class ImgModeData{
		public Bitmap bgBitmap = null;/* 背景Bitmap*/
		public Bitmap bm = null;/* 前景Bitmap */
		public String word = "";
		public Matrix matrix = new Matrix();
	}
	

	
	/**
	 * Produces every image-mode frame for either preview or recording; as an inner class it reads
	 * the activity's videoPath, framRate and video size, and it writes the activity's frame count
	 * and length.
	 */
	class GetImgModeFrameDataRunnable implements Runnable{

		boolean isCancel = false;
		boolean isPreview = true;
		
		List<File> imgFiles = null;
		String cameraCode = "";
		int imgsFrameIndex = 0;
		int totalFrameIndex = 0;
		ImgModeData imgModeData = new ImgModeData();
		ArrayList<Srt> wordList;
		int wordFrameIndex = 0;
		int wordListIndex = 0 ;
		/**
		 * Frame count for each subtitle, in the same order as wordList.
		 */
		ArrayList<Integer> wordFrameCountList = new ArrayList<Integer>();
		int totalFrameCount = 0;
		
		long beginTime;
		long currentTime;
		
		/**float 不要new*/
		float[] matrixValues = new float[9];
		
		FFmpegFrameRecorder recorder;
		Bitmap recordBm;
		Canvas recordCanvas;
		opencv_core.IplImage recordIplImage;
		Rect srcRect ;
		Rect recordRect;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		public void setPreview(boolean isPreview) {
			this.isPreview = isPreview;
		}

		public void cancel(){
			isCancel = true;
		}
		public boolean isCancel(){
			return isCancel;
		}

		public GetImgModeFrameDataRunnable(Bitmap bgBitmap, List<File> imgFiles, String cameraCode, ArrayList<Srt> wordList){
			this.imgModeData.bgBitmap = bgBitmap;
			this.imgFiles = imgFiles;
			this.cameraCode = cameraCode;
			this.wordList = wordList;
			
			int wordFrameCount = 0;
			if(wordList != null){
				for (int i = 0; i < wordList.size(); i++) {
					// Each subtitle lasts len*1000/100 frames, one per 100 ms, so a 2.5 s subtitle
					// gets 25 frames.
					int count  = (int)((wordList.get(i).getLen() * 1000) / 100);
					wordFrameCountList.add(count);
					wordFrameCount += count;
				}
			}
			int imgsFrameCount = 0;
			if(imgFiles != null){
				imgsFrameCount = imgFiles.size();
			}
			// At least 20 frames (2 s at 10 fps) are produced even with no scene images and no
			// subtitles.
			imgsFrameCount = Math.max(imgsFrameCount, 20);
			
			this.totalFrameCount = Math.max(wordFrameCount, imgsFrameCount);
			// Length is the larger of subtitles and images, for example 25 subtitle frames and 20
			// image frames give 25 frames, which is 2.5 s at 10 fps.
			videoFrameCount = this.totalFrameCount;
			videoLengthSec = (totalFrameCount * 1.0 / framRate);
		}

		@Override
		public void run() {
			boolean recordFailed = false;
			// A recorder and its 640x360 ARGB bitmap, canvas and 4-channel image are made only
			// when saving; a failed start is remembered and reported after the loop.
			if(!isPreview && !isCancel()){
				if(recorder == null){
					recordBm = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
					recordCanvas = new Canvas(recordBm);
					recordCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					recordIplImage = opencv_core.IplImage.create(640, 360, opencv_core.IPL_DEPTH_8U, 4);
					srcRect = new Rect();
					recordRect = new Rect();
					recorder = getRecorder(videoPath,0);
					try {
						recorder.start();
					} catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
						e.printStackTrace();
						recordFailed = true;
					}
				}
			}
			while(!isCancel() && totalFrameIndex < totalFrameCount){
				Matrix matrix = imgModeData.matrix;
				// The camera start state is set on the first frame: "in" starts unscaled, "out"
				// starts at 1.5x shifted by a quarter of the video size, "left" at 1.25x with no
				// horizontal shift, and "right" at 1.25x shifted left by a quarter of the width.
				if(totalFrameIndex == 0){
					beginTime = System.currentTimeMillis();
					if("in".equals(cameraCode)){
						matrix.reset();
					}else if("out".equals(cameraCode)){
						matrix.setScale(1.5f, 1.5f);
						matrix.postTranslate(-videoWidth * 0.25f, -videoHeight * 0.25f);
					}else if("left".equals(cameraCode)){
						matrix.setScale(1.25f, 1.25f);
						matrix.postTranslate(0, -videoHeight * 0.125f);
					}else if("right".equals(cameraCode)){
						matrix.setScale(1.25f, 1.25f);
						matrix.postTranslate(-videoWidth * 0.25f, -videoHeight * 0.125f);
					}
				}
				if(isCancel()){
					break;
				}
				// Scene images are decoded one per frame at 640x360 in RGB_565, and the index
				// wraps so short sequences repeat.
				if(imgFiles != null && imgsFrameIndex < imgFiles.size()){
					imgModeData.bm = ImageLoader.getInstance().loadImageSync("file://" + String.valueOf(imgFiles.get(imgsFrameIndex)),
							new ImageSize(640, 360),
							options);
				}else{
					imgModeData.bm = null;
				}
				if(isCancel()){
					break;
				}
				imgModeData.word = "";
				// The current subtitle is shown until its frame count runs out, then the next one
				// starts on the same frame; with counts [25, 10], frames 0 to 24 show the first
				// and frames 25 to 34 the second.
				if(wordListIndex < wordFrameCountList.size()){
					if(wordFrameIndex < wordFrameCountList.get(wordListIndex)){
						imgModeData.word = wordList.get(wordListIndex).getW();
						wordFrameIndex++;
					}else{
						wordListIndex++;
						wordFrameIndex = 0;
						if(wordListIndex < wordFrameCountList.size()){
							imgModeData.word = wordList.get(wordListIndex).getW();
							wordFrameIndex++;
						}
					}
				}
				if(isPreview){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							previewImgMode(imgModeData);
						}
					});
				}else{
					recordImgMode(imgModeData, recorder, recordBm, recordCanvas, recordIplImage, srcRect, recordRect,totalFrameIndex + 1,totalFrameCount);
				}
				if(isCancel()){
					break;
				}
				// Each frame moves the camera one step: with speed 2 the zoom changes by 0.05 and
				// the shift by 2.5% of the size, so "in" goes from 1.0 to 1.5 and from 0 to -160
				// x, -90 y in 10 frames at 640x360.
				int cameraMoveSpeed = 2;
				matrix.getValues(matrixValues);
				if("in".equals(cameraCode)){
					if(matrixValues[Matrix.MSCALE_X] < 1.5f){
						float scale = Math.min(matrixValues[Matrix.MSCALE_X] + 0.025f * cameraMoveSpeed,1.5f);
						matrix.setScale(scale, scale);
						matrix.postTranslate(
						Math.max(matrixValues[Matrix.MTRANS_X] - videoWidth * 0.0125f * cameraMoveSpeed, -videoWidth * 0.25f),
						Math.max(matrixValues[Matrix.MTRANS_Y] - videoHeight * 0.0125f * cameraMoveSpeed, -videoHeight * 0.25f));
					}
				}else if("out".equals(cameraCode)){
					if(matrixValues[Matrix.MSCALE_X] > 1.0f){
						float scale = Math.max(matrixValues[Matrix.MSCALE_X] - 0.025f * cameraMoveSpeed, 1.0f);
						matrix.setScale(scale, scale);
						matrix.postTranslate(
						Math.min(matrixValues[Matrix.MTRANS_X] + videoWidth * 0.0125f * cameraMoveSpeed, 0),
						Math.min(matrixValues[Matrix.MTRANS_Y] + videoHeight * 0.0125f * cameraMoveSpeed, 0));
					}
				}else if("left".equals(cameraCode)){
					// A pan stops once it reaches a quarter of the width, for example -160 px at
					// width 640 after 10 steps of 16 px.
					if(matrixValues[Matrix.MTRANS_X] > -(videoWidth * 0.25f)){
						matrix.postTranslate(- videoWidth * 0.0125f * cameraMoveSpeed, 0);
					}
					
				}else if("right".equals(cameraCode)){
					if(matrixValues[Matrix.MTRANS_X] < 0){
						matrix.postTranslate(videoWidth * 0.0125f * cameraMoveSpeed, 0);
					}
				}
				if(imgFiles != null){
					imgsFrameIndex = (imgsFrameIndex + 1) % imgFiles.size();
				}
				totalFrameIndex++;
				
				// Only preview is paced to real time: if frame 5 finishes 430 ms after the start,
				// it sleeps 70 ms to reach 500 ms. Recording runs as fast as it can.
				currentTime = System.currentTimeMillis();
				if(currentTime - beginTime < totalFrameIndex * 100){
					if(isPreview){
						try {
							Thread.sleep(totalFrameIndex * 100 + beginTime - currentTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The recorder is stopped and released here for both finished and cancelled runs; an
			// error here also counts as a failed save.
			if(recorder != null){
				try {
					recorder.stop();
					recorder.release();
					recorder = null;
				} catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
					e.printStackTrace();
					recordFailed = true;
				}
			}
			if(recordIplImage != null){
				recordIplImage.release();
				recordIplImage = null;
			}			
			final boolean cancelled = isCancel();
			final boolean failed = recordFailed;
			// After saving, the progress dialog is closed; unless cancelled, a failure shows a
			// toast and success goes to saveVideoComplete.
			if(!isPreview){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissPreDialog();
					}
				});
				if(!cancelled){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (failed) {
								ToastUtil.showMessage("生成视频失败");
								return;
							}
							saveVideoComplete();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Thread wrapper so the image-mode runnable can be started and cancelled as a unit.
	 */
	class ImgModePreviewRecordThread extends Thread{
		GetImgModeFrameDataRunnable runnable;
		public ImgModePreviewRecordThread(Bitmap bgBitmap, List<File> imgFiles, String cameraCode, ArrayList<Srt> wordList, boolean isPreview){
			runnable = new GetImgModeFrameDataRunnable(bgBitmap, imgFiles, cameraCode, wordList);
			runnable.setPreview(isPreview);
		}
		@Override
		public void run() {
			super.run();
			runnable.run();
		}
		public void cancel(){
			runnable.cancel();
		}
	}
	
	/**
	 * Written by the worker threads and read by saveVideoComplete to fill in the shot's length and
	 * frame count.
	 */
	private double videoLengthSec;
	private int videoFrameCount;
	
	private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
	private Paint bitmapPaint;
	
	
	/**
	 * Serves the pages from fragmentList and reacts to page changes: it shows the chosen tab's
	 * underline and scrolls the tab strip. It also loads a picker page's data the first time that
	 * page is selected.
	 */
	class ViewPagerAdapter extends
			MyFragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,View.OnClickListener{


		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			clearLines();
			lineList.get(index).setVisibility(View.VISIBLE);
			// The scroll offset assumes all tabs are as wide as the first one.
			scrollView.smoothScrollTo(lineList.get(0).getWidth() * index, 0);
			if(fragmentList.get(index) instanceof FaceAndActionFragment){
				FaceAndActionFragment currentFragment = (FaceAndActionFragment) fragmentList.get(index);
				if(!currentFragment.isHasLoaded()){
					currentFragment.getFaceAndActionData();
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}


		}
	}

	/**
	 * Hides every tab underline before the selected one is shown again.
	 */
	private void clearLines() {
		for (View view : lineList) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		
		// Dialogs, pending posts, network requests and worker threads are all stopped so none of
		// them outlives the screen.
		super.onDestroy();
		videoPreBitma=null;
		if(typeDialog != null){
			typeDialog.dismiss();
			typeDialog = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog=null;
		}
		if (previewDialog != null) {
			previewDialog.dismiss();
			previewDialog=null;
		}			
		if(curRequest != null &&!curRequest.isCancelled() && !curRequest.isFinished()){
			curRequest.cancel(true);
			curRequest = null;
		}
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// The static listener is cleared only when this is the last instance, checked before
		// activityCount is decremented.
		if(activityCount == 1){
			onCreatVideoListner = null;
		}
		if(preVideoDialog != null){
			preVideoDialog.cancelPlayVideo();
			preVideoDialog.dismiss();
			preVideoDialog = null;
		}
		if(imgModePreThread!=null){
			imgModePreThread.cancel();
			imgModePreThread = null;
		}
		if(imgModeRecThread!=null){
			imgModeRecThread.cancel();
			imgModeRecThread = null;
		}
		if(videoModeRecThread != null){
			videoModeRecThread.cancelRecord();
			videoModeRecThread = null;
		}
		activityCount--;
		resultBitmap=null;
	}

	/**
	 * Starts a blank selection set when the mode changes; callers set the new lens mode right
	 * after.
	 */
	public void reSetPostVideo() {
		if(mPostVideoData!=null){
			mPostVideoData = null;
			mPostVideoData = new FenghuiPostVideoData();
			preImageView.setImageBitmap(null);
		}
	}


	
	public  interface OnCustomBgAndNetClickListener {
		/* 背景前景镜头都相同 */
		public void onCustomBgAndNetClick(int position, int type);
	}
	
	public interface OnEditeVideoListener {
		void onEditeVideoListener(FenghuiAddFaceResult.Figure figure, int type);
	}
	
	public interface OnCreatVideoListener {
		void onCreatVideoListener(int type, FenghuiPostVideoData postVideoData, float videoLength);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.showBackDialog(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
			intentG.setType("image/*");
			startActivityForResult(intentG,RESULT_PICK_PHOTO_NORMAL);
			dialog.dismiss();
			break;
		case R.id.midle:
			// Request code 128 is the camera shot; onActivityResult then sends the same Uri to the
			// crop screen.
			Intent intent = CropHelper.buildCaptureIntent(CropHelper.buildUri());
			startActivityForResult(intent,
				128);	
			dialog.dismiss();
			break;
		case R.id.bottom:
			dialog.dismiss();
			break;
		case R.id.btn_video_cancle:
			handler.removeCallbacksAndMessages(null);
			if(imgModePreThread!=null){
				imgModePreThread.cancel();
				imgModePreThread = null;
			}
			preVideoDialog.cancelPlayVideo();
			disMissPreVideoDialog();
			break;
		case R.id.btn_video_save:
			// The save button in the preview dialog and the main save button take the same path,
			// chosen by mode.
			if(mType != 7){
				previewImgMode(false);
			}else{
				previewVideoMode(false);
			}
			break;
		case R.id.make_video_cancel:
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "cancel_make");
			DialogUtil.showBackDialog(this);
			break;
		case R.id.make_video_type:
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_camera_type");
			typeDialog = Uitls.showTypeDialog(this, this,mType);
			break;
		case R.id.make_save:/* 保存 */
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_saveVideo");
			isEdite = false;
		    if(isNewUser==0){
			  SharePreferenceUtils.setSharePreference(this,MakeGuide,MakeGuide,1);
		    }
			if(mType != 7){
				previewImgMode(false);
			}else{
				previewVideoMode(false);
			}
			break;
		case R.id.make_video_pre:/**预览*/
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_preview");
			if(mType != 7){
				previewImgMode(true);
			}else{
				previewVideoMode(true);
			}
			break;
		case R.id.bg_type:
			typeDialog.dismiss();
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_camera_bg");
			// Changing mode clears all picks and rebuilds the pages; choosing the mode that is
			// already active does nothing.
			if (mPostVideoData.getMakeLensMode() != 3) {
				mType = 4;
				makeVideoType.setText("类型：背景");
				 reSetPostVideo();
				mPostVideoData.setMakeLensMode(3);
				initBgLayout();
			}
			break;
		case R.id.scen:
			typeDialog.dismiss();
			UmengAnalytics.clickEventAnalytic(MakeVideoActivity.this, "face3_click_camera_scen");
			if (mPostVideoData.getMakeLensMode() != 2) {
				mType = 3;
				makeVideoType.setText("类型：情景");
				reSetPostVideo();
				mPostVideoData.setMakeLensMode(2);
				initQingjingLayout();
			}

			break;
		case R.id.video_type:
			typeDialog.dismiss();
			if (mPostVideoData.getMakeLensMode() != 7) {
				  mType = 7;
				  makeVideoType.setText("类型：视频");
				  reSetPostVideo();
				  mPostVideoData.setMakeLensMode(7);
				  initVideoLayout();
			}
			break;	
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the guide, the mode dialog is shown, created on first use.
		if(requestCode==Guide&&resultCode==RESULT_OK){
			if(typeDialog==null){
				typeDialog = Uitls.showTypeDialog(this, this,mType);
			}else{
				typeDialog.show();
			}
		}
		
		if (requestCode == 128) {// 拍照
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(MakeVideoActivity.this,
						CropActivity.class);
				intent.putExtra("CropImagePath", CropHelper.buildUri());
				intent.putExtra("isCamera", true);
				startActivityForResult(intent, CROP_IMAGE);
			}
		} else if (requestCode == CROP_IMAGE) {
			// The crop screen signals success with CROP_IMAGE as the result code and hands over
			// the image through the static resultBitmap.
			if (resultCode == CROP_IMAGE && resultBitmap != null) {
				uploadImage();
			} else {
				ToastUtil.showMessage("获取图片失败");
			}

		} else if (requestCode == RESULT_PICK_PHOTO_NORMAL) {// 相册
			if (data != null) {
				Uri uri = data.getData();
				Intent cropIntent = new Intent(this, CropActivity.class);
				cropIntent.putExtra("isCamera", false);
				cropIntent.putExtra("CropImagePath",uri);
				startActivityForResult(cropIntent, CROP_IMAGE);
			}
		/*绘画返回*/
		}else if(requestCode==RequestCode_PaintActivity){
		    if(resultCode == RESULT_OK ){
			   String code=data.getStringExtra("code");
			   mPostVideoData.setBackgroundCode(code);
			}
		}else if(requestCode == 6400){
		    // A clip coming back on request 6400 is passed to the listener as a VIDEOTYPE pick,
		    // with its length parsed from text and left at 0 when parsing fails.
		    if(resultCode == RESULT_OK && onCreatVideoListner!=null){
		    	String code=data.getStringExtra("code");
		    	String clipimg=data.getStringExtra("clipimg");
		    	String videoL = data.getStringExtra("videolength");
				FenghuiPostVideoData postVideoData = new FenghuiPostVideoData();
				postVideoData.setClipCode(code);
				postVideoData.setClipImg(clipimg);
				float videoLength = 0;
				try {
					videoLength = Float.parseFloat(videoL);
				} catch (Exception e) {
				}
				onCreatVideoListner.onCreatVideoListener(MakeVideoActivity.VIDEOTYPE,postVideoData,videoLength);
		    }
		}else if (requestCode == IMAGET_NET_LIB) {// 网络相册
			if (resultCode == RESULT_OK) {
				if (resultBitmap == null) {
					ToastUtil.showMessage("获取图片失败~");
				} else {
					uploadImage();
				}
			}
		}else if(requestCode == FaceAndActionAdapter.CHOOSE_VIDEO_REQUEST_CODE && resultCode  == RESULT_OK ){
			Uri uri = data.getData();   	
			final ContentResolver resolver =  this.getContentResolver();
			String fileType = resolver.getType(uri);
			// When the resolver gives no type, the file is media-scanned first and accepted only
			// if the scanned entry is a video; either way the video page reloads its list and
			// selects the file.
			if(fileType == null){
				final String path = UriHelper.getPath(this, uri);     
			    MediaScanner mediaScanner = new MediaScanner(this);
			    mediaScanner.scanFile(path, "*/*");
			    mediaScanner.setScanCompleteListener(new MediaScanner.ScanCompleteListener() {
						
						@Override
						public void onScanComplete(String scanPath, final Uri p) {
                            runOnUiThread(new Runnable() {
                                public void run() {         	
                                	 String scannedType = p == null ? null : resolver.getType(p);
			                         if(scannedType != null && scannedType.startsWith("video")){
			                             for(int i = 0 ; i < fragmentList.size() ; i++){
			                        	     Fragment f = fragmentList.get(i);
			                        	     if(f instanceof FaceAndActionFragment && ((FaceAndActionFragment)f).getType() == VIDEOTYPE){
			                        		     ((FaceAndActionFragment)f).getShortVideos();
			                        		     ((FaceAndActionFragment)f).selectVideoByPath(path);
			                        		     break;
			                        	     }
			                             }  
			                         }else{
			                        	 ToastUtil.showMessage("请选择视频文件");
			                         }       		 
                                } 
                            });    
						}
				    });      
			}else{
				// A known type must start with "video" and the file must exist before it is
				// scanned and selected.
				if(fileType.startsWith("video")){
					final String path = UriHelper.getPath(this, uri); 
					File file = new File(path);
					if(file.exists() ){					
						MediaScanner mediaScanner = new MediaScanner(this);
					    mediaScanner.scanFile(path, "video/*");
					    mediaScanner.setScanCompleteListener(new MediaScanner.ScanCompleteListener() {
								
								@Override
								public void onScanComplete(String scanPath, Uri p) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {  
					                         for(int i = 0 ; i < fragmentList.size() ; i++){
					                        	 Fragment f = fragmentList.get(i);
					                        	 if(f instanceof FaceAndActionFragment && ((FaceAndActionFragment)f).getType() == VIDEOTYPE){
					                        		 ((FaceAndActionFragment)f).getShortVideos();
					                        		 ((FaceAndActionFragment)f).selectVideoByPath(path);
					                        		 break;
					                        	 }
					                         } 
					                         
                                        }
                                    });  
								}
						});                     
					}else{
						ToastUtil.showMessage("视频不存在");
					}
				}else{
					ToastUtil.showMessage("请选择视频文件");
				}
			}
		}
	}

	/**将选取的图片设为背景并保存*/
	private void uploadImage() {
			// The picked image becomes the background: a scaled copy is drawn into a new ARGB_8888
			// frameBitmap, which also sets the size used for camera moves, and is saved as bg.png.
			Bitmap bitmap=Uitls.scaleBitmap(resultBitmap);
			preImageView.setImageBitmap(bitmap);
			videoWidth = bitmap.getWidth();
			videoHeight = bitmap.getHeight();
			frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight,Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(frameBitmap);
			Paint p=new Paint();
			canvas.drawBitmap(bitmap, 0, 0, p);
			preImageView.setImageBitmap(frameBitmap);
			File bitmadFile = new File(SDCardUtil.getRootFolder()
					+ File.separatorChar + "bg.png");
			try {
				writePng(frameBitmap, 100, bitmadFile.getAbsolutePath());
				mPostVideoData.setBimapPath(bitmadFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		// The handoff bitmap is recycled once it has been copied, so every pick needs a new
		// resultBitmap.
		if(resultBitmap!=null){
	    	  resultBitmap.recycle();
	    	  resultBitmap=null;
		}
	}

	/**
	 * While true, the layout builders keep the loaded selections; the save button sets it back to
	 * false.
	 */
	private boolean isEdite = false;   //是否从列表过来

	private void writePng(Bitmap bm, int quality, String path) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(new File(path));
		try {
			// PNG is lossless, so Android ignores the quality value; the stream is closed even
			// when compress throws.
			bm.compress(Bitmap.CompressFormat.PNG, quality, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A video path delivered to the running activity is selected in the video page, which
		// reloads its list first.
		if(intent !=null && intent.hasExtra("videoPath")){
		    videoPathold=intent.getStringExtra("videoPath");
			Fragment f = null;
			for (int j = 0; j < fragmentList.size(); j++) {
				f = fragmentList.get(j);
				if (f instanceof FaceAndActionFragment
						&& ((FaceAndActionFragment) f).getType() == VIDEOTYPE) {
                    ((FaceAndActionFragment) f).getShortVideos();
                    ((FaceAndActionFragment) f).selectVideoByPath(videoPathold);
					break;
				}
			}
		}
	}
	
	/**
	 * Re-encodes the chosen clip to 640x360 at framRate with subtitles drawn on each frame. Each
	 * setup step runs only if the previous ones succeeded, because a failure sets isCancel. A run
	 * that was cancelled or failed closes the progress dialog without saving.
	 */
	class VideoModeRecordThread extends Thread{
		boolean isCancel = false;
		VideoModeData videoModeData;
		RectF destRect = new RectF();
		FFmpegFrameGrabber grabber;
		FFmpegFrameRecorder recorder;
		opencv_core.IplImage iplImage;
		opencv_core.IplImage frameIplImage;
		Bitmap frameBitmap;
		Bitmap bitmap;
		Canvas canvas;
		String emptyStr = "";
		public VideoModeRecordThread(VideoModeData videoModeData){
			this.videoModeData = videoModeData;
		}
		public void cancelRecord(){
			isCancel = true;
		}
		private void recordContent(int frameCounter, float drawTextPosX, float drawTextPosY) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(frameBitmap, null, destRect, bitmapPaint);
			String word = emptyStr;
			double t = 0;
			// Subtitles are chosen by cumulative time: with lengths [2, 3], frame 20 (2.0 s) shows
			// the first and frame 25 (2.5 s) the second.
			double curT = frameCounter * 1.0 / framRate;
			for (int i = 0; i < videoModeData.wordList.size(); i++) {
				t += videoModeData.wordList.get(i).getLen();
				if (curT <= t) {
					word = videoModeData.wordList.get(i).getW();
					break;
				}
			}
			canvas.drawText(word, drawTextPosX, drawTextPosY, textPaint);
			
			bitmap.copyPixelsToBuffer(iplImage.getByteBuffer());
			try {
				recorder.record(toIplImage.convert(iplImage));
			} catch (FrameRecorder.Exception e) {
				e.printStackTrace();
			}
			
			// frameCounter is 0-based here, so the cover again comes from the first output frame.
			if (frameCounter  == 0) {
				try {
					writePng(bitmap, 85, coverBitmapPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void run() {
			super.run();
			if(!isCancel){
				grabber = new FFmpegFrameGrabber(videoModeData.videoPath);
					try {
						grabber.start();
					} catch (FrameGrabber.Exception e) {
						e.printStackTrace();
						isCancel = true;
				}
			}
			if(!isCancel){
				// The recorder gets the clip's audio channel count so that audio frames can be
				// written as they come.
				recorder = getRecorder(videoPath,grabber.getAudioChannels());
				try {
					recorder.start();
				} catch (FrameRecorder.Exception e) {
					e.printStackTrace();
					isCancel = true;
				}
			}
			if(!isCancel){
				bitmap = Bitmap.createBitmap(recorder.getImageWidth(),recorder.getImageHeight(), Bitmap.Config.ARGB_8888);
			}
			if(!isCancel){
				canvas = new Canvas(bitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			if(!isCancel){
				frameBitmap = Bitmap.createBitmap(grabber.getImageWidth(),grabber.getImageHeight(), Bitmap.Config.ARGB_8888);
			}
			if(!isCancel){
				iplImage = opencv_core.IplImage.create(canvas.getWidth(), canvas.getHeight(), opencv_core.IPL_DEPTH_8U, 4);
			}
			if(!isCancel){
				frameIplImage = opencv_core.IplImage.create(grabber.getImageWidth(), grabber.getImageHeight(),opencv_core.IPL_DEPTH_8U, 4);
			}
			if(!isCancel){
				// Source frames are dropped to reach framRate: a 30 fps clip gives 3, so every
				// third image frame is kept; a clip slower than framRate keeps every frame.
				float frameRateScale = Math.max((float)(grabber.getFrameRate() / framRate), 1);
				Frame frame;
				int frameIndex = 0;
				int frameCounter = 0;
				float drawTextPosX = canvas.getWidth() / 2;
				float drawTextPosY = canvas.getHeight() - DensityUtil.dip2px(10) - textPaint.descent();
				
				double wordTotalTime = 0;
				if(videoModeData.wordList != null){
					for (int i = 0; i < videoModeData.wordList.size(); i++) {
						wordTotalTime += videoModeData.wordList.get(i).getLen();
					}
				}
				// The output runs for the longer of clip and subtitles, for example a 3 s clip
				// with 5 s of subtitles lasts 5 s, which is 50 frames.
				double videoTotalLength = Math.max(wordTotalTime, (grabber.getLengthInFrames() / grabber.getFrameRate()));
				videoLengthSec = videoTotalLength;
				int totalFrameCount = (int)(framRate * videoTotalLength);
				videoFrameCount = totalFrameCount;
				float left, right, top, bottom;
				// The clip is letterboxed into the output: a 480x640 source in 640x360 gives top
				// 0, bottom 360, left (640 - 480*360/640)/2 = 185 and right 455.
				if (frameBitmap.getWidth() * 1f / frameBitmap.getHeight() > bitmap.getWidth() * 1f / bitmap.getHeight()) {
					left = 0;
					right = bitmap.getWidth();
					top = (bitmap.getHeight() - frameBitmap.getHeight() * (bitmap.getWidth() * 1f / frameBitmap.getWidth())) / 2;
					bottom = bitmap.getHeight() - top;
				} else {
					top = 0;
					bottom = bitmap.getHeight();
					left = (bitmap.getWidth() - frameBitmap.getWidth() * (bitmap.getHeight() * 1f / frameBitmap.getHeight())) / 2;
					right = bitmap.getWidth() - left;
				}
				destRect.set(left, top, right, bottom);
				while (!isCancel) {
					frame = null;
					try {
						frame = grabber.grab();
					} catch (FrameGrabber.Exception e1) {
						e1.printStackTrace();
					}
					if (isCancel) {
						break;
					}
					if(frame == null){
						// After the clip ends, its last frame keeps being drawn with subtitles
						// until the subtitle time is covered.
						if(frameCounter * 1.0 / framRate < wordTotalTime){
							recordContent(frameCounter, drawTextPosX, drawTextPosY);
							frameCounter++;
						}else{
							break;
						}
					}else{
						if(frame.imageWidth != 0 && frame.imageHeight != 0 ){
							if (frameIndex >= frameCounter * frameRateScale) {
								opencv_core.IplImage iplImageTmp = toIplImage.convert(frame);
								opencv_imgproc.cvCvtColor(iplImageTmp, frameIplImage, opencv_imgproc.CV_BGR2RGBA);
								frameBitmap.copyPixelsFromBuffer(frameIplImage.getByteBuffer());
								recordContent(frameCounter, drawTextPosX, drawTextPosY);
								frameCounter++;
							}
							frameIndex++;
						}else{
							// Frames without an image, such as audio, go straight to the recorder
							// so the clip's sound is kept.
							try {
								recorder.record(frame);
							} catch (FrameRecorder.Exception e) {
								e.printStackTrace();
							}
						}
					}
					if(isCancel){
						break;
					}
					// Capped at 100 because the frame count is only an estimate of the output
					// length.
					final int persent = Math.min((int)(frameCounter * 1f / totalFrameCount * 100), 100);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(previewDialog != null){
								previewDialog.setText("已完成" + persent + "%");
							}
						}
					});
				}

			}
			if(recorder!=null){
				try {
					recorder.stop();
					recorder.release();
					recorder = null;
				} catch (FrameRecorder.Exception e) {
					e.printStackTrace();
				}
			}
			if(grabber!=null){
				try {
					grabber.stop();
					grabber.release();
					grabber = null;
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				}
			}
			if(iplImage!=null){
				iplImage.release();
				iplImage = null;
			}
			if(frameIplImage!=null){
				frameIplImage.release();
				frameIplImage = null;
			}
			final boolean cancelled = isCancel;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissPreDialog();
				}
			});
			if(!cancelled){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						saveVideoComplete();
					}
				});
			}
		}
	}
	
	private FFmpegFrameRecorder getRecorder(String filePath,int audioChannelCount){
		// Every output is a 640x360 H.264/AAC mp4 at framRate; image mode passes 0 audio channels,
		// so its output has no sound track.
		FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(filePath,640, 360, audioChannelCount);
		recorder.setFormat("mp4" ); 
		recorder.setFrameRate( framRate );
		recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264); 
		recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
		recorder.setSampleRate(44100);
		recorder.setAudioBitrate(128 * 1000);
		recorder.setVideoOption("preset", "ultrafast");
		recorder.setVideoOption("tune", "animation");
		recorder.setVideoOption("crf", "28.0");
		recorder.setVideoOption("level", "3.2");
		recorder.setVideoOption("merange", "32");
		recorder.setVideoOption("bframes", "6");
		recorder.setVideoOption("ref", "6");
		recorder.setVideoOption("me", "tesa");
		recorder.setVideoOption("subme", "9");
		recorder.setVideoOption("profile", "main");
		return recorder;
	}
	
	public void previewVideoMode(boolean isPreview) {
		if(!checkHasSelectContent()){
			return;
		}
		// The subtitle list is stored in srts as well, so that saveVideoComplete saves it with the
		// shot.
		final VideoModeData videoModeData = new VideoModeData();
		SubTitlesFragment subTitlesFragment=(SubTitlesFragment) fragmentList.get(fragmentList.size()-1);
		videoModeData.wordList = subTitlesFragment.getMessage();
		srts = videoModeData.wordList;
		videoModeData.videoPath = mPostVideoData.getVideoPath();
		if(isPreview){
			showPreVideoDialog();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					preVideoDialog.startPlay();
					preVideoDialog.preview(videoModeData);
				}
			}, 200);
		}else{
			showPreDialog();
			previewDialog.setText("保存中");
			handler.removeCallbacksAndMessages(null);
			disMissPreVideoDialog();
			// Saving stops any running preview playback and earlier recording before a new
			// recording thread starts.
			if(preVideoDialog!=null){
				preVideoDialog.cancelPlayVideo();/*取消播放*/
			}
			if(videoModeRecThread != null){
				videoModeRecThread.cancelRecord();
			}
			videoModeRecThread = new VideoModeRecordThread(videoModeData);
			videoModeRecThread.start();
		}
	}
	/**
	 * Records the finished shot: the storyboard gets the subtitles, mode, formatted length (2.5 s
	 * gives "2.5" and 2500 ms), cover path and picks. It replaces the equal entry when editing or
	 * is appended otherwise. The list screen opens if none exists, and this screen finishes.
	 */
	private void saveVideoComplete() {
		dismissPreDialog();
		FenghuiPostVideoResult.StoryBoard storyBoard = new FenghuiPostVideoResult.StoryBoard();
		storyBoard.setSrts(srts);
		storyBoard.setType(String.valueOf(mType));
		storyBoard.setVideoLength(numberFormat.format(videoLengthSec));
		storyBoard.setVideoLengthMilli((int)(videoLengthSec * 1000));
		storyBoard.setVideoFrameCount(videoFrameCount);
		
		storyBoard.setCameraCode(mPostVideoData.getCameraCode());
		storyBoard.setMakeLensMode(mPostVideoData.getMakeLensMode());
		
		storyBoard.setVideoShortId(videoShortId);
		storyBoard.setVideoPrjId(videoPrjId);
		storyBoard.setImg("file://" + coverBitmapPath);
		storyBoard.setBimapPath(mPostVideoData.getBimapPath());
		storyBoard.setLocalFilePath(fornGroundFilepath);
		storyBoard.setSceneCode(mPostVideoData.getSceneCode());
		FenghuiPostVideoResult result = new FenghuiPostVideoResult();
		result.setStoryboard(storyBoard);
		result.setSecenPath(videoPath);
		result.setVideoPath(mPostVideoData.getVideoPath());
		if (SceneListActivity.curSelFenghuiPostVideoResult != null) {
			for (int i = 0; i < SceneListActivity.videoList.size(); i++) {
				if(SceneListActivity.videoList.get(i).equals(SceneListActivity.curSelFenghuiPostVideoResult)){
				   SceneListActivity.videoList.set(i,result);
				   break;
				}
			}
		}else {
			SceneListActivity.videoList.add(result);
		}
		if(!SceneListActivity.existInstance){
			Intent intent=new Intent(this,SceneListActivity.class );
			startActivity(intent);
		}
		SceneListActivity.curSelFenghuiPostVideoResult=null;
		finish();
	}	
	
	/**
	 * Orders directories before files, then by name as text, so "10.png" comes before "2.png".
	 */
	private List<File> getSortFiles(File parentFile) {
		List<File> files = Arrays.asList(parentFile.listFiles());
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				if (lhs.isDirectory() && rhs.isFile())
					return -1;
				else if (lhs.isFile() && rhs.isDirectory())
					return 1;
				else
					return lhs.getName().compareTo(rhs.getName());
			}
		});
		return files;
	}


}
