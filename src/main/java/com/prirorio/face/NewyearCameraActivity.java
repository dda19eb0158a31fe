/*
 * Lets the user take a camera photo or pick a gallery image, shows it under a square mask, and
 * cuts out a head image that is left in the static headBitmap for the caller. changeMode switches
 * between two states. Mode 1 shows the live preview and opens the camera on a background thread.
 * Mode 2 stops the camera and shows the captured or picked still with cancel and confirm buttons.
 * The mask files come from NewYearVideoDetailActivity.currentSelHead under its localPath: moban1
 * is the visible overlay and moban2 is the alpha mask for the crop. Once doOpenCamera finishes, it
 * calls cameraHasOpened to start the preview.
 */
package com.prirorio.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirorio.face.camera.CameraInterface;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CameraSurfaceView;
import com.prirorio.face.customviews.FilterImageView;
import com.prirorio.face.customviews.FilterTextView;
import com.prirorio.face.model.Point;
import com.prirorio.face.utils.DensityUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.IOException;

public class NewyearCameraActivity extends BaseActivity implements View.OnClickListener, CameraInterface.CamOpenOverCallback{

    CameraSurfaceView cameraSurfaceView;
    ImageView selPhotoBtn;//开启相册的按钮
    ImageView cameraBtn;//开启拍摄的按钮
    ImageView photoImgIv;//图片预览控件
    ImageView maskIv;
    ImageView tailorCancel;//裁剪图片的取消
    ImageView tailorOk;//裁剪图片的确认
    FilterImageView switchCamera; //切换相机的按钮
	FilterTextView switchLight; //开关闪光灯的按钮
    ImageView backView;
	LinearLayout maskLayout;
	RelativeLayout photoImgLayout;
	View opt;

    DisplayImageOptions options;

    /**
     * Target decode size for picked images, copied in findViews from the layout size of the photo
     * preview.
     */
    int imageWidth,imageHeight;
    boolean flage;

