/*
 * Opens the user centre for a user other than the signed-in one, pushed onto
 * RTValues.gShowingUsers before the activity is built, and checks that the header, counts and
 * pages belong to the shown user. The helpers page, rows and nameAt find a page's fragment by
 * index among the activity's fragments and read its pull-to-refresh list. rows returns -1 while a
 * page or its adapter is not ready, so conditions that wait on a row count stay unmet until then.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.UserCenterActivity;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.Fans_Fragment;
import com.prirorio.face.fragments.Focus_Fragment;
import com.prirorio.face.model.FHUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class UserCenterActivityTest {

    private UserCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        // The old user centre of another user: 小红, who follows 小明 and is followed by him.
        FHUser shown = new FHUser();
        shown.setId("102");
        shown.setNick("小红");
        shown.setCity("上海");
        shown.setSign("");
        // The stack is cleared first so the pushed user is the only one on it.
        RTValues.gShowingUsers.clear();
        RTValues.gShowingUsers.push(shown);
        activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // setUp waits until the count request has succeeded and the works page has an adapter,
        // since rows gives -1 before that.
        assertTrue(OldAccount.await(() -> activity.isbGetCountSuccess() && rows(0) >= 0));
    }

    @Test
    public void theShownUsersCountsAndWorksShow() throws Exception {
        assertEquals("小红", ((TextView) activity.findViewById(R.id.tv_mf_title)).getText().toString());
        assertEquals("上海", ((TextView) activity.findViewById(R.id.tv_usercenter_address)).getText().toString());
        TextView works = (TextView) activity.findViewById(R.id.zuopincount_txt);
        TextView fans = (TextView) activity.findViewById(R.id.fensicount_txt);
        assertTrue(OldAccount.await(() -> activity.isbGetCountSuccess()));
        // 小红's numbers, not those of the signed-in 小明 (2 cards, 1 collection, 2 fans).
        assertEquals("1", works.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.shoucangcount_txt)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.guanzhucount_txt)).getText().toString());
        assertEquals("1", fans.getText().toString());

        // The works page lists her card.
        assertTrue(OldAccount.await(() -> rows(0) == 1));
    }

    @Test
    public void theFollowedPageListsTheShownUsersFollows() throws Exception {
        // The view with id 2 is clicked and the pager is moved to item 2 so that the followed page
        // is shown and its fragment loads.
        activity.findViewById(2).performClick();
        ((ViewPager) activity.findViewById(R.id.vp_usercenter)).setCurrentItem(2);
        assertTrue(OldAccount.await(() -> rows(2) == 1));
        // 小红 follows 小明 (the signed-in user follows 小红 herself).
        assertEquals("小明", nameAt(2, 0));
    }

    private android.view.View page(int index) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only indexes 0, 2 and 3 match, for the works, followed and fans fragments; any other
            // index finds nothing and returns null.
            if ((index == 2 && f instanceof Focus_Fragment) || (index == 3 && f instanceof Fans_Fragment)
                    || (index == 0 && f instanceof com.prirorio.face.fragments.Works_Fragment)) {
                return f.getView();
            }
        }
        return null;
    }

    private int rows(int index) {
        android.view.View page = page(index);
        if (page == null) {
            return -1;
        }
        ListAdapter adapter = ((PullToRefreshListView) page.findViewById(R.id.content_listview)).getRefreshableView().getAdapter();
        // The count less 2 leaves out the pull-to-refresh list's header and footer rows; a missing
        // adapter gives -1, so a wait on a row count is not met yet.
        return adapter == null ? -1 : adapter.getCount() - 2;
    }

    private String nameAt(int index, int row) {
        PullToRefreshListView list = (PullToRefreshListView) page(index).findViewById(R.id.content_listview);
        // row + 1 skips the header at position 0, so row 0 is the first listed user.
        android.view.View view = list.getRefreshableView().getAdapter().getView(row + 1, null, list.getRefreshableView());
        return ((TextView) view.findViewById(R.id.adapter_line_mayknow_name)).getText().toString();
    }
}
