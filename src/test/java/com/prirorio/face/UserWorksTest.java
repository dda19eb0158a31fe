/*
 * Robolectric tests of a user's works pages, run against a seeded ApiServer. The member page shows
 * cartoon and story counts and passes them on when it opens UserCenterVideoActivity. That activity
 * shows cartoons in a pull-to-refresh grid and stories in a list on a second ViewPager page.
 * signedInAuthorOfOneCartoon starts the server, seeds user 9301 with a single cartoon and signs
 * that user in. The row helper builds the store rows.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.common.GlobleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class UserWorksTest {

    /**
     * Builds a row from alternating keys and values, for example row("id", 1, "nick", "a") gives
     * {id=1, nick=a}. A key repeated later overwrites the earlier value, an odd argument count
     * throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Signed in as 阿作, whose one cartoon is 小猫钓鱼. */
    private static ApiServer signedInAuthorOfOneCartoon() throws Exception {
        ApiServer server = ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set before any screen is built, so app code that reads GlobleData.screenWidth sees the
        // same value in every run.
        GlobleData.screenWidth = 720;
        server.store.list("users").add(row("id", "9301", "nick", "阿作", "sex", 1));
        // targetType 1 with no storyId makes this work the one short cartoon.
        server.store.list("works").add(row("id", 93011, "userId", "9301", "intro", "小猫钓鱼", "targetType", 1));
        GlobleData.G_User.setId("9301");
        return server;
    }

    @Test
    public void theOwnWorksLibraryShowsTheUsersCartoonsAndStories() throws Exception {
        ApiServer server = signedInAuthorOfOneCartoon();
        // The series row has no targetType. Its three episodes point back to it through storyId.
        server.store.list("works").add(row("id", 93012, "userId", "9301", "intro", "西游记", "series", true));
        for (int i = 1; i <= 3; i++) {
            server.store.list("works").add(row("id", 93020 + i, "userId", "9301", "intro", "西游记" + i, "targetType", 1, "storyId", 93012));
        }
        // A work by another user, which must not appear in 9301's counts or lists.
        server.store.list("works").add(row("id", 93013, "userId", "9302", "intro", "别人的", "targetType", 1));

        MemberCenterActivity page = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent().putExtra("userId", 9301)).setup().get();
        await(() -> "阿作".equals(((TextView) page.findViewById(R.id.user_nick)).getText().toString()));
        // No address given: nothing after the sex.
        assertEquals("女,", ((TextView) page.findViewById(R.id.user_sex_address)).getText().toString());
        page.findViewById(R.id.video_lib).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterVideoActivity.class.getName(), open.getComponent().getClassName());
        // Only 93011 counts as a cartoon. The three episodes carry a storyId and are not counted,
        // and the series gives storyCount 1.
        assertEquals(1, open.getIntExtra("cartoonCount", -1));
        assertEquals(1, open.getIntExtra("storyCount", -1));

        UserCenterVideoActivity works = Robolectric.buildActivity(UserCenterVideoActivity.class, open).setup().get();
        await(() -> works.findViewById(R.id.grid_view) != null
                && ((PullToRefreshGridView) works.findViewById(R.id.grid_view)).getRefreshableView().getCount() == 1);
        GridView grid = ((PullToRefreshGridView) works.findViewById(R.id.grid_view)).getRefreshableView();
        assertEquals("短动漫(1)", ((TextView) works.findViewById(R.id.duandongman)).getText().toString());
        // The check of the grid's cells is left to WorkPageTest.shows.
        WorkPageTest.shows(grid);

        ((ViewPager) works.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> works.findViewById(R.id.story_list) != null
                && ((ListView) works.findViewById(R.id.story_list)).getCount() == 1);
        // The single story row names the series with its three episodes.
        assertEquals("西游记（3集）", ((ListView) works.findViewById(R.id.story_list)).getItemAtPosition(0));
        assertEquals("故事集(1)", ((TextView) works.findViewById(R.id.gushiji)).getText().toString());
        // The cartoon grid still holds its one work after the switch to the story page.
        assertEquals(1, grid.getCount());
    }

    @Test
    public void theVideoTabStillShowsItsPagesAfterAVisitToTheCartoonTab() throws Exception {
        signedInAuthorOfOneCartoon();
        // Opened directly with the extras the member page would pass, with no story count given.
        UserCenterVideoActivity works = Robolectric.buildActivity(UserCenterVideoActivity.class, new Intent()
                .putExtra("isSelf", true).putExtra("userId", 9301).putExtra("cartoonCount", 1)).setup().get();
        await(() -> works.findViewById(R.id.grid_view) != null
                && ((PullToRefreshGridView) works.findViewById(R.id.grid_view)).getRefreshableView().getCount() == 1);

        // The main looper is idled after each tab click so the fragment changes take effect before
        // the grid is checked again.
        works.findViewById(R.id.cartoon_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        works.findViewById(R.id.video_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> works.findViewById(R.id.grid_view) != null
                && ((PullToRefreshGridView) works.findViewById(R.id.grid_view)).getRefreshableView().getCount() == 1);
        WorkPageTest.shows(((PullToRefreshGridView) works.findViewById(R.id.grid_view)).getRefreshableView());
        assertEquals("短动漫(1)", ((TextView) works.findViewById(R.id.duandongman)).getText().toString());
    }
}
