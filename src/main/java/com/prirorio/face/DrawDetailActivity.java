/*
 * Shows one drawing full screen, animated out of the on-screen bounds of the thumbnail that opened
 * it, and lets a logged-in user save it with a watermark. onCreate builds the swipe card and its
 * single-item adapter, reads the Intent extras into that adapter, and starts loading the full
 * image. When the bitmap arrives, a one-shot pre-draw listener shrinks the image onto the
 * thumbnail's bounds, then grows it back and swaps in the swipe card. Back presses, taps and
 * clicks play that motion in reverse before finishing, while flinging the card finishes at once. A
 * long press can download the image on an AsyncTask, which reports percent progress through
 * LoadingHandler into a progress dialog, then adds a watermark and registers the file with the
 * gallery.
 */
package com.prirorio.face;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.PhotoSheetDialog;
import com.prirorio.face.customviews.PhotoView;
import com.prirorio.face.customviews.PhotoViewAttacher;
import com.prirorio.face.customviews.flingswip.SwipeFlingAdapterView;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.utils.FileUtil;
import com.prirorio.face.utils.ImageLoadUtils;
import com.prirorio.face.utils.NetWorkConnectUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.ViewUtils;
import com.prirorio.face.utils.WatermarkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Acts as the swipe view's fling and click listener, so both card gestures end here through the
 * onFlingListener and OnItemClickListener methods below.
 */
public class DrawDetailActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener {
    private static final String TAG = "DrawDetailActivity";
    /**
     * Used by both the enter and the exit animation, so the image grows and shrinks at the same
     * speed.
     */
    private int DEFAULT_DURATION = 300;
    private RelativeLayout containerView;
    private ImageView destinationView;
    /**
     * Bounds of the view that opened this screen, read from the "view_info_extra" bundle; they
     * stay 0 when that bundle is absent.
     */
    private int originViewWidth, originViewHeight;
    private int originViewLeft, originViewTop;
    /**
     * Computed once in prepareScene and reused by runExitAnimation, so the exit returns the image
     * to the same scale and offset it started from.
     */
    private int deltaX, deltaY;
    private float scaleX, scaleY;
    private String imageUrl;
    private int cardWidth;
    private int cardHeight;
    private String imageoriginalUrl;
    private View progressBar;
    private InnerAdapter adapter;
    private Activity mActivity;
    private CustomProgressBarDialog dialog;
    private ImageView mIvdownLoad;
    private boolean isCanSaveImage = false;
    /**
     * Only message code LoadingHandler acts on; its obj must be an Integer percent.
     */
    private static final int HANDLER_LOADING = 0x106;
    /**
     * Read from the "isArt" extra; when true, the download button and the long-press save sheet
     * both do nothing.
     */
    private boolean isArt;
    private final LoadingHandler loadingHandler = new LoadingHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a pending message cannot keep a closed
     * activity in memory. Messages are dropped once the activity is gone or finishing.
     */
    private static class LoadingHandler extends Handler {
        private final WeakReference<DrawDetailActivity> mActivity;

        public LoadingHandler(DrawDetailActivity activity) {
            mActivity = new WeakReference<DrawDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DrawDetailActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case HANDLER_LOADING:
                        int progressValue = ((Integer) msg.obj).intValue();
                        // The dialog is shown again on every update, so the first progress value
                        // is what makes it appear; onPostExecute hides it.
                        activity.dialog.setLoadPrompt(progressValue + "%");
                        activity.dialog.show();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and no-limits flags let the dark container and the image cover the status
        // bar area during the animation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mActivity = this;
        setContentView(R.layout.activity_draw_detail);
        // Must run before extractViewInfoFromBundle, because that calls adapter.setData and the
        // adapter is created in findViews.
        findViews();
        progressBar = findViewById(R.id.progressBar);
        mIvdownLoad = (ImageView) findViewById(R.id.iv_download);
        destinationView = (ImageView) findViewById(R.id.iv_detail);
        containerView = (RelativeLayout) findViewById(R.id.container_detail);
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        extractViewInfoFromBundle(getIntent());
        bindListener();
        // Created last; it is first used only after a long-press download starts, long after
        // onCreate returns.
        dialog = new CustomProgressBarDialog(DrawDetailActivity.this);

    }

