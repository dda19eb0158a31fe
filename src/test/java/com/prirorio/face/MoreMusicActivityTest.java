/*
 * Exercises the online music list: pages loaded into the static MoreMusicAdapter.mFenghuiMusic, a
 * row download that adds the track to the stored local music, and the DownLoadQueue listener
 * callbacks. The last test fetches a second page after the background music screen has loaded the
 * first. Because mFenghuiMusic is static and shared between screens, setUp clears it, and each
 * test waits for it to be filled again before reading it.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.MoreMusicAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import loadMusicUtil.DownLoadQueue;
import loadMusicUtil.LoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MoreMusicActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("602");
        MoreMusicAdapter.mFenghuiMusic = null;
    }

    /**
     * Tries the condition up to 100 times, idling the main looper and sleeping 50 ms between
     * tries, so for about five seconds. The final assert fails the test if the condition is still
     * false.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void theOnlineMusicIsPagedAndADownloadedOneJoinsTheLocalMusic() throws Exception {
        MoreMusicActivity activity = Robolectric.buildActivity(MoreMusicActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.more_music_listView);
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic != null);
        // The first page holds 10 tracks, with 春节序曲 first.
        assertEquals(10, MoreMusicAdapter.mFenghuiMusic.getMusic().size());
        assertEquals("春节序曲", MoreMusicAdapter.mFenghuiMusic.getMusic().get(0).getName());

        // Pulling up fetches the second page.
        activity.loadMusic(com.prirorio.face.common.API.API_MoreMusic, true);
        // Passing true asks for the next page, which adds two tracks, so the kept list grows from
        // 10 to 12 rather than being replaced.
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic.getMusic().size() == 12);

        ListView rows = list.getRefreshableView();
        // The list is measured and laid out by hand so that it creates child views; without this,
        // getChildAt would return null.
        rows.measure(720, 4000);
        rows.layout(0, 0, 720, 4000);
        // Row 0 is the pull-to-refresh header.
        rows.getChildAt(1).findViewById(R.id.music_load_layout).performClick();
        // Waits for the first track's download status to reach 2, the value this test treats as
        // done before it reads the stored music.
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic.getMusic().get(0).getDownLoadStatu() == 2);

        // The downloaded track is appended as the last local entry, with its name, a 10000 ms
        // length and a file that is not empty.
        BgMusics local = JSonHelper.LoadFromFile(SDCardUtil.getBgMusicIniFileFolder(), BgMusics.class);
        BgMusics.BgMusicModel saved = local.getMusics().get(local.getMusics().size() - 1);
        assertEquals("春节序曲", saved.getName());
        assertEquals(10000, saved.getLengthMs());
        assertTrue(new File(saved.getPath()).length() > 0);
    }

    @Test
    public void theEndOfAllQueuedDownloadsIsHeardOnceOnTheMainThreadAfterEachOne() throws Exception {
        Robolectric.buildActivity(MoreMusicActivity.class).setup();
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic != null);
        final List<String> heard = new ArrayList<>();
        final Thread main = Looper.getMainLooper().getThread();
        DownLoadQueue queue = DownLoadQueue.getInstance();
        // Each callback records the thread it ran on, so that a call made off the main looper's
        // thread shows up in the text the assertions check.
        queue.setLoadListener(new LoadListener() {
            public void loading(int progress, int pos) {
            }

            public void loadWriting(int pos) {
            }

            public void loadFinish(int progress, int pos) {
                heard.add("done " + pos + (Thread.currentThread() == main ? "" : " off main"));
            }

            public void loadFlaied(int pos) {
                heard.add("failed " + pos);
            }

            public void allLoadFinish() {
                heard.add("all" + (Thread.currentThread() == main ? "" : " off main"));
            }
        });
        // Queues tracks 0 and 1. Each addThread gets the track's getMusic() value, its model and
        // the list position, which comes back as pos in the callbacks.
        for (int pos = 0; pos < 2; pos++) {
            queue.addThread(MoreMusicAdapter.mFenghuiMusic.getMusic().get(pos).getMusic(), MoreMusicAdapter.mFenghuiMusic.getMusic().get(pos), pos);
        }
        waitFor(() -> heard.contains("all") || heard.contains("all off main"));
        // Exactly three entries are expected: one done for each track, in either order, then a
        // single all-finished call on the main thread. A failure or a call off the main thread
        // would change the count or the text.
        assertEquals(3, heard.size());
        assertTrue(heard.containsAll(java.util.Arrays.asList("done 0", "done 1")));
        assertEquals("all", heard.get(2));
    }

    @Test
    public void afterTheMusicPageOfTheBackgroundMusicScreenAPullUpListsThePageAfterIt() throws Exception {
        // The background-music screen's 更多 page lists page 1 into the kept list.
        Robolectric.buildActivity(BackGroundMusicActivity.class).setup().get().findViewById(R.id.more_bg_music).performClick();
        // The background music screen's page fills the same static list that the later
        // MoreMusicActivity reads.
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic != null);
        assertEquals(10, MoreMusicAdapter.mFenghuiMusic.getMusic().size());

        MoreMusicActivity activity = Robolectric.buildActivity(MoreMusicActivity.class).setup().get();
        // The new activity asks for the next page and continues from the kept first page, so index
        // 10 is the first track of page 2.
        activity.loadMusic(com.prirorio.face.common.API.API_MoreMusic, true);
        waitFor(() -> MoreMusicAdapter.mFenghuiMusic.getMusic().size() > 10);
        assertEquals(12, MoreMusicAdapter.mFenghuiMusic.getMusic().size());
        assertEquals("迎春花", MoreMusicAdapter.mFenghuiMusic.getMusic().get(10).getName());
    }
}
