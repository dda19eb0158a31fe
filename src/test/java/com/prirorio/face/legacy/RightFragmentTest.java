/*
 * Hosts the sidebar fragment in a small activity that implements its listener and records each
 * entry id passed to onChangeContent. The test signs in a seeded user, adds the fragment, calls
 * initData so the user's name shows, then taps two entries and checks that their ids arrive in tap
 * order.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.fragments.Right_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RightFragmentTest {

    /** A host of the sidebar, as the old main screen was: it is told which entry was tapped. */
    public static class Host extends FragmentActivity implements Right_Fragment.onChangeContentListener {
        /**
         * Ids are appended in the order the callbacks come; the type argument is not kept.
         */
        final List<Integer> chosen = new ArrayList<Integer>();

        @Override
        public void onChangeContent(Integer resourceid, String type) {
            chosen.add(resourceid);
        }
    }

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
    }

    @Test
    public void theSidebarShowsTheUserAndTellsTheHostTheChosenEntry() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Right_Fragment sidebar = new Right_Fragment();
        // commitNow attaches the fragment at once, so its views can be found on the following
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sidebar).commitNow();
        // initData is called directly so the signed-in user's name is filled in before it is
        // checked.
        sidebar.initData();
        assertEquals("小明", ((TextView) host.findViewById(R.id.cur_username)).getText().toString());

        host.findViewById(R.id.layout_friends).performClick();
        host.findViewById(R.id.layout_sets).performClick();

        assertEquals(2, host.chosen.size());
        assertEquals(R.id.layout_friends, (int) host.chosen.get(0));
        assertEquals(R.id.layout_sets, (int) host.chosen.get(1));
    }
}
