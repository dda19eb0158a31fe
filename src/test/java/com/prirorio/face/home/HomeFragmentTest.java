package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.RankingActivity;
import com.prirorio.face.RedPackageActivity;
import com.prirorio.face.SearchActivity;
import com.prirorio.face.VideoDetailActivity;
import com.prirorio.face.childfragment.SecondHostFragment;
import com.prirorio.face.customviews.MyCustomerViewPager;
import com.prirorio.face.fragments.HomeDrawFragment;
import com.prirorio.face.fragments.HomeDynamicFragment;
import com.prirorio.face.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class HomeFragmentTest {

    private static HomeFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theHomeTabOpensOnTheHotPageAndItsSearch() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HomeFragment home = home(main);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.oversea_service_pager);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(0) instanceof HomeDrawFragment);
        assertTrue(pages.getItem(1) instanceof SecondHostFragment);
        assertTrue(pages.getItem(2) instanceof HomeDynamicFragment);
        // No red-packet event: its button stays hidden.
        assertEquals(View.GONE, home.getView().findViewById(R.id.red_package_but).getVisibility());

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

        MyCustomerViewPager banner = (MyCustomerViewPager) list.findViewById(R.id.second_active);
        banner.onSingleTouch();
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
        Map<String, Object> event = ApiServer.start().store.list("red_packet_events").get(0);
        event.put("status", 1);
        event.put("isActTime", 1);
        event.put("over", 0);
        Wait.signIn("30901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        assertTrue(Wait.until(() -> home(main) != null
                && home(main).getView().findViewById(R.id.red_package_but).getVisibility() == View.VISIBLE));
        Intent opened = shadow.getNextStartedActivity();
        while (opened != null && !RedPackageActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadow.getNextStartedActivity();
        }
        assertTrue(opened != null && opened.getBooleanExtra("isDisplay", false));
    }
}
