/*
 * A FrameLayout that inflates its own player layout around an IjkVideoView and drives it with
 * custom controls: a seek bar, play/pause, next episode, an episode popup, a screen lock and
 * horizontal drag-to-seek. Playback works on a list of VideoType segments held in currentUrl. A
 * single segment is one stream, while several segments are chained: anilyUrl gives each one a
 * cumulative start time in seconds, the seek bar and time text span the whole episode, and
 * onCompletion loads the next segment. A static Handler posts PLAYING once a second to refresh
 * progress and HIDE to hide the controls after five seconds. Episodes are switched through
 * selectVideo, which reads a local m3u8 when playerType is 0 and otherwise fetches segment URLs
 * over HTTP.
 */
package com.prirorio.face.customviews;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorio.face.FaceApplication;
import com.prirorio.face.PlayCartoonVideoActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.API;
import com.prirorio.face.customviews.media.IjkVideoView;
import com.prirorio.face.httpRequest.GetSpiderVideoUrls;
import com.prirorio.face.httpRequest.HttpRequesInterface;
import com.prirorio.face.model.EpisodUrl;
import com.prirorio.face.model.GetVideoEpisodSourceDetailAction;
import com.prirorio.face.model.SpiderVideo;
import com.prirorio.face.model.SpiderVideoUrl;
import com.prirorio.face.model.SpiderVideos;
import com.prirorio.face.model.VideoEpisodSourceDetail;
import com.prirorio.face.model.VideoType;
import com.prirorio.face.utils.ToastUtil;
import com.prirorio.face.utils.Uitl;
import com.prirorio.face.utils.Uitls;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.M3u8Factory_local;
import com.prirorio.face.videodownload.M3u8Info;
import com.loopj.android.http.RequestHandle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CartoonVideoPlayer extends FrameLayout implements IMediaPlayer.OnPreparedListener,IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnErrorListener,IMediaPlayer.OnCompletionListener,SeekBar.OnSeekBarChangeListener,View.OnClickListener,CartoonVideoWhithPopuWindow.SelecteOrtherVideoListener{

    /**
     * Log tag used by onInfo.
     */
    private static final String TAG = "CartoonVideoPlayer";
    /**
     * Message codes for myHandler: PLAYING runs the once-a-second progress loop and HIDE hides the
     * title and bottom bars.
     */
    private static final int PLAYING = 0;
    private static final int PAUSE = 1;
    private static final int HIDE = 2;

    private Context mContext;
    private IjkVideoView videoPlayer;
    private TextView videoSource;
    private FrameLayout bottomLayout;
    private RelativeLayout titleLayout;
    private TextView videoWitch;
    private TextView videoTitleText;
    private TextView textSeek;
    private ProgressBar loadingProgress;
    private SeekBar videoPlayProgress;
    /**
     * Screen size in pixels, set from outside. onTouchEvent divides the drag distance by screenW,
     * and the episode popup is sized from both values, so set them before touch input arrives.
     */
    int screenW = 0;
    int screenH = 0;
    private TextView videoTime;
    private ImageView playImage;
    private ImageView backImage;
    private ImageView lockImage;
    private View lockView;
    private ImageView playNextImage;
    /**
     * Set true on audio rendering start or buffering end; until then onTouchEvent ignores drags.
     */
    private boolean isStart;//是否开始播放
    private String nextPlayId;//下一个视频的id
    /**
     * Compared with equals in setSpiderVideos, so it starts as an empty string rather than null.
     */
    private String currentId  = "";
    private String playId;//视频的id
    /**
     * Last absolute playback position in ms written by the PLAYING tick; reSume seeks back to it.
     */
    private long mProsition;
    private CartoonVideoWhithPopuWindow whithPopuWindow;
    private CartoonVideoSourcePopuWindow sourcePopuWindow;
    /**
     * Index into currentUrl of the segment currently loaded into videoPlayer.
     */
    int currentVideoTpyeIndex = 0;//当前播放的视频片段
    /**
     * Duration in ms of the loaded stream, taken in onPrepared; used only for single-segment
     * progress and seek math.
     */
    private long drution;//当前视频的总时长

    VideoType currentVideoType;

    /**
     * For multi-segment lists it is read from the first segment's getMilliseconds_video, but every
     * use multiplies it by 1000 to get ms, so the code treats it as seconds.
     */
    private float totalDuration = 0;//视频的总时长
    private String currentPlayPosition = "0";//视频的播放位置
    /**
     * A size of 1 means a single stream; a larger size means chained segments that carry start
     * times and lengths in seconds.
     */
    ArrayList<VideoType> currentUrl;//当前播放的urllist
    /**
     * True while the user drags the seek bar or the video surface; HIDE then re-posts itself
     * instead of hiding the bars.
     */
    private boolean isScroll = false;
    /**
     * Set when the last segment finishes. The play button then restarts a multi-segment list from
     * segment 0.
     */
    private boolean isComplete = false;
    private List<CacheVideo> cacheVideoList;
    private SpiderVideos spiderVideos;
    private RequestHandle mRequestHandle;
    /**
     * True until the user pauses or seeks, or a segment completes. Only while it is true does
     * start() map the saved position onto a segment.
     */
    private boolean isFirst = true;
    /**
     * Index in spiderVideos' contents of the episode now playing; UpDataThread and playNext use
     * it.
     */
    private int currentIndext;//当前的id索引
    /**
     * 0 selects the local-cache path in selectVideo and enables position saving; any other value
     * fetches URLs over the network.
     */
    private int playerType = 0;
    private String source;//视频播放源


    public void setFirst(boolean first){
        isFirst = first;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Replaces the constructor context; the back and episode buttons act only when it is an
     * Activity, or a PlayCartoonVideoActivity for the episode popup.
     */
    public void setContext(Activity context) {
        this.mContext = context;
    }

    public void setVideoTitle(String videoName) {
        if (videoName!=null)videoTitleText.setText(videoName);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Call setPlayId first, because the conversion marks the entry whose id equals playId.
     */
    public void setVideoList(ArrayList<CacheVideo> cacheVideoList){
        this.cacheVideoList = cacheVideoList;
        convertToSpiderVideos();
    }

    /**
     * Builds an episode list from the cached videos. Each entry's nextId is the id of the
     * following item, and the last entry gets none. The entry matching playId gets status 1 and
     * its index is stored in currentIndext. A null or empty list leaves spiderVideos unchanged.
     */
    public void convertToSpiderVideos(){
        if (cacheVideoList!=null&&cacheVideoList.size()>0){
            spiderVideos = new SpiderVideos();
            ArrayList<SpiderVideo> contents = new ArrayList<>();
            for (int i = 0;i<cacheVideoList.size();i++){
                SpiderVideo spiderVideo = new SpiderVideo();
                spiderVideo.setId(cacheVideoList.get(i).getId());
                spiderVideo.setNum(cacheVideoList.get(i).getNum());
                spiderVideo.setName(cacheVideoList.get(i).getName());
                if ((i+1)<cacheVideoList.size()){
                    spiderVideo.setNextId(cacheVideoList.get(i+1).getId());
                }
                if (playId!=null&&playId.equals(spiderVideo.getId())){
                    currentIndext = i;
                    spiderVideo.setPlayStatue(1);
                }
                contents.add(spiderVideo);
            }
            spiderVideos.setContents(contents);
        }
    }

    /**
     * Shows the episode button and marks every entry whose id equals currentId, so call
     * setCurrentId first. If ids repeat, the last match decides currentIndext.
     */
    public void setSpiderVideos(SpiderVideos spiderVideos) {
        this.spiderVideos = spiderVideos;
        videoWitch.setVisibility(View.VISIBLE);
        if (spiderVideos!=null&&spiderVideos.getContents()!=null){
            for (int i = 0;i<spiderVideos.getContents().size();i++){
                if (currentId.equals(spiderVideos.getContents().get(i).getId())){
                    currentIndext = i;
                    spiderVideos.getContents().get(i).setPlayStatue(1);
                }
            }
        }
    }

    public boolean isComplete() {
        return isComplete;
    }

    public CartoonVideoPlayer(Context context) {
        super(context);
      this.mContext = context;
    }


    public CartoonVideoPlayer(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Views and listeners are created only here, so the player must be inflated from XML before
     * any other method touches its child views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    public void setScreenW(int screenW) {
        this.screenW = screenW;
    }

    public void setScreenH(int screenH) {
        this.screenH = screenH;
    }

    private Animation bottonDisplayAnim,bottomHideAnim,titleDisplayAnim,titleHideAnim;
    StringBuilder mFormatBuilder ;
    Formatter mFormatter ;
    View view ;

    /**
     * The layout is inflated into a child view that is added to this FrameLayout. The
     * StringBuilder and Formatter are reused by stringForTime, and myHandler is created here on
     * the inflating thread.
     */
    private void initView(){
        mFormatBuilder = new StringBuilder();
        mFormatter  = new Formatter(mFormatBuilder, Locale.getDefault());
        view = LayoutInflater.from(mContext).inflate(R.layout.cartoon_player_layout,null,false);
        videoPlayer = (IjkVideoView)view.findViewById(R.id.video_player);
        playNextImage = (ImageView)view.findViewById(R.id.video_next);
        backImage = (ImageView) view.findViewById(R.id.video_title_back);
        videoPlayer.setAspectRation(0);
        videoPlayProgress = (SeekBar)view.findViewById(R.id.vide_progressbar);
        videoSource = (TextView)view.findViewById(R.id.video_source);
        videoSource.setVisibility(View.GONE);
        videoWitch = (TextView)view.findViewById(R.id.video_witch);
        titleLayout = (RelativeLayout)view.findViewById(R.id.video_title_layout);
        videoTitleText =(TextView)view.findViewById(R.id.video_title);
        bottomLayout = (FrameLayout)view.findViewById(R.id.video_bottom_layout);
        videoTime = (TextView)view.findViewById(R.id.play_time);
        textSeek = (TextView)view.findViewById(R.id.seekToText);
        lockImage = (ImageView)view.findViewById(R.id.lock_image);
        lockView = view.findViewById(R.id.clock_view);

        loadingProgress  = (ProgressBar)view.findViewById(R.id.progress);
        playImage = (ImageView)view.findViewById(R.id.video_play);
        myHandler = new MyHandler(this);
        addView(view);
    }

    public void bindListener(){
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnInfoListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayProgress.setOnSeekBarChangeListener(this);
        videoSource.setOnClickListener(this);
        videoWitch.setOnClickListener(this);
        videoPlayer.setOnClickListener(this);
        playImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        lockView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        playNextImage.setOnClickListener(this);
    }

    public void setVideoUrl(String videoUrl){
        // A null URL is ignored and the current source stays loaded.
        if (videoUrl!=null)videoPlayer.setVideoURI(Uri.parse(videoUrl));
    }

    /* init this when really start use.
   */
    public void initPlayer() {
        setFirst(true);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Cancels the URL request only while it is still running, saves the position on a separate
     * thread, then ends native profiling.
     */
    public void destoryPlayer() {
        if (mRequestHandle!=null&&!mRequestHandle.isFinished()&&!mRequestHandle.isCancelled()){
            mRequestHandle.cancel(true);
        }
        upDataPlayePosition();
        IjkMediaPlayer.native_profileEnd();
    }

    public void upDataPlayePosition() {
        UpDataThread upDataThread = new UpDataThread(this);
        upDataThread.start();
    }

    /**
     * Saves the play position of a cached episode off the UI thread. The weak reference lets the
     * view be collected if the thread outlives it. Both branches index spiderVideos by
     * currentIndext, so spiderVideos must be set.
     */
    static class UpDataThread extends Thread{

        private WeakReference<CartoonVideoPlayer> cartoonVideoPlayerWeakReference;

        public UpDataThread(CartoonVideoPlayer cartoonVideoPlayer){
            cartoonVideoPlayerWeakReference = new WeakReference<CartoonVideoPlayer>(cartoonVideoPlayer);
        }

        @Override
        public void run() {
            super.run();
            CartoonVideoPlayer cartoonVideoPlayer = cartoonVideoPlayerWeakReference.get();
            if (cartoonVideoPlayer!=null&&cartoonVideoPlayer.currentUrl!=null){
                // only locally cached videos store their play position
                if (cartoonVideoPlayer.playerType==0){
                    if (cartoonVideoPlayer.currentUrl.size()==1){
                        M3u8Factory_local.upDataM3u8Local(cartoonVideoPlayer.spiderVideos.getContents().get(cartoonVideoPlayer.currentIndext).getId(),cartoonVideoPlayer.videoPlayer.getCurrentPosition());
                    }else {
                        // The absolute position is the lengths of all earlier segments plus the
                        // offset in the loaded one; with segments of 120 s and 90 s and index 1 at
                        // 30000 ms, it is 120000 + 30000 = 150000.
                        int currentPositiono =0 ;
                        for (int i =0;i<cartoonVideoPlayer.currentVideoTpyeIndex;i++){
                            currentPositiono +=(cartoonVideoPlayer.currentUrl.get(i).getSeconds()*1000f);
                        }
                        currentPositiono+= cartoonVideoPlayer.videoPlayer.getCurrentPosition();
                        M3u8Factory_local.upDataM3u8Local(cartoonVideoPlayer.spiderVideos.getContents().get(cartoonVideoPlayer.currentIndext).getId(),currentPositiono);
                    }
                }
            }
    }
    }
    /**
     * Restores the saved position and starts playback. A single segment seeks straight to segment
     * 0's stored position. Integer.parseInt and Long.parseLong throw NumberFormatException if that
     * string is not a whole number. Both paths end by clearing isComplete and showing the stop
     * icon.
     */
    public void start() {
        if (videoPlayer!=null&&currentUrl!=null){
            if (currentUrl.size()==1){
                currentPlayPosition = currentUrl.get(0).getPosition();
                videoPlayer.seekTo(Integer.parseInt(currentPlayPosition));
                videoPlayer.start();
                videoPlayer.requestFocus();

            }else {
                // On the first start the stored position is absolute. The loop finds the segment
                // whose inclusive range [start, start + seconds] × 1000 contains it. For example,
                // with starts 0 and 120 s, lengths 120 and 90 s, and 150000 ms, segment 1 is
                // picked and the seek is to 150000 − 120000 = 30000. A position exactly on a
                // boundary matches the earlier segment.
                if (isFirst){
                    currentPlayPosition = currentUrl.get(0).getPosition();
                    long currentPlayPositionLong = Long.parseLong(currentPlayPosition);
                    for (int i = 0;i<currentUrl.size();i++){
                        if (currentPlayPositionLong>=(currentUrl.get(i).getStartTime()*1000f)&&currentPlayPositionLong<=(currentUrl.get(i).getStartTime()*1000f+(currentUrl.get(i).getSeconds()*1000f))){

                            // Start of the segment in seconds; the PLAYING tick and reSume add or
                            // subtract it × 1000 to convert between segment-local and absolute
                            // positions.
                            currentProsition = (long)currentUrl.get(i).getStartTime();
                            if (i == currentVideoTpyeIndex){
                                videoPlayer.seekTo((int)(currentPlayPositionLong-(currentUrl.get(i).getStartTime()*1000f)));
                                break;
                            }
                            currentVideoTpyeIndex = i;
                            setVideoUrl(currentUrl.get(i).getSrc());
                            videoPlayer.start();
                            videoPlayer.requestFocus();
                            videoPlayer.seekTo((int)(currentPlayPositionLong-(currentUrl.get(i).getStartTime()*1000f)));
                            break;
                        }
                    }
                    videoPlayer.start();
                    videoPlayer.requestFocus();

                }else {

                videoPlayer.start();
                videoPlayer.requestFocus();
                }
            }
            isComplete= false;
            playImage.setImageResource(R.drawable.video_stop);
        }
    }

    /**
     * Stops and releases the underlying player; a new URL must be set before playing again.
     */
    public void stop() {
        if (videoPlayer!=null){
            videoPlayer.stopPlayback();
            videoPlayer.release(true);
            videoPlayer.stopBackgroundPlay();
        }
    }

    /**
     * Acts only while playing. For a single segment it writes the current position back into
     * segment 0, so a later start() seeks there. Clearing isFirst stops start() from remapping the
     * position.
     */
    public void paused() {
        if (videoPlayer.isPlaying()){
            if (currentUrl.size()==1){
                currentPlayPosition = String.valueOf(videoPlayer.getCurrentPosition());
                currentUrl.get(0).setPosition(currentPlayPosition);
            }
            setFirst(false);
            videoPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return videoPlayer!=null?videoPlayer.isPlaying():false;
    }


    public void setAspect(int i) {
        videoPlayer.setAspectRation(i);
    }

    /**
     * 设置视频播放的urllist，url 属于数组类型
     * @param currentUrl
     */
    public void setCurrentUrl(ArrayList<VideoType> currentUrl){
        this.currentUrl = currentUrl;
        if (this.currentUrl!=null&&this.currentUrl.get(0)!=null&&this.currentUrl.get(0).getSrc()!=null){
            setVideoUrl(this.currentUrl.get(0).getSrc());
            currentVideoTpyeIndex = 0;
            if (this.currentUrl.size()>1){
                currentProsition = (long)this.currentUrl.get(0).getStartTime();
                totalDuration = this.currentUrl.get(0).getMilliseconds_video();
            }
            start();
        }


    }

    public int getCurrentPosition(){
        if (videoPlayer!=null)        return videoPlayer.getCurrentPosition();
        return  0;
    }

    private MyHandler myHandler;
    private long currentProsition;
    /**
     * Runs the progress loop and auto-hide on the thread that created it. The weak reference keeps
     * pending delayed messages from holding the view.
     */
    static class MyHandler extends Handler{
        WeakReference<CartoonVideoPlayer> cartoonVideoPlayerWeakReference;

        public MyHandler(CartoonVideoPlayer cartoonVideoPlayer){
            cartoonVideoPlayerWeakReference =new WeakReference<CartoonVideoPlayer>(cartoonVideoPlayer);
        }


        @Override
        public void handleMessage(Message msg) {
            CartoonVideoPlayer cartoonVideoPlayer = cartoonVideoPlayerWeakReference.get();
            if (cartoonVideoPlayer!=null){
            switch (msg.what){
                case PLAYING:
                    // A single stream uses progress = 100 × pos / duration; for example 30000 of
                    // 120000 ms gives 25.
                    if (cartoonVideoPlayer.videoPlayer.isPlaying()&&cartoonVideoPlayer.currentUrl!=null){
                        if (cartoonVideoPlayer.currentUrl.size()==1){
                            long crrentPos = cartoonVideoPlayer.videoPlayer.getCurrentPosition();
                            long drution = cartoonVideoPlayer.drution;
                            cartoonVideoPlayer.mProsition =crrentPos;
                            cartoonVideoPlayer.videoTime.setText( cartoonVideoPlayer.stringForTime(crrentPos) + "/" + cartoonVideoPlayer.stringForTime(drution));
                            int progress = (int)((100*crrentPos)/drution);
                            cartoonVideoPlayer.videoPlayProgress.setProgress(progress);
                        }else {
                            // Multi-segment position adds the segment start: 30000 ms into a
                            // segment starting at 120 s gives 150000. With a total of 210 s the
                            // progress is 150000 × 100 / 210000 = 71.
                            long crrentPos = (cartoonVideoPlayer.videoPlayer.getCurrentPosition()+(cartoonVideoPlayer.currentProsition*1000));
                            long drution = ((long)cartoonVideoPlayer.totalDuration)*1000;
                            cartoonVideoPlayer.mProsition =crrentPos;

                            cartoonVideoPlayer.videoTime.setText( cartoonVideoPlayer.stringForTime(crrentPos) + "/" + cartoonVideoPlayer.stringForTime(drution));
                            int progress = (int)(((float)(100*crrentPos)/drution));
                            cartoonVideoPlayer.videoPlayProgress.setProgress(progress);
                        }
                    }

                    // PLAYING re-posts itself a second later, so progress keeps updating while the
                    // screen is open. The loop stops only when PLAYING messages are removed, as in
                    // onCompletion or at the start of a drag.
                    this.sendEmptyMessageDelayed(PLAYING, 1000);
                    break;
                // While a drag is in progress the hide is retried every five seconds instead of
                // cutting off the controls.
                case HIDE:
                    if (cartoonVideoPlayer.isScroll){
                        this.sendEmptyMessageDelayed(HIDE,5000);
                    }else {
                        cartoonVideoPlayer.hideTitle();
                    }
                    break;
                default:
                    break;
            }}
        }
    }

    /**
     * Formats ms as mm:ss, or h:mm:ss from one hour up; for example 125000 gives 02:05 and 3725000
     * gives 1:02:05. The shared builder is cleared first, and each call returns its own String, so
     * two results can be concatenated safely.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Drag state: the touch-down point, whether the drag passed the threshold, and the bar
     * progress at touch-down.
     */
    private float downX;
    private float downY;
    private boolean isMove = false;
    private int currentProgress = 0;

    /**
     * Consumes every touch. DOWN records the start point and current progress. MOVE converts
     * horizontal travel into a percentage of screen width; once it exceeds ±2 it stops the
     * progress loop and moves the bar. For example, 270 px on a 1080 px screen gives 25, so the
     * bar goes from 40 to 65. setProgress clamps the value to the bar's range. UP either seeks or,
     * for a tap, toggles the controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                 downX = event.getX();
                 downY = event.getY();
                currentProgress = videoPlayProgress.getProgress();
                break;
            case MotionEvent.ACTION_MOVE:
                if (videoPlayer!=null&&isStart) {
                float curX = event.getX();
                float cX = curX-downX;
                // horizontal drag distance as a percentage of the screen width
                int pro = (int) (100 * (cX / screenW));
                if (Math.abs(pro)>2){
                isFirst = false;
                isScroll = true;
                if (myHandler.hasMessages(PLAYING))myHandler.removeMessages(PLAYING);
                isMove = true;
                videoPlayProgress.setProgress(currentProgress + pro);
                textSeek.setVisibility(View.VISIBLE);}
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMove){
                    isScroll = false;
                    myHandler.sendEmptyMessage(PLAYING);
                    if (currentUrl!=null){
                        if (currentUrl.size()==1){
                            // Single stream: the bar percentage scales the duration; 65 of 120000
                            // ms gives 78000.
                            videoPlayer.seekTo((int) (videoPlayProgress.getProgress() * drution / 100L));
                        }else {
                            // Multi-segment: the same segment search as in start() maps the
                            // absolute position to a segment and an offset. If no segment contains
                            // it, no seek happens.
                            float currentPos = videoPlayProgress.getProgress() * totalDuration * 1000f / 100f;
                            for (int i = 0;i<currentUrl.size();i++){
                                if (currentPos>=(currentUrl.get(i).getStartTime()*1000f)&&currentPos<=(currentUrl.get(i).getStartTime()*1000f+(currentUrl.get(i).getSeconds()*1000f))){

                                    currentProsition = (long)currentUrl.get(i).getStartTime();
                                    if (i == currentVideoTpyeIndex){
                                        videoPlayer.seekTo((int)(currentPos-(currentUrl.get(i).getStartTime()*1000f)));
                                        break;
                                    }
                                    currentVideoTpyeIndex = i;
                                    setVideoUrl(currentUrl.get(i).getSrc());
                                    // isFirst was cleared during MOVE, so start() here just plays
                                    // the newly loaded segment before the seek.
                                    start();
                                    videoPlayer.seekTo((int)(currentPos-(currentUrl.get(i).getStartTime()*1000f)));
                                    break;
                                }
                            }
                        }
                    }

                    isMove = false;
                }else {
                    toggleControlVisible();
                }
                textSeek.setVisibility(View.GONE);
                // Reports the gesture as a click for accessibility services.
                view.performClick();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Showing the bars also schedules HIDE five seconds later. Hiding them does not cancel a HIDE
     * that is already pending.
     */
    public void toggleControlVisible() {
        if (titleLayout.getVisibility()==View.VISIBLE){
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            lockImage.setVisibility(View.GONE);

        }else {
            myHandler.sendEmptyMessageDelayed(HIDE,5000);
            titleLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Apart from logging, only the buffering cases change state: they show or hide the spinner.
     * Buffering end and audio start also enable drag seeking through isStart.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what){
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                isStart = true;
                Log.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END:===arg1: "+what+"====arg2: "+extra);
                loadingProgress.setVisibility(View.GONE);
                isStart = true;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_START:===arg1: "+what+"====arg2: "+extra);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                Log.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: ===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:===arg1: "+what+"====arg2: "+extra);
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        return true;
    }

    /**
     * Seeks to the last ticked position. For multi-segment lists the segment start is subtracted
     * to get the offset within the loaded segment, for example 150000 − 120 × 1000 = 30000. It
     * then shows the spinner, plays and restarts the progress loop.
     */
    public void reSume() {
        isComplete = false;
        videoPlayer.resume();
        videoPlayer.seekTo((int) (currentUrl!=null&&currentUrl.size()>1 ? mProsition-currentProsition*1000 : mProsition));
        loadingProgress.setVisibility(View.VISIBLE);
        videoPlayer.start();
        myHandler.sendEmptyMessage(PLAYING);

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        myHandler.removeMessages(PLAYING);
        if (currentUrl!=null){
        if (currentUrl.size()==1){
            isComplete = true;
            videoPlayProgress.setProgress(100);
            loadingProgress.setVisibility(View.GONE);
            playImage.setImageResource(R.drawable.video_play);
            playNext();
        }else{
            setFirst(false);
            currentVideoTpyeIndex++;
            if (currentVideoTpyeIndex<currentUrl.size()){
                if (currentUrl.get(currentVideoTpyeIndex)!=null&&currentUrl.get(currentVideoTpyeIndex).getSrc()!=null){

                    if(currentVideoTpyeIndex>0)currentProsition = (long)currentUrl.get(currentVideoTpyeIndex).getStartTime();
                    setVideoUrl(currentUrl.get(currentVideoTpyeIndex).getSrc());
                    start();
                    loadingVideo();
                }

            }else {
                isComplete = true;
                currentVideoTpyeIndex = 0;
                loadingProgress.setVisibility(View.GONE);
                videoPlayProgress.setProgress(100);
                playImage.setImageResource(R.drawable.video_play);
                playNext();
            }
        }}

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        drution = mp.getDuration();
        videoTime.setText(stringForTime(0L)+"/"+stringForTime(drution));
        myHandler.sendEmptyMessage(PLAYING);

        myHandler.sendEmptyMessageDelayed(HIDE,5000);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (currentUrl!=null){
            if (currentUrl.size()==1){
                long currentPos = progress*drution/100;
                textSeek.setText(stringForTime(currentPos));
            }else {
                long currentPos = (long)(progress*totalDuration*1000f/100f);
                textSeek.setText(stringForTime(currentPos));

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        textSeek.setVisibility(View.VISIBLE);
        isScroll = true;
        if (myHandler.hasMessages(PLAYING))myHandler.removeMessages(PLAYING);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isScroll = false;
        setFirst(false);
        textSeek.setVisibility(View.GONE);
        if (currentUrl!=null){
        if (currentUrl.size()==1){
            long currentPos = seekBar.getProgress()*drution/100;
            videoPlayer.seekTo((int)currentPos);
        }else {
            int total = 0;
            long currentPos = (long)(seekBar.getProgress()*totalDuration*1000f/100f);
            for (int i = 0;i<currentUrl.size();i++){
                total = (int)(currentUrl.get(i).getSeconds() + total);
                if (currentPos>=(currentUrl.get(i).getStartTime()*1000f)&&currentPos<=(currentUrl.get(i).getStartTime()*1000f+(currentUrl.get(i).getSeconds()*1000f))){

                    currentProsition = (long)currentUrl.get(i).getStartTime();
                    if (i == currentVideoTpyeIndex){
                        videoPlayer.seekTo((int)(currentPos-(currentUrl.get(i).getStartTime()*1000f)));
                        break;
                    }
                    currentVideoTpyeIndex = i;
                    setVideoUrl(currentUrl.get(i).getSrc());
                    start();
                    videoPlayer.seekTo((int)(currentPos-(currentUrl.get(i).getStartTime()*1000f)));
                    break;
                }
            }
        }}
        loadingProgress.setVisibility(View.VISIBLE);
        myHandler.sendEmptyMessage(PLAYING);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Advances to the next episode and wraps to 0 after the last. All entries are reset to status
     * 0 before the new one is marked and loaded by id. If spiderVideos is null, the index still
     * advances but nothing loads.
     */
    public void playNext(){
        loadingVideo();
        currentIndext++;
        if (spiderVideos!=null&&spiderVideos.getContents()!=null){
            if (currentIndext>=spiderVideos.getContents().size())currentIndext = 0;
            for (SpiderVideo spiderVideo:spiderVideos.getContents()){
                spiderVideo.setPlayStatue(0);
            }
            spiderVideos.getContents().get(currentIndext).setPlayStatue(1);
            videoTitleText.setText(spiderVideos.getContents().get(currentIndext).getName());
            selectVideo(spiderVideos.getContents().get(currentIndext).getId());
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_title_back:
                // The position is saved and any pending request cancelled before the activity
                // finishes.
                if (mContext instanceof Activity){
                    destoryPlayer();
                    ((Activity)mContext).finish();

                }

                break;
            case R.id.video_witch:
                // The popup is a third of the screen wide and as tall as the screen minus the top
                // bar height, placed over the right third. Choosing an episode calls back into
                // onSeleteOrtherVideo.
                if (mContext==null||!(mContext instanceof PlayCartoonVideoActivity))return;
                PlayCartoonVideoActivity activity =  (PlayCartoonVideoActivity)mContext;
                int topHeight = Uitls.getTopHeight(activity);
                whithPopuWindow = new CartoonVideoWhithPopuWindow(mContext,screenW/3,screenH-topHeight,spiderVideos);
                whithPopuWindow.setSelecteOrtherVideoListener(this);

                whithPopuWindow.showAtLocation(videoWitch, Gravity.NO_GRAVITY,screenW*2/3,topHeight);
                break;
            case R.id.video_source:
                 sourcePopuWindow = new CartoonVideoSourcePopuWindow(mContext);
                // Half the width difference centres the popup under the source button; it sits 20
                // dp below it.
                int xoff = (sourcePopuWindow.getWidth() - videoSource.getWidth())/2;
                sourcePopuWindow.showAsDropDown(videoSource,-xoff,Uitls.dip2px(mContext,20));
                break;
            case R.id.video_play:
                // Toggles playback and swaps the icon. After a multi-segment list has finished,
                // playback restarts from segment 0 with its start time restored.
                if (videoPlayer.isPlaying()){
                    playImage.setImageResource(R.drawable.video_play);
                    myHandler.sendEmptyMessage(PAUSE);
                    paused();

                }else {
                    playImage.setImageResource(R.drawable.video_stop);
                    myHandler.sendEmptyMessage(PLAYING);
                    if (currentUrl != null) {
                        if (currentUrl.size() == 1) {
                            start();
                        } else {
                            if (isComplete) {
                                currentVideoTpyeIndex =0;
                                if (currentUrl != null) {
                                    currentProsition = (long) currentUrl.get(currentVideoTpyeIndex).getStartTime();
                                    setVideoUrl(currentUrl.get(currentVideoTpyeIndex).getSrc());
                                    start();
                                }

                            } else {
                                start();
                            }
                        }
                    }
                }
                break;
            case R.id.video_next:
                playNext();
                break;
            case R.id.clock_view:
                // Tapping the lock overlay shows or hides the lock icon so it can be reached.
                if (lockImage.getVisibility() == View.GONE){
                    lockImage.setVisibility(View.VISIBLE);
                }else {
                    lockImage.setVisibility(View.GONE);
                }

                break;
            case R.id.lock_image:
                // Locking shows the overlay and hides both bars. Touches that land on the
                // clickable overlay are consumed by it rather than by this view's drag and tap
                // handling.
                if (lockImage.isSelected()){
                    lockImage.setSelected(false);
                    lockView.setVisibility(View.GONE);
                }else {
                    lockImage.setSelected(true);
                    lockView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.GONE);
                }

                break;

        }
    }

    /**
     * Only shows the spinner; onPrepared or a buffering-end event hides it again.
     */
    public void loadingVideo() {
        loadingProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Same as setCurrentUrl without replacing the list; currentUrl must be non-null and non-empty.
     */
    public void playVideo() {
        if (currentUrl.get(0)!=null&&currentUrl.get(0).getSrc()!=null){
            setVideoUrl(currentUrl.get(0).getSrc());
            currentVideoTpyeIndex = 0;
            if (currentUrl.size()>1){
                currentProsition = (long)currentUrl.get(0).getStartTime();
                totalDuration = currentUrl.get(0).getMilliseconds_video();
            }
            start();
        }
    }

    /**
     * For locally cached episodes the m3u8 info is turned into a segment list and played at once.
     * Otherwise the id is remembered and the URLs are requested with type 1.
     */
    public void selectVideo(String id){
        // player type 0 plays locally cached videos
        if (playerType == 0){
            M3u8Factory_local m3u8Factory = new M3u8Factory_local();
            M3u8Info m3u8Info = m3u8Factory.getM3u8FromLocal(id);
            currentUrl = Uitl.convertToVideoType(m3u8Info);
            playVideo();
        }else {
            currentId = id;
            getPlayUrl(currentId,source,1);
        }
    }

    /**
     * Builds the request URL by appending the id, source and type, and keeps the handle so
     * destoryPlayer can cancel it. On success the title comes from the first content item, the
     * segments get cumulative start times, and setCurrentUrl starts playback. Any missing part
     * only shows a toast.
     */
    public void getPlayUrl(String epsourceid,String source,int type){
        String url = API.API_get_video_download_content + epsourceid+"&source="+source+"&type="+type;
        mRequestHandle = GetVideoEpisodSourceDetailAction.getVideoEpisodSourceDetailAction(FaceApplication.getApplication(), url, new HttpRequesInterface() {
            @Override
            public void onFail() {
                ToastUtil.showMessage("请求数据失败，请切换播放源");
            }

            @Override
            public void onSuccess(Object obj) {
                VideoEpisodSourceDetail videoEpisodSourceDetail = (VideoEpisodSourceDetail) obj;
                if (videoEpisodSourceDetail != null) {
                    String videoName = videoEpisodSourceDetail.getContent().get(0).getSubname();
                    setVideoTitle(videoName);
                    EpisodUrl url = videoEpisodSourceDetail.getUrl();
                    if (url == null) {
                        ToastUtil.showMessage("请求数据失败，请切换播放源");
                    } else {
                        ArrayList<VideoType> videoTypes = url.getVideo();
                        if (videoTypes == null) {
                            ToastUtil.showMessage("请求数据失败，请切换播放源");
                        } else {
                            setCurrentUrl(anilyUrl(videoTypes));
                            setCurrentId(videoEpisodSourceDetail.getContent().get(0).getId());


                        }
                    }
                } else {
                    ToastUtil.showMessage("请求数据失败，请切换播放源");
                }
            }
        });
    }

    @Override
    public void onSeleteOrtherVideo(SpiderVideo spiderVideo,int indext) {
        whithPopuWindow.dismiss();
        videoPlayer.stopPlayback();
        loadingVideo();
        videoTitleText.setText(spiderVideo.getName());
        currentIndext = indext;
        selectVideo(spiderVideo.getId());
    }

    /**
     * Fetches the per-format URL sets. Only the mp4 list is played; the other formats are just
     * stored.
     */
    public void getSpiderPlayModel(String url){

        GetSpiderVideoUrls.getSpiderVideoUrls(mContext, url, new HttpRequesInterface() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj!=null){
                    SpiderVideoUrl model = (SpiderVideoUrl) obj;
                    anilyVideo(model);
                    if (mMp4!=null){
                      currentUrl = mMp4;
                        if (currentUrl.get(0)!=null&&currentUrl.get(0).getSrc()!=null){
                            setVideoUrl(currentUrl.get(0).getSrc());
                            currentVideoTpyeIndex = 0;
                            if (currentUrl.size()>1){
                                currentProsition = (long)currentUrl.get(0).getStartTime();
                                totalDuration = currentUrl.get(0).getMilliseconds_video();
                            }
                            start();
                        }

                    }
                }
            }
        });
    }

    /**
     * Each format present in the model gets a fresh list with start times. Formats that are absent
     * keep whatever list an earlier call left.
     */
    public void anilyVideo(SpiderVideoUrl spiderVideoPlayModel){

        if (spiderVideoPlayModel!=null){
            SpiderVideoUrl model = spiderVideoPlayModel;
            if (model.getMp4()!=null){
                mMp4 = new ArrayList<>();
                anilyUrl(model.getMp4(), mMp4);
            }
            if (model.getFlv()!=null){
                mFlv = new ArrayList<>();
                anilyUrl(model.getFlv(),mFlv);
            }
            if (model.getHd2()!=null){
                mHd2 = new ArrayList<>();
                anilyUrl(model.getHd2(), mHd2);
            }
            if (model.getHd3()!=null){
                mHd3 = new ArrayList<>();
                anilyUrl(model.getHd3(),mHd3);
            }
        }

    }

    ArrayList<VideoType> mMp4;
    ArrayList<VideoType> mFlv;
    ArrayList<VideoType> mHd2;
    ArrayList<VideoType> mHd3;

    /**
     * Gives each segment a start time equal to the previous start plus its length, in seconds;
     * lengths 120, 90 and 60 give starts 0, 120 and 210. It changes the passed objects and returns
     * them in a new list; empty input gives an empty list.
     */
    public ArrayList<VideoType> anilyUrl(ArrayList<VideoType> videoTypes){
        ArrayList<VideoType> newVideoTypes = new ArrayList<>();
        if (videoTypes.size()>=1){
            for (int i = 0;i<videoTypes.size();i++){
                VideoType videoType = videoTypes.get(i);
                if (i==0){
                    videoType.setStartTime(0);
                }else {
                    VideoType preVideoType = videoTypes.get(i-1);
                    videoType.setStartTime(preVideoType.getStartTime()+preVideoType.getSeconds());
                }
                newVideoTypes.add(videoType);
            }
        }
        return newVideoTypes;
    }

    /**
     * Same as above, but a single segment is copied with its existing start time untouched, and an
     * empty list throws on get(0).
     */
    public void anilyUrl(ArrayList<VideoType> videoTypes,ArrayList<VideoType> newVideoTypes){
        if (videoTypes.size()>1){
            for (int i = 0;i<videoTypes.size();i++){
                VideoType videoType = videoTypes.get(i);
                if (i==0){
                    videoType.setStartTime(0);
                }else {
                    VideoType preVideoType = videoTypes.get(i-1);
                    videoType.setStartTime(preVideoType.getStartTime()+preVideoType.getSeconds());
                }
                newVideoTypes.add(videoType);
            }
        }else {
            newVideoTypes.add(videoTypes.get(0));
        }
    }

    /**
     * Unlike toggleControlVisible, this leaves the lock icon visible.
     */
    public void hideTitle() {
        if (titleLayout.getVisibility()==View.VISIBLE){
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }
}
