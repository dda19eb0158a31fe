/*
 * Tests the works list in its several forms: a topic page opened with type 1 and a hashtag
 * content, the video zone and new users' works reached from the main screen's discover tab, and
 * one's own works hosted in a bare activity by ownWorks. Each test starts the local ApiServer,
 * signs in a seeded user, waits on row counts through rows, and checks what reached the server's
 * store: a like, a report or a deletion. sharePanel opens a row's share dialog, the starting point
 * for both the report and the delete tests.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.DyniamicActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.fragments.DyniamicFragment;
import com.prirorio.face.model.FenghuiGetMainResult.FenghuiVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class DyniamicActivityTest {

    @Test
    public void aTopicShowsTheWorksThatMentionItAndALikeReachesTheServer() throws Exception {
        // The server handle is kept so its store can be read after the like.
        ApiServer server = ApiServer.start();
        Wait.signIn("31101");
        // A topic named in a text opens its page as "#猫#"; its marks reach the server whole.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DyniamicActivity.class)
                .putExtra("type", 1).putExtra("content", "#猫#");
        DyniamicActivity activity = Robolectric.buildActivity(DyniamicActivity.class, launch).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.dynamic_list)).getRefreshableView();
        // rows leaves out header and footer views, so 3 counts only the works for this topic.
        assertTrue(Wait.until(() -> rows(list) == 3));
        // The page's header is the topic as the server has it.
        assertTrue(Wait.until(() -> "喵星人的一切".equals(((TextView) activity.findViewById(R.id.gambit_intro)).getText().toString())));

        // Position getHeaderViewsCount() is the first work, because the adapter counts the header
        // rows first.
        TextView like = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.dynamic_like);
        like.performClick();
        // The like reaches the store asynchronously; the first stored like must then carry the
        // signed-in user's id.
        assertTrue(Wait.until(() -> !server.store.list("likes").isEmpty()));
        assertEquals("31101", String.valueOf(server.store.list("likes").get(0).get("userId")));
    }

    @Test
    public void theDiscoverTabsVideoZoneAndNewUsersWorksShowTheirLists() throws Exception {
        ApiServer.start();
        Wait.signIn("31101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_found).performClick();
        // The discover tab's views are built after the tab click, so video_layout is awaited
        // before it is tapped.
        assertTrue(Wait.until(() -> main.findViewById(R.id.video_layout) != null));
        main.findViewById(R.id.video_layout).performClick();
        DyniamicActivity videos = Robolectric.buildActivity(DyniamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("视频专区", ((TextView) videos.findViewById(R.id.dyniamic_title)).getText().toString());
        // The video zone fills all_listView rather than dynamic_list, which the topic and new-user
        // pages use.
        ListView all = ((PullToRefreshListView) videos.findViewById(R.id.all_listView)).getRefreshableView();
        assertTrue(Wait.until(() -> rows(all) == 9));

        main.findViewById(R.id.report_layout).performClick();
        // This returns the intent from the new-users tap, because the video zone's intent was
        // already taken above.
        DyniamicActivity newUsers = Robolectric.buildActivity(DyniamicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("新人作品", ((TextView) newUsers.findViewById(R.id.dyniamic_title)).getText().toString());
        ListView works = ((PullToRefreshListView) newUsers.findViewById(R.id.dynamic_list)).getRefreshableView();
        // The adapter check comes first because rows would throw on a null adapter.
        assertTrue(Wait.until(() -> works.getAdapter() != null && rows(works) == 9));
    }

    @Test
    public void reportingAWorkOfATopicAsAnothersWorkKeepsTheReport() throws Exception {
        ApiServer server = ApiServer.start();
        Wait.signIn("31102");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DyniamicActivity.class)
                .putExtra("type", 1).putExtra("content", "#猫#");
        DyniamicActivity activity = Robolectric.buildActivity(DyniamicActivity.class, launch).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.dynamic_list)).getRefreshableView();
        assertTrue(Wait.until(() -> rows(list) == 3));
        // The panel's 举报 opens a menu of 举报, which opens the reasons.
        sharePanel(list, 0).findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.midle).performClick();
        TextView stolen = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.midletop);
        assertEquals("盗用他人作品", stolen.getText().toString());
        // Clicking the reason sends the report; the toast is awaited before the store is read.
        stolen.performClick();
        assertTrue(Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        // The first stored report must name the reporter, the first work's id as a string, and
        // type 2.
        Map<String, Object> report = server.store.list("reports").get(0);
        assertEquals("31102", report.get("userId"));
        assertEquals(String.valueOf(((FenghuiVideo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId()), report.get("targetId"));
        assertEquals("2", report.get("type"));
    }

    @Test
    public void deletingAWorkFromOnesOwnListRemovesItOnTheServer() throws Exception {
        ApiServer server = ApiServer.start();
        Wait.signIn("20001");
        ListView list = ownWorks(20001);
        // The test expects two seeded works for this user before the deletion.
        assertTrue(Wait.until(() -> list.getAdapter() != null && rows(list) == 2));
        // The id is read before the delete, because the row is gone afterwards.
        int id = ((FenghuiVideo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId();
        sharePanel(list, 0).findViewById(R.id.share_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_true).performClick();
        // The list dropping to one row shows that the confirmed delete has finished.
        assertTrue(Wait.until(() -> rows(list) == 1));
        // Ids are compared as strings on both sides, so the check holds whether the store keeps a
        // number or a string.
        assertTrue(server.store.list("works").stream().noneMatch(w -> String.valueOf(id).equals(String.valueOf(w.get("id")))));
    }

    @Test
    public void aWorkWhoseIntroHasTwoHashesWithNothingBetweenShowsItsIntroAsTitle() throws Exception {
        ApiServer server = ApiServer.start();
        Wait.signIn("31104");
        // The work is added straight to the store with the signed-in user's id, so ownWorks lists
        // it as that user's only work.
        Map<String, Object> work = new HashMap<>();
        work.put("id", 1501);
        work.put("userId", 31104);
        work.put("targetType", 1);
        // The intro has a pair of hash marks with nothing between them; the title must still show
        // the intro unchanged.
        work.put("intro", "练习一##练习二");
        work.put("imgPath", "http://api.studio.example/img/w501.png");
        work.put("createTime", "2016-06-01 10:00:00");
        server.store.list("works").add(work);
        try {
            ListView list = ownWorks(31104);
            assertTrue(Wait.until(() -> list.getAdapter() != null && rows(list) == 1));
            TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.dynamic_tilte);
            assertEquals("练习一##练习二", title.getText().toString());
        } finally {
            // Removing the added work in finally leaves the store as it was, even when an assert
            // fails.
            server.store.list("works").remove(work);
        }
    }

    /** The list of one's own works (no screen of the app opens it so yet), in an activity of its own. */
    private static ListView ownWorks(int userId) {
        DyniamicFragment works = new DyniamicFragment();
        Bundle args = new Bundle();
        // These arguments make the fragment list the user's own works for the given id.
        args.putBoolean("isUserCenter", true);
        args.putBoolean("isSelf", true);
        args.putInt("userId", userId);
        works.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        // commitNow has created the fragment's view, so getView is not null here.
        return ((PullToRefreshListView) works.getView().findViewById(R.id.dynamic_list)).getRefreshableView();
    }

    /** The share panel of the list's row. */
    private static Dialog sharePanel(ListView list, int row) throws InterruptedException {
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.dynamic_forward).performClick();
        // Waiting for the share_delete view makes sure the latest dialog is the share panel and
        // not an earlier dialog.
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_delete) != null));
        return ShadowDialog.getLatestDialog();
    }

    private static int rows(ListView list) {
        // Header and footer rows are subtracted so the result counts only items; a null adapter
        // throws here, so callers check for it first when it may not be set yet.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
