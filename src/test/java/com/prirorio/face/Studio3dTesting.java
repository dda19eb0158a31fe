/*
 * Static helpers for the studio tests. waitFor is the polling loop the other helpers build on.
 * findText and spinnerShown walk a view tree depth first. sceneCell taps a category tab and waits
 * for a page to show the named scene. sceneDownload drains the started service intents to find one
 * download. setCoins, coins and bought read and write lists in the running API server's store;
 * setCoins holds the list's lock while it replaces a user's row.
 */
package com.prirorio.face;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * What the studio's tests share: waiting for answers on the main looper, finding a shown text,
 * and the coins a test user holds on the server stand-in.
 */
final class Studio3dTesting {

    private Studio3dTesting() {
    }

    /**
     * Polls up to 150 times, idling the main looper and sleeping 40 ms between checks, which comes
     * to about 6 s. A final idle and call then decide the outcome, and assertTrue fails the test
     * if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    /** The first view under root showing exactly this text, or null. */
    static View findText(View root, String text) {
        // Only an exact match of the whole text counts; a label that contains the text among other
        // words is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a progress bar shows anywhere under root. */
    static boolean spinnerShown(View root) {
        // isShown needs the bar and all of its parents to be visible, so a hidden spinner does not
        // count.
        if (root instanceof ProgressBar && root.isShown()) {
            return true;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (spinnerShown(((ViewGroup) root).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The scene library's category tab tapped, the tappable cover of the named scene on its page. */
    static View sceneCell(FragmentActivity library, String category, String title) throws Exception {
        // The tab's text view is found first, and the click then goes to its parent, the tab
        // itself.
        waitFor(() -> findText(library.findViewById(R.id.ll_content), category) != null);
        ((View) findText(library.findViewById(R.id.ll_content), category).getParent()).performClick();
        View[] cell = new View[1];
        waitFor(() -> {
            // Every fragment page is searched, and pages without a view yet are skipped.
            for (Fragment page : library.getSupportFragmentManager().getFragments()) {
                GridView grid = page.getView() == null ? null
                        : ((PullToRefreshGridView) page.getView().findViewById(R.id.gridView)).getRefreshableView();
                for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    // Cells are built fresh from the adapter rather than read from the grid, so no
                    // layout is needed; if more than one cell matches, the last one wins.
                    View v = grid.getAdapter().getView(i, null, grid);
                    if (findText(v, title) != null) {
                        cell[0] = v.findViewById(R.id.rl_content);
                    }
                }
            }
            return cell[0] != null;
        });
        return cell[0];
    }

    /** The download of the scene the activity has asked the scene download service for. */
    static Intent sceneDownload(Activity activity, String itemId) throws Exception {
        Intent[] download = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
                // Drains the queue of started services, so intents for other items are consumed
                // and dropped.
                if (itemId.equals(i.getStringExtra("scene_item_id"))) {
                    download[0] = i;
                }
            }
            return download[0] != null;
        });
        return download[0];
    }

    static void setCoins(String userId, int coins) throws Exception {
        List<Map<String, Object>> balances = ApiServer.start().store.list("balances");
        synchronized (balances) {
            // Any existing row for the user is removed first, so the list holds one balance per
            // user.
            balances.removeIf(b -> userId.equals(b.get("userId")));
            Map<String, Object> b = new HashMap<>();
            b.put("userId", userId);
            b.put("fhCoin", coins);
            balances.add(b);
        }
    }

    static int coins(String userId) throws Exception {
        for (Map<String, Object> b : ApiServer.start().store.list("balances")) {
            if (userId.equals(b.get("userId"))) {
                // The value is read as a Number so that any stored numeric type works; a user
                // without a row has 0 coins.
                return ((Number) b.get("fhCoin")).intValue();
            }
        }
        return 0;
    }

    static boolean bought(String userId, int resourceId) throws Exception {
        for (Map<String, Object> b : ApiServer.start().store.list("threed_bought")) {
            // Both ids are compared as strings, so 1302 matches whether it is stored as a number
            // or as text.
            if (userId.equals(b.get("userId")) && String.valueOf(resourceId).equals(String.valueOf(b.get("resourceId")))) {
                return true;
            }
        }
        return false;
    }
}
