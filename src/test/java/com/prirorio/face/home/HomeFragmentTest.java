/*
 * Drives the main activity under Robolectric against a local ApiServer and checks the home
 * fragment: its three-page pager, the search and topic entries, the hot page's list and banner,
 * and the red-packet button with the screens it starts. Each test starts the server, builds the
 * activity, then either idles the main looper or polls with Wait.until so that HTTP answers are
 * handled before views are looked up by id. Started screens are read from the activity's shadow
 * queue. The helpers find the fragment, dispatch whole touch gestures, drain that queue and count
 * data rows. The red-packet tests edit the server's first event record in place before the
 * fragment asks for it.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.RankingActivity;
import com.prirorio.face.RedPackageActivity;
import com.prirorio.face.RedPackageTiXingActivty;
import com.prirorio.face.SearchActivity;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.childfragment.SecondHostFragment;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.MyCustomerViewPager;
import com.prirorio.face.fragments.HomeDrawFragment;
import com.prirorio.face.fragments.HomeDynamicFragment;
import com.prirorio.face.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import server.ApiServer;

/**
 * Tests set static app state directly, such as GlobleData.screenWidth and the user from
 * Wait.signIn, in place of the screens that would normally set it.
 */
@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

    /**
     * Returns the first HomeFragment among the activity's attached fragments, or null when none is
     * attached yet; the red-packet tests poll on that null before touching its view.
     */
    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /** A finger put on the view, moved in steps to another point and lifted (where it went down: a tap). */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Every event shares down time t, the moves come 10 ms apart and the up 10 ms after the
        // last move, so the gesture spans 210 ms of event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Twenty equal steps; for a swipe from x=288 to x=32 each step moves 12.8 px, so the pager
        // and the pull-to-refresh view see a continuous drag rather than one jump.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 20, fromY + (toY - fromY) * i / 20, 0));
        }
        // The up lands on the target point, so when start and end are equal the finger never
        // travels and the views receive a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Whether the screen was among the activities the main activity started since the last look. */
    private static boolean opened(MainActivity main, Class<?> screen) {
        // Drains every pending started intent rather than just the first, so each call only sees
        // activities started after the previous call.
        boolean found = false;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            // The |= keeps the loop draining after a match, so no later intent is left in the
            // queue.
            found |= screen.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    /**
     * The adapter's count includes header and footer views, so they are subtracted; 6 entries with
     * one header and one footer give 4 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theHomeTabOpensOnTheHotPageAndItsSearch() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the looper's pending tasks so that the fragments attach and post their first
        // requests before the views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HomeFragment home = home(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.oversea_service_pager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // The pager opens on index 1, the hot page, with the topic page at 0 and the dynamic page
        // at 2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(0) instanceof HomeDrawFragment);
        assertTrue(pages.getItem(1) instanceof SecondHostFragment);
        assertTrue(pages.getItem(2) instanceof HomeDynamicFragment);
        // No red-packet event: its button stays hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.red_package_but).getVisibility());

        // Clicking the search entry must start SearchActivity as the next queued intent.
        home.getView().findViewById(R.id.home_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHotPageShowsItsGroupsAndABannerOpensBySeries() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SecondHostFragment hot = (SecondHostFragment) ((FragmentStatePagerAdapter) ((ViewPager) home(main).getView()
                .findViewById(R.id.oversea_service_pager)).getAdapter()).getItem(1);
        ListView list = ((PullToRefreshListView) hot.getView().findViewById(R.id.base_home_list)).getRefreshableView();
        // Two groups, the suggested users and the older banners.
        assertTrue(Wait.until(() -> rows(list) == 4));

        // The banner pager is found inside the list, so it is one of the four rows counted above.
        MyCustomerViewPager banner = (MyCustomerViewPager) list.findViewById(R.id.second_active);
        // Calls the banner's tap handler directly, bypassing touch dispatch; the started intent
        // must carry seriesId 105 from the server's data.
        banner.onSingleTouch();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("105", opened.getStringExtra("seriesId"));
    }

    @Test
    public void afterPullingTheHotPageDownTheFirstBannerOpensItsOwnAd() throws Exception {
        ApiServer.start();
        // The screen's width, as the welcome screen leaves it: the banners' width.
        GlobleData.screenWidth = 320;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SecondHostFragment hot = (SecondHostFragment) ((FragmentStatePagerAdapter) ((ViewPager) home(main).getView()
                .findViewById(R.id.oversea_service_pager)).getAdapter()).getItem(1);
        PullToRefreshListView pull = (PullToRefreshListView) hot.getView().findViewById(R.id.base_home_list);
        ListView list = pull.getRefreshableView();
        assertTrue(Wait.until(() -> rows(list) == 4));
        MyCustomerViewPager banner = (MyCustomerViewPager) list.findViewById(R.id.second_active);
        // Width and height are read after layout. The drag points are fractions of them, so at
        // width 320 the swipe runs from x=288 to x=32.
        float w = banner.getWidth();
        float h = banner.getHeight();

        // A swipe on to the next banner, then the page is pulled down: the banners start again at the first.
        int shown = banner.getCurrentItem();
        drag(banner, w * 0.9f, h / 2, w * 0.1f, h / 2);
        // A leftward swipe over 80% of the width advances the pager by exactly one banner.
        assertEquals(shown + 1, banner.getCurrentItem());
        // Drags 800 px straight down from 10 px above the list's bottom edge, far enough for the
        // pull-to-refresh view to start a refresh.
        drag(pull, pull.getWidth() / 2f, pull.getHeight() - 10f, pull.getWidth() / 2f, pull.getHeight() + 790f);
        assertTrue(Wait.until(() -> !pull.isRefreshing()));
        // The reload puts the banners back at index 0 even though the swipe had moved them on.
        assertEquals(0, banner.getCurrentItem());

        // Equal start and end points make a tap through real touch dispatch, unlike the direct
        // handler call in the previous test; the first banner must open series 105.
        drag(banner, w / 2, h / 2, w / 2, h / 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("105", opened.getStringExtra("seriesId"));
    }

    @Test
    public void theTopicPageListsRankStoriesGroupsAndUsers() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) home(main).getView().findViewById(R.id.oversea_service_pager);
        // Clicking hisplay_layout must switch the pager to index 0, the topic page.
        home(main).getView().findViewById(R.id.hisplay_layout).performClick();
        assertEquals(0, pager.getCurrentItem());
        HomeDrawFragment topic = (HomeDrawFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = ((PullToRefreshListView) topic.getView().findViewById(R.id.base_home_list)).getRefreshableView();
        assertTrue(Wait.until(() -> rows(list) == 4));

        // The rank list's "all" opens the ranking.
        View rank = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        rank.findViewById(R.id.all_layout).performClick();
        assertEquals(RankingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningRedPacketEventOpensItsPageForASignedInUser() throws Exception {
        // The event is edited before the activity is built, so the fragment's first request
        // already sees status 1, isActTime 1 and over 0.
        Map<String, Object> event = ApiServer.start().store.list("red_packet_events").get(0);
        event.put("status", 1);
        event.put("isActTime", 1);
        event.put("over", 0);
        // The red-packet page is expected to open only for a signed-in user, so a user is set
        // before launch.
        Wait.signIn("30901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // Polls until the fragment is attached and its button is shown, which happens only after
        // the server's answer is handled.
        assertTrue(Wait.until(() -> home(main) != null
                && home(main).getView().findViewById(R.id.red_package_but).getVisibility() == View.VISIBLE));
        // Other activities may be started first, so the queue is skipped through until
        // RedPackageActivity turns up; it must carry isDisplay true.
        Intent opened = shadow.getNextStartedActivity();
        while (opened != null && !RedPackageActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadow.getNextStartedActivity();
        }
        assertTrue(opened != null && opened.getBooleanExtra("isDisplay", false));
    }

    @Test
    public void aWaitingAnswerDuringTheCountdownKeepsItsPace() throws Exception {
        // The event starts at status 2 with time 10; the assertions below expect the page to open
        // only after 10 seconds of looper time.
        Map<String, Object> event = ApiServer.start().store.list("red_packet_events").get(0);
        event.put("status", 2);
        event.put("time", 10);
        event.put("isActTime", 1);
        event.put("over", 0);
        Wait.signIn("30901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Wait.until(() -> home(main) != null
                && home(main).getView().findViewById(R.id.red_package_but).getVisibility() == View.VISIBLE));
        // While the 10 seconds run down, the event answers "waiting" (and hides the button).
        event.put("status", 3);
        event.put("isActTime", 0);
        // Requests the event again directly; the server now answers status 3 with isActTime 0,
        // which hides the button.
        home(main).getRedPackage(API.getRedpackage, "2016-04-07 19:48:00");
        assertTrue(Wait.until(() -> home(main).getView().findViewById(R.id.red_package_but).getVisibility() == View.GONE));
        // Called only to empty the queue, so that the checks below count only later starts.
        opened(main, RedPackageActivity.class);
        // Advances the main looper's clock by 8 seconds, which is not yet enough for the page to
        // open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(opened(main, RedPackageActivity.class));
        // Two more seconds reach 10 and the page opens, so the waiting answer neither restarted
        // nor cancelled the countdown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(opened(main, RedPackageActivity.class));
    }

    @Test
    public void theReminderWaitsForTheHomeScreenToComeBack() throws Exception {
        // The activity is paused before the event record is edited and requested, so the answer
        // arrives while the home screen is in the background.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.pause();
        Map<String, Object> event = ApiServer.start().store.list("red_packet_events").get(0);
        event.put("status", 3);
        event.put("isActTime", 1);
        event.put("over", 0);
        // A direct request that is answered with status 3 while the activity is paused: the button
        // shows, but RedPackageTiXingActivty must not start yet.
        home(main).getRedPackage(API.getRedpackage, "2016-04-07 19:48:00");
        assertTrue(Wait.until(() -> home(main).getView().findViewById(R.id.red_package_but).getVisibility() == View.VISIBLE));
        assertFalse(opened(main, RedPackageTiXingActivty.class));

        // Resuming must start the reminder; each poll calls opened, which drains the queue every
        // time.
        controller.resume();
        assertTrue(Wait.until(() -> opened(main, RedPackageTiXingActivty.class)));
    }
}
