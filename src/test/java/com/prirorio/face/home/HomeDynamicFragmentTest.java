/*
 * Checks that HomeDynamicFragment, while hidden, only stores in shared preferences the count of
 * new works by users the signed-in user follows. Once visible, it loads those works, clears the
 * count, and records on the server the newest id seen. The test seeds a follow from 30301 to
 * 20001, toggles setUserVisibleHint, and polls with Wait.until. findSeen reads back the server
 * record that holds the last id seen.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.fragments.HomeDynamicFragment;
import com.prirorio.face.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class HomeDynamicFragmentTest {

    @Test
    public void newWorksOfFollowedUsersAreCountedUntilThePageIsLookedAt() throws Exception {
        ApiServer server = ApiServer.start();
        Map<String, Object> follow = new HashMap<>();
        follow.put("userId", "30301");
        follow.put("attentionId", "20001");
        // Makes 30301 a follower of 20001, whose two works are the ones counted and listed.
        server.store.list("follows").add(follow);
        Wait.signIn("30301");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Not shown yet: only the count of the followed user's two works is kept.
        HomeDynamicFragment fragment = new HomeDynamicFragment();
        // Set before the fragment is added, so its first load runs as hidden.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(Wait.until(() -> SharePreferenceUtils.getAmoutSharePreference(host, "30301amout", "dynmic") == 2));
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.base_home_list)).getRefreshableView();
        // After subtracting header and footer views, no work rows are present yet.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Shown: the works load, newest first, and the count clears here and on the server.
        fragment.setUserVisibleHint(true);
        assertTrue(Wait.until(() -> SharePreferenceUtils.getAmoutSharePreference(host, "30301amout", "dynmic") == 0));
        assertTrue(Wait.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        // The first data row after the headers is work 503, the newest.
        assertEquals(503, ((com.prirorio.face.model.FenghuiGetMainResult.FenghuiVideo) list.getAdapter()
                .getItem(list.getHeaderViewsCount())).getId());
        // Number accepts the stored id whether it is an Integer or a Long.
        assertEquals(503, ((Number) findSeen(server, "30301").get("lastId")).intValue());
    }

    /**
     * Returns the first "dynamic_seen" record for the user, or null if there is none; with null,
     * the caller's get throws NullPointerException.
     */
    private static Map<String, Object> findSeen(ApiServer server, String userId) {
        for (Map<String, Object> r : server.store.list("dynamic_seen")) {
            if (userId.equals(r.get("userId"))) {
                return r;
            }
        }
        return null;
    }
}
