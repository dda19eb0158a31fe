/*
 * Lets the user crop a picture to a fixed aspect ratio and returns the cropped result to the
 * caller. The picture source comes from intent extras: a base64 JPEG data URI, a path or URL
 * loaded through the Universal Image Loader, or a content-style Uri decoded through Uitls. Loading
 * waits for the first window focus, so that the crop view's measured size is known and can serve
 * as the decode target. On confirm, the cropped bitmap is either saved to a JPEG whose file name
 * is returned, or stored in a static field of one of three classes chosen by intent extras, and
 * the activity then finishes with result code 1111. SceneListActivity.videoList is carried through
 * saved state as JSON so it survives recreation of the activity.
 */
package com.prirorio.face;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.prirorio.face.fragments.UserCenterFourPointTwo;
import com.prirorio.face.fragments.VideoBgModelFragment;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.IOException;
import java.util.ArrayList;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cropBut;
    private ImageView cropCamcel;
    private CropImageView cropImageView;
    /**
     * Ensures initData runs only once, because onWindowFocusChanged fires again each time focus
     * returns, for example after the progress dialog closes.
     */
    private boolean hasInit = false;
    /**
     * Created lazily by showProgress and reused by every later show and dismiss.
     */
    private DialogUtil.MyAlertDialog alertDialog;
    private View view_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        // Static fields are reset when the process is recreated, so the video list that
        // onSaveInstanceState wrote as JSON is read back here. An empty or missing string leaves
        // the current list untouched.
        if (savedInstanceState != null) {
            String saveVideos = savedInstanceState.getString("saveVideos");
            if (!TextUtils.isEmpty(saveVideos)) {
                SceneListActivity.videoList = (ArrayList<FenghuiPostVideoResult>) JSonHelper
                        .readJsonToList(saveVideos,
                                FenghuiPostVideoResult.class);
            }
        }
        findViews();
        bindListener();
    }

    /**
     * Skips showing while the activity is finishing, because a dialog shown on a finishing
     * activity would outlive its window.
     */
    public void showProgress() {
        if (alertDialog == null) {
            alertDialog = DialogUtil.createDialog(this);
        }
        if (null != alertDialog && !isFinishing()) {
            alertDialog.show();
        }
    }

    public void closeProgress() {
        if (!isFinishing() && alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the list exists, which matches the empty-string check in
        // onCreate.
        if (SceneListActivity.videoList != null) {
            String saveVideos = JSonHelper
                    .SerializeToJson(SceneListActivity.videoList);
            outState.putString("saveVideos", saveVideos);
        }
    }

    @Override
    public void bindListener() {
        cropBut.setOnClickListener(this);
        cropCamcel.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropBut = (ImageView) findViewById(R.id.cropBut);
        cropCamcel = (ImageView) findViewById(R.id.cropCancel);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // initData reads cropImageView.getMeasuredWidth/Height as its decode size. Those values
        // are only set after the first layout, and focus arrives after that layout, whereas in
        // onCreate they would still be 0.
        if (hasFocus && !hasInit) {
            hasInit = true;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        boolean changeSize = intent.getBooleanExtra("changeSize", false);
        Uri path = null;
        // The presence of "isNetLib" decides the extra's type: a String holding a data URI or URL,
        // or otherwise a Parcelable Uri.
        if (intent.hasExtra("isNetLib")) {

            String resultStr = intent.getStringExtra("CropImagePath");
            if (resultStr != null) {

                // An inline JPEG has its prefix stripped and is decoded in-process. Any exception
                // or a null bitmap shows an error toast and closes the screen.
                if (resultStr.startsWith("data:image/jpeg;base64")) {
                    try {
                        Bitmap bitmap = Uitls.stringtoBitmap(resultStr.replace(
                                "data:image/jpeg;base64,", ""));

                        if (bitmap != null) {
                            cropImageView.setImageBitmap(bitmap);
                            measureCropper();
                            cropImageView.setFixedAspectRatio(true);

                            if (intent.getBooleanExtra("isFromUserCenter",
                                    false)) {
                                // User-center crops use a 5:3 frame and all other callers use
                                // 16:9. The same choice is repeated at each of the three places
                                // where a bitmap gets displayed.
                                cropImageView.setAspectRatio(5, 3);
                            } else {
                                cropImageView.setAspectRatio(16, 9);
                            }
                            cropImageView.setGuidelines(2);
                        } else {
                            ToastUtil.showMessage("加载图片失败");
                            this.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage("加载图片失败");
                        this.finish();
                    }

                } else {
                    loadImage(changeSize, true, resultStr.toString(),
                            cropImageView.getMeasuredWidth(),
                            cropImageView.getMeasuredHeight());

                }

            }
        } else {

            path = intent.getParcelableExtra("CropImagePath");
            if (path != null) {
                if (intent.hasExtra("isCamera")
                        && intent.getBooleanExtra("isCamera", false)) {
                    loadImage(changeSize, false, path.getPath(),
                            cropImageView.getMeasuredWidth(),
                            cropImageView.getMeasuredHeight());

                } else if (path.toString().startsWith("file://")) {
                    loadImage(changeSize, false, path.toString().replace(
                            "file://", ""), cropImageView.getMeasuredWidth(),
                            cropImageView.getMeasuredHeight());

                } else {
                    Bitmap bitmap;
                    try {
                        // Other Uris are decoded synchronously on the UI thread at the view's
                        // size. Only IOException is caught here.
                        bitmap = Uitls.resetBitmapFromUri(this, path,
                                cropImageView.getMeasuredWidth(),
                                cropImageView.getMeasuredHeight());
                        if (bitmap != null) {
                            cropImageView.setImageBitmap(bitmap);
                            measureCropper();
                            cropImageView.setFixedAspectRatio(true);

                            if (intent.getBooleanExtra("isFromUserCenter",
                                    false)) {
                                cropImageView.setAspectRatio(5, 3);
                            } else {
                                cropImageView.setAspectRatio(16, 9);
                            }
                            cropImageView.setGuidelines(2);
                        } else {
                            ToastUtil.showMessage("加载图片失败");
                            this.finish();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showMessage("加载图片失败");
                        this.finish();
                    }

                }
            }
        }

    }

    /**
     * Lets the cropper measure a new picture before its ratio is fixed: with no picture measured,
     * a fixed ratio collapses its crop window to 40 px wide for good.
     */
    private void measureCropper() {
        // Re-measures with EXACTLY specs at the view's current laid-out size, so the view keeps
        // its bounds while recomputing for the new bitmap.
        cropImageView.measure(View.MeasureSpec.makeMeasureSpec(cropImageView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cropImageView.getHeight(), View.MeasureSpec.EXACTLY));
    }

    /**
     * Loads asynchronously with the progress dialog shown until a callback arrives. Memory and
     * disk caches are off, EXIF orientation is honored, and decoding uses RGB_565 scaled to the
     * requested width and height. Failure, cancellation and a null result each close the dialog,
     * show a toast and finish.
     */
    private void loadImage(boolean isChangeSize, boolean isNetLib,
            String local_full_path, int width, int height) {
        showProgress();
        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .showImageOnLoading(null).showImageForEmptyUri(null)
                .showImageOnFail(null).cacheInMemory(false).cacheOnDisc(false)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        String uri = local_full_path;
        if (!isNetLib) {
            uri = "file://" + local_full_path;
        }
        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.loadImage(uri, new ImageSize(width, height), opt,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        closeProgress();
                        ToastUtil.showMessage("获取图片失败");
                        finish();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        closeProgress();
                        if (loadedImage != null) {
                            Bitmap bitmap = loadedImage;
                            // A bitmap narrower than 640 or shorter than 360 goes through
                            // Uitls.scaleBitmap2 first. For example, 600x800 qualifies on width
                            // and 1280x300 qualifies on height, but 640x360 does not.
                            if (loadedImage.getWidth() < 640
                                    || loadedImage.getHeight() < 360) {
                                bitmap = Uitls.scaleBitmap2(loadedImage);
                            }
                            cropImageView.setImageBitmap(bitmap);
                            measureCropper();
                            cropImageView.setFixedAspectRatio(true);
                            // Re-reads the intent because the callback runs after initData's local
                            // intent variable is out of scope.
                            if (getIntent().getBooleanExtra("isFromUserCenter",
                                    false)) {
                                cropImageView.setAspectRatio(5, 3);
                            } else {
                                cropImageView.setAspectRatio(16, 9);
                            }
                            cropImageView.setGuidelines(2);

                        } else {
                            ToastUtil.showMessage("获取图片失败");
                            finish();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        closeProgress();
                        ToastUtil.showMessage("获取图片失败");
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropCancel:
                finish();
                break;
            case R.id.cropBut:
                try {
                    // This branch writes the crop to
                    // <download_selected_sdcard>/face3d/scene/tempimage/<millis>_tempimage.jpg but
                    // returns only the file name in "path", so the caller must supply the
                    // directory. If saving fails, the screen stays open. The break skips the
                    // static-field handoff below.
                    if (getIntent().getBooleanExtra("isFromFindView", false)) {
                        long currentTime = System.currentTimeMillis();
                        String saveImagePath = FaceApplication.download_selected_sdcard + "/face3d/scene/tempimage/" + currentTime + "_tempimage.jpg";
                        if (FileUtil.saveBitmapToLocal(cropImageView.getCroppedImage(), saveImagePath)) {
                            Intent intent = new Intent();
                            intent.putExtra("path", currentTime + "_tempimage.jpg");
                            setResult(1111, intent);
                            finish();
                        } else {
                            ToastUtil.showMessage("图片保存失败~");
                        }
                        break;
                    }
                    // The bitmap is handed over through a static field and not an intent extra. A
                    // present "isLib" key takes priority over isFromUserCenter, and
                    // MakeVideoActivity is the fallback, while the result intent carries only a
                    // success flag.
                    if (getIntent().hasExtra("isLib")) {
                        VideoBgModelFragment.resultBitmap = cropImageView
                                .getCroppedImage();
                    } else if (getIntent().getBooleanExtra("isFromUserCenter",
                            false)) {
                        UserCenterFourPointTwo.resultBitmap = cropImageView
                                .getCroppedImage();
                    } else {
                        MakeVideoActivity.resultBitmap = cropImageView
                                .getCroppedImage();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    setResult(1111, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.finish();
                    ToastUtil.showToastMessage(CropActivity.this, "获取图片失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row of a managedQuery, which ties the cursor
     * to the activity, so it is not closed here. Returns null when the query yields no cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String s = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            s = cursor.getString(column_index);
        }
        return s;
    }

    /**
     * Decodes the Uri at full size through MediaStore and returns null after logging any
     * exception.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the file path and ORIENTATION from the Uri's first row, closes the cursor, and then
     * decodes the file at full size. A nonzero orientation rotates the bitmap by that many
     * degrees: "90" turns a 400x300 image into 300x400. Returns null when there is no cursor or no
     * path.
     */
    private Bitmap setImage(Uri mImageCaptureUri) {

        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(mImageCaptureUri, null, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            /***
             * 这个是获得用户选择图片的路径值
             */
            String path = cursor.getString(
                    cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            cursor.close();
            if (path != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);//按照路径取得图片
                int rotation = 0;
                // A null or empty orientation counts as 0, so the bitmap is returned unrotated.
                if (null != orientation && !"".equals(orientation)) {
                    rotation = Integer.parseInt(orientation);
                }
                if (rotation != 0) {
                    Matrix m = new Matrix();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    m.setRotate(rotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
                }
                return bitmap;
            }


        }
        return null;

    }

}
