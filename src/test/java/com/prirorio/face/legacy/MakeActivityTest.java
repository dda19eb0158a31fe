/*
 * Checks that MakeActivity, opened for greeting cards, builds one ViewPager page per tab ("全部"
 * plus the server's card types), labels the tabs, and titles the screen by the chosen type. Each
 * page is a fragment whose "typeid" argument picks the cards its grid loads from the server. The
 * cards helper finds that fragment and reads its grid adapter's count, which includes one footer
 * row.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MakeActivity;
import com.prirorio.face.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MakeActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
    }

    @Test
    public void theBackgroundsOfEachTypeShowOnTheirTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeActivity.class)
                .putExtra("make_type", MakeActivity.MAKE_TYPE_HEKA);
        MakeActivity activity = Robolectric.buildActivity(MakeActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.make_vierPager);
        // The pager gets its adapter only after the server's card types have been handled.
        assertTrue(OldAccount.await(() -> pager.getAdapter() != null));
        // "All", then the card types of the server.
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.make_radioGroup);
        // Tab views carry their index as their view id, so findViewById(0) is the first tab.
        assertEquals("全部", ((TextView) tabs.findViewById(0)).getText().toString());
        assertEquals("祝福", ((TextView) tabs.findViewById(2)).getText().toString());
        TextView title = (TextView) activity.findViewById(R.id.make_title);
        assertEquals("贺卡-全部", title.getText().toString());

        // All four cards, and the grid's footer.
        assertTrue(OldAccount.await(() -> cards(activity, -1) == 5));

        tabs.findViewById(2).performClick();
        // The title is read without await, so it changes on the click itself, while the grid loads
        // later.
        assertEquals("贺卡-祝福", title.getText().toString());
        // 3 is two cards of this type plus the footer.
        assertTrue(OldAccount.await(() -> cards(activity, 2) == 3));
    }

    /** The scenes the page of this type shows, or -1 before it shows any. */
    private static int cards(MakeActivity activity, int typeId) {
        // Pages the pager has not built yet have no fragment or no view and are skipped, so the
        // result stays -1.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The "全部" page is the fragment with typeid -1.
            if (f.getArguments() != null && f.getArguments().getInt("typeid") == typeId && f.getView() != null) {
                GridView grid = ((PullToRefreshGridView) f.getView().findViewById(R.id.content_listview)).getRefreshableView();
                // A null adapter gives -1, so await keeps polling until the grid has loaded.
                return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
            }
        }
        return -1;
    }
}
