/*
 * Runs the dubbing screen, where a video plays while the user places voice recordings and
 * background-music clips at chosen start times on a timeline, then mixes them into a new video.
 * Each clip is a RecordAndMusicModle kept in recordModleArrayList or musicModleArrayList, and
 * recordAndMusicModleCurrent is the one being made or selected. onClick opens and closes clips.
 * While the video plays, VideoHandle polls its position to end a clip at an occupied spot, to set
 * the buttons, and to play the clips under the cursor. localMix pads and merges each track and
 * hands both tracks with the video to VideoRecorderUtil.combineVideo. Work files live under
 * dataPath and are deleted in onDestroy.
 */
package com.prirorio.face;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.OnClick;

import com.prirorio.face.base.baseActivity.BaseActivity;
import com.prirorio.face.customviews.DubCoverImagesLayout;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.model.RecordAndMusicModle;
import com.prirorio.face.umeng_analytics.UmengAnalytics;
import com.prirorio.face.utils.CombinWAVUtil;
import com.prirorio.face.utils.DialogUtil;
import com.prirorio.face.utils.ImmersedStatusbarUtils;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.utils.VideoRecorderUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.tecunhuman.AndroidJNI;
import org.tecunhuman.ExtAudioRecorder;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoDubActivity extends BaseActivity {
    /**
     * Video duration in ms. It is set only in onPrepared and stays 0 before that. The gap-to-end
     * math in both mixing methods and getLeaveLenght reads it.
     */
    private int videoLength;
    /**
     * Whole seconds as text. The intent value comes first, onPrepared replaces it with the
     * measured seconds, and the result is passed on with any "s" removed.
     */
    private String videoLengthStr = "";
    /**
     * Folder for this project's audio work files. It ends in a separator, so file names are
     * appended directly, as in dataPath + voiceId + "source.wav".
     */
    private String dataPath;
    /**
     * True from the first record click until addRecordModle closes the clip. The poll loop and the
     * timeline callbacks read it to decide whether a clip is still open.
     */
    private boolean isRecording = false;
    /**
     * Same role as isRecording, for music clips. It is also set by the picker result in
     * onActivityResult.
     */
    private boolean isMusicing = false;
    public static final String RECORD_VOICE_FILES = "recordVoiceFiles";
    /**
     * Message codes understood by VideoHandle.handleMessage.
     */
    public static final int VIDEO_PLAYING = 1;
    public static final int VIDEO_PAUSE = 2;
    public static final int VIDEO_STOP = 3;
    /**
     * Held statically and replaced on each initData. Its callback writes into whatever clip is
     * current at the moment it is called, not the clip that was current when the picker opened.
     */
    public static DubPreviewActivity.BgMusicClickListner bgMusicClickListener;
    /**
     * The two values type takes: RECORD for a recording clip, MUSIC for a music clip.
     */
    public static final int RECORD = 4;
    public static final int MUSIC = 5;
    /**
     * Request code for the music picker, matched in onActivityResult.
     */
    public static final int MUSIC_ADD_CODE = 6;
    /**
     * Playback position saved in onPause and sought back to in onResume. Its starting value of 1
     * ms makes the first onResume seek to the start.
     */
    private int currentPosition = 1;
    /**
     * Player for recorded voice clips. playVoice releases it and makes a new one each time, so
     * only one recording sounds at a time.
     */
    private MediaPlayer mp;
    /**
     * Player for music clips, handled like mp but separately, so a voice and a music clip can
     * sound together.
     */
    private MediaPlayer mpBgMusic;
    private VideoHandle videoHandle;
    /**
     * The clip being recorded, picked or selected on the timeline. Try-listen, change-voice,
     * delete and both add methods dereference it without a check, so a clip must have been opened
     * or selected first.
     */
    private RecordAndMusicModle recordAndMusicModleCurrent;
    private int type;
    @Bind(R.id.dub_video)
    VideoView videoView;
    @Bind(R.id.cover_image_layout)
    DubCoverImagesLayout dubCoverImagesLayout;
    @Bind(R.id.record_bgMusic_p)
    LinearLayout oprationRecord_Musi;
    @Bind(R.id.record_bgMusic_add)
    LinearLayout addRecord_Musi;
    @Bind(R.id.play_image)
    ImageView playerImage;
    @Bind(R.id.record_iamge)
    ImageView recordImage;
    @Bind(R.id.bgMusic_iamge)
    ImageView musicImage;
    @Bind(R.id.change_voice)
    Button changeVoice;
    private boolean isSelectBgMusic = false;
    private String currentMusicPath;


    private ExtAudioRecorder extAudioRecorder = null;// 录音工具


    /**
     * Clips of each track. Each list is created on the first clip of its kind, so null means none
     * was ever started. Both are sorted in place by start time before mixing.
     */
    private ArrayList<RecordAndMusicModle> recordModleArrayList, musicModleArrayList;
    /**
     * Project id from the intent. It names the drafts subfolder that holds dataPath.
     */
    private String videoPrjId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler holds the activity weakly and runs on the main looper, because onCreate runs
        // on the main thread.
        videoHandle = new VideoHandle(this);
        // A blank wav is copied to storage. getRecordWavPaths repeats its path once per whole
        // second of silence.
        blankWavFilePath = CombinWAVUtil.copyBlankAudioToSDCard("blank.wav").getAbsolutePath();
        // A blank mp3 template that insertBlank cuts into silent gaps for the music track.
        blankMP3file = VideoRecorderUtil.copyBlankAudioToSDCard();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoPause also posts VIDEO_PAUSE, which stops the clip audio. The position is saved
        // afterwards so onResume can seek back to the paused frame.
        videoPause();
        currentPosition = videoView.getCurrentPosition();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_dub_activity;
    }

    public void findViews() {
        // Sets up the immersive status bar, using the viewTop view provided by the base activity.
        ImmersedStatusbarUtils.initAfterSetContentView(this, viewTop);
        Uitls.setVideoViewSize(videoView);
    }

    @Override
    public void initData() {
        findViews();
        Intent intent = getIntent();
        // The intent value is only a fallback, because onPrepared overwrites videoLengthStr with
        // the measured seconds.
        if (intent.hasExtra("videoLength")) {
            videoLengthStr = intent.getStringExtra("videoLength");
        }
        if (intent.hasExtra("is2D")) {
            is2D = getIntent().getBooleanExtra("is2D", false);
        }
        videoPrjId = getIntent().getStringExtra("videoPrjId");
        // For project p the result is <drafts>/p/recordVoiceFiles/, with the separator at the end.
        dataPath = SDCardUtil.getVideoDraftsFolder() + File.separatorChar + videoPrjId + File.separatorChar + RECORD_VOICE_FILES + File.separatorChar;
        File dataDir = new File(dataPath);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        // soundtouch and soundstretch back the pitch change in changVoice, and ijkplayer's
        // libraries are loaded once per process. Throwable is caught so that a missing native
        // library, which raises an Error, also gives the toast and finish().
        try {
            System.loadLibrary("soundtouch");
            System.loadLibrary("soundstretch");
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            ToastUtil.showMessage("初始化失败");
            finish();
        }
        prepaVideo();
        bgMusicClickListener = new DubPreviewActivity.BgMusicClickListner() {
            @Override
            public void musicClick(BgMusics.BgMusicModel model) {
                // A null model leaves the clip unchanged. The model length is endTime minus
                // beginTime, so 3000 to 18000 gives 15000 ms. The music branch of the poll loop
                // ends the clip at start plus this length.
                if (model != null) {
                    isSelectBgMusic = true;
                    recordAndMusicModleCurrent.setPath(model.getPath());
                    int modelLenght = model.endTime - model.getBeginTime();
                    recordAndMusicModleCurrent.setModelLength(modelLenght);
                }
            }
        };
    }

    //录音和音乐的最大时间
    public int getLeaveLenght() {
        // Returns the room in ms from the current clip's start to the next music clip's start, or
        // to the video end when it is the last. For example, video 60000, current at 10000 and
        // next at 25000 give 15000. With no music list it returns the whole video length. The
        // current clip is found by voiceId. If it is absent, index stays -1, which matches size-1
        // only on an empty list; otherwise the first clip's start is used.
        int leveLength = videoLength;
        int index = -1;
        if (musicModleArrayList != null) {
            sortVoice(musicModleArrayList);

            for (int i = 0; i < musicModleArrayList.size(); i++) {
                if (recordAndMusicModleCurrent.getVoiceId() == musicModleArrayList.get(i).getVoiceId()) {
                    index = i;
                }
            }
            if (index == musicModleArrayList.size() - 1) {
                leveLength = (int) (leveLength - recordAndMusicModleCurrent.getStartTime());
            } else {
                leveLength = (int) (musicModleArrayList.get(index + 1).getStartTime() - recordAndMusicModleCurrent.getStartTime());
            }
        }
        return leveLength;
    }

    /**
     * Read from the intent and passed unchanged to combineVideo.
     */
    private boolean is2D = false;

    private void deleteAllAudioData() {
        // listFiles returns null when the folder is missing, and that case is skipped. Each entry
        // listed directly in dataPath is handed to SDCardUtil.deleteFile: recordings, changed
        // voices, trimmed music, blanks and merged tracks.
        File[] voiceFiles = new File(dataPath).listFiles();
        if (voiceFiles != null) {
            for (int i = 0; i < voiceFiles.length; i++) {
                SDCardUtil.deleteFile(voiceFiles[i].getAbsolutePath());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result keeps the music clip open so the poll loop and onPrepared treat it as
        // playing. Any other result clears isMusicing, so the clip begun in onClick is not closed
        // into musicModleArrayList by the paths that check that flag.
        if (requestCode == MUSIC_ADD_CODE) {
            if (resultCode == RESULT_OK) {
                isMusicing = true;
            } else {
                isMusicing = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped and released before the files are deleted, so the recording in
        // progress is closed before its file is removed.
        stopRecord();
        deleteAllAudioData();
    }

    public void videoPause() {
        // The cursor-tracking poll loop ends because the queued VIDEO_PLAYING is removed.
        // VIDEO_PAUSE then releases both clip players and clears every isPlay flag.
        videoView.pause();
        playerImage.setImageResource(R.drawable.play);
        videoHandle.sendEmptyMessage(VIDEO_PAUSE);
        videoHandle.removeMessages(VIDEO_PLAYING);
    }

    public void videoStart() {
        // Posting VIDEO_PLAYING starts the poll loop. A VIDEO_PAUSE still queued is removed so it
        // cannot stop the clips the loop is about to start.
        videoView.start();
        playerImage.setImageResource(R.drawable.suspend);
        videoHandle.sendEmptyMessage(VIDEO_PLAYING);
        videoHandle.removeMessages(VIDEO_PAUSE);
    }

    public void startRecord(long voiceId) {
        // The recorder is created lazily, and stopRecord sets it back to null, so each new clip
        // gets a fresh instance.
        if (extAudioRecorder == null) {
            extAudioRecorder = ExtAudioRecorder.getInstanse(false);
        }
        // For voiceId 42 this writes <dataPath>42source.wav. path and the original path both point
        // to it, and the changed flag is cleared, so changVoice can later read the original while
        // path moves to the changed file.
        String voicePath = dataPath + voiceId + "source.wav";

        recordAndMusicModleCurrent.setPath(voicePath);
        recordAndMusicModleCurrent.setOrginVoicePath(voicePath);
        recordAndMusicModleCurrent.setIsVoiceChange(false);

        extAudioRecorder.setOutputFile(voicePath);
        extAudioRecorder.prepare();
        // A failed start is only printed, so the clip still opens and is closed later with a
        // length measured from the video position.
        try {
            extAudioRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        // The null check makes repeated calls harmless, as happens when addRecordModle and then
        // onDestroy both run.
        if (extAudioRecorder != null) {
            extAudioRecorder.stop();
            extAudioRecorder.release();
            extAudioRecorder = null;
        }
    }

    public void sortVoice(ArrayList<RecordAndMusicModle> recordAndMusicModles) {
        // Sorts in place by ascending start time. getLeaveLenght and both mixing methods rely on
        // this order to take the next clip's start as the end of a gap.
        Collections.sort(recordAndMusicModles, new Comparator<RecordAndMusicModle>() {
            @Override
            public int compare(RecordAndMusicModle lhs, RecordAndMusicModle rhs) {
                return (int) (lhs.getStartTime() - rhs.getStartTime());
            }
        });
    }

    private String blankWavFilePath;//空白wav文件路径
    private String combinWavFilePath;//音效合成后的文件路径
    File blankMP3file;//空白mp3模板文件

    public ArrayList<String> getRecordWavPaths() {
        // Builds the ordered input list for CombinWAVUtil.Get_wav: leading silence, then each
        // recording followed by the silence up to the next recording or the video end, and the
        // output path last. Silence is whole seconds of blank.wav, rounded down. For example, with
        // video 20000 and one clip at 3500 lasting 5000, the list is 3 blanks, the clip, 11 blanks
        // (11500 truncated), then combinRecoid.wav. It returns null when no recording was ever
        // started.
        ArrayList<String> arrayList = null;
        if (recordModleArrayList != null) {
            sortVoice(recordModleArrayList);
            arrayList = new ArrayList<>();
            // This is the only place combinWavFilePath is set. localMix treats it still being null
            // as "no voice track".
            combinWavFilePath = dataPath + "combinRecoid.wav";
            for (int i = 0; i < recordModleArrayList.size(); i++) {
                if (i == 0) {//插入空白，并加入到录音list中
                    int needBlankVoiceLength = (int) recordModleArrayList.get(i).getStartTime();
                    if (needBlankVoiceLength > 0) {
                        // A gap under one second adds nothing, and any remainder after the whole
                        // seconds is dropped.
                        needBlankVoiceLength = (int) (needBlankVoiceLength / 1000f);
                        for (int j = 0; j < needBlankVoiceLength; j++) {
                            arrayList.add(blankWavFilePath);
                        }
                    }
                }
                // The first one also goes on below, with the gap to the next or to the end.
                if (i < recordModleArrayList.size() - 1) {
                    arrayList.add(recordModleArrayList.get(i).getPath());
                    long recorId = recordModleArrayList.get(i + 1).getStartTime();
                    long startTime = recordModleArrayList.get(i).getStartTime();
                    // Clip end is start plus length. When clips overlap, the value is negative and
                    // no blank is added.
                    int needBlankVoiceLength = (int) (recorId - (recordModleArrayList.get(i).getLength() + startTime));
                    if (needBlankVoiceLength > 0) {
                        needBlankVoiceLength = (int) (needBlankVoiceLength / 1000f);
                        for (int j = 0; j < needBlankVoiceLength; j++) {
                            arrayList.add(blankWavFilePath);
                        }
                    }
                } else if (i == recordModleArrayList.size() - 1) {
                    arrayList.add(recordModleArrayList.get(i).getPath());
                    long recorId = videoLength;
                    long startTime = recordModleArrayList.get(i).getStartTime();
                    int needBlankVoiceLength = (int) (recorId - (recordModleArrayList.get(i).getLength() + startTime));
                    if (needBlankVoiceLength > 0) {
                        needBlankVoiceLength = (int) (needBlankVoiceLength / 1000f);
                        for (int j = 0; j < needBlankVoiceLength; j++) {
                            arrayList.add(blankWavFilePath);
                        }
                    }
                }
            }
            // The last entry is the target file, not an input.
            arrayList.add(combinWavFilePath);
        }
        return arrayList;
    }

    /**
     * Set only in getMusicFiles. localMix treats null as "no music track".
     */
    private String combinMp3FilePath; //所有音乐文件合成后的路径

    public void combinCeordWav(ArrayList<String> arrayList) {
        // A null list means no recording was ever started, and then no wav is merged.
        if (arrayList != null) {
            CombinWAVUtil.Get_wav(arrayList);
        }

    }

    /**
     * Returns a silent mp3 of needBlankVoiceLength ms cut from blankMP3file, which is handled as
     * 10000 ms long. Longer gaps first join enough copies and then cut: 23500 → 3 copies (30000
     * ms) cut to 23500. Each result is written to dataPath under its length (blank<ms>.mp3), so
     * the gaps of one mix, made within the same millisecond, each keep their own file.
     */
    public File insertBlank(int needBlankVoiceLength) {
        File fileBg;
        // Exactly 10000 ms or less, including zero or negative gaps from touching or overlapping
        // clips, takes the else branch and is cut straight from the template.
        if (needBlankVoiceLength > 10 * 1000) {
            int y = needBlankVoiceLength % (10 * 1000);
            int needBlankVoiceLengthNodCount = needBlankVoiceLength / (10 * 1000);
            if (y != 0) {
                needBlankVoiceLengthNodCount++;
            }
            // Every long gap uses the same intermediate hebingMusic.mp3 in the root folder. Only
            // the cut result gets a per-length name.
            fileBg = Uitl.mp3MakeTogether(this, blankMP3file.getAbsolutePath(), 0, needBlankVoiceLengthNodCount, SDCardUtil.getRootFolder() + "/hebingMusic.mp3");
            int allTime = needBlankVoiceLengthNodCount * 10 * 1000;
            String blankPath = dataPath + "blank" + needBlankVoiceLength + ".mp3";
            fileBg = Uitl.mp3getpart(fileBg, 0, needBlankVoiceLength, allTime, blankPath);
        } else {
            String blankPath = dataPath + "blank" + needBlankVoiceLength + ".mp3";
            fileBg = Uitl.mp3getpart(blankMP3file, 0, needBlankVoiceLength, 10 * 1000, blankPath);
        }
        return fileBg;
    }

    public ArrayList<String> getMusicFiles() {
        // Builds the ordered mp3 list for merging: a blank lead-in, then each clip followed by a
        // blank to the next clip's start or the video end. Unlike the wav track, every gap gets a
        // blank file, even one of zero length. It returns null when no music clip was ever
        // started.
        ArrayList<String> arrayList = null;
        if (musicModleArrayList != null) {
            sortVoice(musicModleArrayList);
            arrayList = new ArrayList<>();
            combinMp3FilePath = dataPath + "combinMusic.mp3";
            for (int i = 0; i < musicModleArrayList.size(); i++) {
                // When the clip is shorter than its picked music, the first getLength ms is cut
                // into <voiceId>sav.mp3; music of 15000 with a clip of 8000 gives an 8000 ms file.
                // Otherwise the source file is used whole.
                if (musicModleArrayList.get(i).getLength() < musicModleArrayList.get(i).getModelLength()) {
                    File fileBg = new File(musicModleArrayList.get(i).getPath());
                    String savePath = dataPath + musicModleArrayList.get(i).getVoiceId() + "sav.mp3";
                    Uitl.mp3getpart(fileBg, 0, (int) musicModleArrayList.get(i).getLength(), (int) musicModleArrayList.get(i).getModelLength(), savePath);
                    musicModleArrayList.get(i).setMp3SavePath(savePath);
                } else {
                    musicModleArrayList.get(i).setMp3SavePath(musicModleArrayList.get(i).getPath());
                }
                if (i == 0) {//插入空白，并加入到录音list中
                    int needBlankVoiceLength = (int) musicModleArrayList.get(i).getStartTime();
                    // A clip at 5000 gets a lead-in of blank5000.mp3. A clip at 0 still passes 0
                    // to insertBlank.
                    File fileBg = insertBlank(needBlankVoiceLength);
                    arrayList.add(fileBg.getAbsolutePath());
                }
                // The first one also goes on below, with the gap to the next or to the end.
                if (i < musicModleArrayList.size() - 1) {
                    arrayList.add(musicModleArrayList.get(i).getMp3SavePath());
                    long recorId = musicModleArrayList.get(i + 1).getStartTime();
                    long startTime = musicModleArrayList.get(i).getStartTime();
                    // A clip at 2000 lasting 8000 with the next at 15000 gives a 5000 ms gap.
                    int needBlankVoiceLength = (int) (recorId - (musicModleArrayList.get(i).getLength() + startTime));
                    File fileBg = insertBlank(needBlankVoiceLength);
                    arrayList.add(fileBg.getAbsolutePath());
                } else if (i == musicModleArrayList.size() - 1) {
                    arrayList.add(musicModleArrayList.get(i).getMp3SavePath());
                    long recorId = videoLength;
                    long startTime = musicModleArrayList.get(i).getStartTime();
                    int needBlankVoiceLength = (int) (recorId - (musicModleArrayList.get(i).getLength() + startTime));
                    File fileBg = insertBlank(needBlankVoiceLength);
                    arrayList.add(fileBg.getAbsolutePath());
                }
            }
        }
        return arrayList;
    }

    public void combinBgMusic() {
        // Reads dataPath and videoLength, so it must run after the video is prepared, as it does
        // from localMix.
        ArrayList<String> arrayList = getMusicFiles();
        if (arrayList != null) {
            Uitl.mp3MakeTogether(this, arrayList, 0, combinMp3FilePath);
        }
    }

    public void playVoice(String name, int seekTo) {
        // The previous voice is released first, so starting one recording cuts off any other.
        // prepare runs on the calling thread, which is the main thread when called from the poll
        // loop. An IOException is printed and leaves mp holding the unstarted player.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        try {
            mp.setDataSource(name);
            mp.prepare();
            mp.start();
            mp.seekTo(seekTo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playMusicVoice(String name, int seekTo) {
        // Same as playVoice, for mpBgMusic. Starting one music clip cuts off the previous one
        // without touching a playing voice.
        if (mpBgMusic != null) {
            mpBgMusic.release();
        }
        mpBgMusic = new MediaPlayer();
        try {
            mpBgMusic.setDataSource(name);
            mpBgMusic.prepare();
            mpBgMusic.start();
            mpBgMusic.seekTo(seekTo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopVoice() {
        // Setting the field to null makes later calls do nothing, since VIDEO_PAUSE and VIDEO_STOP
        // call this every time.
        try {
            if (mp != null) {
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMusicVoice() {
        try {
            if (mpBgMusic != null) {
                mpBgMusic.release();
                mpBgMusic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the screen's main-thread loop. VIDEO_PLAYING reposts itself with no delay to poll the
     * video position until it is removed, and VIDEO_PAUSE and VIDEO_STOP silence the clips. The
     * activity is held weakly so queued messages do not keep it alive; once it is collected,
     * messages are ignored.
     */
    public static class VideoHandle extends Handler {
        private WeakReference<VideoDubActivity> weakReference;

        public VideoHandle(VideoDubActivity videoDubActivity) {
            weakReference = new WeakReference<VideoDubActivity>(videoDubActivity);
        }

        public void removeMessage(int message) {
            // Removes the messages only when one is queued.
            if (hasMessages(message)) {
                removeMessages(message);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            VideoDubActivity videoDubActivity = weakReference.get();
            if (videoDubActivity != null) {
                switch (msg.what) {
                    case VideoDubActivity.VIDEO_PLAYING:
                        videoDubActivity.playerImage.setImageResource(R.drawable.suspend);

                        // Before the end, the active mode chooses what happens. At or past the
                        // end, the cursor snaps to the duration and VIDEO_PAUSE is posted instead
                        // of a new poll, which ends the loop.
                        if (videoDubActivity.videoView.getCurrentPosition() < videoDubActivity.videoView.getDuration()) {
                            // Try-listen comes first. It keeps polling until the position passes
                            // the current clip's start plus length, then stops the voice and
                            // pauses.
                            if (videoDubActivity.isTryListener) {
                                if (videoDubActivity.videoView.getCurrentPosition() >= videoDubActivity.recordAndMusicModleCurrent.getStartTime() + videoDubActivity.recordAndMusicModleCurrent.getLength()) {
                                    videoDubActivity.isTryListener = false;
                                    videoDubActivity.stopVoice();
                                    videoDubActivity.videoPause();
                                } else {
                                    sendEmptyMessage(VideoDubActivity.VIDEO_PLAYING);
                                    videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getCurrentPosition());
                                }
                            } else {
                                if (videoDubActivity.isRecording) {
                                    // Recording ends when the position 100 ms ahead falls inside
                                    // an existing recording, so a new clip stops just short of one
                                    // already placed. The open clip is not in the list yet, so it
                                    // cannot match itself. Afterwards the record button is
                                    // disabled, because the cursor now sits in a recorded span.
                                    if (videoDubActivity.checkIsRecorded(videoDubActivity.videoView.getCurrentPosition() + 100, videoDubActivity.recordModleArrayList)) {
                                        videoDubActivity.videoPause();
                                        videoDubActivity.addRecordModle();
                                        videoDubActivity.recordImage.setImageResource(R.drawable.record_disable);
                                        videoDubActivity.recordImage.setEnabled(false);
                                    } else {
                                        videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getCurrentPosition());
                                        sendEmptyMessage(VideoDubActivity.VIDEO_PLAYING);
                                    }
                                } else if (videoDubActivity.isMusicing) {
                                    // Music keeps going only while the cursor is on no existing
                                    // music clip and before start plus picked length. With start
                                    // 4000 and length 15000 it ends at 19000. Hitting either limit
                                    // pauses and stores the clip.
                                    if (!videoDubActivity.checkIsRecorded(videoDubActivity.videoView.getCurrentPosition(), videoDubActivity.musicModleArrayList)) {
                                        if (videoDubActivity.videoView.getCurrentPosition() < videoDubActivity.recordAndMusicModleCurrent.getStartTime() + videoDubActivity.recordAndMusicModleCurrent.getModelLength()) {
                                            videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getCurrentPosition());
                                            sendEmptyMessage(VideoDubActivity.VIDEO_PLAYING);
                                            return;
                                        }
                                    }
                                    videoDubActivity.videoPause();
                                    videoDubActivity.addBgMusicModle();
                                    videoDubActivity.musicImage.setImageResource(R.drawable.music_disable);
                                    videoDubActivity.musicImage.setEnabled(false);
                                } else {
                                    // Plain playback. Each button is enabled only where the cursor
                                    // lies in no clip of its track, then each clip's audio starts
                                    // or stops as the cursor enters or leaves its span.
                                    if (videoDubActivity.checkIsRecorded(videoDubActivity.videoView.getCurrentPosition(), videoDubActivity.recordModleArrayList)) {
                                        videoDubActivity.recordImage.setImageResource(R.drawable.record_disable);
                                        videoDubActivity.recordImage.setEnabled(false);
                                    } else {
                                        videoDubActivity.recordImage.setImageResource(R.drawable.btn_record);
                                        videoDubActivity.recordImage.setEnabled(true);
                                    }
                                    if (videoDubActivity.checkIsRecorded(videoDubActivity.videoView.getCurrentPosition(), videoDubActivity.musicModleArrayList)) {
                                        videoDubActivity.musicImage.setImageResource(R.drawable.music_disable);
                                        videoDubActivity.musicImage.setEnabled(false);
                                    } else {
                                        videoDubActivity.musicImage.setImageResource(R.drawable.btn_music);
                                        videoDubActivity.musicImage.setEnabled(true);
                                    }
                                    if (videoDubActivity.recordModleArrayList != null) {
                                        for (int i = 0; i < videoDubActivity.recordModleArrayList.size(); i++) {
                                            int curr = videoDubActivity.videoView.getCurrentPosition();
                                            // isPlay marks a clip already started during this
                                            // play, so it is not restarted on every poll. A clip
                                            // starts once the cursor is strictly inside its span,
                                            // seeking into the file by cursor minus start: cursor
                                            // 6200 and start 5000 give a seek of 1200.
                                            if (!videoDubActivity.recordModleArrayList.get(i).isPlay()) {
                                                long startTime = videoDubActivity.recordModleArrayList.get(i).getStartTime();
                                                if (curr < videoDubActivity.recordModleArrayList.get(i).getLength() + startTime) {
                                                    if (curr > videoDubActivity.recordModleArrayList.get(i).getStartTime()) {
                                                        videoDubActivity.recordModleArrayList.get(i).setIsPlay(true);
                                                        int seekto = (int) (curr - videoDubActivity.recordModleArrayList.get(i).getStartTime());
                                                        videoDubActivity.playVoice(videoDubActivity.recordModleArrayList.get(i).getPath(), seekto);
                                                    }
                                                }
                                            } else {
                                                long startTime = videoDubActivity.recordModleArrayList.get(i).getStartTime();
                                                // Leaving the span either way clears the flag so the
                                                // clip can start again. The voice player is left to
                                                // finish on its own, while music below is released
                                                // at once.
                                                if (curr >= videoDubActivity.recordModleArrayList.get(i).getLength() + startTime) {
                                                    videoDubActivity.recordModleArrayList.get(i).setIsPlay(false);
                                                } else if (curr <= videoDubActivity.recordModleArrayList.get(i).getStartTime()) {
                                                    videoDubActivity.recordModleArrayList.get(i).setIsPlay(false);
                                                }
                                            }

                                        }

                                    }
                                    if (videoDubActivity.musicModleArrayList != null) {
                                        for (int i = 0; i < videoDubActivity.musicModleArrayList.size(); i++) {
                                            int curr = videoDubActivity.videoView.getCurrentPosition();
                                            if (!videoDubActivity.musicModleArrayList.get(i).isPlay()) {
                                                long startTime = videoDubActivity.musicModleArrayList.get(i).getStartTime();
                                                if (curr < videoDubActivity.musicModleArrayList.get(i).getLength() + startTime) {
                                                    if (curr > videoDubActivity.musicModleArrayList.get(i).getStartTime()) {
                                                        videoDubActivity.musicModleArrayList.get(i).setIsPlay(true);
                                                        int seekto = (int) (curr - videoDubActivity.musicModleArrayList.get(i).getStartTime());
                                                        videoDubActivity.playMusicVoice(videoDubActivity.musicModleArrayList.get(i).getPath(), seekto);
                                                    }
                                                }
                                            } else {
                                                long startTime = videoDubActivity.musicModleArrayList.get(i).getStartTime();
                                                if (curr >= videoDubActivity.musicModleArrayList.get(i).getLength() + startTime) {
                                                    videoDubActivity.musicModleArrayList.get(i).setIsPlay(false);
                                                    videoDubActivity.stopMusicVoice();
                                                } else if (curr <= videoDubActivity.musicModleArrayList.get(i).getStartTime()) {
                                                    videoDubActivity.musicModleArrayList.get(i).setIsPlay(false);
                                                    videoDubActivity.stopMusicVoice();
                                                }
                                            }

                                        }

                                    }
                                    // The repost has no delay, so polling continues for as long as
                                    // VIDEO_PLAYING is not removed.
                                    videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getCurrentPosition());
                                    sendEmptyMessage(VideoDubActivity.VIDEO_PLAYING);
                                }
                            }
                        } else {
                            videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getDuration());
                            sendEmptyMessage(VideoDubActivity.VIDEO_PAUSE);
                        }
                        break;
                    case VideoDubActivity.VIDEO_PAUSE:
                        // Clearing every isPlay lets clips restart at the right offset on the next
                        // play.
                        videoDubActivity.reSetVoicePlay();
                        videoDubActivity.isTryListener = false;
                        videoDubActivity.stopVoice();
                        videoDubActivity.stopMusicVoice();
                        videoDubActivity.playerImage.setImageResource(R.drawable.play);
                        break;
                    case VideoDubActivity.VIDEO_STOP:
                        videoDubActivity.reSetVoicePlay();
                        videoDubActivity.isTryListener = false;
                        videoDubActivity.stopVoice();
                        videoDubActivity.stopMusicVoice();
                        // Posted from onCompletion. Besides silencing the clips, it parks the
                        // timeline cursor at the end.
                        videoDubActivity.dubCoverImagesLayout.fromVideoSetPosition(videoDubActivity.videoView.getDuration());
                        videoDubActivity.playerImage.setImageResource(R.drawable.play);
                        break;
                }
            }
        }
    }

    /**
     * True while previewing the current clip. The poll loop checks it before any other mode, and
     * VIDEO_PAUSE, VIDEO_STOP and seclectModel clear it.
     */
    private boolean isTryListener = false;

    public void tryListener() {
        // The voice starts from 0 and the video seeks to the clip's start, so picture and voice
        // line up. The poll loop stops both at start plus length.
        isTryListener = true;
        playVoice(recordAndMusicModleCurrent.getPath(), 0);
        videoView.seekTo((int) recordAndMusicModleCurrent.getStartTime());
        videoStart();
    }

    public void changVoice() {
        // Pitch processing runs on a worker thread. A handler created here on the main thread
        // closes the wait dialog when message 1 arrives.
        showDialog("正在变声，请稍等");
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dimissDialog();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The input is always the original recording, so repeated changes do not stack.
                // The output is <voiceId>target.wav, and path points to it before processing ends.
                String changeVoicePath = dataPath + recordAndMusicModleCurrent.getVoiceId() + "target.wav";
                recordAndMusicModleCurrent.setChangeVoicePath(changeVoicePath);
                recordAndMusicModleCurrent.setIsVoiceChange(true);
                recordAndMusicModleCurrent.setPath(changeVoicePath);
                AndroidJNI.soundStretch.process(recordAndMusicModleCurrent.getOrginVoicePath(),
                        changeVoicePath, 1.0F, 8.0F, 1.0F);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @OnClick({R.id.iv_dubpreview_back, R.id.play_image, R.id.record_iamge, R.id.bgMusic_iamge, R.id.try_listener, R.id.change_voice, R.id.dele_record, R.id.dubpreview_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dubpreview_back:
                finish();
                break;
            case R.id.dubpreview_next:
                // A further analytics event is sent only when the intent carries isUnityMake.
                UmengAnalytics.clickEventAnalytic(this, "face3_click_record_next");
                if (getIntent().hasExtra("isUnityMake")) {
                    UmengAnalytics.clickEventAnalytic(this, "3d_luyin_next");
                }
                // Mixing runs on a worker thread behind a dialog that cannot be cancelled.
                // localMix posts its UI work back with runOnUiThread.
                showLoadingDialogBase("处理视频数据...", false, null, null);
                Thread musicProcessThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        localMix();
                    }
                });
                musicProcessThread.start();
                break;
            case R.id.try_listener:
                tryListener();
                break;
            case R.id.play_image:
                if (videoView.isPlaying()) {
                    videoPause();
                } else {
                    videoStart();
                }
                break;
            case R.id.record_iamge:
                // The first press opens a recording clip at the cursor, with voiceId taken from
                // the current time in ms. It disables music, starts the recorder and the video,
                // and adds the clip's block to the timeline. The second press pauses and stores
                // the clip.
                type = RECORD;
                if (!isRecording) {
                    if (recordModleArrayList == null) {
                        recordModleArrayList = new ArrayList<>();
                    }
                    isRecording = true;
                    musicImage.setImageResource(R.drawable.music_disable);
                    musicImage.setEnabled(false);
                    recordImage.setImageResource(R.drawable.record_complete);
                    dubCoverImagesLayout.setIsRecord(isRecording);
                    recordAndMusicModleCurrent = new RecordAndMusicModle();
                    recordAndMusicModleCurrent.setIsRecord(true);
                    recordAndMusicModleCurrent.setStartTime(videoView.getCurrentPosition());
                    recordAndMusicModleCurrent.setVoiceId(System.currentTimeMillis());
                    startRecord(recordAndMusicModleCurrent.getVoiceId());
                    videoStart();
                    dubCoverImagesLayout.addBgLayout(R.layout.record_bg_layout, recordAndMusicModleCurrent);
                } else {
                    isRecording = false;
                    recordImage.setImageResource(R.drawable.btn_record);
                    videoPause();
                    addRecordModle();
                }
                // Play is disabled while a recording is open and enabled again once it is closed.
                playerImage.setEnabled(isRecording ? false : true);
                break;

            case R.id.bgMusic_iamge:
                // The first press opens a music clip at the cursor and starts the picker for a
                // result. The music's path and length arrive through bgMusicClickListener, and
                // onPrepared starts video and music together if isMusicing is still set when the
                // video is prepared.
                type = MUSIC;
                if (!isMusicing) {
                    isMusicing = true;
                    if (musicModleArrayList == null) {
                        musicModleArrayList = new ArrayList<>();
                    }
                    recordImage.setImageResource(R.drawable.record_disable);
                    recordImage.setEnabled(false);
                    recordAndMusicModleCurrent = new RecordAndMusicModle();
                    recordAndMusicModleCurrent.setVoiceId(System.currentTimeMillis());
                    recordAndMusicModleCurrent.setStartTime(videoView.getCurrentPosition());
                    recordAndMusicModleCurrent.setIsRecord(false);
                    dubCoverImagesLayout.setIsRecord(isMusicing);
                    dubCoverImagesLayout.addBgLayout(R.layout.music_bg_layout, recordAndMusicModleCurrent);

                    musicImage.setImageResource(R.drawable.record_complete);
                    Intent intent = new Intent(this, BackGroundMusicActivity.class);
                    intent.putExtra("currentMusicPath", currentMusicPath);
                    intent.putExtra("voiceId", recordAndMusicModleCurrent.getVoiceId());
                    intent.putExtra("videoPrjId", videoPrjId);
                    startActivityForResult(intent, MUSIC_ADD_CODE);
                } else {
                    isMusicing = false;
                    musicImage.setImageResource(R.drawable.btn_music);
                    videoPause();
                    addBgMusicModle();
                }
                break;
            case R.id.change_voice:
                changVoice();
                break;

            case R.id.dele_record:
                // Needs a clip already opened or selected. Its isRecord flag decides which track
                // it is removed from.
                if (recordAndMusicModleCurrent.isRecord()) {
                    deleRecod(recordAndMusicModleCurrent);
                } else {
                    deleBgMusic(recordAndMusicModleCurrent);
                }
                break;

        }
    }

    /**
     * The loading dialog in use. It is null when none is shown, so the next call creates one.
     */
    private Dialog loadingDialogBase;

    public void showLoadingDialogBase(String text, final boolean cancelable, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialogBase(text, cancelable, dismissListener, cancelListener, true);
    }

    public void showLoadingDialogBase(String text, final boolean cancelable,
                                      DialogInterface.OnDismissListener dismissListener,
                                      DialogInterface.OnCancelListener cancelListener, boolean isNomal) {
        // A showing dialog is reused and only its text changes, so progress updates do not stack
        // dialogs. isNomal chooses the type only when a new dialog is made.
        if (loadingDialogBase == null || !loadingDialogBase.isShowing()) {
            if (isNomal)
                loadingDialogBase = DialogUtil.createNormalDialog(this);
            else
                loadingDialogBase = DialogUtil.createDialog(this);
        }
        if (loadingDialogBase instanceof DialogUtil.MyAlertDialog) {
            ((DialogUtil.MyAlertDialog) loadingDialogBase).setText(text);
        } else if (loadingDialogBase instanceof DialogUtil.MyNormalAlertDialog) {
            ((DialogUtil.MyNormalAlertDialog) loadingDialogBase).setText(text);
        }
        loadingDialogBase.setCanceledOnTouchOutside(false);
        loadingDialogBase.setCancelable(cancelable);
        loadingDialogBase.setOnDismissListener(dismissListener);
        loadingDialogBase.setOnCancelListener(cancelListener);
        loadingDialogBase.show();
    }

    public void dismissLoadingDialogBase() {
        // Setting the field to null makes the next show create a fresh dialog.
        if (loadingDialogBase != null) {
            loadingDialogBase.dismiss();
            loadingDialogBase = null;
        }
    }

    public void getVideoSuccess() {
        dismissLoadingDialogBase();
    }

    public void localMix() {
        // Merging must come before the null checks below, because these calls are what set
        // combinMp3FilePath and combinWavFilePath. A track with no clips keeps a null path and is
        // passed to combineVideo as null.
        combinBgMusic();
        ArrayList<String> wavFiles = getRecordWavPaths();
        combinCeordWav(wavFiles);
        VideoRecorderUtil videoRecorderUtil = new VideoRecorderUtil();
        File videoPath = new File(this.videoPath);
        File wavAudioFile = null;
        if (combinWavFilePath != null) {
            wavAudioFile = new File(combinWavFilePath);
        }
        File mp3AudioFile = null;
        if (combinMp3FilePath != null) {
            mp3AudioFile = new File(combinMp3FilePath);
        }
        videoView.getDuration();
        // mixAudio.mp4 and cover.jpg are written in the source video's own folder.
        File noVoiceVideoPath = new File(videoPath.getParent(), "mixAudio.mp4");
        if (!noVoiceVideoPath.getParentFile().exists()) {
            noVoiceVideoPath.getParentFile().mkdirs();
        }
        final File coverFile = new File(videoPath.getParent(), "cover.jpg");
        videoRecorderUtil.combineVideo(is2D, coverFile, videoPath, noVoiceVideoPath, wavAudioFile,
                mp3AudioFile, new VideoRecorderUtil.VideoRecorderListener() {
                    @Override
                    public void onBegin() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialogBase("处理中", false, null, null);
                            }
                        });

                    }

                    @Override
                    public void onComplete(final String videoUrl) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The finished video path, project id, seconds and cover go to
                                // MakeCompleteActivity. The loading dialog closes afterwards, and
                                // this screen stays on the back stack.
                                Intent intent = new Intent(VideoDubActivity.this, MakeCompleteActivity.class);
                                intent.putExtra("path", videoUrl);
                                intent.putExtra("videoPrjId", videoPrjId);
                                // "15s" becomes "15", and a value already set by onPrepared, such
                                // as "15", is unchanged.
                                intent.putExtra("videoLength", videoLengthStr.replace("s", ""));
                                intent.putExtra("imgPath", coverFile.getPath());
                                if (getIntent().hasExtra("isUnityMake")) {
                                    intent.putExtra("isUnityMake", true);
                                }
                                intent.putExtra("hasDownload", true);
                                startActivity(intent);
                                getVideoSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only the dialog closes, and no message is shown.
                                dismissLoadingDialogBase();
                            }
                        });
                    }

                    @Override
                    public void onPublishProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each update rewrites the text of the dialog already showing, for
                                // example to 已完成40%.
                                showLoadingDialogBase("已完成" + progress + "%", false, null, null);
                            }
                        });
                    }
                });
    }


    @Override
    protected int getTopViewLayout() {
        // The id the base activity uses to find the top bar.
        return R.id.view_top;
    }

    @Override
    protected int getTopViewBgLaout() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved in onPause. The first time, it is the initial 1 ms.
        videoView.seekTo(currentPosition);
    }

    private String videoPath;

    public void prepaVideo() {
        // If the file does not exist, none of the listeners below are set and videoLength stays 0.
        videoPath = getIntent().getStringExtra("path");
        File file = new File(videoPath);
        if (file.exists()) {
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (VideoDubActivity.this.isRecording) {
                        VideoDubActivity.this.addRecordModle();
                    } else if (VideoDubActivity.this.isMusicing) {
                        VideoDubActivity.this.addBgMusicModle();
                    }
                    VideoDubActivity.this.recordImage.setImageResource(R.drawable.btn_record);
                    VideoDubActivity.this.musicImage.setImageResource(R.drawable.btn_music);
                    videoHandle.sendEmptyMessage(VideoDubActivity.VIDEO_STOP);
                    videoHandle.removeMessages(VideoDubActivity.VIDEO_PLAYING);
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Sets videoLength and the whole-second text; 15800 ms gives "15" and a
                    // timeline total of 15.
                    VideoDubActivity.this.videoLength = VideoDubActivity.this.videoView.getDuration();
                    int length = (int) (videoLength / 1000F);
                    videoLengthStr = length + "";
                    dubCoverImagesLayout.setTotalTime(length);
                    // A music clip still open when the video is prepared restarts the video and
                    // its picked music from the beginning of the file.
                    if (isMusicing) {
                        VideoDubActivity.this.videoStart();
                        VideoDubActivity.this.playMusicVoice(recordAndMusicModleCurrent.getPath(), 0);
                    } else {
                        VideoDubActivity.this.musicImage.setImageResource(R.drawable.btn_music);
                    }
                }
            });
            dubCoverImagesLayout.startGetCoverImage(videoPath, new DubCoverImagesLayout.AddCoverImageListener() {
                @Override
                public void addCoverImage(final Bitmap bm) {
                    // Thumbnails are added on the UI thread through runOnUiThread.
                    VideoDubActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dubCoverImagesLayout.addCoverImageViews(bm);
                        }
                    });

                }

                @Override
                public void currentTime(long currentTime) {
                    // On a timeline drag, the video seeks to the new spot, and each button is
                    // enabled only where that spot lies in no clip of its track. Playback pauses,
                    // and an open clip is closed with its length measured from the new position.
                    videoView.seekTo((int) currentTime);
                    if (checkIsRecorded(videoView.getCurrentPosition(), recordModleArrayList)) {
                        recordImage.setImageResource(R.drawable.record_disable);
                        recordImage.setEnabled(false);
                    } else {
                        recordImage.setImageResource(R.drawable.btn_record);
                        recordImage.setEnabled(true);
                    }
                    if (checkIsRecorded(videoView.getCurrentPosition(), musicModleArrayList)) {
                        musicImage.setImageResource(R.drawable.music_disable);
                        musicImage.setEnabled(false);
                    } else {
                        musicImage.setImageResource(R.drawable.btn_music);
                        musicImage.setEnabled(true);
                    }
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        videoHandle.sendEmptyMessage(VideoDubActivity.VIDEO_PAUSE);
                        videoHandle.removeMessages(VideoDubActivity.VIDEO_PLAYING);
                    }
                    if (isRecording) {//录音
                        addRecordModle();
                        recordImage.setImageResource(R.drawable.btn_record);
                    } else if (isMusicing) {
                        addBgMusicModle();
                        musicImage.setImageResource(R.drawable.btn_music);
                    }
                }

                @Override
                public void seclectModel(RecordAndMusicModle musicModle) {
                    // A tapped clip becomes current, all playback stops, and any open clip is
                    // closed. Then the tap toggles selection. Selecting clears other highlights,
                    // shows this clip's background and delete handles, swaps the add bar for the
                    // operation bar, and moves video and cursor to the clip's start. Change-voice
                    // shows only for recordings. Tapping a selected clip hides all of that again.
                    recordAndMusicModleCurrent = musicModle;
                    videoPause();
                    isTryListener = false;
                    stopMusicVoice();
                    stopVoice();
                    if (isRecording) {//录音
                        addRecordModle();
                    } else if (isMusicing) {
                        addBgMusicModle();
                    }
                    if (recordAndMusicModleCurrent.isRecord()) {
                        type = RECORD;
                    } else {
                        type = MUSIC;
                    }

                    if (recordAndMusicModleCurrent.isOpr()) {
                        recordAndMusicModleCurrent.setIsOpr(false);
                        musicModle.getBgView().setVisibility(View.GONE);
                        musicModle.getDeletRight().setVisibility(View.GONE);
                        musicModle.getDeletLeft().setVisibility(View.GONE);
                        oprationRecord_Musi.setVisibility(View.GONE);
                        addRecord_Musi.setVisibility(View.VISIBLE);
                    } else {
                        VideoDubActivity.this.reSetRecordModel();
                        recordAndMusicModleCurrent.setIsOpr(true);
                        musicModle.getBgView().setVisibility(View.VISIBLE);
                        musicModle.getDeletRight().setVisibility(View.VISIBLE);
                        musicModle.getDeletLeft().setVisibility(View.VISIBLE);
                        oprationRecord_Musi.setVisibility(View.VISIBLE);
                        addRecord_Musi.setVisibility(View.GONE);
                    VideoDubActivity.this.videoView.seekTo((int) recordAndMusicModleCurrent.getStartTime());
                        VideoDubActivity.this.dubCoverImagesLayout.fromVideoSetPosition(recordAndMusicModleCurrent.getStartTime());
                        if (recordAndMusicModleCurrent.isRecord()) {
                            changeVoice.setVisibility(View.VISIBLE);
                        } else {
                            changeVoice.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            });
        }
    }

    public void deleRecod(RecordAndMusicModle recordAndMusicModle) {
        // The timeline block goes first. The file at the clip's current path is deleted and the
        // first list entry with the same start time is dropped, so matching is by start time, not
        // by identity. A clip matching no start leaves the list and its files as they were.
        dubCoverImagesLayout.deleRecod(recordAndMusicModle);
        int indext = -1;
        for (int i = 0; i < recordModleArrayList.size(); i++) {
            if (recordAndMusicModle.getStartTime() == recordModleArrayList.get(i).getStartTime()) {
                SDCardUtil.deleteFile(recordAndMusicModle.getPath());
                indext = i;
                break;
            }
        }
        if (indext != -1) {
            recordModleArrayList.remove(indext);
        }
        oprationRecord_Musi.setVisibility(View.GONE);
        addRecord_Musi.setVisibility(View.VISIBLE);
    }

    public void deleBgMusic(RecordAndMusicModle recordAndMusicModle) {
        // Music counterpart of deleRecod, acting on musicModleArrayList with the same start-time
        // matching.
        dubCoverImagesLayout.deleBgMusic(recordAndMusicModle);
        int indext = -1;
        for (int i = 0; i < musicModleArrayList.size(); i++) {
            if (recordAndMusicModle.getStartTime() == musicModleArrayList.get(i).getStartTime()) {
                SDCardUtil.deleteFile(recordAndMusicModle.getPath());
                indext = i;
                break;
            }
        }
        if (indext != -1) {
            musicModleArrayList.remove(indext);
        }
        oprationRecord_Musi.setVisibility(View.GONE);
        addRecord_Musi.setVisibility(View.VISIBLE);
    }

    public void reSetRecordModel() {
        // Clears selection on every clip in both tracks, so only the clip that seclectModel then
        // selects stays highlighted.
        if (recordModleArrayList != null) {
            for (RecordAndMusicModle recordAndMusicModle : recordModleArrayList) {
                recordAndMusicModle.setIsOpr(false);
                recordAndMusicModle.getBgView().setVisibility(View.GONE);
                recordAndMusicModle.getDeletLeft().setVisibility(View.GONE);
                recordAndMusicModle.getDeletRight().setVisibility(View.GONE);
            }
        }
        if (musicModleArrayList != null) {
            for (RecordAndMusicModle recordAndMusicModle : musicModleArrayList) {
                recordAndMusicModle.setIsOpr(false);
                recordAndMusicModle.getBgView().setVisibility(View.GONE);
                recordAndMusicModle.getDeletLeft().setVisibility(View.GONE);
                recordAndMusicModle.getDeletRight().setVisibility(View.GONE);
            }
        }
    }

    public boolean checkIsRecorded(long time, ArrayList<RecordAndMusicModle> recordAndMusicModles) {
        // True when time lies in any clip's closed range from start to start plus length: a clip
        // at 5000 lasting 3000 covers 5000 to 8000 inclusive. A null or empty list gives false.
        // The list need not be sorted, since each clip is checked until one matches.
        if (recordAndMusicModles == null || recordAndMusicModles.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < recordAndMusicModles.size(); i++) {
                RecordAndMusicModle recordAndMusicModle = recordAndMusicModles.get(i);
                if ((time >= recordAndMusicModle.getStartTime() && time <= recordAndMusicModle.getStartTime() + recordAndMusicModle.getLength())) {
                    return true;
                }
            }
        }
        return false;
    }


    public void addRecordModle() {
        isRecording = false;
        dubCoverImagesLayout.setIsRecord(isRecording);
        // The length is the cursor minus the start: a clip started at 2000 and closed at 7500 gets
        // 5500. The list must exist, and the record click creates it. Append order is restored by
        // sortVoice before mixing.
        recordAndMusicModleCurrent.setLength(videoView.getCurrentPosition() - recordAndMusicModleCurrent.getStartTime());
        recordModleArrayList.add(recordAndMusicModleCurrent);
        recordImage.setImageResource(R.drawable.btn_record);
        stopRecord();
        playerImage.setEnabled(isRecording ? false : true);
        musicImage.setImageResource(R.drawable.btn_music);
        musicImage.setEnabled(true);
    }


    public void addBgMusicModle() {
        isMusicing = false;
        dubCoverImagesLayout.setIsRecord(isMusicing);
        // The stored length can be shorter than the picked music's length, and getMusicFiles trims
        // to it. The list must exist, and the music click creates it.
        recordAndMusicModleCurrent.setLength(videoView.getCurrentPosition() - recordAndMusicModleCurrent.getStartTime());
        musicModleArrayList.add(recordAndMusicModleCurrent);
        recordImage.setImageResource(R.drawable.btn_record);
        stopMusicVoice();
        playerImage.setEnabled(isMusicing ? false : true);
        recordImage.setImageResource(R.drawable.btn_record);
        recordImage.setEnabled(true);
    }

    public void reSetVoicePlay() {

        if (musicModleArrayList != null) {
            for (RecordAndMusicModle musicModle : musicModleArrayList) {
                musicModle.setIsPlay(false);
            }
        }
        if (recordModleArrayList != null) {
            for (RecordAndMusicModle musicModle : recordModleArrayList) {
                musicModle.setIsPlay(false);
            }
        }
    }
}
