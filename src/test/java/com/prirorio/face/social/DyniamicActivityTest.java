package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.DyniamicActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class DyniamicActivityTest {

    @Test
    public void aTopicShowsTheWorksThatMentionItAndALikeReachesTheServer() throws Exception {
        ApiServer server = ApiServer.start();
        Wait.signIn("31101");
        // A topic named in a text opens its page as "#猫#"; its marks reach the server whole.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DyniamicActivity.class)
                .putExtra("type", 1).putExtra("content", "#猫#");
        DyniamicActivity activity = Robolectric.buildActivity(DyniamicActivity.class, launch).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.dynamic_list)).getRefreshableView();
        assertTrue(Wait.until(() -> rows(list) == 3));
        // The page's header is the topic as the server has it.
        assertTrue(Wait.until(() -> "喵星人的一切".equals(((TextView) activity.findViewById(R.id.gambit_intro)).getText().toString())));

        TextView like = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.dynamic_like);
        like.performClick();
        assertTrue(Wait.until(() -> !server.store.list("likes").isEmpty()));
        assertEquals("31101", String.valueOf(server.store.list("likes").get(0).get("userId")));
    }

    @Test
    public void theDiscoverTabsVideoZoneAndNewUsersWorksShowTheirLists() throws Exception {
        ApiServer.start();
        Wait.signIn("31101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_found).performClick();
        assertTrue(Wait.until(() -> main.findViewById(R.id.video_layout) != null));
        main.findViewById(R.id.video_layout).performClick();
        DyniamicActivity videos = Robolectric.buildActivity(DyniamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("视频专区", ((TextView) videos.findViewById(R.id.dyniamic_title)).getText().toString());
        ListView all = ((PullToRefreshListView) videos.findViewById(R.id.all_listView)).getRefreshableView();
        assertTrue(Wait.until(() -> rows(all) == 9));

        main.findViewById(R.id.report_layout).performClick();
        DyniamicActivity newUsers = Robolectric.buildActivity(DyniamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("新人作品", ((TextView) newUsers.findViewById(R.id.dyniamic_title)).getText().toString());
        ListView works = ((PullToRefreshListView) newUsers.findViewById(R.id.dynamic_list)).getRefreshableView();
        assertTrue(Wait.until(() -> works.getAdapter() != null && rows(works) == 9));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
