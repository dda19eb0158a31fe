/*
 * Checks that HomeAllFragment's video list follows the chosen type tab and sort order. The
 * fragment is hosted in a bare FragmentActivity with commitNow, so its view exists at once. Video
 * ids are read from the adapter in order. Before each tab or order change, the test sleeps and
 * drains the main looper so a late answer to an earlier request cannot overwrite the list under
 * test.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.childfragment.HomeAllFragment;
import com.prirorio.face.model.FenghuiGetMainResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class HomeAllFragmentTest {

    @Test
    public void allVideosFollowTheChosenTypeAndOrder() throws Exception {
        // The returned server is not kept; the test only reads the list.
        ApiServer.start();
        Wait.signIn("30201");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeAllFragment fragment = new HomeAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.all_listView)).getRefreshableView();

        fragment.firstRequstData();
        // Nine videos for all types.
        assertTrue(Wait.until(() -> ids(list).size() == 9));
        // Newest first.
        assertEquals(703, (int) ids(list).get(0));
        // The view asked for all videos too: let that second answer arrive before the tab changes.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The categories arrived as tabs; "短动漫" keeps type 1, then most liked first.
        fragment.getView().findViewById(R.id.cartoon).performClick();
        // The cartoon tab narrows the list to five videos.
        assertTrue(Wait.until(() -> ids(list).size() == 5));
        // Let any answer still on its way to the cartoon tab arrive before the order changes.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fragment.getView().findViewById(R.id.likeNum).performClick();
        // Sorting by likes keeps the same five videos and puts 502 first.
        assertTrue(Wait.until(() -> ids(list).get(0) == 502));
        assertEquals(5, ids(list).size());
    }

    /**
     * Keeps only FenghuiVideo items, in adapter order, so header and footer items are skipped.
     */
    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FenghuiGetMainResult.FenghuiVideo) {
                ids.add(((FenghuiGetMainResult.FenghuiVideo) item).getId());
            }
        }
        return ids;
    }
}
