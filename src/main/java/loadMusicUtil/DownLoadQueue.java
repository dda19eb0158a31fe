package loadMusicUtil;

import com.prirorio.face.model.FenghuiMusic;

import java.util.ArrayList;

/**
 * The shared queue of music downloads: one DownThread each, reporting to the one listener.
 */
public class DownLoadQueue {
    private static DownLoadQueue instance;
    private final ArrayList<Thread> downLoadThreadList = new ArrayList<Thread>();
    private LoadListener loadListener;
    /** Queued downloads that have not ended; counted on the main thread. */
    private int running;

    public static synchronized DownLoadQueue getInstance() {
        if (instance == null) {
            instance = new DownLoadQueue();
        }
        return instance;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    LoadListener getLoadListener() {
        return loadListener;
    }

    public ArrayList<Thread> getDownLoadThreadList() {
        return downLoadThreadList;
    }

    /** Downloads url for the music at pos of the list into the music folder. */
    public void addThread(String url, FenghuiMusic.Music music, int pos) {
        DownThread thread = new DownThread(this, url, music, pos);
        synchronized (downLoadThreadList) {
            downLoadThreadList.add(thread);
        }
        running++;
        thread.start();
    }

    /** Called on the main thread, after the thread's own callbacks, as each download ends. */
    void finished() {
        running--;
        if (running == 0 && loadListener != null) {
            loadListener.allLoadFinish();
        }
    }
}
