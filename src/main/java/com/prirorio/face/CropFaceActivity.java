/*
 * Lets the user frame a face in a still photo, crop it, upload it, and turn it into a downloaded
 * 3D face model. The bitmap (and, from the camera, its detected faces) arrives through static
 * fields; camera mode draws those faces at once, otherwise a background FaceDetector pass posts
 * its result to FindFaceHandler. Both paths go through initFaceRect and reLayoutFace, which
 * animate the photo so the face sits centred and sized inside the crop frame. Cropping uploads the
 * image; the returned requestId and chosen gender are then submitted and polled every two seconds
 * through GetFaceModelHandler. When a model URL arrives, DownFaceModelThread downloads and unzips
 * it, and the handler opens MakeSceneActivity.
 */
package com.prirorio.face;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirorio.face.camera.FaceView;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CropFaceView;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.httpRequest.MakeFaceSubmitRequst;
import com.prirorio.face.httpRequest.MakeFaceUpImageRequst;
import com.prirorio.face.model.GetFaceModel;
import com.prirorio.face.model.MakeFaceModelRequest;
import com.prirorio.face.model.MakeFaceSubmitRequestModel;
import com.prirorio.face.model.MakeFaceSubmitRespone;
import com.prirorio.face.model.UpLoadImageRequstsModel;
import com.prirorio.face.model.UpLoadImageResponse;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.wxpay.MD5;
import com.prirorio.face3d.MakeSceneActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.entity.StringEntity;

/**
 * Views, request state and the shared progress dialog live here; network callbacks and handler
 * messages all run back into these fields.
 */
