// Stand-in for the ijkplayer SDK's tv.danmaku.ijk.media.player.IMediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The player interface that video views drive and listeners receive: data source, preparation,
 * playback control, position and the four callbacks the app listens to.
 */
public interface IMediaPlayer {

    // "what" codes of OnInfoListener.onInfo; the values are those of android.media.MediaPlayer,
    // plus ijkplayer's own MEDIA_INFO_AUDIO_RENDERING_START.
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    void setDataSource(Context context, Uri uri);

    void setDataSource(String path);

    String getDataSource();

    /**
     * Prepares the data source; OnPreparedListener is called afterwards on the main thread.
     */
    void prepareAsync();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    /** In milliseconds. */
    long getCurrentPosition();

    /** In milliseconds; 0 while it is not known. */
    long getDuration();

    boolean isPlaying();

    /** In pixels; 0 while it is not known. */
    int getVideoWidth();

    int getVideoHeight();

    /** Returns the player to its idle state: no data source, not prepared, position 0. */
    void reset();

    void release();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** The return value tells whether the error was handled. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** what is one of the MEDIA_INFO_ codes; the return value tells whether it was handled. */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
