/*
 * Checks the downloading screen against rows written straight into FaceApplication.db_download:
 * episode 20101 with status 1 and 20102 with status 4, both of series 201. The first test taps
 * each row, then checks the pause broadcast, the service start for the resumed row, and edit-mode
 * select-all with a confirmed delete. The second drops the network and checks every row reads
 * paused. lastBroadcast searches Robolectric's recorded broadcasts newest first. row builds a list
 * row on demand through the adapter.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.customviews.PublicDialog;
import com.prirorio.face.videodownload.Cache;
import com.prirorio.face.videodownload.CacheVideo;
import com.prirorio.face.videodownload.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(AppTestRunner.class)
public class DownLoadingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The test treats status 1 as a running download and status 4 as a paused one.
        record("20101", 1);
        record("20102", 4);
    }

    private static void record(String id, int status) {
        CacheVideo video = new CacheVideo();
        video.setId(id);
        // substring(3) keeps the part after the series prefix, e.g. "20101" gives "01", so the
        // name reads 测试 第01集.
        video.setName("测试 第" + id.substring(3) + "集");
        video.setSeriesId("201");
        video.setStatus(status);
        video.setLocal_path(app().getCacheDir() + "/" + id);
        FaceApplication.db_download.updateOrInsert(video);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View row(DownLoadingActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_downloading);
        // A fresh view is asked from the adapter with a throwaway FrameLayout parent, so the row
        // exists without a layout pass and clicks run its listeners directly.
        return list.getAdapter().getView(position, null, new FrameLayout(activity));
    }

    private static String bottomText(DownLoadingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_stop_or_start)).getText().toString();
    }

    @Test
    public void downloadsArePausedResumedAndDeleted() {
        DownLoadingActivity activity = Robolectric.buildActivity(DownLoadingActivity.class).setup().get();
        // While a running download is listed, the bottom button offers to pause all.
        assertEquals("全部暂停", bottomText(activity));

        // A tap pauses a running download: the service hears it by id.
        row(activity, 0).findViewById(R.id.rl_item_content).performClick();
        Intent pause = lastBroadcast("com.fenghui.download.pause");
        assertEquals("20101", pause.getStringExtra("id"));
        // With nothing running after the pause, the label switches to start all.
        assertEquals("全部开始", bottomText(activity));

        // A tap on a paused one makes it wait and hands it to the service.
        row(activity, 1).findViewById(R.id.rl_item_content).performClick();
        // The tapped paused row is moved to status 3, waiting, before the service is started.
        assertEquals(3, FaceApplication.db_download.getById("20102").getStatus());
        Intent start = shadowOf(app).getNextStartedService();
        // Skips earlier started services until the one carrying id 20102; if none matches, start
        // is null and the next line fails.
        while (start != null && !"20102".equals(start.getStringExtra("id"))) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("taskType", 0));

        // Edit mode: select all, delete after the prompt.
        activity.findViewById(R.id.titile_edite).performClick();
        activity.findViewById(R.id.tv_select).performClick();
        // The delete label counts the selected rows, here both.
        assertEquals("删除（2)", ((TextView) activity.findViewById(R.id.tv_delete)).getText().toString());
        activity.findViewById(R.id.tv_delete).performClick();
        PublicDialog prompt = (PublicDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.button1).performClick();
        assertNull(FaceApplication.db_download.getById("20101"));
        // The empty-list tip is shown once both rows are deleted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip_downloading).getVisibility());
        assertNull(FaceApplication.db_download.getById("20102"));
        // lastBroadcast returns the newest delete, so 20101's delete is the last one sent.
        assertEquals("20101", lastBroadcast("com.fenghui.download.delete").getStringExtra("id"));
    }

    @Test
    public void losingTheConnectionPausesEveryDownload() {
        DownLoadingActivity activity = Robolectric.buildActivity(DownLoadingActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the connectivity receiver sees as a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("全部开始", bottomText(activity));
        // Called only for its AssertionError if no pause-all broadcast was sent.
        lastBroadcast("com.fenghui.download.pause.all");
        // The row count comes from the database; an empty list would let the loop check nothing.
        List<Cache> rows = FaceApplication.db_download.listDownloading();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("暂停", ((TextView) row(activity, i).findViewById(R.id.tv_video_state)).getText().toString());
        }
    }

    /**
     * Searches from the end so the newest matching broadcast wins, and throws rather than
     * returning null when none matches.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }
}