public class CropFaceActivity extends BaseActivity implements View.OnClickListener{
	private ImageView cancel;
	private ImageView selecet,back,right;
	/**
	 * Static, so the caller must fill it before starting the activity; initData reads it only in
	 * camera mode.
	 */
	public static Camera.Face[] faces;
	/**
	 * Static input bitmap read by initData and by the detection thread; when it is null nothing is
	 * shown or detected.
	 */
	public static Bitmap faceBitmap;
	private FaceView faceView;
	private long movieId;
	CropFaceView cropFaceView;
	private RelativeLayout submitLayout;
	private ImageView resultImage;
	private TextView resulttText;
	private ImageView crop_area_iamge;
	RelativeLayout tip_and_choice_layout;
	FrameLayout photo_layout;
	//需要drawable的最左位置
	private int needLeft;
	//需要drawable的最上位置
	private int needTop;
	//需要drawable的最右位置
	private int needRight;
	//需要drawable的最下位置
	private int needBottom ;
	private ImageView facePhototImage;
	/**
	 * Passed to FaceDetector as the most faces to look for, then overwritten with the number
	 * actually found, which FindFaceHandler hands to faceView.
	 */
	int faceNum = 1;
	FindFaceHandler findFaceHandler;
	/**
	 * Once true, the cancel and select buttons stop meaning close and crop and become the male and
	 * female choices.
	 */
	boolean isUploadedImage = false;
	//最终返回的Id
	String requestId;
	//默认性别
	String gener = "m";
	/**
	 * One dialog is shared by cropBitmap, showDialog, dismissDialog and the handler, so each path
	 * that shows it must close it through one of these.
	 */
	DialogUtil.MyNormalAlertDialog alertDialog;
	//当前为相机下
    boolean isCamera;
	/**
	 * Loaded in onCreate and replaced after each upload whose header reports success;
	 * setRequestHeader adds it only when non-null.
	 */
	private String clientToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_face_activity_layout);
		CameraActivity.isCanStarCamera = true;
		// The handler must exist before any request callback or download thread posts to it.
		getFaceModelHandler = new GetFaceModelHandler(CropFaceActivity.this);
		// Uses the same preference name and key as the write in the upload callback, so a saved
		// token is found on the next launch.
		clientToken = SharePreferenceUtils.getStringFromSharePreference(this, "clientToke", "clientToke");
		movieId = getIntent().getLongExtra("movieId", 0);
		// findViews must run first, since it reads isCamera and the views that initData and
		// bindListener use.
		findViews();
		initData(); 
		bindListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private boolean isCenter = false;
	/**
	 * Converts faceView's face rectangle from view-local to screen coordinates. faceView is taken
	 * to be centred horizontally and centred vertically in the screen height minus the tip bar.
	 * Example: screenWidth 1080 and faceViewW 800 give faceViewLeft 540 - 400 = 140, so a face
	 * left edge of 100 becomes 240.
	 */
	public void initFaceRect()
	{
		final RectF rectF = faceView.getmRect();
		// Without a detected face, or with an empty rectangle, faceRect stays null and
		// reLayoutFace later does nothing.
		if(rectF != null && rectF.height() > 0 && rectF.width() > 0)
		{
			//经过转换后实际图片的长宽
			ViewGroup.LayoutParams params = faceView.getLayoutParams();
			int faceViewW = params.width;
			int faceViewH = params.height;
			// Measuring with zero (unspecified) specs yields a height even before the layout pass
			// has placed the bar.
			tip_and_choice_layout.measure(0, 0);
			int tipH = tip_and_choice_layout.getMeasuredHeight();
			float faceViewLeft = GlobleData.screenWidth / 2.0f - faceViewW / 2.0f;
			float faceViewTop = (GlobleData.screenHeight - tipH) / 2.0f - faceViewH / 2.0f;
			centerX = GlobleData.screenWidth / 2.0f;
			centerY = (GlobleData.screenHeight - tipH) / 2.0f;
			cropFaceView.setCenterPoint(centerX,centerY);
			float left = rectF.left + faceViewLeft;
			float right = rectF.right + faceViewLeft;
			float top = rectF.top + faceViewTop;
			float bottom = rectF.bottom + faceViewTop;
			faceRect = new RectF(left,top,right,bottom);
			// In camera mode reLayoutFace runs from the global layout listener in bindListener
			// instead, after the crop views have their positions.
			if(!isCamera){
				reLayoutFace();
			}
		}
	}
	@Override
	public void bindListener() {
		cancel.setOnClickListener(this);
		selecet.setOnClickListener(this);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		// The listener fires on every layout pass and is never removed; isCenter limits the
		// re-centring to the first pass in camera mode.
		faceView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						if(!isCenter && isCamera)
						{
							isCenter = true;
							reLayoutFace();
						}
					}
				});
	}
	private float centerX;
	private float centerY;
	RectF faceRect;
	//重新计算人脸在图层中的位置
	public void reLayoutFace()
	{
		// Turns the screen centre into cropFaceView-local coordinates and measures how far the
		// face centre lies from it. The rectangle is shifted by that offset and the photo is
		// scaled so the face width becomes three quarters of the crop frame. Example: centre 500
		// and face centre 620 give disX 120, so everything moves 120 left; a 400 wide frame gives
		// needW 300, and a face 150 wide gives scale 2.
		if(faceRect != null){
			int cropFaceViewLeft = cropFaceView
					.getLeft();
			int cropFaceViewTop = cropFaceView
					.getTop();
			float centerCropX = centerX - cropFaceViewLeft;
			float centerCropY = centerY - cropFaceViewTop;
			float faceCenterX = faceRect.centerX();
			float faceCenterY = faceRect.centerY();
			//X轴偏移量
			float disX = faceCenterX - centerCropX;
			//Y轴偏移量
			float disY = faceCenterY - centerCropY;
			// The view's centre point moves opposite to the face offset, matching the shift
			// applied to faceRect below.
			cropFaceView.setCenterPoint(centerX - disX,centerY - disY);
			//偏移人脸
			faceRect.left = faceRect.left - disX;
			faceRect.right = faceRect.right - disX;
			faceRect.top = faceRect.top - disY;
			faceRect.bottom = faceRect.bottom - disY;
			float faceW =  faceRect.width();
			float faceH = faceRect.height();
			float cropW = crop_area_iamge.getWidth();
			float cropH = crop_area_iamge.getHeight();
			//等比设置人脸长宽
			float needW = 3 * cropW / 4;
			// faceW is positive because faceRect is only built from a rectangle wider than zero,
			// and the shift does not change its width.
			float scale = needW / faceW;
			//缩放人脸
			translationAnimation(disX,disY,scale);
			//自动绘制到中心
			cropFaceView.setFaceRect(faceRect);
			cropFaceView.isContentFace(true,0,0,scale,scale);
		}
	}

	//移动动画
	public void translationAnimation(float disX ,float disY,float scale)
	{
		// faceView and facePhototImage get identical moves and scale factors, so the face overlay
		// stays aligned with the photo. Targets are relative to current values, so a second call
		// compounds scale and offset.
		float faceX = faceView.getX();
		float faceY = faceView.getY();
		float faceScaleX = faceView.getScaleX();
		float faceScaleY = faceView.getScaleY();
		float facePhotoScaleX = facePhototImage.getScaleX();
		float facePhotoScaleY = facePhototImage.getScaleY();
		float facePhotoX = facePhototImage.getX();
		float facePhotoY = facePhototImage.getY();
		//平移缩放
		PropertyValuesHolder facexpvh = PropertyValuesHolder.ofFloat("X",
				faceX, faceX - disX);
		PropertyValuesHolder faceypvh = PropertyValuesHolder.ofFloat("Y",
				faceY,faceY - disY );
		PropertyValuesHolder facescaleXpvh = PropertyValuesHolder.ofFloat(
				"scaleX", faceScaleX, faceScaleX * scale);
		PropertyValuesHolder facescaleYpvh = PropertyValuesHolder.ofFloat(
				"scaleY", faceScaleY, faceScaleY * scale);
		// Both animators start together with the same 500 ms duration, so they finish in step.
		ObjectAnimator.ofPropertyValuesHolder(faceView, facexpvh ,faceypvh ,
				facescaleXpvh ,facescaleYpvh).setDuration(500).start();
		PropertyValuesHolder facePhotoscaleXpvh = PropertyValuesHolder.ofFloat(
				"scaleX", facePhotoScaleX, facePhotoScaleX * scale);
		PropertyValuesHolder facePhotoscaleYpvh = PropertyValuesHolder.ofFloat(
				"scaleY", facePhotoScaleY,facePhotoScaleY * scale);
		PropertyValuesHolder facePhotoXpvh = PropertyValuesHolder.ofFloat("X",
				facePhotoX, facePhotoX - disX);
		PropertyValuesHolder facePhotoYpvh = PropertyValuesHolder.ofFloat("Y",
				facePhotoY,facePhotoY - disY );
		ObjectAnimator.ofPropertyValuesHolder(facePhototImage, facePhotoXpvh, facePhotoYpvh,
				facePhotoscaleXpvh ,facePhotoscaleYpvh).setDuration(500).start();
	}
	@Override
	public void findViews() {
		// Read here rather than in initData, because initData already branches on it.
		isCamera = getIntent().getBooleanExtra("isCamera",false);
		cancel = (ImageView)findViewById(R.id.cancel);
		selecet = (ImageView)findViewById(R.id.select);
		crop_area_iamge = (ImageView)findViewById(R.id.crop_area_iamge);
		photo_layout = (FrameLayout)findViewById(R.id.photo_layout);
		tip_and_choice_layout = (RelativeLayout)findViewById(R.id.tip_and_choice_layout);
		facePhototImage = (ImageView)findViewById(R.id.face_photo);
		faceView = (FaceView)findViewById(R.id.faceView_crop);
		cropFaceView = (CropFaceView)findViewById(R.id.crop_layout);
		submitLayout = (RelativeLayout)findViewById(R.id.submit_layout);
		back = (ImageView)findViewById(R.id.back);
		right = (ImageView)findViewById(R.id.right_sure);
		resultImage = (ImageView)findViewById(R.id.image_result);
		resulttText = (TextView)findViewById(R.id.result_text);
		Uitls.setFaceReclerSize(crop_area_iamge);
	}
	//设置cropFaceView的中心点
	public void setCropFaceViewCenter()
	{
		// Measures with unspecified specs, so the centre is half the measured size and does not
		// depend on layout having run.
		cropFaceView.measure(0, 0);
		int measureW = cropFaceView.getMeasuredWidth();
		int measureH = cropFaceView.getMeasuredHeight();
		cropFaceView.setCenterPoint(measureW / 2.0f,measureH / 2.0f);
	}

	@Override
	public void initData() {
		// Created on the main thread before the detection thread starts, so results are delivered
		// back to that thread.
		findFaceHandler = new FindFaceHandler(CropFaceActivity.this);
		if(faceBitmap != null)
		{
			facePhototImage.setImageBitmap(faceBitmap);
			//等比调整控件大小
			int width = faceBitmap.getWidth();
			int height = faceBitmap.getHeight();
			Uitls.setFaceViewSize(faceView, width, height);
			if(isCamera)
			{
				// Camera mode without faces stops here; faceRect stays null, so the later layout
				// callback moves nothing.
				if(faces == null || faces.length < 1)
					return;
	    		faceView.setFaces(faces, width, height);
	    		//等到绘制好图片矩形区域后开始运行
			   initFaceRect();
			}else
			{
			   // Detection runs off the main thread; its result returns through findFaceHandler.
			   new Thread(new FindFaceRunnale(CropFaceActivity.this)).start();
			}
		}
	}
	/**
	 * Holds the activity weakly so a slow detection does not keep a finished activity alive; if it
	 * has been collected, no detection runs.
	 */
	static class FindFaceRunnale implements Runnable{
		WeakReference<CropFaceActivity> weakReference;
		public FindFaceRunnale(CropFaceActivity cropFaceActivity){
			weakReference = new WeakReference<CropFaceActivity>(cropFaceActivity);
		}
		@Override
		public void run() {
			CropFaceActivity cropFaceActivity = weakReference.get();
			if(cropFaceActivity != null){
				// FaceDetector works on RGB_565 bitmaps, so the static bitmap is copied into that
				// format first.
				Bitmap bitmap = faceBitmap.copy(Bitmap.Config.RGB_565, true);//转换为RGB_565格式，FacDete识别人脸需要
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				//FacDete识别人脸，把得到的数据存在face数组里
				FaceDetector fdet = new FaceDetector(width, height, cropFaceActivity.faceNum);
				FaceDetector.Face[] faces1 = new FaceDetector.Face[cropFaceActivity.faceNum];
				// findFaces returns how many faces it filled; the array keeps its original length,
				// so entries past that count stay null.
				cropFaceActivity.faceNum = fdet.findFaces(bitmap, faces1);
				Message msg = Message.obtain();
				msg.obj = faces1;
				msg.what = 1;
				cropFaceActivity.findFaceHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Receives detection results on the main thread and feeds them to faceView before computing
	 * and centring the face rectangle.
	 */
	static class FindFaceHandler extends Handler{
		WeakReference<CropFaceActivity> weakReference;
		public FindFaceHandler(CropFaceActivity cropFaceActivity){
			weakReference = new WeakReference<CropFaceActivity>(cropFaceActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CropFaceActivity activity = weakReference.get();
			if(activity != null)
			{
				switch (msg.what) {
					case 1:
						FaceDetector.Face[] faces = (FaceDetector.Face[])msg.obj;
						// Passes the found count with the array, so faceView can ignore the
						// unfilled entries.
						activity.faceView.setFaces(faces,activity.faceNum);
						activity.initFaceRect();
						break;
					default:
						break;
				}
			}
		}
	}
	public void cropBitmap()
	{
		// The dialog opened here stays up until the upload callback dismisses it.
		if(alertDialog == null)
		{
			alertDialog = DialogUtil.createNormalDialog(CropFaceActivity.this);
		}
		// The cut rectangle uses the crop frame's left, top, width and height inside a snapshot of
		// photo_layout, so it captures the photo as currently moved and scaled.
		if(alertDialog != null)
			alertDialog.show();
		//截取的起始X坐标
		int left =crop_area_iamge.getLeft();
		//截取的宽度
		int width = crop_area_iamge.getWidth();
		//截取的起始Y坐标
		int top = crop_area_iamge.getTop();
		//截取的高度
		int height= crop_area_iamge.getHeight();
		//允许缓存
		photo_layout.setDrawingCacheEnabled(true);
		//建立缓存
		Bitmap tempBitmap = photo_layout.getDrawingCache();
		//截取bitmap
		Bitmap bitmap = Bitmap.createBitmap(tempBitmap, left, top, width, height);
		//关闭缓存
		photo_layout.setDrawingCacheEnabled(false);
		//调整到下一界面
		submitLayout.setVisibility(View.VISIBLE);
		// Hiding the crop overlay and showing the submit layout switches the screen to the result
		// step before the upload answers.
		cropFaceView.setVisibility(View.GONE);
		resultImage.setImageBitmap(bitmap);
		upLoadImage(bitmap);
	}
	//图片保存路径，首先先检松这个文件是否存在
	public void saveImage(Bitmap bitmap)
	{
		  // Writes a JPEG at full quality into the public DCIM folder, named by the current time;
		  // if that folder does not exist it returns without saving.
		  File imagePathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		  if(!imagePathDir.exists())
			  return;
		  FileOutputStream fos = null;
		  try {
			String imageName = Uitl.getTime(System.currentTimeMillis())+".jpg";
			 File file = new File(imagePathDir, imageName);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if(fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建Header
	 */
	public MakeFaceModelRequest.Header setRequestHeader(String requestService){
		// Builds the header shared by upload, submit and polling: fixed device and version
		// strings, the IMEI, the service name, a timestamp and a request token.
		MakeFaceModelRequest.Header header = new MakeFaceModelRequest.Header();
		MakeFaceModelRequest.Client client = new MakeFaceModelRequest.Client();
		MakeFaceModelRequest.Device device = new MakeFaceModelRequest.Device();
		String diviceId = Uitl.getIMEI(this);
		device.setDeviceId(diviceId);
		device.setDeviceName("iphone6 plus");
		device.setDeviceOS("ios 7");
		client.setDevice(device);
		MakeFaceModelRequest.Version version = new MakeFaceModelRequest.Version();
		version.setVersionChannel("test");
		version.setVersionNumber("1.0");
		version.setVersionType("ios");
		client.setVersion(version);
		header.setClient(client);
		// With no stored token the header carries none.
		if (clientToken != null){
			header.setClientToken(clientToken);
		}
		header.setRequestService(requestService);
		// The time is formatted once and used both in the header and in the token, so the two
		// always agree.
		long requestTime = System.currentTimeMillis();
		String reqtime = Uitl.getTime(requestTime);
		header.setReqeustTime(reqtime);
		// The token is the MD5 of these fields joined in this exact order plus a literal suffix;
		// changing any field or the order changes the token.
		String reqtoken= device.getDeviceId() +
				device.getDeviceName() +
				device.getDeviceOS() +
				version.getVersionType() +
				version.getVersionNumber()  +
				version.getVersionChannel()+
				header.getReqeustTime() +
				"REQUEST_TOKEN_SALT";
		String requesToke = MD5.getMessageDigest(reqtoken.getBytes());
		header.setRequestToken(requesToke);
		header.setUserToken("");
		return header;
	}
	/**
	 * Safe to call when the dialog was never created.
	 */
	public void dismissDialog()
	{
		if(alertDialog != null)
			alertDialog.dismiss();
	}
	/**
	 * Creates the dialog on first use and reuses it afterwards.
	 */
	public void showDialog(){
		if(alertDialog == null)
		{
			alertDialog = DialogUtil.createNormalDialog(CropFaceActivity.this);
		}
		if(alertDialog != null)
			alertDialog.show();
	}

	//上穿图片
	public void upLoadImage(final Bitmap bitmap){
		// Sends the cropped image as Base64 inside a JSON request with fixed buff and whiten
		// values and a time-based file name. On success it stores requestId, the guessed gender
		// and message, and flips the buttons into gender mode.
		MakeFaceModelRequest.Header header = setRequestHeader("uploadFaceImage");
		//body的请求体
		UpLoadImageRequstsModel.UpLoadBody upLoadBody = new UpLoadImageRequstsModel.UpLoadBody();
		upLoadBody.setBuffValue("34");
		upLoadBody.setWhitenValue("23");
		String iamgeName = Uitl.getTime(System.currentTimeMillis())+".jpg";
		upLoadBody.setFileName(iamgeName);
		String imageContent = Uitl.bitmapToBase64(bitmap);
		upLoadBody.setFileContent(imageContent);
		//Request的请求体
		UpLoadImageRequstsModel.Requst requst = new UpLoadImageRequstsModel.Requst();
		requst.setBody(upLoadBody);
		requst.setHeader(header);
		//上穿图片请求实体
		UpLoadImageRequstsModel upLoadImageRequstsModel = new UpLoadImageRequstsModel();
		upLoadImageRequstsModel.setRequest(requst);
		String jsonStr = JSonHelper.SerializeToJson(upLoadImageRequstsModel).toString();
		try {
			StringEntity entity = new StringEntity(jsonStr);
			entity.setContentType("application/json");
			entity.setContentEncoding("charset=UTF-8");
			// Every callback path closes the dialog first, because cropBitmap opened it.
			MakeFaceUpImageRequst.makeFaceModelRequest(CropFaceActivity.this, entity, new HttpRequesInterface() {
				@Override
				public void onFail() {
					dismissDialog();
					ToastUtil.showMessage("请求失败");
				}
				@Override
				public void onSuccess(Object responesObject) {
					dismissDialog();
					if(responesObject != null)
					{
						UpLoadImageResponse upLoadImageResponse =  (UpLoadImageResponse)responesObject;
						// A header rspType of "1" means the call succeeded; only then are the
						// token and the body read.
						if(upLoadImageResponse.getResponse().getHeader().getRspType().equals("1"))
						{
							// The service's client token is kept for the requests that follow.
							clientToken = upLoadImageResponse.getResponse().getHeader().getClientToken();
							SharePreferenceUtils.setSharePreference(CropFaceActivity.this, "clientToke", "clientToke", clientToken);
							// A body status of "1" means a face was recognised; any other value
							// keeps isUploadedImage false, so select crops again.
							if(upLoadImageResponse.getResponse().getBody().getStatus().equals("1"))
							{
								requestId = upLoadImageResponse.getResponse().getBody().getRequestId();
								String resultMessage = upLoadImageResponse.getResponse().getBody().getGuessMessage();
								gener = upLoadImageResponse.getResponse().getBody().getGender();
								// Preselects the button for the guessed gender; another value
								// leaves both unselected while gener keeps that value.
								if("m".equals(gener))
								{
									cancel.setSelected(true);
									selecet.setSelected(false);
								}else if("f".equals(gener))
								{
									cancel.setSelected(false);
									selecet.setSelected(true);
								}
								resulttText.setText(resultMessage);
								isUploadedImage = true;
								cancel.setImageDrawable(getResources().getDrawable(R.drawable.select_face_main));
								selecet.setImageDrawable(getResources().getDrawable(R.drawable.select_face_womain));
							}else
							{
								resulttText.setText("刷脸失败,请重新选脸");
								ToastUtil.showMessage("人脸识别失败");
							}
						}else
						{
							// A header failure shows the service's own message in the result text
							// and in the toast.
							String resultMessage = upLoadImageResponse.getResponse().getHeader().getRspMessage();
							resulttText.setText(resultMessage);
							ToastUtil.showMessage("请求失败"+resultMessage);
						}
					}else
					{
						ToastUtil.showMessage("请求失败");
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 提交制作模型的请求
	 */
	public void submitRequestModle(final String requestId)
	{
		// The dialog stays open through polling and download; it closes on a failed request, a
		// failed model, a duplicate model, or a -1 message to the handler.
		showDialog();
		MakeFaceModelRequest.Header header = setRequestHeader("submitRequsetModel");
		MakeFaceSubmitRequestModel.SubmitBody body = new MakeFaceSubmitRequestModel.SubmitBody();
		body.setGender(gener);
		body.setRequestId(requestId);
		MakeFaceSubmitRequestModel.Request request = new MakeFaceSubmitRequestModel.Request();
		request.setHeader(header);
		request.setBody(body);
		MakeFaceSubmitRequestModel requestModel = new MakeFaceSubmitRequestModel();
		requestModel.setRequest(request);
		String jsonStr = JSonHelper.SerializeToJson(requestModel).toString();
		try {
			StringEntity entity = new StringEntity(jsonStr);
			entity.setContentType("application/json");
			entity.setContentEncoding("charset=UTF-8");
			MakeFaceSubmitRequst.makeFaceModelRequest(CropFaceActivity.this, entity, new HttpRequesInterface() {
				@Override
				public void onFail() {
					dismissDialog();
					ToastUtil.showMessage("请求失败");
				}
				@Override
				public void onSuccess(Object responesObject) {
					if(responesObject != null)
					{
						MakeFaceSubmitRespone respone = (MakeFaceSubmitRespone)responesObject;
						//请求失败
						if(respone.getResponse().getHeader().getRspType().equals("-1"))
						{
							String rspMessage  = respone.getResponse().getHeader().getRspMessage();
							ToastUtil.showMessage(rspMessage);
							getFaceModelHandler.sendEmptyMessage(-1);
						}else
						{
							//失败的
							if(respone.getResponse().getBody().getModelStatus().equals("-1"))
							{
								dismissDialog();
								ToastUtil.showMessage("失败");
							}else if(respone.getResponse().getBody().getModelStatus().equals("1"))
							{
								//模型已完成，开始下载
								if(respone.getResponse().getBody().getFaceModel() != null && respone.getResponse().getBody().getFaceModel().getModelUrl() != null)
								{
									MakeFaceSubmitRespone.FaceModel faceModel = respone.getResponse().getBody().getFaceModel();
									String faceModelUrl = faceModel.getModelUrl();
									// Same folder the download thread writes into, so the
									// duplicate check and the unzip look at the same place.
									File faceDir = new File(SDCardUtil.getRootFolder()+"/face3d/Android/AssetData/FacePack");
									if(!faceDir.exists())
										faceDir.mkdirs();
									// The unzipped folder name is the model name with ".zip"
									// removed, for example "abc.zip" gives "abc"; a model already
									// registered and present on disk is refused.
									File faceFile = new File(faceDir, faceModel.getModelFullName().replace(".zip", ""));
									if(FaceApplication.sceneDownModel.checkExistFaceByPath(faceFile.getAbsolutePath()) && faceFile.exists()){
										ToastUtil.showMessage("同一张照片不能制作多个形象，请换一张照片重试");
										dismissDialog();
									} else{
										//开始下载
										new DownFaceModelThread(CropFaceActivity.this,faceModelUrl,faceModel.getModelFullName()).start();
									}
								}
							}else
							{
								//轮询
			  					String taskId  = respone.getResponse().getBody().getTaskId();
			  					// Starts the polling loop that getFaceModel keeps going through
			  					// the handler.
			  					if(taskId != null)
			  						getFaceModel(taskId);
							}
						}
					}else{
						dismissDialog();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created in onCreate on the main thread, so callbacks and the download thread reach the UI
	 * through it.
	 */
	GetFaceModelHandler getFaceModelHandler;
	//轮询
	public void getFaceModel(final String taskId){
		// Asks for the model of taskId. In progress, it queues a message that calls this method
		// again after 2000 ms; polling goes on until the status becomes "-1" or "1" or a request
		// fails.
		MakeFaceModelRequest.Header header = setRequestHeader("getFaceModel");
		GetFaceModel.Body body = new GetFaceModel.Body();
		body.setTaskId(taskId);
		GetFaceModel.Request request = new GetFaceModel.Request();
		request.setHeader(header);
		request.setBody(body);
		GetFaceModel requestModel = new GetFaceModel();
		requestModel.setRequest(request);
		String jsonStr = JSonHelper.SerializeToJson(requestModel).toString();
		try {
			StringEntity entity = new StringEntity(jsonStr);
			entity.setContentType("application/json");
			entity.setContentEncoding("charset=UTF-8");
			MakeFaceSubmitRequst.makeFaceModelRequest(CropFaceActivity.this, entity, new HttpRequesInterface() {
				@Override
				public void onFail() {
					dismissDialog();
					ToastUtil.showMessage("请求失败");
				}
				@Override
				public void onSuccess(Object responesObject) {
					if(responesObject != null)
					{
						MakeFaceSubmitRespone respone = (MakeFaceSubmitRespone)responesObject;
						// Only the body's modelStatus is read here; a "-1" ends polling with a
						// failure toast.
						if(!respone.getResponse().getBody().getModelStatus().equals("-1"))
						{
							//已完成
							if(respone.getResponse().getBody().getModelStatus().equals("1"))
							{
								MakeFaceSubmitRespone.FaceModel faceModel = respone.getResponse().getBody().getFaceModel() ;
								String faceModelUrl = faceModel.getModelUrl();
								if(faceModelUrl != null)
								{
									File faceDir = new File(SDCardUtil.getRootFolder()+"/face3d/Android/AssetData/FacePack");
									if(!faceDir.exists())
										faceDir.mkdirs();
									//faceModel
								    File faceFile = new File(faceDir, faceModel.getModelFullName().replace(".zip", ""));
									if(FaceApplication.sceneDownModel.checkExistFaceByPath(faceFile.getAbsolutePath()) && faceFile.exists()){
										ToastUtil.showMessage("同一张照片不能制作多个形象，请换一张照片重试");
										dismissDialog();
									} else{
										new DownFaceModelThread(CropFaceActivity.this,faceModelUrl,faceModel.getModelFullName()).start();
									}
								}
							}else
							//进行中
							{
								// The taskId travels in msg.obj, so case 1 in GetFaceModelHandler
								// can repeat the same poll.
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = taskId;
								getFaceModelHandler.sendMessageDelayed(msg, 2000);
							}
						}else
						{
							dismissDialog();
							ToastUtil.showMessage("失败");
						}
					}else
					{
						dismissDialog();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Dispatches by message code: 1 repeats a poll, 0 reports a finished download and opens the
	 * scene screen, and -1 only closes the dialog.
	 */
	public static class GetFaceModelHandler extends Handler{
		WeakReference<CropFaceActivity> weakReference;
		public GetFaceModelHandler(CropFaceActivity cropFaceActivity){
			weakReference = new WeakReference<CropFaceActivity>(cropFaceActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CropFaceActivity cropFaceActivity = weakReference.get();
			if(cropFaceActivity != null){
				switch (msg.what) {
					//轮询
					case 1:
						String taskId = (String)msg.obj;
						cropFaceActivity.getFaceModel(taskId);
						break;
					//下载成功，跳转到角色制作界面
					case 0:
						if(cropFaceActivity.alertDialog != null)
							cropFaceActivity.alertDialog.dismiss();
						// The path of the unzipped model folder, without the ".zip" ending, sent
						// by DownFaceModelThread.
						String faceModlePath = (String)msg.obj;
						ToastUtil.showMessage("下载成功"+faceModlePath);
						Intent intent = new Intent(cropFaceActivity,MakeSceneActivity.class);
						// The scene screen receives the model folder, the current user, the movie
						// id and the chosen gender.
						intent.putExtra("url", API.getMovieId);
						intent.putExtra("userId", GlobleData.G_User.getId());
						intent.putExtra("sex", GlobleData.G_User.getSex());
						intent.putExtra("apiUrlEquip", API.API_GET_CATEGROY_SOURCE);
						intent.putExtra("apiUrl", API.API_GET_CATEGORY);
						intent.putExtra("pageIndex", 3);
						intent.putExtra("faceModlePath",faceModlePath);
						intent.putExtra("moiveId", cropFaceActivity.movieId);
						intent.putExtra("gender",cropFaceActivity.gener);
						// Both static flags are set before the scene screen starts.
						PlayerLibsActivity.isMakingSelf = true;
						PlayerListsActivity.isMakingSelf = true;
						cropFaceActivity.startActivity(intent);
						break;
					// 失败
					case -1:
						if(cropFaceActivity.alertDialog != null)
							cropFaceActivity.alertDialog.dismiss();
						break;
					default:
						break;
				}
			}
		}
	}
	/**
	 * Downloads the model zip on its own thread, unzips it next to itself, and reports through the
	 * activity's handler. The activity is held weakly so a long download does not keep it alive.
	 */
	public static class DownFaceModelThread extends  Thread{
		WeakReference<CropFaceActivity> weakReference;
		String faceModelUrl;
		String faceModelName;
		public DownFaceModelThread(CropFaceActivity cropFaceActivity,String faceModelUrl,String faceModelName){
			weakReference = new WeakReference<CropFaceActivity>(cropFaceActivity);
			this.faceModelUrl = faceModelUrl;
			this.faceModelName = faceModelName;
		}
		/**
		 * Canonical paths resolve ".." and links; the appended separator stops a sibling such as
		 * "FacePack2/x" from matching "FacePack". Example: a name "../x.zip" resolves outside the
		 * folder, so the method returns false.
		 */
		private static boolean isInsideDir(File dir, File file) throws IOException {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		}
		@Override
		public void run() {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			InputStream is = null;
			boolean sent = false;
			try {
				URL url = new URL(faceModelUrl);
				 conn = (HttpURLConnection)url.openConnection();
				 // Identity encoding asks the server for an uncompressed body, so the bytes
				 // written are the zip as stored.
				 conn.setRequestProperty("Accept-Encoding", "identity");
				 conn.setRequestProperty("User-Agent","android");
				 File faceDir = new File(SDCardUtil.getRootFolder()+"/face3d/Android/AssetData/FacePack");
				if(!faceDir.exists())
					faceDir.mkdirs();
				 File faceFile = new File(faceDir, faceModelName);
				if(!isInsideDir(faceDir, faceFile))
					throw new IOException("Invalid model file name: " + faceModelName);
				 fos = new FileOutputStream(faceFile);
				 int result = conn.getResponseCode();
				if(result == 200){
					is = conn.getInputStream();
					 byte[] datas = new byte[1024];
					int len = is.read(datas);
					//表示没读完
					while (len != -1){
						fos.write(datas, 0, len);
						len = is.read(datas);
					}
					String zipPath = faceFile.getAbsolutePath();
				 	String modelFilePath = faceFile.getParent();
					//解压文件
					if(FileUtil.UnZip(faceFile.getAbsolutePath(),modelFilePath)){
						if(faceFile.exists())
							faceFile.delete();
						Message msg = Message.obtain();
						msg.what = 0;
						// Drops the ".zip" ending to get the folder name, for example
						// ".../FacePack/abc.zip" gives ".../FacePack/abc".
						String fileName = zipPath.substring(0, zipPath.lastIndexOf(".zip"));
						msg.obj = fileName;
						CropFaceActivity activity = weakReference.get();
						if(activity != null)
							activity.getFaceModelHandler.sendMessage(msg);
						// Set even when the activity is gone, so the finally block does not also
						// post a failure.
						sent = true;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(conn != null){
					conn.disconnect();
				}
				try {
					if(fos != null){
						fos.close();
					}
					if(is != null){
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed download or unzip closes the dialog through the handler's case -1.
				if (!sent && weakReference.get() != null) {
					weakReference.get().getFaceModelHandler.sendEmptyMessage(-1);
				}
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Cancel and select close and crop before an upload succeeds, and pick male or female
		// after it.
		switch (v.getId()) {
		case R.id.cancel:
			if(isUploadedImage)
			{
				cancel.setSelected(true);
				selecet.setSelected(false);
				gener = "m";
			}else			
			  finish();
			break;
		case R.id.select:
			if(isUploadedImage)
			{
				cancel.setSelected(false);
				selecet.setSelected(true);
				gener = "f";
			}else
				cropBitmap();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.right_sure:
			// Submitting needs the requestId set by a successful upload; without it only a toast
			// is shown.
			if(!TextUtils.isEmpty(requestId))
			{
				submitRequestModle(requestId);
			}else{
				ToastUtil.showMessage("请求失败");
			}
			break;
		default:
			break;
		}
	}
}
