/*
 * Tests the schedule fragment hosted in a plain FragmentActivity against the local ApiServer: its
 * three titled sections, the paging button of the newest section, and the weekday timetable
 * screen. schedule() attaches the fragment and waits until its list holds data rows. section()
 * forces a layout so rows exist as child views, and seriesIds() reads the model ids from a grid's
 * adapter.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.customviews.MyGridView;
import com.prirorio.face.fragments.HisplayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class HisplayFragmentTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    /** The section rows of the schedule list, laid out. */
    private static View section(ListView list, int position) {
        // ListView only creates child views during layout, so without this measure and layout
        // getChildAt returns null. The 20000-pixel height is tall enough for every section to be
        // laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Header views take the first child slots, so the section position is shifted by the
        // header count: position 0 lands on the first section after the headers.
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    /** The schedule page shown in a host, its sections loaded. */
    private static ListView schedule(FragmentActivity host) throws InterruptedException {
        HisplayFragment fragment = new HisplayFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next lines is already
        // non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.hisplay_listView)).getRefreshableView();
        // Loaded once the adapter holds more items than its header and footer views, that is, at
        // least one section row.
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    private static List<String> seriesIds(GridView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are cast to Series, so this only works on grids backed by Series models; ids
            // come back as strings such as "107".
            ids.add(((com.prirorio.face.model.Series) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void theScheduleShowsItsSectionsAndOpensTheTimetable() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = schedule(host);

        View hot = section(list, 0);
        assertEquals("今日推荐", ((TextView) hot.findViewById(R.id.typeTv)).getText().toString());
        GridView hotGrid = (MyGridView) hot.findViewById(R.id.second_myGridView);
        assertEquals(6, hotGrid.getAdapter().getCount());

        View news = section(list, 1);
        assertEquals("最新连载", ((TextView) news.findViewById(R.id.typeTv)).getText().toString());
        assertEquals(3, ((GridView) news.findViewById(R.id.second_myGridView)).getAdapter().getCount());
        news.findViewById(R.id.all_layout).performClick();
        // getNextStartedActivity pops the intent from the host's queue, so the later check for the
        // all-series screen sees only the second click.
        Intent timetable = shadowOf(host).getNextStartedActivity();
        assertEquals(HisPlayTimeTableActivity.class.getName(), timetable.getComponent().getClassName());

        View all = section(list, 2);
        assertEquals("全部番剧", ((TextView) all.findViewById(R.id.typeTv)).getText().toString());
        all.findViewById(R.id.all_layout).performClick();
        assertEquals(HisPlayAllActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeInTheNewestSectionShowsTheRemainingRunningSeriesBeforeStartingOver() throws Exception {
        ListView list = schedule(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        View news = section(list, 1);
        GridView grid = (GridView) news.findViewById(R.id.second_myGridView);
        // Five series are running, the latest episode first.
        assertEquals(Arrays.asList("107", "106", "104"), seriesIds(grid));
        news.findViewById(R.id.change_next).performClick();
        // Five running series in pages of three: the second page holds the remaining two, and the
        // next click wraps to the first page instead of showing an empty one.
        assertEquals(Arrays.asList("103", "101"), seriesIds(grid));
        news.findViewById(R.id.change_next).performClick();
        assertEquals(Arrays.asList("107", "106", "104"), seriesIds(grid));
    }

    @Test
    public void theTimetableOpensOnTodayAndShowsEachWeekdaysSeries() throws Exception {
        HisPlayTimeTableActivity activity = Robolectric.buildActivity(HisPlayTimeTableActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.second_myGridView);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7; this maps to a Monday-first 1..7, so
        // Sunday 1 becomes 7 and Wednesday 4 becomes 3. The tab is then child today - 1 of the
        // week bar.
        int today = day == Calendar.SUNDAY ? 7 : day - 1;
        TextView todayTab = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.layout_week)).getChildAt(today - 1);
        // The tab for the current day is expected to be tinted with the blue colour resource.
        assertEquals(activity.getResources().getColor(R.color.blue), todayTab.getCurrentTextColor());

        // Monday: 星河少年 (running); Tuesday: 猫咪侦探, which has finished, so nothing.
        await(() -> grid.getAdapter().getCount() > 0 || activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        ((android.view.ViewGroup) activity.findViewById(R.id.layout_week)).getChildAt(0).performClick();
        // Both the count and the id are checked, because a day with a different single series
        // would also give a count of 1 while Monday's request is still in flight.
        await(() -> grid.getAdapter().getCount() == 1
                && "101".equals(((com.prirorio.face.model.Series) grid.getAdapter().getItem(0)).getId()));
        assertEquals("101", ((com.prirorio.face.model.Series) grid.getAdapter().getItem(0)).getId());
        ((android.view.ViewGroup) activity.findViewById(R.id.layout_week)).getChildAt(1).performClick();
        // Tuesday's only series has finished, so the grid empties and the empty label is shown in
        // its place.
        await(() -> grid.getAdapter().getCount() == 0);
        assertTrue(activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
