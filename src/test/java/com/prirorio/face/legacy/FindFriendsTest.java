/*
 * Exercises the friend-finding screens for signed-in user 101. It covers the fragment's three
 * entries, following a suggested user in MayKnownActivity, and searching a nick name in
 * SearchFriendActivity. The lists load from the local API server, so each list case waits on the
 * main looper until its adapter is set. Row counts subtract two rows that the adapter count
 * includes besides the users. A follow is confirmed both by the row's followed button and by the
 * server's "legacy_follows" list.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MayKnownActivity;
import com.prirorio.face.R;
import com.prirorio.face.SearchFriendActivity;
import com.prirorio.face.fragments.FindFriends_Fragment;
import com.prirorio.face.utils.ContactsActivity;
import com.prirorio.face.view.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

@RunWith(AppTestRunner.class)
public class FindFriendsTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
    }

    @Test
    public void theFindFriendsPageOpensItsWays() {
        // A FragmentActivity hosts the fragment, so the starts caused by its clicks land on this
        // activity's shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found straight after.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FindFriends_Fragment.newInstance(new SlidingMenu(host))).commitNow();

        host.findViewById(R.id.kenengrenshiLayout).performClick();
        // getNextStartedActivity takes the intent off the queue, so each assertion sees only the
        // start from the click just before it.
        assertEquals(MayKnownActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.tv_findfragment_search).performClick();
        assertEquals(SearchFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.shoujiLayout).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingSomeoneYouMayKnow() throws Exception {
        MayKnownActivity activity = Robolectric.buildActivity(MayKnownActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        // The adapter is set only once the server's answer has been handled on the main looper.
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
        ListAdapter users = list.getRefreshableView().getAdapter();
        // Everyone but 小明 and 小红, whom he follows.
        assertEquals(2, users.getCount() - 2);
        // Position 1 is the first user after the leading extra row.
        View row = users.getView(1, null, list.getRefreshableView());
        assertEquals("阿强", ((TextView) row.findViewById(R.id.adapter_line_mayknow_name)).getText().toString());

        // The follow button sends a request; the row shows its followed button only after the
        // answer.
        row.findViewById(R.id.adapter_line_mayknow_carebtn).performClick();

        assertTrue(OldAccount.await(() -> row.findViewById(R.id.adapter_line_mayknow_hascarebtn).getVisibility() == View.VISIBLE));
        boolean follows = false;
        for (Map<String, Object> f : OldAccount.list("legacy_follows")) {
            // sUid is the follower, 101, and mUid is 103, the user in the clicked row.
            follows |= "101".equals(f.get("sUid")) && "103".equals(f.get("mUid"));
        }
        assertTrue(follows);
    }

    @Test
    public void searchingANickName() throws Exception {
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.et_searchfriend_search);
        search.setText("小明");
        shadowOf(activity).setCurrentFocus(search);
        // The search runs from the enter key's ACTION_UP on the focused field; there is no button
        // press.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
        // 小明 and 小明的同学.
        assertEquals(2, list.getRefreshableView().getAdapter().getCount() - 2);
    }
}
