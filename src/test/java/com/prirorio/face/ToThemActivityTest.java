/*
 * Checks the screen of followed series. Two follows of type 3 are written straight into the
 * server's collects list for a signed-in user, and the screen must list both with a count label. A
 * long press followed by the sheet's unfollow item must then drop one row, lower the count and
 * remove the stored follow. adapter reaches past the pull-to-refresh list's header wrapper to the
 * screen's own adapter, and find searches a view tree for a text.
 */
package com.prirorio.face;

import static com.prirorio.face.anime.AnimeTests.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.anime.AnimeTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class ToThemActivityTest {

    private static ListAdapter adapter(ToThemActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.all_hisplay_listView)).getRefreshableView();
        // The list wraps the adapter to add its headers, so the inner adapter is unwrapped in
        // order to count only data rows.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void followedSeriesAreListedAndUnfollowed() throws Exception {
        ApiServer server = ApiServer.start();
        String user = AnimeTests.signIn(server);
        for (String series : new String[]{"103", "106"}) {
            Map<String, Object> follow = new HashMap<>();
            follow.put("userId", user);
            follow.put("targetType", "3");
            follow.put("targetValue", series);
            server.store.list("collects").add(follow);
        }
        ToThemActivity activity = Robolectric.buildActivity(ToThemActivity.class).setup().get();
        // The list loads from the server asynchronously, so the test waits for both rows.
        await(() -> adapter(activity).getCount() == 2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_cache_num)).getText().toString());
        // The cell is built with a throwaway parent rather than read from the list, so no layout
        // is needed.
        View first = adapter(activity).getView(0, null, new FrameLayout(activity));
        assertEquals("料理小当家", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        first.findViewById(R.id.content).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's items are found by their text in the dialog's decor view rather than by id.
        find((ViewGroup) sheet.getWindow().getDecorView(), "取消追番").performClick();
        await(() -> adapter(activity).getCount() == 1);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_cache_num)).getText().toString());
        // After the unfollow, one of the user's two follows remains in the store.
        assertEquals(1, AnimeTests.count(server, "collects", "userId", user));
    }

    /**
     * A depth-first search that checks each child before going into it; unlike findText, it never
     * tests the group passed in.
     */
    static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
