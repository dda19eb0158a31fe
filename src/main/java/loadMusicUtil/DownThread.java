/*
 * Runs one HTTP download on its own thread, streaming the body into a file in the music folder
 * named after the music, and records that file's path on the music object once it completes. Each
 * listener callback is posted to the main looper and skipped if the queue has no listener when it
 * runs. Whether the download succeeds or fails, a last main-thread post calls the queue's
 * finished. That post comes after this thread's progress, finish or failure posts, since one
 * Handler runs its posts in order.
 */
package loadMusicUtil;

import android.os.Handler;
import android.os.Looper;

import com.prirorio.face.model.FenghuiMusic;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Uitls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one music into the music folder as &lt;name&gt;.mp3 and sets the music's path to it;
 * progress goes to the queue's listener on the main thread.
 */
public class DownThread extends Thread {
    private final DownLoadQueue queue;
    private final String url;
    private final FenghuiMusic.Music mDownModle;
    private final int pos;
    private final Handler main = new Handler(Looper.getMainLooper());

    DownThread(DownLoadQueue queue, String url, FenghuiMusic.Music music, int pos) {
        this.queue = queue;
        this.url = url;
        this.mDownModle = music;
        this.pos = pos;
    }

    public FenghuiMusic.Music getmDownModle() {
        return mDownModle;
    }

    @Override
    public void run() {
        File file = new File(SDCardUtil.getMusicFolder(), mDownModle.getName() + ".mp3");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; progress then stays 0 until the finish
            // callback.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            long done = 0;
            int shown = -1;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // Long arithmetic keeps done*100 from overflowing on large files: a 5,000,000-byte
                // file reports 25 after 1,250,000 bytes.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Posts only when the whole percent changes, so there are at most 101 progress
                // posts per file rather than one per 8 KB chunk.
                if (progress != shown) {
                    shown = progress;
                    post(new Runnable() {
                        public void run() {
                            queue.getLoadListener().loading(progress, pos);
                        }
                    });
                }
            }
            out.close();
            in.close();
            // The path is set only after both streams have closed without error.
            mDownModle.setPath(file.getAbsolutePath());
            post(new Runnable() {
                public void run() {
                    queue.getLoadListener().loadFinish(100, pos);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed on any failure.
            file.delete();
            post(new Runnable() {
                public void run() {
                    queue.getLoadListener().loadFlaied(pos);
                }
            });
        } finally {
            // These closes also cover the case where an exception skipped the explicit ones above.
            Uitls.closeQuietly(out);
            Uitls.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        main.post(new Runnable() {
            public void run() {
                queue.finished();
            }
        });
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                // The listener is checked when the post runs, not when it was queued.
                if (queue.getLoadListener() != null) {
                    r.run();
                }
            }
        });
    }
}
