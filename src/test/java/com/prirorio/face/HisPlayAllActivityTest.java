/*
 * Drives the all-series screen under Robolectric against the local ApiServer and checks that its
 * sort, finished-only and zone controls reorder or narrow the series list. adapter() reaches the
 * data rows beneath the pull-to-refresh headers, and firstRow() renders row 0 and joins its
 * up-to-three titles with commas. The single test clicks through the controls in turn and waits
 * after each click, because every change reloads the list asynchronously.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class HisPlayAllActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before each test so the requests the activity makes during setup
        // get answers.
        ApiServer.start();
    }

    private static ListAdapter adapter(HisPlayAllActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.all_hisplay_listView)).getRefreshableView();
        // The list carries header views (the zone bar is found inside it), so getAdapter returns a
        // HeaderViewListAdapter. Unwrapping it makes counts and positions refer to data rows only:
        // getCount() == 2 means two rows of up to three series each.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The titles of the list's first row of three. */
    private static String firstRow(HisPlayAllActivity activity) {
        // A fresh row is built with no convert view and a throwaway parent, so the result does not
        // depend on what the ListView has already laid out.
        View row = adapter(activity).getView(0, null, new FrameLayout(activity));
        StringBuilder titles = new StringBuilder();
        for (int id : new int[]{R.id.tv_title01, R.id.tv_title02, R.id.tv_title03}) {
            TextView title = (TextView) row.findViewById(id);
            // Empty title slots are skipped, so a row holding only one series yields just that
            // title and no stray commas.
            if (title.getText().length() > 0) {
                titles.append(titles.length() > 0 ? "," : "").append(title.getText());
            }
        }
        return titles.toString();
    }

    @Test
    public void seriesAreFilteredByOrderFinishedAndZone() throws Exception {
        HisPlayAllActivity activity = Robolectric.buildActivity(HisPlayAllActivity.class).setup().get();
        ViewGroup zones = (ViewGroup) ((PullToRefreshListView) activity.findViewById(R.id.all_hisplay_listView))
                .getRefreshableView().findViewById(R.id.video_region);
        // Both conditions are needed: the rows show the data has loaded, and the four zone
        // children must exist because the last step clicks child 1.
        await(() -> adapter(activity).getCount() == 2 && zones.getChildCount() == 4);
        // Running series, hottest first.
        assertEquals("星河少年,龙之旅人,樱花学园", firstRow(activity));

        activity.findViewById(R.id.high_praise).performClick();
        // The wait is on the new leading titles rather than on the count, since a sort change
        // keeps the same number of rows and only the order shows the reload has landed.
        await(() -> firstRow(activity).startsWith("龙之旅人,海边"));
        assertEquals("龙之旅人,海边的夏天,樱花学园", firstRow(activity));

        activity.findViewById(R.id.video_over).performClick();
        await(() -> adapter(activity).getCount() == 1);
        assertEquals("猫咪侦探,机甲之心,魔法画师", firstRow(activity));

        // All finished series come from 国产; 日本 has none of them.
        assertEquals("日本", ((TextView) zones.getChildAt(1)).getText().toString());
        // Picking a zone none of the finished series belong to leaves zero rows, which shows the
        // zone filter narrows the finished-only result instead of replacing it.
        zones.getChildAt(1).performClick();
        await(() -> adapter(activity).getCount() == 0);
        assertEquals(0, adapter(activity).getCount());
    }
}