    /**
     * Passed to doStartPreview when the camera reports it has opened.
     */
    float previewRate = 0.75f; // 预览
    /**
     * onResume only schedules a camera reopen while this is true. The gallery button clears it
     * before leaving, and changeMode(1) sets it again.
     */
    boolean isCamera = true;//用来表示相机是打开状态还是文件夹是打开状态
    String[] flashLabels = {"自动","关闭","开启"}; //闪光灯模式
    /**
     * Parallel to flashLabels. Both arrays are indexed by index % 3.
     */
    String[] flashMode = { Camera.Parameters.FLASH_MODE_AUTO,Camera.Parameters.FLASH_MODE_OFF,Camera.Parameters.FLASH_MODE_ON}; //闪光灯模式
	/**
	 * Counts flash button taps. Starting at 0, the first tap gives index 1, which selects
	 * FLASH_MODE_OFF, and the third tap wraps back to FLASH_MODE_AUTO.
	 */
	private int index = 0;
    private Handler handler = new Handler();
    /**
     * The most recent delayed camera-open task. An older task is disabled through its shouldRun
     * flag rather than removed from the handler.
     */
    private NewyearCameraActivity.myRunnable runnable;
    NewYearVideoDetailActivity.VideoInfo.VideoHead videoHead;
    /**
     * Output of tailorHead, set just before setResult(RESULT_OK) and finish.
     */
    public static Bitmap headBitmap;
    /**
     * Size of the returned head bitmap, read from the intent extras "imagewidth" and
     * "imageheight".
     */
    int headWidth ,headHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyear_camera);
        findViews();bindListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isCamera){
            // Disables any earlier pending open so that only the newly posted task can open the
            // camera.
            if (runnable != null)
                runnable.setShouldRun(false);
            runnable = new NewyearCameraActivity.myRunnable();
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending open is disabled before the camera is stopped, so a task that fires after
        // the pause does not reopen it.
        if (runnable != null)
            runnable.setShouldRun(false);
        try {
            CameraInterface.getInstance().doStopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            CameraInterface.getInstance().doStopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindListener() {
        selPhotoBtn.setOnClickListener(this);
        tailorCancel.setOnClickListener(this);
        tailorOk.setOnClickListener(this);
        backView.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        switchLight.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        cameraSurfaceView = (CameraSurfaceView)findViewById(R.id.camera_surfaceView);
        selPhotoBtn=(ImageView) findViewById(R.id.selphotobtn);
        cameraBtn = (ImageView)findViewById(R.id.camerabtn);
        photoImgIv =(ImageView) findViewById(R.id.cropImage);
        switchCamera = (FilterImageView)findViewById(R.id.switch_camera);
        switchLight = (FilterTextView) findViewById(R.id.switch_light);
        backView = (ImageView)findViewById(R.id.back);
        tailorCancel =(ImageView)findViewById(R.id.cancel);
        tailorOk = (ImageView)findViewById(R.id.ok);
        maskIv = (ImageView)findViewById(R.id.mask);
        this.photoImgLayout=(RelativeLayout) findViewById(R.id.photo_img_layout);

		maskLayout=(LinearLayout) findViewById(R.id.masklayout);

		opt = findViewById(R.id.opt);
		// The photo preview spans the screen width and the screen height minus 110dp.
		FrameLayout.LayoutParams LP=(FrameLayout.LayoutParams) photoImgIv.getLayoutParams();
		LP.width= GlobleData.screenWidth;
		LP.height= GlobleData.screenHeight-DensityUtil.dip2px(110);
        photoImgIv.setLayoutParams(LP);

        // The mask is a square with the side of the screen width. tailorHead crops a square of the
        // same size.
        LinearLayout.LayoutParams lpMaskIv = (LinearLayout.LayoutParams)maskIv.getLayoutParams();
        lpMaskIv.width = GlobleData.screenWidth;
        lpMaskIv.height = GlobleData.screenWidth;
        maskIv.setLayoutParams(lpMaskIv);


		imageWidth = LP.width;
		imageHeight= LP.height;
        // Starts in camera mode, which also starts a MyThread that opens the camera.
        changeMode(1);
    }

    @Override
    public void initData() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        headWidth = getIntent().getIntExtra("imagewidth",0);
        headHeight = getIntent().getIntExtra("imageheight",0);

        // A static selection made in NewYearVideoDetailActivity. When it is null, no overlay is
        // shown and tailorHead applies no alpha mask.
        videoHead = NewYearVideoDetailActivity.currentSelHead;
        if(videoHead!=null)
            ImageLoader.getInstance().displayImage("file://"+NewYearVideoDetailActivity.localPath+"/"+videoHead.getMoban1(),maskIv,options);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery pick started from the selphotobtn click.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = uri.toString();
                    if(path.startsWith("file://")){
                        loadImage(path.replace("file://",""),imageWidth,imageHeight);
                    }else{
                        try {
                            Bitmap bitmap = Uitls.resetBitmapFromUri(this, uri, imageWidth, imageHeight);
                            if (bitmap != null) {
                                photoImgIv.setImageBitmap(bitmap);
                            }else{
                                ToastUtil.showMessage("加载图片失败");
                                finish();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtil.showMessage("加载图片失败");
                            finish();
                        }
                    }
                    // Mode 2 is entered at once, even on the asynchronous loadImage path, so the
                    // bitmap may reach the preview later.
                    changeMode(2);
                }
            }else if(resultCode== Activity.RESULT_CANCELED){
                // A cancelled pick returns to camera mode, which opens the camera again.
                changeMode(1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void changeMode(int mode){
        if(mode==2){
            backView.setVisibility(View.VISIBLE);
            cameraBtn.setVisibility(View.GONE);
            selPhotoBtn.setVisibility(View.GONE);
            tailorCancel.setVisibility(View.VISIBLE);
            tailorOk.setVisibility(View.VISIBLE);
            photoImgIv.setVisibility(View.VISIBLE);
            opt.setVisibility(View.GONE);
            cameraSurfaceView.setVisibility(View.GONE);
            // The camera is released while a still image is shown, and the preview is reset to the
            // top-left corner.
            CameraInterface.getInstance().doStopCamera();
            photoImgIv.setX(0);
            photoImgIv.setY(0);
        }else if(mode==1){
            isCamera = true;
            // Each switch to mode 1 opens the camera through a new MyThread, in addition to the
            // open that onResume schedules.
            new MyThread().start();
            cameraSurfaceView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
            cameraBtn.setVisibility(View.VISIBLE);
            selPhotoBtn.setVisibility(View.VISIBLE);
            tailorCancel.setVisibility(View.GONE);
            tailorOk.setVisibility(View.GONE);
            photoImgIv.setVisibility(View.GONE);
            opt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Waits 500 ms, then opens the camera off the UI thread. A RuntimeException from the open is
     * reported through runOnUiThread, because the dialog and toast need the main thread.
     */
    public class MyThread extends Thread {
        private boolean isStop = false;
        @Override
        public void run() {
        try {
            Thread.sleep(500);
            CameraInterface.getInstance().doOpenCamera(NewyearCameraActivity.this);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable(){
                public void run() {
                    DialogUtil.showCameraDialog(NewyearCameraActivity.this);
                    ToastUtil.showToastMessage(NewyearCameraActivity.this, "拍照出错");
                }
            });
        }
        super.run();
        }
    }

    private void loadImage(String path,int imageWidth,int imageHeight){
        // ImageSize sets the decode target. With the EXACTLY scale type and memory and disk
        // caching turned off, each pick is decoded fresh.
        ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(imageWidth, imageHeight), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ToastUtil.showMessage("获取图片失败");
                finish();

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null bitmap, a failure or a cancellation all show a toast and close the screen
                // without a result.
                if (bitmap != null) {
                    photoImgIv.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showMessage("获取图片失败");
                    finish();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                ToastUtil.showMessage("获取图片失败");
                finish();
            }
        });

    }

    /**
     *  取头像
     */
    private void tailorHead(){
        // Copies the screen-width square of photoImgLayout's drawing cache that lies under the
        // mask. If a mask is selected, moban2 is then drawn over the copy with DST_IN, which keeps
        // the photo only where moban2 is opaque, weighted by its alpha. The result is scaled to
        // headWidth by headHeight, stored in headBitmap, and the screen finishes with RESULT_OK.
        Point point =  getHeadPos();
        photoImgLayout.buildDrawingCache();
        Bitmap drawingCache = photoImgLayout.getDrawingCache();
        int width =GlobleData.screenWidth;
        int height = GlobleData.screenWidth;
        // If the screen width is still unknown, the screen size is measured again. In that case
        // the height becomes the full screen height, so the crop is no longer square.
        if(width<=0||height<=0){
            GlobleData.screenWidth = Uitl.initScreenSize(this)[0];
            GlobleData.screenHeight = Uitl.initScreenSize(this)[1];
            width =GlobleData.screenWidth;
            height = GlobleData.screenHeight;
        }

        Bitmap bm = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bm);
        // The source rectangle starts at the mask position. For example, a mask at (0,120) with a
        // width of 1080 gives the rectangle (0,120,1080,1200).
        Rect rect=new Rect((int)point.x,(int)point.y,(int)(point.x+width),(int)(point.y+height));
        canvas.drawBitmap(drawingCache, rect, new RectF(0,0,width, height), null);
        PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        Paint paint=new Paint();
        paint.setXfermode(mode);
        paint.setAntiAlias(true);
        if(videoHead!=null){
            Bitmap bmMoban2 = BitmapFactory.decodeFile(NewYearVideoDetailActivity.localPath+"/"+videoHead.getMoban2());
            canvas.drawBitmap(bmMoban2, null, new RectF(0, 0, width, height), paint);
        }

        // The cache is released only after its pixels have been copied into bm.
        photoImgLayout.destroyDrawingCache();
        setResult(Activity.RESULT_OK);
        headBitmap = Bitmap.createScaledBitmap(bm,headWidth,headHeight,false);
        finish();

    }

    /**
     * Adds up getX and getY from maskIv upward through its parents, stopping below maskLayout or
     * at the root. For example, a mask at y=20 inside a parent at y=100 gives 120. tailorHead uses
     * the result directly as a position in photoImgLayout's drawing cache.
     */
    private Point getHeadPos(){
        float posx=maskIv.getX();
        float posy=maskIv.getY();
        View v=(View) maskIv;
        while(v.getParent()!=null&&v.getParent()!= maskLayout){
            v=(View) v.getParent();
            posx+=v.getX();
            posy+=v.getY();
        }

        return new Point(posx,posy);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and back both discard the still image and return to the live camera.
            case R.id.cancel:
            case R.id.back:
                changeMode(1);
                break;
            case R.id.ok:
                tailorHead();
                break;
            case R.id.selphotobtn:
                // Cleared before leaving for the gallery, so that onResume on return does not
                // schedule a camera reopen over the picked image.
                isCamera =false;
                Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
                intentG.setType("image/*");
                startActivityForResult(intentG, 1);
                break;
            case R.id.camerabtn:{
                    try {
                        // The callback receives the captured frame. setPhotoBm switches to mode 2
                        // only when that frame is non-null.
                        CameraInterface.getInstance().doTakePicture(new CameraInterface.TakePhotoFinishCallback() {
                            @Override
                            public void onGetPhoto(Bitmap bm) {

                                try {
                                    setPhotoBm(bm, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("TAG", "+++++++++++++++++++onGetPhoto" + e.toString());
                                }
                            }
                        });
                    } catch (Exception e) {

                        ToastUtil.showToastMessage(this, "拍照程序出错");
                    }
                    break;
                }
            case R.id.switch_camera:
                try {
                    CameraInterface.getInstance().doChangeCamera(this);
                } catch (Exception e) {
                    ToastUtil.showToastMessage(this, "拍照程序出错");
                }
                break;
            case R.id.switch_light:
                index++;
                // Each tap moves to the next flash mode, and the label and the camera setting use
                // the same index % 3.
                switchLight.setText(flashLabels[index % 3]);
                try {
                    cameraSurfaceView.setFlashMode(flashMode[index%3]);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            default: break;
        }
    }

    /**
     * The task stays queued on the handler once posted, so clearing shouldRun is what keeps a
     * cancelled task from opening the camera.
     */
    public class myRunnable implements Runnable {
        boolean shouldRun = true;

        public void setShouldRun(boolean shouldRun) {
            this.shouldRun = shouldRun;
        }

        @Override
        public void run() {
            if (shouldRun) {
                try {
                    CameraInterface.getInstance().doOpenCamera(NewyearCameraActivity.this);
                } catch (RuntimeException e) {
                    // This runs on the handler that was created on the main thread, so the dialog
                    // can be shown here directly.
                    DialogUtil.showCameraDialog(NewyearCameraActivity.this);
                    ToastUtil.showToastMessage(NewyearCameraActivity.this, "拍照出错");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null bitmap leaves the screen in camera mode. A non-null one is shown and switches to mode
     * 2.
     */
    public void setPhotoBm(Bitmap bm, boolean ifCamera){
        System.out.println("====bm====="+(bm==null));
        if(bm!=null){
            photoImgIv.setImageBitmap(bm);
            changeMode(2);
        }

    }

    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = cameraSurfaceView.getSurfaceHolder();
        try {
            CameraInterface.getInstance().doStartPreview(holder, previewRate);
        } catch (Exception e) {
            ToastUtil.showToastMessage(this, "拍照功能出错");
        }
    }
}
