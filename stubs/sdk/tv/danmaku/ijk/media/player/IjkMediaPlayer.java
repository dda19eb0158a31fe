// Stand-in for the ijkplayer SDK's tv.danmaku.ijk.media.player.IjkMediaPlayer (its native FFmpeg
// player is served by no registry).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;

/**
 * A player that decodes and draws nothing. It keeps a player's state so that callers' logic runs:
 * the data source, prepared, playing or paused, and the position, which advances with the clock
 * while playing. The duration and the picture's size are read from the source's metadata
 * (MediaMetadataRetriever) when it is prepared, and each stays 0 when the metadata gives none; with
 * a known duration, playing to its end calls OnCompletionListener. Info and error events never occur. Callbacks run on the main thread.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private Uri mUri;
    private String mDataSource;

    private boolean mPrepared;
    private boolean mPlaying;
    private long mDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    /** The position when playback last started, paused or seeked. */
    private long mPosition;
    /** SystemClock.uptimeMillis() when playback last started or seeked while playing. */
    private long mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mPosition = mDuration;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * There are no native libraries to load, so any loader (or null) is accepted and unused.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Native profiling does not exist here; nothing is recorded. */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        mDataSource = uri.toString();
    }

    @Override
    public void setDataSource(String path) {
        mContext = null;
        mUri = null;
        mDataSource = path;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    /**
     * @throws IllegalStateException when no data source is set
     */
    @Override
    public void prepareAsync() {
        if (mDataSource == null) {
            throw new IllegalStateException("no data source");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDuration = readDuration();
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * The duration in the source's metadata, in milliseconds; 0 when there is none.
     */
    private long readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mUri != null && mContext != null) {
                retriever.setDataSource(mContext, mUri);
            } else if (mDataSource.contains("://")) {
                retriever.setDataSource(mDataSource, new HashMap<String, String>());
            } else {
                retriever.setDataSource(mDataSource);
            }
            mVideoWidth = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mVideoHeight = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static int readInt(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Ignored until the player is prepared, and while it is already playing. */
    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mDuration > 0 && mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    /** The player has to be prepared again before it can start. */
    @Override
    public void stop() {
        pause();
        mPrepared = false;
    }

    /** msec is kept within 0 and the duration, when the duration is known. */
    @Override
    public void seekTo(long msec) {
        long position = Math.max(0, msec);
        if (mDuration > 0) {
            position = Math.min(position, mDuration);
        }
        mPosition = position;
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
        mUri = null;
        mDataSource = null;
        mPrepared = false;
        mPlaying = false;
        mDuration = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPosition = 0;
    }

    @Override
    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    /** Nothing is drawn, so the display is not used. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /** Nothing is drawn, so the surface is not used. */
    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /** Replaces any pending completion with one at the end of the remaining duration, if known. */
    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mDuration > 0) {
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }
}
