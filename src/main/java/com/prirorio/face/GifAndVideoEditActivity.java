/*
 * Lets the user cut a time range out of a video, or out of a GIF that is first turned into a
 * temporary MP4, and save that range as a new MP4. onCreate reads the type, source path and
 * maximum length from the intent. For type 1 it decodes the GIF twice through one GifAction,
 * records it into tailorVideoPathTmp, then points dataPath at that file and calls prepareVideo;
 * any other type calls prepareVideo at once. The TailorView handles set talorBeginMilliseconds and
 * talorEndMilliseconds, which the confirm button checks before asking for a name. ProcessVideoTask
 * then runs processVideo off the UI thread: it grabs frames, keeps the range at about 10 fps, fits
 * them into 640x360 and records them, sharing the grabber and recorder fields with releaseFFmpeg.
 */
package com.prirorio.face;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.GifAction;
import com.prirorio.face.customviews.GifDecoder;
import com.prirorio.face.customviews.SaveDialog;
import com.prirorio.face.customviews.TailorView;
import com.prirorio.face.customviews.TopBarView;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.MediaScanner;
import com.prirorio.face.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgproc;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * gif和视频截取编辑页面
 */
public class GifAndVideoEditActivity extends BaseActivity implements View.OnClickListener {

    //存放裁剪后的视频目录
    public static final String SHORT_VIDEO_FOLDER = "/FenghuiShortVideo";
    /**
     * Output folder at the root of external storage. onCreate creates it when missing, and both
     * the temporary GIF conversion and every trimmed clip are written inside it.
     */
    private static final String videoPath = Environment.getExternalStorageDirectory().getPath() + SHORT_VIDEO_FOLDER;
    /**
     * Fixed path the GIF conversion records into. When the conversion finishes, dataPath is
     * replaced by this path, so the trimming step treats the converted GIF like any other video.
     */
    private static final String tailorVideoPathTmp = videoPath + "/tailorVideoPathTmp.mp4";

    /**
     * Shared by initGrabber/initRecorder, processVideo, the GIF callbacks and releaseFFmpeg. After
     * a successful stop and release each field is set to null, and the loops and the progress
     * Runnable test for null to see whether it is still open.
     */
    private FFmpegFrameGrabber grabber;
    private FFmpegFrameRecorder recorder;

    private FrameLayout videoParentLayout;
    private VideoView videoView;
    private View view_top;

    private TailorView tailorView;
    private ImageView playBtn;
    private ImageView sureBtn;

    private TextView beginText;
    private TextView endText;
    private TextView durationText;
    /**
     * Together with isComplete this picks the branch in playAndResumeVideo. isPause is set only by
     * videoPause, and cleared when playback starts, resumes or replays.
     */
    private boolean isPause = false;
    /**
     * Playback position saved in onPause and restored in onResume; 0 means nothing to restore.
     */
    private int videoPosition = 0;
    /**
     * Set by the completion listener so the next tap on play restarts from the begin mark;
     * videoReplay clears it.
     */
    private boolean isComplete = false;
    /**
     * Written by processVideo on the background thread, then read in onPostExecute to scan the
     * file and hand it on.
     */
    private String tailorVideoPath;
    private GifDecoder gifDecoder;
    private String dataPath;
    //图片类型 1：gif 其他：视频
    private int type;
    /**
     * Delay in ms of each GIF frame, keyed by frame index from 0, filled during the first decoding
     * pass and cleared at the start of transferGifToMp4.
     */
    private SparseIntArray delayArrays = new SparseIntArray();
    private GifAction gifAction;
    //截取视频时用，视频截取的起始和终点毫秒
    private int talorBeginMilliseconds = 0;
    /**
     * End of the cut in ms. onPrepared sets it to the full duration, and the right handle moves
     * it.
     */
    private int talorEndMilliseconds = 0;
    private SaveDialog giveNameDialog;
    /**
     * Upper limit of the cut length in ms, default 0. With 0, every nonzero length is rejected by
     * checkVideoDuration as too long.
     */
    private int maxLengthMS;
    private TopBarView topBar;

