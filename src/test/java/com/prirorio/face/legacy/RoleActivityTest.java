/*
 * Tests the role screen for a seeded user signed in with a second argument that the tests treat as
 * the number of roles owned: 2 rows show, 10 is refused and 9 is allowed. The first test loads the
 * online friends through the shared user manager before the screen is built, then checks both
 * pages of the view pager. The other two tests tap the new-role button at and below the limit and
 * check for a toast or a started MakeRoleActivity.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MakeRoleActivity;
import com.prirorio.face.R;
import com.prirorio.face.RoleActivity;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.interf.RequestResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RoleActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
    }

    @Test
    public void myRolesAndMyFriendsRolesShowOnTheirPages() throws Exception {
        OldAccount.signIn("101", 2);
        // A one-element array lets the anonymous listener set a flag that the lambda passed to
        // await can read, since captured locals must be effectively final.
        final boolean[] loaded = new boolean[1];
        FHUserManager.getSharedManager().getAllOnlineFriends(new RequestResultListener() {
            public void onSuccess() {
                loaded[0] = true;
            }

            public void onFailure() {
            }

            public void onFinish() {
            }

            public void onCancel() {
            }
        });
        // The friends must be loaded before the activity is built, so the friends page has someone
        // to list.
        assertTrue(OldAccount.await(() -> loaded[0]));

        RoleActivity activity = Robolectric.buildActivity(RoleActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.role_viewpager);
        // The pager's pages are created after setup returns, so the wait covers both the adapter
        // and the mine list existing.
        assertTrue(OldAccount.await(() -> pager.getAdapter() != null && activity.findViewById(R.id.role_mine_listview) != null));

        ListView mine = (ListView) activity.findViewById(R.id.role_mine_listview);
        assertEquals(2, mine.getAdapter().getCount());
        // The newest role comes first.
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("角色2", ((TextView) row.findViewById(R.id.role_line_rolename)).getText().toString());

        ListAdapter friends = ((PullToRefreshListView) activity.findViewById(R.id.content_listview)).getRefreshableView().getAdapter();
        // The list's header and footer of the pull-to-refresh list, and one friend.
        assertEquals(1, friends.getCount() - 2);
        // Position 1 is the one friend row, after the header at 0.
        View friend = friends.getView(1, null, null);
        assertEquals("(小红)", ((TextView) friend.findViewById(R.id.role_friend_line_info)).getText().toString());
    }

    @Test
    public void aNewRoleIsRefusedAtTheLimit() throws Exception {
        OldAccount.signIn("101", 10);
        RoleActivity activity = Robolectric.buildActivity(RoleActivity.class).setup().get();

        activity.findViewById(R.id.role_new).performClick();

        assertEquals("对不起，您拥有的形象数量已经达到了上限。", ShadowToast.getTextOfLatestToast());
        // Nothing is started when the limit is reached.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void belowTheLimitANewRoleIsMade() throws Exception {
        OldAccount.signIn("101", 9);
        RoleActivity activity = Robolectric.buildActivity(RoleActivity.class).setup().get();

        activity.findViewById(R.id.role_new).performClick();

        assertEquals(MakeRoleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
