package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class NewYearGreetingTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("603");
        GlobleData.screenWidth = 720;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void aTemplateIsPickedDownloadedAndOpenedWithItsHeadSlots() throws Exception {
        NewsYearCongratulationActivity list = Robolectric.buildActivity(NewsYearCongratulationActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The header row of the pull-to-refresh list comes first.
        waitFor(() -> rows.getAdapter().getCount() == 3 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        rows.measure(720, 6000);
        rows.layout(0, 0, 720, 6000);
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.cover).performClick();
        assertEquals("阖家欢乐", NewsYearCongratulationActivity.selVideoTemplate.getTitle());
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsYearCongVideoDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        final NewsYearCongVideoDetailActivity detail = Robolectric.buildActivity(NewsYearCongVideoDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.newyear_detail_make).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewYearVideoDetailActivity.class.getName(), editIntent.getComponent().getClassName());
        String folder = editIntent.getStringExtra("localPath");
        assertTrue(new File(folder, "info.ini").exists());
        assertTrue(new File(folder, "head2.png").exists());

        NewYearVideoDetailActivity editor = Robolectric.buildActivity(NewYearVideoDetailActivity.class, editIntent).setup().get();
        assertEquals(2, NewYearVideoDetailActivity.videoInfo.getVideoHeads().size());
        assertEquals("video.mp4", NewYearVideoDetailActivity.videoInfo.getVideoName());
        GridView heads = (GridView) editor.findViewById(R.id.gridview);
        assertEquals(2, heads.getAdapter().getCount());
        assertNotNull(editor.findViewById(2));
    }
}
