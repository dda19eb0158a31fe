/*
 * A capture screen opens the camera shortly after each resume, runs the platform face detection on
 * the preview, and hands a bitmap plus the last detected faces to CropFaceActivity through its
 * static fields. Camera work goes through the CameraInterface singleton. The open is posted
 * through MyRunnable 500 ms after resume, and detection starts 1500 ms after resume through
 * MainHandler message 1. Message 0 carries a Camera.Face[] that is drawn on the FaceView. The
 * static isCanStarCamera flag controls reopening, and onPause stops detection and the camera. A
 * picture can also come from the gallery, as a file path loaded through ImageLoader or a content
 * Uri decoded by Uitls.
 */
package com.prirorio.face;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.face.camera.CameraInterface;
import com.prirorio.face.camera.FaceView;
import com.prirorio.face.camera.GoogleFaceDetect;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CameraSurfaceView;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class CameraActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback, View.OnClickListener {
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    public final static int TakeImageFromPhotoBook = 1;
    private CameraSurfaceView cameraSurfaceView;
    private ImageView takePhotoImage;
    private ImageView resultImage;
    private ImageView switchCamera;
    private TextView cancelTakePhoto;
    private ImageView photoBook;
    /**
     * Last array received in message 0; it stays null until detection reports something, and
     * intoCropFaceActivity passes it on as is.
     */
    Camera.Face[] faces;
    private Handler handler;
    /**
     * Static, so it is shared by every instance. onCreate, onPause and a cancelled gallery pick set
     * it, and onResume clears it once the camera open is scheduled, so each resume opens the camera
     * once.
     */
    public static boolean isCanStarCamera = true;
    private FaceView faceView;
    /**
     * True while detection runs; message 1 checks it so detection is not started twice.
     */
    private boolean isStarFaceDectec;
    /**
     * No memory or disk cache, ARGB_4444 pixels, exact scaling. Used for both the thumbnail and
     * the gallery image load.
     */
    DisplayImageOptions options;
    private int imageWidth;
    private int imageHeight;
    /**
     * Forwarded unchanged to CropFaceActivity; 0 when the extra is missing.
     */
    private long movieId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity_layout);
        // Reset because the static flag may still be false from another instance.
        isCanStarCamera = true;
        // Created before GoogleFaceDetect, which receives it.
        mMainHandler = new MainHandler();
        googleFaceDetect = new GoogleFaceDetect(getApplicationContext(), mMainHandler);
        movieId = getIntent().getLongExtra("movieId", 0);
        findViews();
        initData();
        bindListener();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCanStarCamera) {
            isCanStarCamera = false;
            // Example: resume at time 0, camera open posted at 500 ms, detection start at 1500 ms.
            // Both are dropped by onPause if it comes first.
            handler.postDelayed(new MyRunnable(CameraActivity.this), 500);
            mMainHandler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending camera open and a pending detection start, so neither fires after the
        // screen is paused.
        handler.removeCallbacksAndMessages(null);
        mMainHandler.removeMessages(1);
        try {
            // Wrapped so a failure here still lets the camera stop and the flag get set again.
            stopGoogleFaceDetect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isStarFaceDectec = false;
        try {
            CameraInterface.getInstance().doStopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set so the next onResume opens the camera again.
        isCanStarCamera = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stopped again here; any exception is only logged.
            CameraInterface.getInstance().doStopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindListener() {
        takePhotoImage.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        cancelTakePhoto.setOnClickListener(this);
        photoBook.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceView);
        takePhotoImage = (ImageView) findViewById(R.id.take_photo_iamge);
        resultImage = (ImageView) findViewById(R.id.image);
        switchCamera = (ImageView) findViewById(R.id.camera_switch);
        faceView = (FaceView) findViewById(R.id.faceView);
        // Both views are sized by the same helper, so the face overlay covers the same area as the
        // preview.
        Uitls.setSurfaceViewSize(cameraSurfaceView);
        Uitls.setSurfaceViewSize(faceView);
        cancelTakePhoto = (TextView) findViewById(R.id.cancel_take_photo);
        photoBook = (ImageView) findViewById(R.id.photo_book);
    }

    @Override
    public void initData() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .cacheInMemory(false).cacheOnDisc(false).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // With screenWidth 1080 the target size is 540 x 810, i.e. half the width at a 2:3 ratio.
        imageWidth = (int) (GlobleData.screenWidth * 0.5f);
        imageHeight = (int) (imageWidth * 1.5f);
        // Thumbnail of the newest gallery image; an empty path loads nothing.
        String imagePath = getLastPhoto();
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.getInstance().displayImage("file://" + imagePath, photoBook, options);
        }
    }

    /**
     * Called back by CameraInterface once the camera is open. The preview is attached to the
     * surface holder, and a failure shows a toast only.
     */
    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = cameraSurfaceView.getSurfaceHolder();
        float previewRate = 0.75f;
        try {
            CameraInterface.getInstance().doStartPreview(holder, previewRate);
        } catch (Exception e) {
            ToastUtil.showToastMessage(CameraActivity.this, "拍照功能出错");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TakeImageFromPhotoBook:
                if (resultCode == RESULT_OK) {
                    // 从相册返回的图片地址
                    Uri uri = data.getData();
                    // A null Uri leaves the screen as it is; the camera returns through onResume
                    // because onPause set the flag.
                    if (uri != null) {
                        String path = uri.toString();
                        if (path.startsWith("file://")) {
                            loadImage(path.replace("file://", ""), imageWidth, imageHeight);
                        } else {
                            try {
                                Bitmap bitmap = Uitls.resetBitmapFromUri(this, uri, imageWidth, imageHeight);
                                if (bitmap != null) {
                                    intoCropFaceActivity(bitmap, false);
                                } else {
                                    ToastUtil.showMessage("加载图片失败");
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtil.showMessage("加载图片失败");
                                finish();
                            }
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled pick allows the camera to open again on resume.
                    isCanStarCamera = true;
                }
                break;
        }
    }

    private void loadImage(String path, int imageWidth, int imageHeight) {
        // Loads asynchronously. Failure, cancellation or a null bitmap each show a toast and
        // finish the activity; success goes to the crop screen.
        ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(imageWidth, imageHeight), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtil.showMessage("获取图片失败");
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    intoCropFaceActivity(bitmap, false);
                } else {
                    ToastUtil.showMessage("获取图片失败");
                    finish();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ToastUtil.showMessage("获取图片失败");
                finish();
            }
        });
    }

    public void intoCropFaceActivity(Bitmap bm, boolean isCamera) {
        // Handed over through static fields rather than the Intent. They are set before
        // startActivity so the crop screen finds them. faces is whatever detection last reported,
        // for gallery images too.
        CropFaceActivity.faceBitmap = bm;
        CropFaceActivity.faces = faces;
        Intent intent = new Intent(CameraActivity.this, CropFaceActivity.class);
        intent.putExtra("isCamera", isCamera);
        intent.putExtra("movieId", movieId);
        startActivity(intent);
    }

    /**
     * 读取最后一张图片 get latest photo image path
     */
    public String getLastPhoto() {
        // Stays empty when the query has no rows.
        String imagePath = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = getContentResolver();
        // Sorted by DATE_MODIFIED descending, so the first row is the most recently modified
        // image.
        Cursor dataCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (dataCursor.getCount() > 0) {
            dataCursor.moveToFirst();
            imagePath = dataCursor.getString(dataCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        dataCursor.close();
        return imagePath;
    }


    private MainHandler mMainHandler = null;
    GoogleFaceDetect googleFaceDetect = null;

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 0: store and draw the faces array from msg.obj. what 1: start detection unless
            // it is already running.
            switch (msg.what) {
                case 0:
                    faces = (Camera.Face[]) msg.obj;
                    faceView.setFaces(faces, 0, 0);
                    break;
                case 1:
                    if (!isStarFaceDectec)
                        startGoogleFaceDetect();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_switch:
                try {
                    // After a switch the flag is cleared and detection is scheduled again 1500 ms
                    // later, so it starts on the newly opened camera.
                    CameraInterface.getInstance().doChangeCamera(this);
                    isStarFaceDectec = false;
                    mMainHandler.sendEmptyMessageDelayed(1, 1500);
                } catch (Exception e) {
                    ToastUtil.showToastMessage(CameraActivity.this, "拍照程序出错");
                }
                break;
            case R.id.take_photo_iamge:
                try {
                    // The callback clears the detection flag and opens the crop screen with
                    // isCamera true. Exceptions from that step are only logged.
                    CameraInterface.getInstance().doTakePicture(new CameraInterface.TakePhotoFinishCallback() {
                        @Override
                        public void onGetPhoto(Bitmap bm) {
                            isStarFaceDectec = false;
                            try {
                                intoCropFaceActivity(bm, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showToastMessage(CameraActivity.this, "拍照程序出错");
                }
                break;
            case R.id.cancel_take_photo:
                finish();
                break;
            case R.id.photo_book:
                try {
                    // Detection and the camera are stopped before leaving for the gallery.
                    // onPause sets isCanStarCamera again, so onResume reopens the camera when
                    // this screen is shown again.
                    stopGoogleFaceDetect();
                    isStarFaceDectec = false;
                    // Cleared here while the camera is stopped; leaving for the gallery pauses
                    // this screen, and onPause sets it again.
                    isCanStarCamera = false;
                    CameraInterface.getInstance().doStopCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intentG = new Intent(Intent.ACTION_GET_CONTENT);
                // 指定只获取图片
                intentG.setType("image/*");
                // 请求码会回调到本类的onActivityResult方法中，用于验证
                startActivityForResult(intentG, TakeImageFromPhotoBook);
                break;
        }

    }

    /**
     * Opens at once rather than through the delayed MyRunnable. A RuntimeException from the open
     * shows the camera dialog and a toast.
     */
    public void openCamera() {
        try {
            CameraInterface.getInstance().doOpenCamera(this);
        } catch (RuntimeException e) {
            DialogUtil.showCameraDialog(this);
            ToastUtil.showToastMessage(this, "拍照出错");
            e.printStackTrace();
        }
    }

    /**
     * Static, holding the activity only through a WeakReference, so a posted instance does not
     * keep the activity alive. shouldRun lets a holder disable a run already posted.
     */
    public static class MyRunnable implements Runnable {
        boolean shouldRun = true;
        private WeakReference<CameraActivity> weakReference;

        public MyRunnable(CameraActivity cameraActivity) {
            weakReference = new WeakReference<>(cameraActivity);
        }

        public void setShouldRun(boolean shouldRun) {
            this.shouldRun = shouldRun;
        }

        @Override
        public void run() {
            if (shouldRun) {
                try {
                    CameraInterface.getInstance().doOpenCamera(weakReference.get());
                } catch (RuntimeException e) {
                    DialogUtil.showCameraDialog(weakReference.get());
                    ToastUtil.showToastMessage(weakReference.get(), "拍照出错");
                    e.printStackTrace();
                }
            }
        }
    }

    private void startGoogleFaceDetect() {
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        // Runs only when parameters exist and the device reports face support (max detected faces
        // > 0); otherwise the flag stays false.
        if (params != null && params.getMaxNumDetectedFaces() > 0) {
            if (faceView != null) {
                faceView.clearFaces();
                faceView.setVisibility(View.VISIBLE);
            }
            // The listener is attached before detection starts, so no results are missed.
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(googleFaceDetect);
            CameraInterface.getInstance().getCameraDevice().startFaceDetection();
            isStarFaceDectec = true;
        }
    }

    private void stopGoogleFaceDetect() {
        Camera.Parameters params = CameraInterface.getInstance().getCameraParams();
        // Mirrors the start check: only devices with face support have detection to stop and an
        // overlay to clear.
        if (params.getMaxNumDetectedFaces() > 0) {
            CameraInterface.getInstance().getCameraDevice().setFaceDetectionListener(null);
            CameraInterface.getInstance().getCameraDevice().stopFaceDetection();
            faceView.clearFaces();
        }
    }
}
