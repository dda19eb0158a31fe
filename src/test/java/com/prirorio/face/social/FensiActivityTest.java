/*
 * Checks that the fans-and-follows screen for user 20002, opened with the fans type, lists that
 * user's followers on one pager page. It then checks that tapping the follows tab switches to
 * another page listing whom that user follows. Follow records are put straight into the local API
 * server's store, and Wait.signIn sets the signed-in user. list() and count rows() pull the
 * ListView out of a page and count only its data rows.
 */
package com.prirorio.face.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.FensiActivity;
import com.prirorio.face.R;
import com.prirorio.face.fragments.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class FensiActivityTest {

    @Test
    public void aUsersFansAndFollowsShowOnTheirTabs() throws Exception {
        ApiServer server = ApiServer.start();
        // The three records give 20002 two fans (31001 and 20001) and one followed user (20003),
        // which are the counts asserted below.
        server.store.list("follows").add(MessageFragmentTest.record("userId", "31001", "attentionId", "20002"));
        server.store.list("follows").add(MessageFragmentTest.record("userId", "20001", "attentionId", "20002"));
        server.store.list("follows").add(MessageFragmentTest.record("userId", "20002", "attentionId", "20003"));
        Wait.signIn("31001");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), FensiActivity.class)
                .putExtra("userId", 20002).putExtra("fragmentType", TabFragment.FANS_TYPE);
        FensiActivity activity = Robolectric.buildActivity(FensiActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fensi_pager);
        // The fans type is expected to open the pager on page 1, before any answer has arrived.
        assertEquals(1, pager.getCurrentItem());
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        // list() reads the page's view, so the test waits for it to exist; reading it earlier
        // would throw a NullPointerException.
        assertTrue(Wait.until(() -> pages.getItem(1).getView() != null));
        ListView fans = list(pages, 1);
        assertTrue(Wait.until(() -> rows(fans) == 2));

        activity.findViewById(R.id.fensi_tab_follows).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Wait.until(() -> pages.getItem(2).getView() != null));
        ListView follows = list(pages, 2);
        assertTrue(Wait.until(() -> rows(follows) == 1));
    }

    private static ListView list(FragmentStatePagerAdapter pages, int page) {
        // The view with this id is a pull-to-refresh wrapper; getRefreshableView gives the inner
        // ListView that holds the rows.
        return ((PullToRefreshListView) pages.getItem(page).getView().findViewById(R.id.id_stickynavlayout_innerscrollview))
                .getRefreshableView();
    }

    private static int rows(ListView list) {
        // Once headers or footers are added, a ListView's adapter counts them too, so they are
        // subtracted; with two fans and one header, 3 - 1 - 0 = 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
