/*
 * Tests the messages tab of the main screen and its count of new friends' dynamics (message type
 * 13). In the first test the user opens the tab and goes to the dynamics page. The test checks its
 * two rows, checks that the server's count records are emptied, and checks that the chat button
 * starts group member selection. The second test checks that a count record on the server appears
 * from launch, both on the tab badge and in the stored preference. The third seeds no count
 * record: the badge counts the followed user's actions and then hides once the dynamics page is
 * opened. record() builds the store's maps and is shared with the other tests here.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.GroupMemberSelActivity;
import com.prirorio.face.MainActivity;
import com.prirorio.face.R;
import com.prirorio.face.fragments.FriendsDynamicFragment;
import com.prirorio.face.fragments.MessageFragment;
import com.prirorio.face.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void theMessagesTabShowsChatsAndWhatFollowedUsersDid() throws Exception {
        ApiServer server = ApiServer.start();
        followedUserDidTwoThings(server);
        // Type "13" is the type newFriendsDynamics reads as friends' dynamics; a count of 2
        // matches the two seeded actions.
        server.store.list("new_msg_counts").add(record("userId", "30401", "type", "13", "count", "2"));
        Wait.signIn("30401");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        // Running the main looper lets the tab click's fragment work finish before the fragment
        // manager is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MessageFragment messages = null;
        // The loop keeps the last MessageFragment found; if there is none, messages stays null and
        // the getView call below throws, failing the test.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                messages = (MessageFragment) f;
            }
        }
        ViewPager pager = (ViewPager) messages.getView().findViewById(R.id.viewpager);
        // It opens on the chats (the IM stand-in's conversation list).
        assertEquals(1, pager.getCurrentItem());

        messages.getView().findViewById(R.id.dynamic_layout).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The test relies on the adapter's getItem(0) giving the shown fragment, since it reads
        // that fragment's view.
        FriendsDynamicFragment friends = (FriendsDynamicFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = ((PullToRefreshListView) friends.getView().findViewById(R.id.base_home_list)).getRefreshableView();
        // The rows are expected to be 20002's follow of 20003 and like of work 504; 30401's own
        // follow of 20002 is not a row.
        assertTrue(Wait.until(() -> rows(list) == 2));
        // Newest first: the like, then the follow, each with what it was done to.
        TextView first = (TextView) row(list, 0).findViewById(R.id.count);
        // The like was seeded an hour after the follow, so it comes first.
        assertEquals("赞了1作品", first.getText().toString());
        assertEquals("关注了1人", ((TextView) row(list, 1).findViewById(R.id.count)).getText().toString());
        // The follow row's grid is expected to show the one followed user, 20003.
        assertEquals(1, ((GridView) row(list, 1).findViewById(R.id.myGridView)).getAdapter().getCount());
        // Looking at the page clears the count of new activity on the server.
        List<Map<String, Object>> counts = server.store.list("new_msg_counts");
        // counts is the store's own list, so each poll sees the server's removals.
        assertTrue(Wait.until(counts::isEmpty));

        messages.getView().findViewById(R.id.message_layout).performClick();
        // The pager is switched back from the dynamics page before the chat button is tapped.
        messages.getView().findViewById(R.id.chat).performClick();
        assertEquals(GroupMemberSelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessagesTabShowsItsStoredCountFromTheStart() throws Exception {
        // The server's count (here counted by hand) is what the device stores and the badge shows.
        ApiServer.start().store.list("new_msg_counts").add(record("userId", "30401", "type", "13", "count", "3"));
        Wait.signIn("30401");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tab_message_amount);
        assertTrue(Wait.until(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString())));
        // The count is stored under the user id joined with "amout", here "30401amout", and the
        // name "friendsDynamic".
        assertEquals(3, SharePreferenceUtils.getAmoutSharePreference(main, "30401amout", "friendsDynamic"));
    }

    @Test
    public void whatAFollowedUserDidCountsOnTheMessagesTabUntilItIsLookedAt() throws Exception {
        ApiServer server = ApiServer.start();
        followedUserDidTwoThings(server);
        Wait.signIn("30401");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.tab_message_amount);
        // No count record is seeded in this test, yet a badge of 2 is expected: the two actions
        // 20002 took after 30401 followed.
        assertTrue(Wait.until(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));

        main.findViewById(R.id.tab_message).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                f.getView().findViewById(R.id.dynamic_layout).performClick();
            }
        }
        assertTrue(Wait.until(() -> badge.getVisibility() == View.GONE));
        // The server counts nothing new for the user any more.
        assertTrue(Wait.until(() -> newFriendsDynamics("30401") == 0));
    }

    /** User 30401 follows 20002, who then followed 20003 and liked work 504. */
    private static void followedUserDidTwoThings(ApiServer server) {
        // The times order the actions: 30401 follows first, and 20002's follow and like come one
        // and two hours later.
        server.store.list("follows").add(record("userId", "30401", "attentionId", "20002", "time", "2016-04-08 10:00:00"));
        server.store.list("follows").add(record("userId", "20002", "attentionId", "20003", "time", "2016-04-08 11:00:00"));
        server.store.list("likes").add(record("userId", "20002", "videoId", "504", "time", "2016-04-08 12:00:00"));
    }

    /** What the server answers as the user's count of new friends' dynamics (message type 13). */
    private static int newFriendsDynamics(String userId) {
        try {
            // Jackson reads the answer straight from the URL on the test thread, blocking until it
            // arrives.
            com.prirorio.face.model.FenghuiNewMsg answer = new com.fasterxml.jackson.databind.ObjectMapper().readValue(
                    new java.net.URL(com.prirorio.face.common.API.askNewMsg + userId), com.prirorio.face.model.FenghuiNewMsg.class);
            // The first type-13 entry gives the count; other types are skipped.
            for (com.prirorio.face.model.FenghuiNewMsg.NewMsg msg : answer.getNewMsgs()) {
                if (msg.getMsgType() == 13) {
                    return msg.getCount();
                }
            }
        } catch (java.io.IOException e) {
            // A failed request becomes an AssertionError, so the test fails with its cause.
            throw new AssertionError(e);
        }
        // -1 means no type-13 entry, so a wait for 0 keeps polling until it times out.
        return -1;
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static android.view.View row(ListView list, int i) {
        // The header count is added so that i counts data rows from 0; a null convertView makes
        // getView build a fresh row.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static Map<String, Object> record(String... keyValues) {
        Map<String, Object> r = new HashMap<>();
        // Arguments are read as key, value pairs, e.g. ("userId", "30401", "count", "2") gives
        // {userId=30401, count=2}, all values as strings; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            r.put(keyValues[i], keyValues[i + 1]);
        }
        return r;
    }
}
