/*
 * Covers the Sina friends list in two ways. With no Sina token and no current user, the activity
 * finishes at once with a toast. Reached through the find-friends fragment's weibo entry, it lists
 * the seeded Sina users and lets one be selected. Sending the invitation then stores a status on
 * the server whose text ends with a mention of the chosen friend.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.SinaFriendsListActivity;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.FindFriends_Fragment;
import com.prirorio.face.view.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SinaFriendsListActivityTest {

    @Test
    public void withoutASinaAccountTheListClosesInsteadOfFailing() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        // Both fields are cleared so no Sina login remains from an earlier test.
        SinaFriendsListActivity.sinaToken = null;
        RTValues.MCurUser = null;

        SinaFriendsListActivity activity = Robolectric.buildActivity(SinaFriendsListActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("请先登录新浪微博", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeiboFriendsAreListedAndAnInvitationIsPosted() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FindFriends_Fragment.newInstance(new SlidingMenu(host))).commitNow();
        host.findViewById(R.id.weiboLayout).performClick();
        // The activity is built from the intent that the fragment's click started, so it gets the
        // extras that screen passes.
        SinaFriendsListActivity activity = Robolectric.buildActivity(SinaFriendsListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_sinafriendlist)).getRefreshableView();
        assertTrue(OldAccount.await(() -> list.getAdapter() != null));

        // The seeded old users signed in with Sina, between the list's header and footer rows.
        assertEquals(3, list.getAdapter().getCount() - 2);
        // Child 0 is the list header, so child 2 is the second friend row.
        android.view.View row = list.getChildAt(2);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_item_sinafriendlist_nickname)).getText().toString());
        // Clicking the row at position 2 selects that friend, and the invite label then counts one
        // selection.
        list.performItemClick(row, 2, 0);
        TextView invite = (TextView) activity.findViewById(R.id.tv_invitation);
        assertEquals("邀请(1)", invite.getText().toString());
        invite.performClick();

        // The post reaches the server asynchronously, so the stored statuses are awaited until one
        // is present.
        assertTrue(OldAccount.await(() -> !OldAccount.list("weibo_statuses").isEmpty()));
        // The first posted text must end with the chosen friend's mention followed by a space.
        assertTrue(String.valueOf(OldAccount.list("weibo_statuses").get(0).get("text")).endsWith("@小红 "));
    }
}
