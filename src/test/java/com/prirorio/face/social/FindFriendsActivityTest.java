/*
 * Tests the friend search. The first test starts on the signed-in user's own member page, searches
 * a nickname, and then follows and unfollows the single result. It checks both the follow records
 * in the server's store and the row's label, and finally that the contacts button opens the phone
 * invitation screen. The second test signs in as "-1" and expects tapping a result's follow label
 * to start the login screen instead. status() lays the list out so that its first row exists, and
 * follows() scans the store's follow records.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.FindFriendsActivity;
import com.prirorio.face.MemberCenterActivity;
import com.prirorio.face.R;
import com.prirorio.face.ShoujiYaoQingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class FindFriendsActivityTest {

    @Test
    public void usersFoundByNickAreFollowedAndUnfollowed() throws Exception {
        ApiServer server = ApiServer.start();
        Wait.signIn("30601");
        // On one's own page the add-friends button opens the friend search.
        MemberCenterActivity own = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent().putExtra("userId", 30601)).setup().get();
        own.findViewById(R.id.add_friends).performClick();
        // The intent recorded by Robolectric is reused to build the search activity, so any extras
        // the member page put on it reach the activity.
        Intent find = shadowOf(own).getNextStartedActivity();
        assertEquals(FindFriendsActivity.class.getName(), find.getComponent().getClassName());
        FindFriendsActivity activity = Robolectric.buildActivity(FindFriendsActivity.class, find).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.find_friends_search);
        search.setText("动画");
        // Only an ACTION_UP enter key is sent; the search is expected to start from that key
        // alone.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.find_friends_list);
        // The nickname is expected to match exactly one user in the server's data, and the follow
        // checks below expect that user to be 20002.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 1));
        TextView follow = status(list);
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        // The follow request is handled on a server thread, so the store is polled until a record
        // from 30601 to 20002 appears.
        assertTrue(Wait.until(() -> follows(server, "30601", "20002")));
        assertTrue(Wait.until(() -> "已关注".equals(status(list).getText().toString())));

        // status() is called again rather than reusing the earlier view, so the label clicked and
        // read is the one laid out now.
        status(list).performClick();
        assertTrue(Wait.until(() -> !follows(server, "30601", "20002")));
        assertTrue(Wait.until(() -> "+关注".equals(status(list).getText().toString())));

        activity.findViewById(R.id.find_friends_contacts).performClick();
        assertEquals(ShoujiYaoQingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToSignInInsteadOfFollowing() throws Exception {
        ApiServer.start();
        Wait.signIn("-1");
        FindFriendsActivity activity = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        // The search is called directly here instead of through the enter key.
        activity.search("番剧");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.find_friends_list);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 1));

        status(list).performClick();
        assertEquals("com.prirorio.face.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static TextView status(RecyclerView list) {
        // A RecyclerView has no child rows until it is measured and laid out; measure(0, 0) passes
        // unspecified specs, and the layout to 1080x1920 then creates the visible rows, so child 0
        // is the first result.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (TextView) list.getChildAt(0).findViewById(R.id.tv_attention_status);
    }

    private static boolean follows(ApiServer server, String userId, String attentionId) {
        // The loop iterates a copy, so its iterator is not the one over the store's list, which
        // server threads change.
        for (Map<String, Object> f : new ArrayList<>(server.store.list("follows"))) {
            // String.valueOf lets ids stored as strings or as numbers compare alike.
            if (userId.equals(String.valueOf(f.get("userId"))) && attentionId.equals(String.valueOf(f.get("attentionId")))) {
                return true;
            }
        }
        return false;
    }
}
