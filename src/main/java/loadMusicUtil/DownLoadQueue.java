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
        thread.start();
    }

    void finished(DownThread thread) {
        boolean allDone = true;
        synchronized (downLoadThreadList) {
            for (Thread t : downLoadThreadList) {
                if (t != thread && t.isAlive()) {
                    allDone = false;
                }
            }
        }
        if (allDone && loadListener != null) {
            loadListener.allLoadFinish();
        }
    }
}
