/*
 * Plays one source at a time on an ijkplayer IMediaPlayer drawn into a child SurfaceView, and
 * keeps the caller's wish to play or seek until the asynchronous prepare finishes. openVideo
 * replaces any existing player, wires its callbacks to the listeners set here and calls
 * prepareAsync. onPrepared then applies a stored seek and a requested start. The surface callbacks
 * attach and detach the display as the surface comes and goes, so a player made before the surface
 * exists still gets a picture. mPrepared gates the playback and query calls, and both release
 * paths clear it.
 */
package com.prirorio.face.customviews.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over ijkplayer: a surface and an IjkMediaPlayer. Like a VideoView, start and seekTo
 * called before the source is prepared take effect once it is; the listeners hear the player.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    /**
     * True only between onPrepared and the next release; until then start and seekTo are stored
     * instead of being sent.
     */
    private boolean mPrepared;
    /**
     * The requested play state; it survives release(false), so a reopened source starts if it was
     * asked to play.
     */
    private boolean mStartWhenPrepared;
    /**
     * Pending seek in ms, where 0 means none; a seekTo(0) made before prepare is therefore not
     * applied later.
     */
    private long mSeekWhenPrepared;
    private int mAspectRatio;
    private final SurfaceView mSurfaceView;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** 0 fits the video in the view; the value is kept for the layout of the surface. */
    public void setAspectRation(int aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public int getAspectRation() {
        return mAspectRatio;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /** Opens the source in a new player; playback starts when start() is or was called. */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops a pending seek but keeps a pending start.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) frees the previous player without forgetting a requested start.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // The caller's listener runs before the stored seek and start are applied.
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mSeekWhenPrepared != 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Clearing the requested start on completion means a later reopen of the source
                // does not start playing by itself.
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // With no listener set, the error is reported as not handled.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setDataSource(getContext(), mUri);
        // The display is set only on a valid surface; otherwise surfaceCreated sets it once the
        // surface appears.
        if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(mSurfaceView.getHolder());
        }
        // The field is set before prepareAsync so that start and seekTo calls made in the meantime
        // find the player, though they are still stored until onPrepared.
        mMediaPlayer = player;
        player.prepareAsync();
    }

    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
        // The flag is set in either case, so a start made before prepare plays as soon as the
        // player is prepared.
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Clearing the flag also cancels a start that is still waiting for prepare.
        mStartWhenPrepared = false;
    }

    /** Opens the source again when its player was released. */
    public void resume() {
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Before prepare the position is stored and applied in onPrepared: seekTo(5000)
            // followed by prepare seeks to 5000 ms.
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // The player's long position in ms is narrowed to int; 0 is returned until the player is
        // prepared.
        return mMediaPlayer != null && mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    public void stopPlayback() {
        // Unlike release, this stops the player first and always forgets a requested start; with
        // the player gone, resume opens the source anew.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            mStartWhenPrepared = false;
        }
    }

    /**
     * Releases the player; clearTargetState also forgets a pending start.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // reset comes before release; openVideo calls release(false) so that
            // mStartWhenPrepared is kept.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
        if (clearTargetState) {
            mStartWhenPrepared = false;
        }
    }

    /** There is no background playback service here; nothing keeps playing. */
    public void stopBackgroundPlay() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the display lets the player outlive the surface; surfaceCreated attaches the
        // new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
