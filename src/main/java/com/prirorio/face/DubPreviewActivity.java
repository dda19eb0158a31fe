/*
 * Runs the dubbing screen: it plays a prepared video, records the user's voice over it into a WAV
 * file, can run that recording through a native voice-change routine, lets the user pick a looping
 * background track, and then mixes video, voice and background music into a new file before
 * opening MakeCompleteActivity. A four-value RecordStatue field drives the screen; the record,
 * voice-change, refresh and play buttons move it between UnStart, Recording, Paused and Finished,
 * and each move swaps icons and visibility through the small *State helpers. A Handler polls the
 * VideoView every 20 ms to drive the progress bar. Voice, background music and the recorder each
 * live in one field that is released and nulled before reuse. Mixing runs on a worker thread and
 * reports back to the UI thread through runOnUiThread.
 */
package com.prirorio.face;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.prirorio.face.childfragment.HostFragment;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.SharePreferenceUtils;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.VideoRecorderUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.tecunhuman.AndroidJNI;
import org.tecunhuman.ExtAudioRecorder;

public class DubPreviewActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Project id taken from the intent or the saved state and passed on unchanged to
     * MakeCompleteActivity.
     */
    private String videoPrjId;
    private VideoView videoView;
    private ImageView playIv;
    /**
     * When true, playback and mixing use target.wav (the voice-changed copy) instead of
     * source.wav.
     */
    private boolean isChange = false;
    private ImageView dubpreviewBack;
    private View view_top;
    private TextView dubNext;

    private ImageView dubpreviewRecord;
    private LinearLayout videoPointLayout;

    /**
     * Audio folder path with a trailing slash; source.wav, target.wav and the two mp3 names are
     * all built by appending to it.
     */
    private String dataPath;
    private ProgressBar progressBar;
    private LinearLayout progressBgLayout;
    private TextView videoLengthTv;
    /**
     * Set from the "path" extra in prepaVideo; localMix writes mixAudio.mp4 and cover.jpg into
     * this file's parent directory.
     */
    private String videoPath;
    private ImageView recording;
    private View layoutRecord;
    private ImageView pubpreviewRefresh;

    private ImageView changVoice;

    /**
     * handler and runnable together poll the video position; callers stop the loop with
     * handler.removeCallbacksAndMessages(null).
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Null whenever no recording session is open; startRecord creates it and stopRecord releases
     * and clears it.
     */
    private ExtAudioRecorder extAudioRecorder = null;

    /**
     * Preference key checked in onCreate to decide whether to show the audio guide screen.
     */
    public static String audioGuide = "audioGuide";
    /**
     * Video length in whole seconds as text; prepaVideo overwrites it, and it is saved across
     * recreation and sent on with any "s" removed.
     */
    private String videoLengthStr = "";
    /**
     * Passed unchanged to VideoRecorderUtil.combineVideo.
     */
    private boolean is2D = false;

    /**
     * Recording lifecycle: UnStart, then Recording and Paused alternate, and Finished follows once
     * the video ends or the voice-change button stops recording.
     */
    public enum RecordStatue {UnStart, Recording, Paused, Finished}

    private RecordStatue recordStatue = RecordStatue.UnStart;

    /**
     * Video position in milliseconds where recording was paused; playback and prepared videos seek
     * here. It is reset to 0 when recording finishes.
     */
    private int recordVoiceTime = 0;
    /**
     * Background track chosen in the picker, or null for none; playBgMusic and localMix read it.
     */
    private BgMusics.BgMusicModel currentBgMusic;
    /**
     * Path of the chosen background track, sent to BackGroundMusicActivity so it can show the
     * current choice.
     */
    private String currentMusicPath;
    private TextView addBgMusic;

    /**
     * Sets up the screen in a fixed order: keep the screen on, clear old audio files, maybe show
     * the guide, read intent extras, let saved state override them, then find views, load data and
     * attach listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dub_preview);
        // dataPath has to be set before deleteAllAudioData, which builds its four file paths from
        // it.
        dataPath = SDCardUtil.getAudioFolder() + "/";
        deleteAllAudioData();
        // Shows GuideAudioAcivity only when the stored preference value reads true.
        boolean isNewUser =
                SharePreferenceUtils.getSharePreference(this, HostFragment.guide, audioGuide);
        if (isNewUser) SharePreferenceUtils.startGuide(this, GuideAudioAcivity.class);

        Intent intent = getIntent();
        if (intent.hasExtra("videoLength")) {
            videoLengthStr = intent.getStringExtra("videoLength");
        }
        if (intent.hasExtra("is2D")) {
            is2D = intent.getBooleanExtra("is2D", false);
        }
        videoPrjId = getIntent().getStringExtra("videoPrjId");
        // After process recreation, the saved values replace the intent values. The screen size
        // goes back into GlobleData because addVideoPoint sizes its segments from
        // GlobleData.screenWidth.
        if (savedInstanceState != null) {
            videoLengthStr = savedInstanceState.getString("videoLengthStr");
            GlobleData.screenHeight = savedInstanceState.getInt("H");
            GlobleData.screenWidth = savedInstanceState.getInt("W");
            videoPrjId = savedInstanceState.getString("videoPrjId");
            videoPath = savedInstanceState.getString("videoPath");
            String saveVideos = savedInstanceState.getString("saveVideos");
            if (!TextUtils.isEmpty(saveVideos)) {
                // The JSON list comes back untyped; the cast through ArrayList<?> lets it be
                // assigned as a list of FenghuiPostVideoResult.
                SceneListActivity.videoList =
                        (ArrayList<FenghuiPostVideoResult>)
                                (ArrayList<?>)
                                        JSonHelper.readJsonToList(saveVideos, FenghuiPostVideoResult.class);
            }
        }
        // findViews has to run first, because initData and bindListener use the views it assigns.
        findViews();
        initData();
        bindListener();
    }

    /**
     * Saves what onCreate restores, including the shared scene list as JSON so addVideoPoint can
     * rebuild its segments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoLengthStr", videoLengthStr);
        outState.putInt("W", GlobleData.screenWidth);
        outState.putInt("H", GlobleData.screenHeight);
        outState.putString("videoPath", videoPath);
        outState.putString("videoPrjId", videoPrjId);
        if (SceneListActivity.videoList != null) {
            String saveVideos = JSonHelper.SerializeToJson(SceneListActivity.videoList);
            outState.putString("saveVideos", saveVideos);
        }
    }

    /**
     * Loads the video named by the "path" extra into the VideoView and sets its listeners; it is
     * called from onResume, so it runs again after every pause.
     */
    public void prepaVideo() {
        videoPath = getIntent().getStringExtra("path");
        File file = new File(videoPath);
        // If the file is missing, the VideoView is left without a source and no listeners are set.
        if (file.exists()) {
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoPlayComplete();
                        }
                    });
            videoView.setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Seeking to recordVoiceTime on prepare puts a resumed screen back at
                            // the paused recording position, or at 0 when no pause is pending.
                            videoView.seekTo(recordVoiceTime);
                            progressBar.setProgress(recordVoiceTime);
                            playIv.setVisibility(View.VISIBLE);
                            // The bar's max is the duration in milliseconds, matching the
                            // getCurrentPosition values the polling runnable writes into it.
                            progressBar.setMax(videoView.getDuration());
                            // Formats mm:ss from whole seconds; for example 75400 ms gives 75, so
                            // min 1 and second 15 become "01:15", and videoLengthStr becomes "75".
                            int length = (int) (videoView.getDuration() / 1000f);
                            videoLengthStr = length + "";
                            int min = length / 60;
                            int second = length % 60;
                            String minStr = "" + min;
                            String secondStr = "" + second;
                            if (min < 10) {
                                minStr = "0" + min;
                            }
                            if (second < 10) {
                                secondStr = "0" + second;
                            }
                            videoLengthTv.setText(minStr + ":" + secondStr);
                        }
                    });
        }
    }

    /**
     * Starts video playback and progress polling. reset seeks to 0; otherwise a Paused recording
     * resumes from recordVoiceTime. The two flags choose whether the recorded voice and the
     * background track play along.
     */
    public void startPlay(boolean reset, boolean shouldPlayRecordMusic, boolean shouldPlayBgMusic) {
        if (reset) {
            videoView.seekTo(0);
            progressBar.setProgress(0);
        } else {
            if (recordStatue == RecordStatue.Paused) {
                videoView.seekTo(recordVoiceTime);
                progressBar.setProgress(recordVoiceTime);
            }
        }
        videoView.start();
        handler.post(runnable);
        playIv.setVisibility(View.GONE);
        videoLengthTv.setVisibility(View.GONE);
        if (shouldPlayBgMusic) {
            playBgMusic();
        }
        if (shouldPlayRecordMusic) {
            // Voice playback follows isChange, so the user hears the changed or the original take.
            if (isChange) {
                playVoice(dataPath + "target.wav");
            } else {
                playVoice(dataPath + "source.wav");
            }
        }
    }

    /**
     * Sends button clicks to onClick; touching the video pauses it unless a recording is in
     * progress.
     */
    @Override
    public void bindListener() {
        dubNext.setOnClickListener(this);
        dubpreviewBack.setOnClickListener(this);
        playIv.setOnClickListener(this);
        addBgMusic.setOnClickListener(this);
        videoView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // During recording, touches are ignored so the video and the voice track
                        // stay in step.
                        if (recordStatue != RecordStatue.Recording) {
                            if (videoView.isPlaying()) {
                                pauseVideo();
                                videoStopState();
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the VideoView still gets
                        // the event.
                        return false;
                    }
                });
    }

    /**
     * Looks up all views and attaches click listeners to the controls inside the record panel.
     */
    @Override
    public void findViews() {
        view_top = findViewById(R.id.view_top);
        ImmersedStatusbarUtils.initAfterSetContentView(this, view_top);

        addBgMusic = (TextView) findViewById(R.id.add_bg_music);
        Uitls.setTextSize(addBgMusic);
        progressBgLayout = (LinearLayout) findViewById(R.id.progress_point);
        videoPointLayout = (LinearLayout) findViewById(R.id.break_point_layout);
        dubNext = (TextView) findViewById(R.id.dubpreview_next);
        progressBar = (ProgressBar) findViewById(R.id.pb_dubpreview_progress);
        videoLengthTv = (TextView) findViewById(R.id.pb_dubpreview_videoLength);
        playIv = (ImageView) findViewById(R.id.iv_dubpreview_play);
        playIv.setVisibility(View.GONE);
        videoView = (VideoView) findViewById(R.id.dub_video);
        dubpreviewBack = (ImageView) findViewById(R.id.iv_dubpreview_back);
        layoutRecord = findViewById(R.id.layout_dubpreview_record);
        // These controls are looked up inside layoutRecord, not in the whole window.
        recording = (ImageView) layoutRecord.findViewById(R.id.dubpreview_recording);
        dubpreviewRecord = (ImageView) layoutRecord.findViewById(R.id.dubpreview_record_iv);
        pubpreviewRefresh = (ImageView) layoutRecord.findViewById(R.id.pubpreview_refresh_iv);
        changVoice = (ImageView) layoutRecord.findViewById(R.id.dubpreview_voice_change);
        dubpreviewRecord.setOnClickListener(this);
        pubpreviewRefresh.setOnClickListener(this);
        changVoice.setOnClickListener(this);

        // Resizes the video view through Uitls.setVideoViewSize.
        Uitls.setVideoViewSize(videoView);
    }

    /**
     * Opens a recording into source.wav. The recorder instance is reused if one is still open;
     * resuming after a pause goes through reStartRecord instead.
     */
    public void startRecord() {
        if (extAudioRecorder == null) {
            extAudioRecorder = ExtAudioRecorder.getInstanse(false);
        }
        extAudioRecorder.setOutputFile(dataPath + "source.wav");
        extAudioRecorder.prepare();
        // A failure to start is only logged, so the state machine still moves to Recording.
        try {
            extAudioRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session and clears the field so the next startRecord gets a fresh recorder from
     * ExtAudioRecorder.getInstanse.
     */
    public void stopRecord() {
        if (extAudioRecorder != null) {
            extAudioRecorder.stop();
            extAudioRecorder.release();
            extAudioRecorder = null;
        }
    }

    /**
     * Builds target.wav from source.wav on a worker thread while a blocking loading dialog is
     * shown. The local Handler is created on the calling thread, which here is the UI thread, so
     * the dialog is dismissed there.
     */
    public void changVoice() {
        showLoadingDialogBase("正在变声，请稍等", false, null, null);
        final Handler handler =
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            dismissLoadingDialogBase();
                        }
                    }
                };
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Calls the native sound-stretch routine with fixed numeric arguments;
                        // this call blocks the worker thread until target.wav is written.
                        AndroidJNI.soundStretch.process(
                                dataPath + "source.wav", dataPath + "target.wav", 1f, 8f, 1f);
                        // Message 1 is the only one the local handler acts on; it closes the
                        // dialog.
                        handler.sendEmptyMessage(1);
                    }
                })
                .start();
    }

    private MediaPlayer mp;

    /**
     * Plays one audio file from start to end. Any previous voice player is released first, so only
     * one voice plays at a time; an IOException is logged and leaves the new player unstarted.
     */
    public void playVoice(String name) {
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        try {
            mp.setDataSource(name);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<FenghuiPostVideoResult> videoList;
    private MediaPlayer mpBgMusic;

    /**
     * Rebuilds the background player from currentBgMusic each time and starts it looping. With no
     * track selected the player is created but never started.
     */
    private void playBgMusic() {
        if (mpBgMusic != null) {
            mpBgMusic.release();
        }
        mpBgMusic = new MediaPlayer();
        if (currentBgMusic != null) {
            BgMusics.BgMusicModel model = currentBgMusic;
            if (model == null) {
                return;
            }
            // Bundled tracks (getIsAsset() == 1) are opened as an asset file descriptor with
            // offset and length; any other path is parsed as a Uri.
            if (model.getIsAsset() == 1) {
                AssetManager assetManager = getAssets();
                try {
                    AssetFileDescriptor fileDescriptor = assetManager.openFd(model.getPath());
                    mpBgMusic.setDataSource(
                            fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(),
                            fileDescriptor.getLength());
                    // The descriptor can be closed once setDataSource has taken it.
                    fileDescriptor.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mpBgMusic.setDataSource(this, Uri.parse(model.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                mpBgMusic.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Looping keeps the track running however long the video is; videoStopState releases
            // it.
            mpBgMusic.setLooping(true);
            mpBgMusic.start();
        }
    }

    /**
     * Draws one segment per scene clip under the progress bar, each as wide as that clip's share
     * of the total length.
     */
    public void addVideoPoint() {
        videoList = SceneListActivity.videoList;
        int videoTotalLength = 0;
        for (int i = 0; i < videoList.size(); i++) {
            int lenth = videoList.get(i).getStoryboard().getVideoLengthMilli();
            videoTotalLength += lenth;
        }
        for (int i = 0; i < videoList.size(); i++) {
            int lenth = videoList.get(i).getStoryboard().getVideoLengthMilli();
            // 计算当前视频长度占总长度的比例
            float scale = lenth * 1.0f / videoTotalLength;
            // For example, clips of 2000, 3000 and 5000 ms with a 1080 px screen get widths 216,
            // 324 and 540.
            int width = (int) (GlobleData.screenWidth * scale);

            LinearLayout pointLayout =
                    (LinearLayout)
                            LayoutInflater.from(this).inflate(R.layout.progress_point_layout, null);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = width;
            pointLayout.setLayoutParams(lp);
            progressBgLayout.addView(pointLayout);
            // The first segment hides its point, so marks appear only at the joins between clips.
            if (i == 0) {
                pointLayout.findViewById(R.id.point).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the voice player and clears the field; errors from release are only logged.
     */
    private void stopVoice() {
        try {
            if (mp != null) {
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the clip segments (skipped for the "isUnityMake" flow), makes sure the audio folder
     * exists, loads the native sound libraries, builds the progress runnable and the first
     * background player, and sets the two static listeners.
     */
    @Override
    public void initData() {
        if (!getIntent().hasExtra("isUnityMake")) {
            addVideoPoint();
        }

        dataPath = SDCardUtil.getAudioFolder() + "/";
        File f = new File(dataPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        // If either native library fails to load, a message is shown and the activity is finished.
        try {
            System.loadLibrary("soundtouch");
            System.loadLibrary("soundstretch");
        } catch (Throwable e1) {
            ToastUtil.showMessage("初始化失败");
            finish();
        }
        handler = new Handler();
        // Writes the current video position into the progress bar and, until the end of the video
        // is reached, schedules itself again.
        runnable =
                new Runnable() {
                    int currentPos;

                    @Override
                    public void run() {
                        currentPos = videoView.getCurrentPosition();
                        progressBar.setProgress(currentPos);
                        // At or past the duration, polling stops and the screen returns to its
                        // stopped look.
                        if (currentPos >= videoView.getDuration()) {
                            videoStopState();
                        } else {
                            // A 20 ms delay gives about 50 updates per second.
                            handler.postDelayed(runnable, 20);
                        }
                    }
                };
        mpBgMusic = new MediaPlayer();
        mpBgMusic.setOnErrorListener(
                new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        try {
                            if (mp != null) {
                                mp.release();
                            }
                            ToastUtil.showMessage("播放背景音异常");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
        mpBgMusic.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            try {
                                mp.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // Clears the chosen track and stops it; this is how the background track is removed.
        stopBgMusicListener =
                new StopBgMusicListener() {

                    @Override
                    public void stopBgMusicListener() {
                        currentBgMusic = null;
                        currentMusicPath = null;
                        stopBgMusic();
                    }
                };

        // Handles a pick from the track list: stops video and polling, builds a new player for the
        // track and remembers it. Playback itself starts later through playBgMusic.
        bgMusicClickListener =
                new BgMusicClickListner() {
                    @Override
                    public void musicClick(final BgMusics.BgMusicModel model) {
                        // A null model means "no music"; it only resets the label and keeps
                        // currentBgMusic unchanged.
                        if (model == null) {
                            addBgMusic.setText("添加背景音乐");// 点击了无背景音乐
                            return;
                        }
                        try {
                            // Picks are refused while recording, so the recording session is left
                            // alone.
                            if (recordStatue == RecordStatue.Recording) {
                                Toast.makeText(
                                        DubPreviewActivity.this,
                                        "正在录音，暂时不能播放此背景音乐",
                                        Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            if (videoView.isPlaying()) {
                                videoView.pause();
                                videoView.seekTo(0);
                            }
                            progressBar.setProgress(0);
                            // Drops the pending progress polls, because the video was just stopped
                            // and rewound.
                            handler.removeCallbacksAndMessages(null);
                            videoLengthTv.setVisibility(View.VISIBLE);
                            playIv.setVisibility(View.VISIBLE);

                            if (mpBgMusic != null) {
                                mpBgMusic.release();
                            }
                            mpBgMusic = new MediaPlayer();
                            // Both fields are set before the data source is opened, so they keep
                            // the new choice even if opening fails below.
                            currentMusicPath = model.getPath();
                            currentBgMusic = model;
                            if (model.getIsAsset() == 1) {
                                AssetManager assetManager = getAssets();
                                AssetFileDescriptor fileDescriptor =
                                        assetManager.openFd(model.getPath());
                                mpBgMusic.setDataSource(
                                        fileDescriptor.getFileDescriptor(),
                                        fileDescriptor.getStartOffset(),
                                        fileDescriptor.getLength());
                                fileDescriptor.close();

                            } else {
                                mpBgMusic.setDataSource(DubPreviewActivity.this, Uri.parse(model.getPath()));
                            }
                            // Focus is requested on the label when it shows the track name.
                            if (model.getName() != null) {
                                addBgMusic.setText(model.getName());
                                addBgMusic.setFocusable(true);
                                addBgMusic.requestFocus();
                            } else {
                                addBgMusic.setText("");
                            }
                            // Only tracks that are not bundled record their length here, once the
                            // player reports a duration.
                            mpBgMusic.setOnPreparedListener(
                                    new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (model.getIsAsset() != 1) {// 本地音乐
                                                model.setLengthMs(mp.getDuration());
                                            }
                                        }
                                    });

                            // prepare() is synchronous, so the prepared listener above runs before
                            // this call returns; any failure in this block shows one toast.
                            mpBgMusic.prepare();
                        } catch (Exception e) {
                            Toast.makeText(DubPreviewActivity.this, "播放背景音异常", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                };
    }

    /**
     * Static so these callbacks can be reached without a reference to this activity; they are
     * replaced each time initData runs and hold references to this instance.
     */
    public static StopBgMusicListener stopBgMusicListener;
    public static BgMusicClickListner bgMusicClickListener;

    public interface BgMusicClickListner {
        public void musicClick(BgMusics.BgMusicModel bgMusicModel);
    }

    public interface StopBgMusicListener {
        public void stopBgMusicListener();
    }

    /**
     * Called when the video reaches its end. If recording is still running, recordVoice(true)
     * finishes it, so recording stops at the end of the video.
     */
    private void videoPlayComplete() {
        videoStopState();
        progressBar.setProgress(videoView.getDuration());
        if (recordStatue == RecordStatue.Recording) {
            recordVoice(true);
        }
    }

    /**
     * Stops polling, deletes the audio files, closes any open recording and stops the video before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        deleteAllAudioData();
        stopRecord();
        videoView.stopPlayback();
        super.onDestroy();
    }

    public void getVideoSuccess() {
        dismissLoadingDialogBase();
    }

    /**
     * Runs on a worker thread. It picks source.wav or target.wav by isChange, builds a background
     * track long enough to cover the video, and hands everything to combineVideo, whose callbacks
     * move back to the UI thread.
     */
    public void localMix() {
        VideoRecorderUtil videoRecorderUtil = new VideoRecorderUtil();
        File videoFile = new File(videoPath);

        String audioPath = dataPath;
        if (isChange) {
            audioPath += "target.wav";
        } else {
            audioPath += "source.wav";
        }

        final File voiceFile = new File(audioPath);
        File fileBg = null;
        // Video length in milliseconds; the background track is cut to exactly this length.
        int videoLengthMS = videoView.getDuration();
        if (currentBgMusic != null) {
            BgMusics.BgMusicModel model = currentBgMusic;
            if (model != null) {
                // One pass of the track is endTime minus beginTime. Passes needed: a 25000 ms
                // video with a 10000 ms track gives 25000/10000+1 = 3; a 20000 ms video divides
                // evenly, so 3 becomes 2.
                int bgMusicLength =
                        model.getEndTime() - model.getBeginTime(); // 一个完整的背景音乐时长
                int count = videoLengthMS / bgMusicLength + 1; // 覆盖视频时长所需的背景音乐遍数
                if (videoLengthMS % bgMusicLength == 0) {
                    count = count - 1;
                }
                String bgPath = model.getPath();
                if (bgPath != null) {

                    fileBg =
                            Uitl.mp3MakeTogether(
                                    this,
                                    bgPath,
                                    model.getIsAsset(),
                                    count,
                                    SDCardUtil.getRootFolder() + "/hebingMusic.mp3");
                    // Length of the joined track, for example 3 × 10000 = 30000 ms, passed with
                    // the range 0 to videoLengthMS to cut the joined file.
                    int allTime = count * bgMusicLength;
                    fileBg = Uitl.mp3getpart(fileBg, 0, videoLengthMS, allTime);

                }
            }
        }
        // The intermediate video goes next to the source video, and the parent directory is
        // created if needed.
        File noVoiceVideoPath = new File(videoFile.getParent(), "mixAudio.mp4");
        if (!noVoiceVideoPath.getParentFile().exists()) {
            noVoiceVideoPath.getParentFile().mkdirs();
        }

        // Cover image path in the same directory; the completion screen receives it as "imgPath".
        final File coverFile = new File(videoFile.getParent(), "cover.jpg");

        videoRecorderUtil.combineVideo(
                is2D,
                coverFile,
                videoFile,
                noVoiceVideoPath,
                voiceFile,
                fileBg,
                new VideoRecorderUtil.VideoRecorderListener() {

                    @Override
                    public void onError() {
                        // combineVideo callbacks can arrive off the UI thread, so every dialog,
                        // toast and activity start is posted with runOnUiThread.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialogBase();
                                        ToastUtil.showMessage("处理失败");
                                    }
                                });
                    }

                    @Override
                    public void onBegin() {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingDialogBase("处理中", false, null, null);
                                    }
                                });
                    }

                    // Opens the completion screen with the output path, project id, length without
                    // "s", the cover path and the 3D flag carried over from this screen's intent.
                    @Override
                    public void onComplete(final String videoUrl) {
                        runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intentComplete =
                                                new Intent(DubPreviewActivity.this, MakeCompleteActivity.class);
                                        intentComplete.putExtra("path", videoUrl);
                                        intentComplete.putExtra("videoPrjId", videoPrjId);
                                        intentComplete.putExtra("videoLength", videoLengthStr.replace("s", ""));
                                        intentComplete.putExtra("imgPath", coverFile.getPath());
                                        /** 判断是否是 3d */
                                        if (getIntent().hasExtra("isUnityMake")) {
                                            intentComplete.putExtra("isUnityMake", true);
                                        }
                                        intentComplete.putExtra("hasDownload", true);
                                        startActivity(intentComplete);
                                        getVideoSuccess();
                                    }
                                });
                    }

                    @Override
                    public void onPublishProgress(final int progress) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingDialogBase("已完成" + progress + "%", false, null, null);
                                    }
                                });
                    }
                });
    }

    /**
     * Returns the screen to its stopped look: releases voice and background players, shows the
     * play button and length, and cancels the progress polls. The video itself is not paused here.
     */
    private void videoStopState() {
        stopVoice();
        stopBgMusic();
        playIv.setVisibility(View.VISIBLE);
        videoLengthTv.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An IllegalStateException from seekTo, thrown when the player is not in a state that allows
     * seeking, is ignored so the progress bar is still reset.
     */
    private void resetVideoState() {
        try {
            videoView.seekTo(0);
        } catch (IllegalStateException e) {
        }
        progressBar.setProgress(0);
    }

    private void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Returns the record panel to UnStart: default icons, voice change off, and any open recording
     * closed.
     */
    private void resetRecordState() {
        changVoice.setVisibility(View.GONE);
        addBgMusic.setVisibility(View.VISIBLE);
        pubpreviewRefresh.setVisibility(View.GONE);
        changVoice.setImageResource(R.drawable.selector_voice_chang);
        dubpreviewRecord.setImageResource(R.drawable.selector_voice_start);
        isChange = false;
        recordStatue = RecordStatue.UnStart;
        stopRecord();
    }

    /**
     * Removes all four working audio files so an old take cannot be played or mixed.
     */
    private void deleteAllAudioData() {
        SDCardUtil.deleteFile(dataPath + "target.mp3");
        SDCardUtil.deleteFile(dataPath + "source.mp3");
        SDCardUtil.deleteFile(dataPath + "target.wav");
        SDCardUtil.deleteFile(dataPath + "source.wav");
    }

    /**
     * Single click dispatcher for all buttons on the screen, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dubpreview_back:
                UmengAnalytics.clickEventAnalytic(this, "cancel_dub");
                if (getIntent().hasExtra("isUnityMake")) {
                    UmengAnalytics.clickEventAnalytic(this, "3d_luyin_return");
                }
                finish();
                break;
            case R.id.dubpreview_next:
                UmengAnalytics.clickEventAnalytic(this, "face3_click_record_next");
                if (getIntent().hasExtra("isUnityMake")) {
                    UmengAnalytics.clickEventAnalytic(this, "3d_luyin_next");
                }
                // Playback is stopped before mixing, then localMix runs on a new thread behind a
                // blocking dialog.
                pauseVideo();
                videoStopState();
                showLoadingDialogBase("处理视频数据...", false, null, null);
                Thread musicProcessThread =
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        localMix();
                                    }
                                });
                musicProcessThread.start();
                break;
            case R.id.iv_dubpreview_play:
                // In Paused, play starts from the beginning with voice and music; otherwise
                // startPlay decides where to start.
                if (recordStatue == RecordStatue.Paused) {// 是暂停状态
                    startPlay(true, true, true);
                } else {
                    startPlay(false, true, true);
                }
                break;
            case R.id.dubpreview_record_iv:
                recordVoice(false);
                break;
            // Refresh discards the take: rewinds the video, clears the UI state, closes the
            // recorder and deletes the audio files.
            case R.id.pubpreview_refresh_iv:
                pauseVideo();
                resetVideoState();
                videoStopState();
                resetRecordState();
                deleteAllAudioData();
                break;
            // One button with two jobs: after recording it toggles between original and changed
            // voice; while recording or paused it ends the recording.
            case R.id.dubpreview_voice_change:
                stopVoice();
                stopBgMusic();
                // Turning the change off plays the original at once; turning it on first builds
                // target.wav, and the user plays it with the play control.
                if (recordStatue == RecordStatue.Finished) {// 播放状态
                    if (isChange) {
                        isChange = false;
                        startPlay(true, true, true);
                        changVoice.setImageResource(R.drawable.selector_voice_chang);
                    } else {
                        isChange = true;
                        pauseVideo();
                        videoStopState();
                        changVoice();
                        changVoice.setImageResource(R.drawable.selector_voice_nomal);
                    }
                    return;
                }
                // Ends the recording the same way the video's end does in recordVoice(true), and
                // enables the next button.
                if (recordStatue == RecordStatue.Paused
                        || recordStatue == RecordStatue.Recording) {// 录音暂停状态或录音中状态停止录音
                    recordVoiceTime = 0;
                    pauseVideo();
                    resetVideoState();
                    videoStopState();
                    recordVoiceCompleteState();
                    stopRecord();
                    dubNext.setEnabled(true);
                    recordStatue = RecordStatue.Finished;
                }
                break;
            // Opens the track picker, which reports back through the static listeners.
            case R.id.add_bg_music:
                Intent intentBg = new Intent(this, BackGroundMusicActivity.class);
                intentBg.putExtra("currentMusicPath", currentMusicPath);
                startActivity(intentBg);
                break;
            default:
                break;
        }
    }

    /**
     * Leaving the screen while recording pauses the recording, since recordVoice(false) in the
     * Recording state moves to Paused; otherwise playback just stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recordStatue == RecordStatue.Recording) {
            recordVoice(false);
        } else {
            pauseVideo();
            videoStopState();
        }
    }

    /**
     * Reloads the video each time the screen comes back; prepaVideo's seek then restores any
     * paused recording position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prepaVideo();
    }

    /**
     * Releases and clears the background player; later playback goes through playBgMusic, which
     * builds a new one.
     */
    private void stopBgMusic() {
        try {
            if (mpBgMusic != null) {
                mpBgMusic.release();
                mpBgMusic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AnimationDrawable recordingAnimation;

    /**
     * Pause and resume act only on an open recorder; with none open they do nothing.
     */
    public void pausedRecord() {
        if (extAudioRecorder != null) {
            extAudioRecorder.paused();
        }
    }

    public void reStartRecord() {
        if (extAudioRecorder != null) {
            extAudioRecorder.reStart();
        }
    }

    /**
     * Recording look: the animation runs, the background-music and refresh controls are hidden,
     * and the voice-change button switches to its stop icon.
     */
    private void recordingVoiceState() {
        addBgMusic.setVisibility(View.GONE);
        recordingAnimation = (AnimationDrawable) recording.getBackground();
        recordingAnimation.start();
        changVoice.setVisibility(View.GONE);
        changVoice.setImageResource(R.drawable.recored_void_stop);
        recording.setVisibility(View.VISIBLE);
        pubpreviewRefresh.setVisibility(View.GONE);
        dubpreviewRecord.setImageResource(R.drawable.selector_voice_recording);
    }

    /**
     * Finished look: the animation stops, voice change, refresh and background music are shown,
     * and the record button becomes a play button.
     */
    private void recordVoiceCompleteState() {
        addBgMusic.setVisibility(View.VISIBLE);
        recordingAnimation = (AnimationDrawable) recording.getBackground();
        recordingAnimation.stop();
        changVoice.setVisibility(View.VISIBLE);
        changVoice.setImageResource(R.drawable.selector_voice_chang);
        recording.setVisibility(View.GONE);
        pubpreviewRefresh.setVisibility(View.VISIBLE);
        dubpreviewRecord.setImageResource(R.drawable.selector_voice_paly);
    }

    /**
     * Paused look: the voice-change button keeps its stop icon so the user can end the take, and
     * refresh is offered.
     */
    private void recordVideoPauseState() {
        addBgMusic.setVisibility(View.GONE);
        recordingAnimation = (AnimationDrawable) recording.getBackground();
        recordingAnimation.stop();
        changVoice.setVisibility(View.VISIBLE);
        changVoice.setImageResource(R.drawable.recored_void_stop);
        recording.setVisibility(View.GONE);
        pubpreviewRefresh.setVisibility(View.VISIBLE);
        dubpreviewRecord.setImageResource(R.drawable.selector_voice_start);
    }

    /**
     * Main state step for the record button and for the end of the video. bComplete is used only
     * in Recording, where it chooses finish over pause. Players are stopped first so only the
     * video plays while recording.
     */
    private void recordVoice(boolean bComplete) {
        stopBgMusic();
        stopVoice();
        // UnStart to Recording: rewind, open source.wav, then play the video from 0 with no voice
        // or music.
        if (recordStatue == RecordStatue.UnStart) {// 未录音状态
            resetVideoState();
            recordingVoiceState();
            startRecord();
            startPlay(true, false, false);
            dubNext.setEnabled(false);
            recordStatue = RecordStatue.Recording;
        } else if (recordStatue == RecordStatue.Recording) {// 录音中状态
            // Recording to Finished: the recorder is closed and the next button is enabled.
            if (bComplete) {// 录音完成状态
                recordVoiceTime = 0;
                pauseVideo();
                resetVideoState();
                videoStopState();
                recordVoiceCompleteState();
                stopRecord();
                dubNext.setEnabled(true);
                recordStatue = RecordStatue.Finished;
            } else {// 录音暂停状态
                // Recording to Paused: the position is kept so playback and prepared videos can
                // resume there.
                recordVoiceTime = videoView.getCurrentPosition();
                pauseVideo();
                videoStopState();
                pausedRecord();
                recordVideoPauseState();
                dubNext.setEnabled(false);
                recordStatue = RecordStatue.Paused;
            }
        } else if (recordStatue == RecordStatue.Paused) {// 录音暂停状态
            recordingVoiceState();
            startPlay(false, false, false);
            reStartRecord();
            recordStatue = RecordStatue.Recording;
            dubNext.setEnabled(false);
        } else if (recordStatue == RecordStatue.Finished) {// 播放状态
            addBgMusic.setVisibility(View.VISIBLE);
            startPlay(true, true, true);
            handler.post(runnable);
        }
    }
}