    /**
     * Reads the parameters, wires the views and the handle listener, then starts either the GIF
     * conversion or the video preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_and_video_edit);

        //获取页面传参数
        Intent intent = getIntent();
        // A missing "type" gives -1, which takes the plain video branch below.
        type = intent.getIntExtra("type", -1);
        dataPath = intent.getStringExtra("datapath");
        maxLengthMS = intent.getIntExtra("maxLengthMS", 0);

        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

        playBtn = (ImageView) findViewById(R.id.playbtn);
        playBtn.setOnClickListener(this);

        videoParentLayout = (FrameLayout) findViewById(R.id.framelayout);
        ViewGroup.LayoutParams frameLayoutLp = videoParentLayout.getLayoutParams();
        // Fixes the preview box at 4:3 of the screen width; for example a width of 1080 gives a
        // height of 810.
        frameLayoutLp.height = (int) (GlobleData.screenWidth / 4f * 3f);
        videoParentLayout.setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.videoview);

        sureBtn = (ImageView) findViewById(R.id.sureBtn);
        topBar = (TopBarView) findViewById(R.id.topbar);
        sureBtn.setOnClickListener(this);
        initTopBar();
        beginText = (TextView) findViewById(R.id.beginText);
        endText = (TextView) findViewById(R.id.endText);
        durationText = (TextView) findViewById(R.id.durationText);
        tailorView = (TailorView) findViewById(R.id.tailorview);
        // Each handle drag pauses playback, stores the new ms value as the begin or end mark, and
        // seeks the preview there so the frame at the cut is shown; the three time texts are then
        // refreshed.
        tailorView.setOnScrollViewListener(new TailorView.OnScrollViewListener() {
            @Override
            public void leftViewScroll(int value) {
                videoPause();
                talorBeginMilliseconds = value;
                videoView.seekTo(value);
                setTimeTextValue(talorBeginMilliseconds, talorEndMilliseconds);
            }

            @Override
            public void rightViewScroll(int value) {
                videoPause();
                talorEndMilliseconds = value;
                videoView.seekTo(value);
                setTimeTextValue(talorBeginMilliseconds, talorEndMilliseconds);
            }
        });

        // The folder must exist before the recorder writes either the GIF temp file or a trimmed
        // clip into it.
        File file = new File(videoPath);
        if(!file.exists()){
            file.mkdirs();
        }
        // Type 1 is a GIF and has to be converted before it can be previewed. Cancelling the
        // loading dialog asks the decoder to cancel, and the GifAction's cancelOpt holds the
        // cleanup for that case.
        if (type == 1) {
            //转换gif为mp4
            showLoadingDialogBase("正在处理gif图片，请稍等", true, null, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (gifDecoder != null) {
                        gifDecoder.cancel();
                    }
                }
            });
            // A missing file is handled inside transferGifToMp4. Any other exception thrown while
            // starting also ends in convertFailed, which closes the dialog and the screen.
            try {
                transferGifToMp4();
            } catch (Exception e) {
                e.printStackTrace();
                convertFailed();
            }

        } else {
            // A video can be previewed straight from dataPath.
            prepareVideo();
        }

    }

    /**
     * Back icon finishes the screen; the right icon and text are hidden.
     */
    private void initTopBar() {
        topBar.setTitle("视频截取");
        topBar.setLeftIcon(View.VISIBLE, R.drawable.selector_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightIcon(View.GONE, 0, null);
        topBar.setRightText(View.GONE, null, null);
    }

    /**
     * Used for a picked video and again, from readAllOk, for the converted GIF once dataPath
     * points at the temp MP4. Thumbnails are requested only after the TailorView has been posted
     * to, and the listener passes each cover back to the UI thread before addCover.
     */
    private void prepareVideo() {
        //获取封面展示
        tailorView.post(new Runnable() {
            @Override
            public void run() {
                tailorView.startGetCoverThread(dataPath, new TailorView.GetOneCoverListener() {
                    @Override
                    public void getOneCover(final Bitmap cover, final int index, final float width) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tailorView.addCover(cover, index, width);
                            }
                        });
                    }

                    @Override
                    public void getAllCover() {

                    }
                });
            }
        });
        videoView.setVideoPath(dataPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //游标给开头和结尾
                talorBeginMilliseconds = 0;
                // The range is reset to the whole clip, and the TailorView is given the duration
                // so handle positions map to ms. seekTo(1) shows the first frame instead of an
                // empty view.
                talorEndMilliseconds = videoView.getDuration();
                tailorView.setTotalProgress(talorEndMilliseconds);
                videoView.seekTo(1);
                setTimeTextValue(talorBeginMilliseconds, talorEndMilliseconds);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Showing the play button here, with isComplete set, makes the next tap replay
                // from the begin mark.
                playBtn.setVisibility(View.VISIBLE);
                isComplete = true;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoError();
                // Returning true marks the error as handled, so only videoError's toast and finish
                // follow.
                return true;
            }
        });
    }

    /**
     * 设置截取的时长
     *
     * @param begin
     * @param end
     */
    private void setTimeTextValue(int begin, int end) {
        // Shows begin, end and the cut length, which is end minus begin.
        setTimeTextValue(beginText, begin);
        setTimeTextValue(endText, end);
        setTimeTextValue(durationText, end - begin);
    }

    /**
     * 设置时间文本
     * 精确到小数点后一位
     *
     * @param timeView
     * @param valueMS
     */
    private void setTimeTextValue(TextView timeView, int valueMS) {

        // Formats ms as minutes:seconds.tenths. For 75460 ms: valueS 75, lastMS 460, sMin 1 padded
        // to "01", sS 15, s 0.46 whose first digit after the dot is "4", giving "01:15.4". Tenths
        // are cut, not rounded. Zero minutes are not padded, so 5300 gives "0:05.3".
        int valueS = valueMS / 1000;
        int lastMS = valueMS % 1000;
        int sMin = valueS / 60;
        int sS = valueS % 60;
        String sSminStr = sMin + "";
        if ((sSminStr.length() == 1) && (sMin != 0)) {
            sSminStr = "0" + sSminStr;
        }
        String sSsStr = sS + "";
        if (sSsStr.length() == 1) {
            sSsStr = "0" + sSsStr;
        }
        float s = lastMS / 1000f;
        String sSmsStr = s + "";
        int dotIndex = sSmsStr.indexOf(".");
        int endIndex = dotIndex + 2;
        sSmsStr = sSmsStr.substring(dotIndex + 1, endIndex);
        String currentTimeStr = sSminStr + ":" + sSsStr + "." + sSmsStr;
        timeView.setText(currentTimeStr);
    }

    /**
     * Play toggles play, resume or replay; confirm validates the length and then asks for a name;
     * tapping the video frame pauses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playbtn:
                playAndResumeVideo();
                break;
            case R.id.sureBtn:
                if (checkVideoDuration()) {
                    showGiveNameDialog();
                }
                break;
            case R.id.framelayout:
                videoPause();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化grabber
     *
     * @param dataPath
     * @return
     */
    synchronized private boolean initGrabber(final String dataPath) {
        // Opens the source for reading. On failure it finishes the screen and returns false. It is
        // synchronized on the activity like initRecorder and releaseFFmpeg, so these three never
        // run at the same time.
        grabber = new FFmpegFrameGrabber(dataPath);
        try {
            grabber.start();
        } catch (FrameGrabber.Exception e) {
            finish();
            ToastUtil.showMessage("初始化失败");
            return false;
        }
        return true;
    }

    /**
     * 初始化recorder
     *
     * @param outPath
     * @return
     */
    synchronized private boolean initRecorder(final String outPath) {
        // Opens an H.264 MP4 recorder at 640x360 and 10 fps. The numbers 640, 360 and 10 are also
        // built into processVideo's scaling and frame-dropping math.
        try {
            //创建recorder
            recorder = new FFmpegFrameRecorder(outPath, 640, 360);
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setFormat("mp4");
            recorder.setFrameRate(10);
            // When no grabber is open, as during the GIF conversion, the audio settings keep the
            // recorder's defaults. When trimming, the source's sample format, rate, bitrates,
            // channels and audio codec are copied so its audio frames can be recorded as they are.
            if (grabber != null) {
                recorder.setSampleFormat(grabber.getSampleFormat());
                recorder.setSampleRate(grabber.getSampleRate());
                recorder.setAudioBitrate(grabber.getAudioBitrate());
                recorder.setVideoBitrate(grabber.getVideoBitrate());
                recorder.setAudioChannels(grabber.getAudioChannels());
                recorder.setAudioCodec(grabber.getAudioCodec());
            }
            recorder.start();
        } catch (FrameRecorder.Exception e) {
            // A recorder that did not start is only released: its stop() would write a trailer
            // to a file whose header was never written.
            try {
                recorder.release();
            } catch (FrameRecorder.Exception e1) {
                e1.printStackTrace();
            }
            recorder = null;
            ToastUtil.showMessage("初始化失败");
            return false;
        }
        return true;
    }

    /**
     * 检查是否符合视频要求
     */
    private boolean checkVideoDuration() {
        // Rejects a zero length and any length above maxLengthMS. For example, with a 15000 limit,
        // begin 2000 and end 20000 give 18000 and are refused.
        int duration = talorEndMilliseconds - talorBeginMilliseconds;
        if (duration == 0) {
            ToastUtil.showMessage("截取时长不能为0");
            return false;
        } else if (duration > (maxLengthMS)) {
            ToastUtil.showMessage("截取长度超过最大值");
            return false;
        }
        return true;
    }


    /**
     * 显示给视频命名的dialog
     */
    private void showGiveNameDialog() {
        // Dismissing any earlier dialog keeps one dialog on screen and keeps giveNameDialog
        // pointing at it, which the button listeners rely on.
        if (giveNameDialog != null) {
            giveNameDialog.dismiss();
        }
        giveNameDialog = new SaveDialog(this);
        giveNameDialog.init("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giveNameDialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name becomes the file name in processVideo, so it must be non-empty and at
                // most 20 characters.
                if (TextUtils.isEmpty(giveNameDialog.getContentTitle())) {
                    ToastUtil.showMessage("视频名称不能为空");
                } else if (giveNameDialog.getContentTitle().length() > 20) {
                    ToastUtil.showMessage("视频名称不能超过20个字符");
                } else {
                    giveNameDialog.dismiss();
                    checkShouldTailor(giveNameDialog.getContentTitle());
                }
            }
        }, "视频名称", GlobleData.screenWidth * 2, false, 16);

        giveNameDialog.show();
    }

    /**
     * 检查是否需要裁剪
     *
     * @param videoTitle
     */
    private void checkShouldTailor(String videoTitle) {
        // AsyncTask takes a single parameter type, so the range goes in as strings and is parsed
        // back in doInBackground. Cancelling the dialog cancels the task; processVideo checks
        // isCancelled on each loop pass, and onPostExecute also checks it.
        final AsyncTask task = new ProcessVideoTask(this).execute(videoTitle, talorBeginMilliseconds + "", talorEndMilliseconds + "");
        showLoadingDialogBase("正在处理视频", true, null, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel(true);
                ToastUtil.showMessage("已取消");
            }
        });
    }


    /**
     * Stops and then releases each object. A field is set to null only when both calls succeed, so
     * an exception leaves it set.
     */
    synchronized private void releaseFFmpeg() {
        if (grabber != null) {
            try {
                grabber.stop();
                grabber.release();
                grabber = null;
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
            }
        }
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs processVideo in the background and, on success, scans the new file and leaves the
     * screen.
     */
    private static class ProcessVideoTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The task holds the activity only weakly and checks it again on each use, so a screen
         * that has already closed is not touched.
         */
        WeakReference<GifAndVideoEditActivity> mActivity;
        String mVideoTitle;

        public ProcessVideoTask(GifAndVideoEditActivity acti) {
            mActivity = new WeakReference<GifAndVideoEditActivity>(acti);
        }
        @Override
        protected Boolean doInBackground(String... params) {
            // Parameters are the title, begin ms and end ms, in that order.
            mVideoTitle = params[0];
            boolean result = false;
            if(mActivity.get()!=null&&!mActivity.get().isFinishing()){
                result = mActivity.get().processVideo(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), this);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Does nothing once the task is cancelled or the activity is gone. On failure the
            // loading dialog is closed; on success it stays up until the scan callback finishes
            // the activity.
            if(!isCancelled()&&mActivity.get()!=null&&!mActivity.get().isFinishing()){
                if (result ) {
                    // The file is scanned into the media store before the screen is left, so
                    // screens that query media can find the new clip.
                    MediaScanner mediaScanner = new MediaScanner(mActivity.get(), new MediaScanner.ScanCompleteListener() {
                        @Override
                        public void onScanComplete(String p, Uri uri) {
                            Intent intent = new Intent(mActivity.get(), MakeVideoActivity.class);
                            intent.putExtra("videoPath", mActivity.get().tailorVideoPath);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The clip also goes back as the 2111 result the pickers wait for; a
                            // picker that only uploads ("justupload") takes it without the make screen.
                            mActivity.get().setResult(RESULT_OK, intent);
                            if (!mActivity.get().getIntent().getBooleanExtra("justupload", false)) {
                                mActivity.get().startActivity(intent);
                            }
                            mActivity.get().finish();
                        }
                    });
                    mediaScanner.scanFile(mActivity.get().tailorVideoPath, "video/mp4");
                } else {
                    ToastUtil.showMessage("视频处理失败");
                    mActivity.get().dismissLoadingDialogBase();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the task's thread. The order is: open the grabber, pick a free file name, open the
     * recorder, build the image buffers, then loop over frames. Returns false only when the
     * grabber or recorder fails to open or a grab throws; it returns true after cancellation too,
     * which onPostExecute filters out.
     */
    private boolean processVideo(final String videoTitle, int beginTime, int endTime, AsyncTask asyncTask) {
        if (!initGrabber(dataPath)) {
            return false;
        }
        //文件名用输入框内的字符串代替
        String underLine = "_";
        String videoSuffix = ".mp4";

        // Avoids overwriting a file: if "clip.mp4" exists it tries "clip_1.mp4", then
        // "clip_2.mp4", and so on.
        tailorVideoPath = videoPath + File.separator + videoTitle + videoSuffix;
        //检查文件是否已经存在，若存在按序递增文件名
        File file = new File(tailorVideoPath);
        int i = 1;
        while (file.exists()) {
            tailorVideoPath = videoPath + File.separator + videoTitle + underLine + i + videoSuffix;
            file = new File(tailorVideoPath);
            i++;
        }

        // On failure the grabber is released, and any file at the chosen path is deleted before
        // returning false.
        if (!initRecorder(tailorVideoPath)) {
            releaseFFmpeg();
            if (file.exists()) {
                file.delete();
            }
            return false;
        }


        // tempImage holds the 4-channel colour conversion at source size. tempImage640 is the
        // 640x360 output canvas.
        opencv_core.IplImage tempImage = opencv_core.IplImage.create(grabber.getImageWidth(), grabber.getImageHeight(), opencv_core.IPL_DEPTH_8U, 4);
        opencv_core.IplImage tempImage640 = opencv_core.IplImage.create(640, 360, opencv_core.IPL_DEPTH_8U, 4);
        // Black where the picture does not fill 640x360: the frames are drawn into the ROI only.
        opencv_core.cvSetZero(tempImage640);
        OpenCVFrameConverter.ToIplImage toIplImage = new OpenCVFrameConverter.ToIplImage();
        Frame tempFrame;
        // Fits the source inside 640x360. 1920x1080 has exactly the 16:9 ratio, so it takes the
        // else branch: height 360, width 640. A portrait 1080x1920 gives height 360, width 202, so
        // pitchx is 219. A 2000x800 source gives width 640, height 256, so pitchy is 52.
        int width, height;
        //确定视频最终尺寸
        if (grabber.getImageWidth() * 1f / grabber.getImageHeight() > 16f / 9f) {
            width = 640;
            height = (int) (640f / grabber.getImageWidth() * grabber.getImageHeight());
        } else {
            height = 360;
            width = (int) (360f / grabber.getImageHeight() * grabber.getImageWidth());

        }
        int pitchx = (640 - width) / 2;
        int pitchy = (360 - height) / 2;
        // The ROI is this centred rectangle, so cvResize draws only inside it and the zeroed
        // border stays black.
        opencv_core.CvRect r = new opencv_core.CvRect(pitchx, pitchy, width, height);
        //重设显示，居中方式显示
        opencv_core.cvSetImageROI(tempImage640, r);

        //根据原videoframerate设置最终帧间隔  10表示recorder.setFrameRate函数的输入值
        float frameInterval = (float) (grabber.getFrameRate() / 10f);
        //起始帧
        int beginFrameNum = (int) (beginTime / (1000f / grabber.getFrameRate()));
        //结束帧
        int endFrameNum = (int) (endTime / (1000f / grabber.getFrameRate()));
        // Converts ms to frame numbers at the source rate. At 25 fps one frame is 40 ms, so a
        // range of 2000–6000 ms gives frames 50 to 150, and frameInterval is 2.5. frameIndex
        // counts video frames only.
        int frameIndex = 0;

        //frameInterval可能不为整数，用于计数添加帧
        float frameCounter = 0;
        //是否已到起始帧，开始记录
        boolean startRecord = false;
        //是否已记录过视频帧，之后才记录音频
        boolean startRecordImg = false;

        // Each pass grabs one frame, either video or audio. The loop ends on cancellation, at the
        // end of the source, when the grabber has been released, or once frameIndex passes
        // endFrameNum.
        while (!asyncTask.isCancelled()) {
            //从源头获取到frame，包括视频音频
            Frame frame = null;
            try {
                if (grabber != null) {
                    frame = grabber.grabFrame();
                }
            } catch (FrameGrabber.Exception e) {
                e.printStackTrace();
                releaseFFmpeg();
                tempImage640.release();
                return false;
            }

            //防止异常
            if (grabber == null || frameIndex > endFrameNum || frame == null) {
                // A null frame means the grabber has no more frames, so the loop stops here as
                // well.
                break;
            }

            // Before the begin frame, video frames are only counted; audio frames are dropped
            // because startRecord is still false. The first video frame at beginFrameNum switches
            // recording on.
            if (frame.imageHeight != 0 && frame.imageWidth != 0) {
                if (frameIndex < beginFrameNum) {
                    frameIndex++;
                } else {
                    startRecord = true;
                }
            }
            if (startRecord) {
                //处理视频和音频
                if (frame.imageWidth != 0 && frame.imageHeight != 0) {
                    frameIndex++;
                    // Keeps about 10 of every grabbed-fps frames. With 25 fps, frameInterval is 2.5.
                    // Counting from the first frame in range (diff 1, counter 0), the frames
                    // written are diff 1, 3, 5, 8, 10… since each needs diff >= counter * 2.5.
                    // frameIndex is increased first, so the first frame in range is always
                    // written.
                    if ((frameIndex - beginFrameNum) >= frameCounter * frameInterval) {
                        frameCounter++;
                        startRecordImg = true;
                        //开始记录视频
                        opencv_core.IplImage img = toIplImage.convert(frame);

                        // The grabbed frame is converted to RGBA in tempImage, then scaled into
                        // the centred ROI of tempImage640, and that canvas is what gets recorded.
                        opencv_imgproc.cvCvtColor(img, tempImage, opencv_imgproc.CV_BGR2RGBA);

                        opencv_imgproc.cvResize(tempImage, tempImage640);
                        tempFrame = toIplImage.convert(tempImage640);
                        try {
                            if (recorder != null) {
                                recorder.record(tempFrame);
                            }
                        } catch (FrameRecorder.Exception e) {
                            // A failed write is logged and the frame dropped; the loop goes on.
                            e.printStackTrace();
                        }
                    }
                } else {

                    //不是视频帧，那只能是音频帧了
                    try {
                        // Audio is kept only after the first video frame has been written, so the
                        // clip starts with a picture; audio before that point is dropped.
                        if (recorder != null && startRecordImg) {
                            recorder.record(frame);
                        }
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Copy for the Runnable. One progress update is posted for each grabbed frame, skipped
            // ones included. The percent is frameIndex/endFrameNum clamped to 0–100, and because
            // frameIndex counts from the start of the source, frame 100 of an end at 150 shows
            // 66%.
            final int frameIndexTMP = frameIndex;
            //更新进度条
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (grabber != null && !isFinishing()) {
                        // Each update re-shows the loading dialog with a cancel listener that
                        // cancels this task.
                        int persent = (int) (frameIndexTMP * 1f / endFrameNum * 100f);
                        if (persent > 100) {
                            persent = 100;
                        } else if (persent < 0) {
                            persent = 0;
                        }
                        showLoadingDialogBase("正在处理视频" + persent + "%", true, null, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                asyncTask.cancel(true);
                                ToastUtil.showMessage("已取消裁剪");
                            }
                        });
                    }
                }
            });
        }
        // Normal exit, also reached after cancellation: both FFmpeg objects and the canvas are
        // released.
        releaseFFmpeg();
        tempImage640.release();
        return true;
    }


    @Override
    public void initData() {
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Nullable
    @Override
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }

    /**
     * 播放和重新播放视频
     */
    private void playAndResumeVideo() {
        // Completion is checked first so a finished clip replays from the begin mark; then a
        // paused clip resumes; otherwise playback starts fresh.
        if (isComplete) {
            videoReplay();
        } else if (isPause) {
            videoResume();
        } else {
            playVideo();
        }
    }

    /**
     * 重新播放视频
     */
    private void videoReplay() {
        // Clears both flags and hides the play button while the clip plays again from the begin
        // mark.
        isPause = false;
        playBtn.setVisibility(View.GONE);
        //由于截取位置可能已经改变，需要重新设置播放位置
        videoView.seekTo(talorBeginMilliseconds);
        videoView.start();
        isComplete = false;

    }

    /**
     * 播放视频，初始化
     */
    private void playVideo() {
        // Starts from the begin mark; with no source path the error path closes the screen.
        if (dataPath != null) {
            isPause = false;
            playBtn.setVisibility(View.GONE);
            videoView.seekTo(talorBeginMilliseconds);
            videoView.start();
        } else {
            videoError();
        }
    }

    /**
     * Shared by the player's error listener and playVideo: shows a toast and closes the screen.
     */
    private void videoError() {
        ToastUtil.showMessage("该视频不能播放");
        finish();
    }

    @Override
    protected void onPause() {
        // Saves the position before pausing, so onResume can return to it.
        videoPosition = videoView.getCurrentPosition();
        videoPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Seeking, then start followed at once by pause, leaves the view paused at the saved
        // position. A saved position of 0 is skipped.
        if (videoPosition != 0) {
            videoView.seekTo(videoPosition);
            videoView.start();
            videoView.pause();
        }
        super.onResume();
    }

    /**
     * video重新播放
     */
    private void videoResume() {
        // Acts only after videoPause, continuing from the paused position rather than the begin
        // mark.
        if (isPause) {
            videoView.start();
            isPause = false;
            playBtn.setVisibility(View.GONE);
        }
    }

    /**
     * video暂停播放
     */
    private void videoPause() {
        // Changes state only when something is playing, so isPause and the play button follow real
        // pauses.
        if (videoView.isPlaying()) {
            videoView.pause();
            isPause = true;
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the name dialog, frees the GIF decoder, stops playback and stops the thumbnail
     * loading.
     */
    @Override
    protected void onDestroy() {
        if (giveNameDialog != null) {
            giveNameDialog.dismiss();
        }

        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        videoView.stopPlayback();
        tailorView.cacelGetCoverThread();
        super.onDestroy();
    }


    /**
     * Shared failure path of the GIF conversion, used by onCreate, transferGifToMp4 and readAllOk:
     * it closes the dialog, frees the decoder and leaves the screen.
     */
    public void convertFailed() {
        dismissLoadingDialogBase();
        ToastUtil.showMessage("gif图片处理失败");
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        finish();
    }

    /**
     * Converts the GIF in two passes over the same file with the same gifAction. The first pass,
     * without pixels, collects delays and the total time. readAllOk then works out the frame-rate
     * correction and starts a second pass with pixels, whose readOneImage calls record each frame.
     * The recorder is opened on the temp path first.
     */
    public void transferGifToMp4() {
        delayArrays.clear();
        if (!initRecorder(tailorVideoPathTmp)) {
            convertFailed();
            return;
        }
        gifAction = new GifAction() {
            // These fields live in the one gifAction object passed to both decoders, so values
            // from the first pass are still there in the second.
            int gifWidth = -1;
            int gifHeight = -1;
            //最终gif帧率
            int rate = 0;
            //gif总时长
            int totalTime = 0;

            //帧数
            int frameCount = 0;
            int totalFrameCount = 0;

            //第一次读开始
            int startFrame = 0;

            //第一次循环读，第二次读
            int runCount = 0;
            //抽帧处理：隔n帧删一帧，或每帧重复写入n次
            int minusFrame = 0, insertFrame = 1;
            //是否是固定速度gif
            boolean isConstantSpeed = true;
            int lastDelay = 0;
            //最终帧数
            int finalFrameCount = 0;
            //是否倒叙
            boolean isInversion = false;

            // One reusable 4-channel buffer at GIF size, created in readAllOk and filled from each
            // frame bitmap in the second pass.
            opencv_core.IplImage image = null;

            @Override
            public void parseOk(boolean parseStatus, int frameIndex) {

            }

            // Cleanup for a cancelled decode, run on the UI thread: the decoder, recorder and
            // image buffer are freed, then the screen closes.
            @Override
            public void cancelOpt() {
                //取消导致的解析结束
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //取消了gif的转换
                        dismissLoadingDialogBase();
                        ToastUtil.showMessage("已取消");
                        //释放资源
                        if (gifDecoder != null) {
                            gifDecoder.free();
                            gifDecoder = null;
                        }

                        try {
                            if (recorder != null) {
                                recorder.stop();
                                recorder.release();
                                recorder = null;
                            }
                        } catch (FrameRecorder.Exception e) {
                            e.printStackTrace();
                        }
                        if (image != null) {
                            image.release();
                        }

                        finish();
                    }
                });


            }

            @Override
            public void readAllOk() {

                // runCount 1 means the second pass has ended. Stopping the recorder completes the
                // temp MP4. Then, on the UI thread, dataPath is switched to it and prepareVideo
                // previews it like a normal video.
                if (runCount == 1) {


                    gifDecoder.free();
                    gifDecoder = null;
                    try {
                        if (recorder != null) {
                            recorder.stop();
                            recorder.release();
                            recorder = null;
                        }
                    } catch (FrameRecorder.Exception e) {
                        e.printStackTrace();
                    }
                    if (image != null) {
                        image.release();
                    }
                    // prepareVideo touches views, so it has to run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //第二次处理结束
                            dataPath = tailorVideoPathTmp;
                            dismissLoadingDialogBase();
                            prepareVideo();


                        }
                    });
                } else if (runCount == 0) {
                    //第一次读结束
                    //获取到总帧数和总时长，用于计算帧率
                     totalFrameCount = gifDecoder.getFrameCount();
                    // Frames per second, cut to an int. 20 frames over 4000 ms give 5, which is 6
                    // or less, so insertFrame = floor(10/5+0.5) = 2 and each frame is written
                    // twice. When the rate cuts to 0, for example 3 frames over 4000 ms, the
                    // unrounded 0.75 is used: floor(13.33+0.5) = 13. A rate of 25 gives minusFrame
                    // = floor(3.0)-1 = 2, and 15 gives 1.
                    rate = (int) (totalFrameCount / (totalTime / 1000f));
                    //处理抽帧，删帧
                    if (rate <= 6) {
                        //--插帧处理  每秒帧数不超过6的gif需要后期进行插帧处理，插帧策略是每秒补充10帧
                        //向上取整  ceil;  四舍五入  round;  向下取整  floor
                        insertFrame = (int) Math.floor(10f / (rate > 0 ? rate : totalFrameCount / (totalTime / 1000f)) + 0.5f);
                    } else if (rate >= 15) {

                        //<--删帧处理  每秒帧数不小于15的gif需要后期进行删帧处理，删帧策略是每秒保留10帧左右
                        minusFrame = (int) (Math.floor((rate / 10f + 0.5f)) - 1);
                    } else {

                        // Rates 7 to 14 are written unchanged, one output frame per GIF frame.
                        minusFrame = 0;
                        insertFrame = 1;
                    }
                    //初始化图像尺寸
                    gifWidth = gifDecoder.widthImage;
                    // The recorder and the reusable image take the GIF's own size.
                    gifHeight = gifDecoder.heightImage;
                    if (recorder != null) {
                        recorder.setImageWidth(gifWidth);
                        recorder.setImageHeight(gifHeight);
                    }
                    //复用图像
                    image = opencv_core.IplImage.create(gifWidth, gifHeight, opencv_core.IPL_DEPTH_8U, 4);

                    //在第一次读后，此时isConstantSpeed，insertFrame，minusFrame数值已稳定
                    //算出最终帧数
                    for (int f = 0; f < totalFrameCount; f++) {
                        // Counts the output frames with the same skip and repeat rules the second
                        // pass uses. The total only feeds startFrame for reversed order.
                        boolean isExit = false;
                        //当前帧是否需要跳过
                        for (int d = minusFrame + 1; d > 1; d--) {
                            // With minusFrame 1 every frame whose 1-based number is even is
                            // skipped, keeping half. With minusFrame 2, numbers divisible by 2 or
                            // 3 are skipped, keeping 1, 5, 7, 11 and so on, about a third; at 25
                            // fps that leaves about 8 per second.
                            if ((f + 1) % d == 0) {
                                isExit = true;
                                break;
                            }
                        }
                        if (!isExit) {
                            int insertFrameNow;
                            if (isConstantSpeed || insertFrame == 1) {
                                insertFrameNow = insertFrame;
                            } else {
                                int delay = delayArrays.get(f);
                                // For a GIF with uneven delays and frame repeats in use, each
                                // frame repeats round(delay/100) times: 250 ms gives 3, and 40 ms
                                // gives 0, which the max below raises to 1.
                                insertFrameNow = (int) Math.floor(delay / 100f + 0.5f);
                            }
                            //每帧至少写入一次
                            insertFrameNow = Math.max(1, insertFrameNow);
                            for (int i = 0; i < insertFrameNow; i++) {
                                finalFrameCount++;
                            }
                        }
                    }
                    if (isInversion) {
                        startFrame = finalFrameCount - 1;
                    } else {
                        startFrame = 0;
                    }
                    runCount = 1;

                    // The first decoder is freed and a new one is started on the same file with
                    // pixels on. runCount is already 1, so its callbacks take the second-pass
                    // branches.
                    if (gifDecoder != null) {
                        gifDecoder.free();
                        gifDecoder = null;
                    }
                    File fileGif;
                    FileInputStream fosGif;
                    try {
                        fileGif = new File(dataPath);
                        //创建输入流对象
                        fosGif = new FileInputStream(fileGif);
                        // The same gifAction receives the second pass, which keeps rate,
                        // insertFrame, minusFrame and delayArrays from the first.
                        gifDecoder = new GifDecoder(fosGif, gifAction);

                        gifDecoder.setSize43(true);
                        gifDecoder.setShouldSetPixles(true);
                        gifDecoder.start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        convertFailed();
                    }
                }
            }

            @Override
            public void readOneImage(int frameIndex) {
                // Second pass. frameCount - 1 is used as the index of the frame just read, for
                // both its delay and its bitmap.
                if (runCount == 1) {


                    if (gifDecoder == null) {
                        return;
                    }
                    //单次map图片
                    frameCount = gifDecoder.getFrameCount();

                    // This skip test matches readAllOk's with frameCount in place of f + 1, so the
                    // frames skipped here are the ones its count left out.
                    boolean isExit = false;
                    //当前帧是否需要跳过
                    for (int d = minusFrame + 1; d > 1; d--) {
                        if (frameCount % d == 0) {
                            isExit = true;
                            break;
                        }
                    }
                    if (isExit) {
                        return;
                    }

                    //读一张图片，循环写帧insertFrame次
                    //插帧处理insertFrameNow默认值为insertFrame
                    int insertFrameNow;
                    if (isConstantSpeed || insertFrame == 1) {
                        insertFrameNow = insertFrame;
                    } else {
                        int delay = delayArrays.get(frameCount - 1);
                        insertFrameNow = (int) Math.floor(delay / 100f + 0.5f);
                    }
                    //每帧至少写入一次
                    insertFrameNow = Math.max(1, insertFrameNow);

                    // The same bitmap is copied into the shared image and recorded insertFrameNow
                    // times. Its pixel data has to fit the 4-channel buffer at GIF size.
                    Bitmap bm = gifDecoder.getFrameImage(frameCount - 1);
                    OpenCVFrameConverter.ToIplImage toIplImage = new OpenCVFrameConverter.ToIplImage();
                    for (int i = 0; i < insertFrameNow; i++) {
                        bm.copyPixelsToBuffer(image.getByteBuffer());
                        Frame frame = toIplImage.convert(image);
                        try {
                            if (recorder != null) {
                                recorder.record(frame);
                            }
                        } catch (FrameRecorder.Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (runCount == 0) {
                    //记录每帧延迟时间isConstantSpeed，计算总时间
                    //获取最后一侦图片
                    frameCount = gifDecoder.getFrameCount();
                    // First pass: a delay of 0 counts as 100 ms. Delays of 100, 100, 100 keep
                    // isConstantSpeed; 100 then 200 clears it. lastDelay starts at 0, so the first
                    // frame is not compared.
                    int delay = gifDecoder.getDelay(frameCount - 1);
                    if (delay == 0) {
                        delay = 100;
                    }
                    delayArrays.append(frameCount - 1, delay);
                    if ((lastDelay != 0) && (delay != lastDelay)) {
                        isConstantSpeed = false;
                    }
                    lastDelay = delay;
                    totalTime += delay;
                }
            }
        };

        File fileGif;
        FileInputStream fosGif;
        try {
            fileGif = new File(dataPath);
            //创建输入流对象
            fosGif = new FileInputStream(fileGif);
            // The first pass runs with pixels off, since only delays and the frame count are
            // needed; a missing file goes to convertFailed.
            gifDecoder = new GifDecoder(fosGif, gifAction);
            gifDecoder.setSize43(true);
            gifDecoder.setShouldSetPixles(false);
            gifDecoder.start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            convertFailed();
        }

    }
}
