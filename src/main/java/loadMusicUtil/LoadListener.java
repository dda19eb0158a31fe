package loadMusicUtil;

/**
 * Progress of the music downloads of DownLoadQueue, by the list position each was queued with.
 * Called on the main thread.
 */
public interface LoadListener {
    void loading(int progress, int pos);

    /** The file is being written in place. */
    void loadWriting(int pos);

    void loadFinish(int progress, int pos);

    void loadFlaied(int pos);

    /** Every queued download has ended. */
    void allLoadFinish();
}
