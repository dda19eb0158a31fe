/*
 * Runs the episode download flow end to end against the ApiServer. openPicker signs in, mounts
 * storage and opens the picker for series 101, then waits for 12 episode cells, which episodes
 * collects from the grid's rows. The first test selects all 12 episodes and feeds every started
 * service intent to one DownloadService. Once the database reports nothing downloading, it follows
 * the result through the picker, the cache page, the downloaded list and the offline player. The
 * second test leaves a 1024-byte partial segment before the service starts and checks the finished
 * segment is the full 2048 bytes.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.anime.AnimeTests;
import com.prirorio.face.customviews.CartoonVideoPlayer;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class DownloadTest {

    /** The episode buttons of the picker's visible page. */
    private static List<TextView> episodes(SelectDownloadSeriesActivity activity) {
        List<TextView> cells = new ArrayList<>();
        // The grid's first child holds the visible page's rows; before the page is built it is
        // null, and an empty list is returned.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.episode_grid)).getChildAt(0);
        if (grid == null) {
            return cells;
        }
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // Only TextView children count as episode cells; other views in a row are skipped.
                if (row.getChildAt(c) instanceof TextView) {
                    cells.add((TextView) row.getChildAt(c));
                }
            }
        }
        return cells;
    }

    /** Signed in, with the SD card in, the download picker of series 101 showing its first page. */
    private static SelectDownloadSeriesActivity openPicker() throws Exception {
        AnimeTests.signIn(ApiServer.start());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent pick = new Intent().putExtra(SelectDownloadSeriesActivity.SERIES_ID, "101");
        SelectDownloadSeriesActivity picker = Robolectric.buildActivity(SelectDownloadSeriesActivity.class, pick).setup().get();
        await(() -> episodes(picker).size() == 12);
        return picker;
    }

    @Test
    public void episodesAreDownloadedListedAndPlayedOffline() throws Exception {
        SelectDownloadSeriesActivity picker = openPicker();
        // The whole first page: three download at once and the others wait their turn.
        for (TextView episode : episodes(picker)) {
            episode.performClick();
        }
        // The confirm label counts the picked episodes: 12 taps give 确认缓存(12).
        assertEquals("确认缓存(12)", ((TextView) picker.findViewById(R.id.tv_cache)).getText().toString());
        picker.findViewById(R.id.tv_cache).performClick();

        // The picker hands each episode to the download service, which fetches them.
        Application app = RuntimeEnvironment.getApplication();
        // Services started by the picker queue in order; the first is episode 10101 with
        // video_clear 0.
        Intent first = shadowOf(app).getNextStartedService();
        assertEquals("10101", first.getStringExtra("id"));
        assertEquals(0, first.getIntExtra("video_clear", -1));
        // One service instance is created from the first intent, and then every queued intent, the
        // first included, is delivered to it as its own startCommand.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create();
        for (Intent start = first; start != null; start = shadowOf(app).getNextStartedService()) {
            service.withIntent(start).startCommand(0, 1);
        }
        // Up to four waits are allowed while anything is still downloading; if rows remain after
        // that, the assertion below fails.
        for (int i = 0; i < 4 && FaceApplication.db_download.countDownloading() > 0; i++) {
            await(() -> FaceApplication.db_download.countDownloading() == 0);
        }
        // Every one finished (none failed or was left waiting).
        assertEquals(0, FaceApplication.db_download.countDownloading());
        CacheVideo video = FaceApplication.db_download.getById("10101");
        // Status 2 is the state the test expects for a finished episode, with 0.ts at 2048 bytes
        // and a third segment 2.ts present.
        assertEquals(2, video.getStatus());
        File dir = new File(video.getLocal_path());
        assertEquals(2048, new File(dir, "0.ts").length());
        assertTrue(new File(dir, "2.ts").isFile());

        // The episodes already taken are not offered again.
        episodes(picker).get(0).performClick();
        // Tapping an episode already downloaded selects nothing, so the button keeps 开始下载 instead
        // of a count.
        assertEquals("开始下载", ((TextView) picker.findViewById(R.id.tv_cache)).getText().toString());

        // The cache page shows the series, its list the episodes, which play from the files.
        UserCacheActivity cache = Robolectric.buildActivity(UserCacheActivity.class).setup().get();
        ListView seriesList = (ListView) cache.findViewById(R.id.list_cache);
        // The adapter count includes header views, so they are subtracted to leave exactly one
        // series row.
        assertEquals(1, seriesList.getAdapter().getCount() - seriesList.getHeaderViewsCount());
        // Position 1 is taken as the series row that follows the header at position 0.
        View row = seriesList.getAdapter().getView(1, null, new FrameLayout(cache));
        assertEquals("星河少年", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.rl_item_content).performClick();
        Intent listIntent = shadowOf(cache).getNextStartedActivity();
        assertEquals("101", listIntent.getStringExtra("series_id"));

        DownloadedListActivity list = Robolectric.buildActivity(DownloadedListActivity.class, listIntent).setup().get();
        assertEquals("(12)", ((TextView) list.findViewById(R.id.tv_cache_num)).getText().toString());
        ListView episodes = (ListView) list.findViewById(R.id.list_downloaded);
        episodes.getAdapter().getView(0, null, new FrameLayout(list)).findViewById(R.id.rl_item_content).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayCartoonVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("10101", play.getStringExtra("id"));

        PlayCartoonVideoActivity player = Robolectric.buildActivity(PlayCartoonVideoActivity.class, play).setup().get();
        CartoonVideoPlayer view = (CartoonVideoPlayer) player.findViewById(R.id.cartoon_video_player);
        // Playback has to start from the local files before the title, series name plus episode
        // number, is checked.
        await(view::isPlaying);
        assertEquals("星河少年 第1集", ((TextView) view.findViewById(R.id.video_title)).getText().toString());
        assertTrue(view.isPlaying());
        // The service is destroyed so it does not keep running past the test.
        service.destroy();
    }

    @Test
    public void aSegmentPausedHalfwayIsWholeWhenTheServerSendsItFromTheStart() throws Exception {
        SelectDownloadSeriesActivity picker = openPicker();
        episodes(picker).get(0).performClick();
        picker.findViewById(R.id.tv_cache).performClick();
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first 1024 bytes of the first segment were kept when the download was paused; the
        // server answers the resume with the whole segment, not the rest of it.
        File dir = new File(FaceApplication.download_video_selected_sdcard + "/Fenghui/videoCache/"
                + first.getStringExtra("id") + "_" + first.getStringExtra("vname"));
        dir.mkdirs();
        java.io.FileOutputStream half = new java.io.FileOutputStream(new File(dir, "cache_0.ts"));
        half.write(new byte[1024]);
        half.close();

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create();
        service.withIntent(first).startCommand(0, 1);
        await(() -> FaceApplication.db_download.countDownloading() == 0);
        assertEquals(2, FaceApplication.db_download.getById(first.getStringExtra("id")).getStatus());
        // 2048, not 1024 + 2048: the kept bytes were replaced by the whole segment, not appended
        // to.
        assertEquals(2048, new File(dir, "0.ts").length());
        service.destroy();
    }
}