    @Override
    public void bindListener() {
        mIvdownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isArt) {
                    saveImageToCache();
                }
            }
        });
    }

    @Override
    public void findViews() {
        // The adapter always reports one card, so the swipe view holds just this drawing.
        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);
        adapter = new InnerAdapter();
        swipeView.setAdapter(adapter);

    }

    @Override
    public void initData() {

    }

    private void show() {
        // Slides the download button back to its resting place (0dp offset) over 500 ms; dimiss
        // pushes it 65dp down.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvdownLoad, "translationY", new float[]{Uitls.dip2px(mActivity, 0)});
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private void dimiss(int duration) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvdownLoad, "translationY", new float[]{Uitls.dip2px(mActivity, 65)});
        objectAnimator.setDuration(duration);
        objectAnimator.start();

    }

    /**
     * A null DynamicData leaves resetImageView with nothing to load, so the progress bar stays and
     * the enter animation never starts. Without the bundle the origin fields stay 0, which makes
     * prepareScene scale the image to zero size.
     */
    private void extractViewInfoFromBundle(Intent extra) {
        DynamicData data = (DynamicData) extra.getSerializableExtra("dynamic_info_extra");
        String name = extra.getStringExtra("name");
        isArt = extra.getBooleanExtra("isArt", false);
        adapter.setData(data, name);
        resetImageView(data);
        Bundle bundle = extra.getBundleExtra("view_info_extra");
        if (null != bundle) {

            originViewLeft = bundle.getInt("left");
            originViewTop = bundle.getInt("top");
            originViewWidth = bundle.getInt("width");
            originViewHeight = bundle.getInt("height");
        }

    }

    /**
     * Fits the image to the screen width and keeps its aspect ratio, e.g. screen 1080, image
     * 800x600 gives height 1080*600/800 = 810. If width is 0 but height is not, the float division
     * gives Infinity, which the int cast turns into Integer.MAX_VALUE.
     */
    private void resetImageView(DynamicData data) {
        final ViewGroup.LayoutParams lp;

        if (null != data) {
            int width = data.getWidth();
            int height = data.getHeight();
            imageUrl = data.getBlurredImg();

            imageoriginalUrl = data.getImgPath();
            lp = destinationView.getLayoutParams();

            lp.width = ViewUtils.getScreenWidth(mActivity);
            cardWidth = ViewUtils.getScreenWidth(mActivity);
            if (width == height) {
                lp.height = ViewUtils.getScreenWidth(mActivity);
                cardHeight = ViewUtils.getScreenWidth(mActivity);

            } else {
                lp.height = (int) (ViewUtils.getScreenWidth(mActivity) * 1.0f * height / width);
                cardHeight = (int) (ViewUtils.getScreenWidth(mActivity) * 1.0f * height / width);
            }
            destinationView.setLayoutParams(lp);
            // Loads the full image path, not the blurred one, into the hidden destination view.
            // Returning false from both callbacks lets Glide go on and set the bitmap itself.
            ImageLoadUtils.showWithBitmapListener(this, imageoriginalUrl, destinationView, new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resouse, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Only a non-null bitmap ends the loading state and starts the enter
                    // animation; a failed load leaves the progress bar showing.
                    if (null != resouse) {
                        progressBar.setVisibility(View.GONE);
                        onUiReady();
                    }
                    return false;
                }
            });

        }

    }

    private void onUiReady() {

        // Waits for the next pre-draw so the new layout params have been measured and laid out
        // before sizes and screen position are read. The listener removes itself first so it runs
        // only once, and returning true lets that frame draw.
        destinationView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                destinationView.getViewTreeObserver().removeOnPreDrawListener(this);
                prepareScene();
                runEnterAnimation();
                return true;
            }
        });
    }

    /**
     * Maps the full-size view onto the thumbnail. E.g. a 270x270 thumbnail at (40, 300) and a
     * 1080x810 view at (0, 555) give scaleX 0.25, scaleY 0.333, deltaX 40 and deltaY -255.
     */
    private void prepareScene() {
        int[] screenLocation = new int[2];
        scaleX = (float) originViewWidth / destinationView.getWidth();
        scaleY = (float) originViewHeight / destinationView.getHeight();
        destinationView.setScaleX(scaleX);
        destinationView.setScaleY(scaleY);
        destinationView.getLocationOnScreen(screenLocation);
        deltaX = originViewLeft - screenLocation[0];
        deltaY = originViewTop - screenLocation[1];
        destinationView.setTranslationX(deltaX);
        destinationView.setTranslationY(deltaY);

    }

    private void runEnterAnimation() {
        destinationView.setVisibility(View.VISIBLE);
        // Black fill appears together with the image, behind it as it grows.
        containerView.setBackgroundColor(Color.parseColor("#000000"));
        // The animation and the hand-over to the swipe card run only on API 16 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            destinationView.animate().setDuration(DEFAULT_DURATION).setInterpolator(new AccelerateInterpolator())
                    .scaleX(1f).scaleY(1f)
                    .translationX(0).translationY(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // After the grow ends, the zoomable card takes over and the plain
                            // image is hidden under it, then the download button slides in.
                            swipeView.setVisibility(View.VISIBLE);
                            destinationView.setVisibility(View.INVISIBLE);
                            show();
                        }
                    })
                    .start();
        }

    }

    /**
     * Does not call super; the activity finishes only from the exit animation's end action.
     */
    @Override
    public void onBackPressed() {
        runExitAnimation();
    }

    /**
     * Swaps the plain image back over the card and shrinks it to the stored scale and offset. If
     * this runs before prepareScene, those fields are still 0 and the image shrinks to nothing.
     */
    private void runExitAnimation() {
        dimiss(200);
        swipeView.setVisibility(View.INVISIBLE);
        destinationView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            destinationView.animate().setDuration(DEFAULT_DURATION)
                    .scaleX(scaleX).scaleY(scaleY)
                    .translationX(deltaX).translationY(deltaY)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            // Zero transitions stop the system window animation from playing on
                            // top of the custom shrink.
                            overridePendingTransition(0, 0);
                        }
                    })
                    .start();
        }
    }

    private SwipeFlingAdapterView swipeView;

    @Override
    public void removeFirstObjectInAdapter() {
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        finish();
    }

    @Override
    public void onRightCardExit(Object dataObject) {
        finish();
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollXProgress) {
        if (null != swipeView) {
            View view = swipeView.getSelectedView();
            if (null != view) {
                // Clamps the progress to ±0.05 and scales by 100, so the card tilts at most 5
                // degrees either way. E.g. 0.03 gives 3 degrees and 0.2 is clamped to 5.
                if (scrollXProgress > 0.05) {
                    scrollXProgress = 0.05f;
                }
                if (scrollXProgress < -0.05) {
                    scrollXProgress = -0.05f;
                }
                float value = 1.0f * 100 * scrollXProgress;
                view.setRotation(value);


            }
        }
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {
        onBackPressed();

    }

    /**
     * Always presents exactly one card, built from the DynamicData and name passed to setData.
     */
    private class InnerAdapter extends BaseAdapter {

        DynamicData data;
        String name;

        /**
         * notifyDataSetChanged makes the swipe view rebuild the card with the new data.
         */
        public void setData(DynamicData data, String name) {
            this.data = data;
            this.name = name;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swip_item_view, parent, false);

            PhotoView ivDetail = (PhotoView) view.findViewById(R.id.iv_detail);
            ViewGroup.LayoutParams lp = ivDetail.getLayoutParams();
            ivDetail.setLayoutParams(lp);

            // A tap on the zoomable image runs the same exit as back.
            ivDetail.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    runExitAnimation();
                }
            });
            ivDetail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //需要验证是否登录
                    if (Uitl.adjustHasLogin(mActivity)) {

                        if (!isArt) {
                            //如果是用户创造的图片
                            int isHuiyuan = GlobleData.G_User.getIsHuiyuan();
                            if (1 <= isHuiyuan) {
                                new PhotoSheetDialog(mActivity).builder().setCancelable(true).addSheetItem("保存图片", PhotoSheetDialog.SheetItemColor.Blue, new PhotoSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        // The file name is the MD5 of the image URL plus ".png",
                                        // so the same URL always maps to the same file and the
                                        // existence check stops a second download.
                                        String cacheDir = FileUtil.getDefaultLocalDir("/Fenghui/mycapture/");
                                        if (cacheDir == null) {
                                            ToastUtil.showMessage("未检查到SD卡");
                                        } else {
                                            String fileName = FileUtil.getMD5Str(imageoriginalUrl);
                                            fileName = fileName + ".png";
                                            String fullPath = cacheDir + fileName;
                                            boolean isExitFile = FileUtil.isExitFile(fullPath);
                                            if (isExitFile) {
                                                ToastUtil.showMessage("已经下载过此图片");
                                            } else {
                                                if (!NetWorkConnectUtil.isNetworkConnected(mActivity)) {
                                                    ToastUtil.showMessage("网络异常");
                                                } else {
                                                    // fullPath goes in as path_img, which onPostExecute
                                                    // decodes and watermarks.
                                                    new DownloadImageAsyncTask(mActivity, fullPath, fileName, isHuiyuan, name).execute(imageoriginalUrl);
                                                }
                                            }
                                        }
                                    }
                                }).show();
                            }
                        }
                    }

                    // Returning true consumes the long press whether or not the sheet was shown.
                    return true;
                }
            });

            if (null != data) {
                ImageLoadUtils.show(DrawDetailActivity.this, data.getImgPath(), ivDetail);
            }

            return view;
        }


    }

    /**
     * Inner, not static, so the activity creates it and drives it from LoadingHandler and
     * onPostExecute.
     */
    public class CustomProgressBarDialog extends Dialog {
        private Context mContext;
        private View mView;
        private LayoutInflater mInflater;
        private WindowManager.LayoutParams params;
        private TextView promptTV;

        public CustomProgressBarDialog(Context context) {
            super(context);
            init(context);
        }

        public CustomProgressBarDialog(Context context, int theme) {
            super(context, theme);
            init(context);
        }

        protected CustomProgressBarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            init(context);
        }

        /**
         * Centered with dimAmount 0 so the screen behind is not darkened. Not cancelable, so back
         * cannot close it while a download runs.
         */
        private void init(Context context) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = mInflater.inflate(R.layout.dialog_progressbar, null);
            setContentView(mView);
            params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0;
            params.alpha = 1f;
            setCancelable(false);
            getWindow().setAttributes(params);
            // Looked up after setContentView, since before that the dialog has no views to search.
            promptTV = (TextView) this.findViewById(R.id.load_info_text);
        }

        public void setLoadPrompt(String loadingPrompt) {
            this.promptTV.setText(loadingPrompt);
        }

    }

    /**
     * 自定义异步任务   异步访问网路
     */

    public class DownloadImageAsyncTask extends AsyncTask<String, Integer, String> {


        private Activity activity;
        private String path_img;
        private String fileName;
        private int isHuiyuan;
        private String name;
        /**
         * Set before the output stream opens, so the IOException branch can delete a partly
         * written file.
         */
        private String localFilePath;

        public DownloadImageAsyncTask(Activity activity, String path_img, String fileName, int isHuiyuan, String name) {
            this.activity = activity;
            this.path_img = path_img;
            this.fileName = fileName;
            this.isHuiyuan = isHuiyuan;
            this.name = name;

        }

        /**
         * Writes to a path rebuilt from imageoriginalUrl, which matches path_img when params[0] is
         * that same URL. A malformed URL or an IOException is printed and makes it return null,
         * and onPostExecute still runs.
         */
        @Override
        protected String doInBackground(String... params) {
            URL fileUrl = null;
            try {
                fileUrl = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (null != fileUrl) {
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();
                    int length = conn.getContentLength();
                    String cacheDir = FileUtil.getDefaultLocalDir("/Fenghui/mycapture/");
                    String fileName = FileUtil.getMD5Str(imageoriginalUrl);
                    fileName = fileName + ".png";
                    String fullPath = cacheDir + fileName;

                    // Creates the parent directory and an empty target file before writing, so the
                    // later FileOutputStream has somewhere to write.
                    int end = fullPath.lastIndexOf("/");
                    String dir = fullPath.substring(0, end);
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File f = new File(fullPath);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    File dirs = new File(cacheDir);

                    File file1 = new File(dirs, fileName);
                    localFilePath = file1.getPath();
                    if (!file1.exists()) {
                        File parent = file1.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                    }
                    fos = new FileOutputStream(file1);
                    is = conn.getInputStream();
                    conn.getInputStream();

                    // total is a long so total * 100 cannot overflow on large files. E.g. length
                    // 2048, after the first 1024 bytes the progress is 1024*100/2048 = 50.
                    byte[] temp = new byte[1024];
                    int i = 0;
                    long total = 0;
                    while ((i = is.read(temp)) > 0) {
                        total += i;
                        // Content length is unknown (-1) or zero for some responses
                        if (length > 0) {
                            publishProgress((int) (total * 100 / length));
                        }
                        fos.write(temp, 0, i);
                    }


                    // Closed here so the file is complete before the path is returned; the finally
                    // block closes them again quietly and disconnects.
                    fos.close();
                    is.close();
                    return localFilePath;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (localFilePath != null) {
                        new File(localFilePath).delete();
                    }
                } finally {
                    Uitls.closeQuietly(fos);
                    Uitls.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }


            }


            // The result is null when the download failed.
            return null;
        }


        @Override
        protected void onPostExecute(String string) {

            // The dialog is hidden before the null check, so a failed download also clears the
            // progress prompt, with no message.
            dialog.hide();
            if (string == null) {
                return;
            }
            // The gallery is told about the file before the watermark is written over it at
            // path_img.
            FileUtil.updateGallery(mActivity, localFilePath);
            File file = new File(path_img);
            // A value of 2 gets the name drawn as text at the bottom right and a saved-to toast.
            // Any other value gets the watermark drawable, resized by zoomImg to suit the photo,
            // placed at the bottom right with the name, and no toast.
            if (2 == isHuiyuan) {

                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(path_img);
                    Bitmap icon = WatermarkUtil.drawTextToRightBottom(DrawDetailActivity.this, bm, name);
                    WatermarkUtil.saveBitmap(path_img, icon);
                }
                ToastUtil.showMessage("图片保存至：/Fenghui/mycapture/");

            } else {
                if (file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(path_img);
                    Bitmap bMap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.watermark);
                    Bitmap bitmap = WatermarkUtil.zoomImg(bMap, bm);
                    Bitmap watermarkBitmap = WatermarkUtil.createWaterMaskRightBottom(DrawDetailActivity.this, bm, bitmap, 0, 10, name);
                    WatermarkUtil.saveBitmap(path_img, watermarkBitmap);
                }
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread; handleMessage is called directly, so the dialog text
            // changes within this call rather than through the message queue.
            Message msg = loadingHandler.obtainMessage();
            msg.obj = values[0];
            msg.what = HANDLER_LOADING;
            loadingHandler.handleMessage(msg);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void saveImageToCache() {
    }

}
