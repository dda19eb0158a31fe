/*
 * Plays a video with an IjkMediaPlayer, inside a FrameLayout holding a SurfaceView, a centered
 * ProgressBar and a feedback TextView at the top end. startPlayer creates a fresh player for
 * contentUri and attaches the surface if it is already valid. Otherwise surfaceCreated attaches it
 * later, and surfaceDestroyed detaches it. onPrepared hides the spinner, records the video size
 * for onMeasure's proportional sizing, and starts playback. onPause and onResume pause and resume
 * only what this view paused. stop and release drop the player, and each method that uses it
 * checks for null.
 */
package com.prirorio.face.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The work page's video player: an ijkplayer over the video's address, drawing on a surface, with
 * a loading spinner and a "feedback" link for a video that plays badly. It remembers whether it is
 * in full screen.
 */
public class MyVideoViewPlayer extends FrameLayout implements IMediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

    public interface VideoFeedBackListener {
        void onFeedBack();
    }

    /**
     * Null before startPlayer and after stop.
     */
    private IjkMediaPlayer player;
    private String contentUri;
    /**
     * Only stored; nothing in this view changes layout for it.
     */
    private boolean isFull;
    private int aspectRatio;
    /**
     * Both stay 0 until prepared, so until then onMeasure leaves the surface filling the view.
     */
    private int videoWidth;
    private int videoHeight;
    private final SurfaceView surface;
    /**
     * Set only when onPause actually paused a playing video, so onResume does not restart one the
     * user had paused.
     */
    private boolean pausedByLifecycle;
    private final ProgressBar progress;
    private final TextView feedBack;
    private VideoFeedBackListener videoFeedBackListener;

    public MyVideoViewPlayer(Context context) {
        this(context, null);
    }

    public MyVideoViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        // Added first, so the spinner and feedback link draw on top of the video.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        feedBack = new TextView(context);
        feedBack.setText("反馈");
        feedBack.setTextColor(0xffffffff);
        feedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoFeedBackListener != null) {
                    videoFeedBackListener.onFeedBack();
                }
            }
        });
        addView(feedBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setVideoFeedBackListener(VideoFeedBackListener listener) {
        videoFeedBackListener = listener;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    /** 0 fits the video in the view keeping its proportions; other values fill the view. */
    public void setAspectRation(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getAspectRation() {
        return aspectRatio;
    }

    public void setContentUri(String uri) {
        contentUri = uri;
    }

    public String getContentUri() {
        return contentUri;
    }

    /** Shows the spinner until the video is prepared. */
    public void setLoadingVideo() {
        progress.setVisibility(View.VISIBLE);
    }

    public void setProgerssVisiable(int visibility) {
        progress.setVisibility(visibility);
    }

    /** Starts playing contentUri from the beginning (a new player each time). */
    public void startPlayer() {
        if (contentUri == null) {
            return;
        }
        // Releases any earlier player so only one exists at a time.
        release();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);
        player.setDataSource(contentUri);
        // The surface may not exist yet; if so, surfaceCreated attaches it once it does.
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
            player.setDisplay(surface.getHolder());
        }
        // Returns at once. Playback starts later in onPrepared.
        player.prepareAsync();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        progress.setVisibility(View.GONE);
        // The size is known only after preparation. requestLayout makes onMeasure use it.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        requestLayout();
        mp.start();
    }

    /**
     * With aspect ratio 0 and a known picture size, the surface is the largest box of the video's
     * proportions inside the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures every child at full size. Only the surface is measured again below, and
        // its CENTER gravity centers the smaller box.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            // Example: a 1080×1920 view with a 1920×1080 video is limited by width, giving h =
            // 1080·1080/1920 = 607 and a 1080×607 surface.
            if (videoWidth * h > w * videoHeight) {
                h = w * videoHeight / videoWidth;
            } else {
                // Example: a 1000×500 view with a 480×640 video is limited by height, giving w =
                // 500·480/640 = 375.
                w = h * videoWidth / videoHeight;
            }
            surface.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void resetCurrentPosition() {
        if (player != null) {
            player.seekTo(0);
        }
    }

    /** Pauses while the screen is in the background. */
    public void onPause() {
        if (isPlaying()) {
            player.pause();
            pausedByLifecycle = true;
        }
    }

    public void onResume() {
        // Resumes only when onPause did the pausing.
        if (pausedByLifecycle && player != null) {
            player.start();
        }
        // Cleared in either case, so a later onResume does nothing unless onPause paused again.
        pausedByLifecycle = false;
    }

    /** Stops and releases the player. */
    public void stop() {
        if (player != null) {
            player.stop();
        }
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Gives a player created before the surface existed somewhere to draw.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detached so the player no longer draws to a destroyed surface.
            player.setDisplay(null);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            // Nulled so the other methods treat the view as having no player.
            player = null;
        }
    }
}
