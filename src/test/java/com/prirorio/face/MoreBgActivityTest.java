/*
 * Drives the background library screen end to end under Robolectric against the local ApiServer.
 * Each test opens the library from the make screen's background tile and sheet, picks a group from
 * the two-per-row group list, and reads that group's backgrounds grid. It then searches by name
 * and checks what the pick hands back to the make screen. setUp resets static state shared across
 * activities, so one test's selection cannot leak into the next, and the helpers wait for the
 * asynchronous loads to fill the adapters before reading them.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceAndActionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MoreBgActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the local API server running before any activity loads its groups,
        // backgrounds or previews.
        ApiServer.start();
        // Marked mounted so that code that checks external storage before touching files goes
        // ahead under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("604");
        GlobleData.screenWidth = 720;
        // These are static fields, so they outlive a single test in the same JVM; clearing them
        // here stops a previous test's video list, selected post, type or group from changing what
        // the library shows.
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
        SceneListActivity.oldType = 3;
        // The bought-group test later asserts that this field becomes -2 after that group is
        // tapped, so it starts from a different value here.
        MoreBgActivity.groupId = -3;
    }

    /** Opens the background library from the make screen's "图片库" tile, as a user does. */
    private MoreBgActivity openLibrary(MakeVideoActivity make) throws Exception {
        // The make screen's background page is found by its type among the attached fragments;
        // get() fails the test at once if no such fragment is attached.
        FaceAndActionFragment bgPage = (FaceAndActionFragment) make.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceAndActionFragment).findFirst().get();
        // Position 1 of the background grid is the library tile. A GridView parent is passed
        // because getView is called directly rather than through a laid-out grid, and the click
        // opens a dialog whose entries sit in vb_sheet_items.
        bgPage.adapter.getView(1, null, new GridView(make)).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.vb_sheet_items);
        // Walks the dialog's entries and clicks only the TextView labelled 示例图片库; entries that are
        // not TextViews are passed over.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View item = sheet.getChildAt(i);
            if (item instanceof TextView && "示例图片库".equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        // The click starts MoreBgActivity by intent, so that intent is captured and used to build
        // the library with the same extras the app passes.
        Intent opened = shadowOf(make).getNextStartedActivity();
        assertEquals(MoreBgActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(MoreBgActivity.class, opened).setup().get();
    }

    /** The grid adapter of the backgrounds fragment shown under the tag, once it holds items. */
    private FaceAndActionAdapter grid(MoreBgActivity library, String tag) throws Exception {
        // Waits until the fragment under the tag exists, has inflated its view and has an adapter
        // that reports items, because the backgrounds arrive asynchronously from the server.
        MakeVideoActivityTest.waitFor(() -> {
            android.support.v4.app.Fragment f = library.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && ((PullToRefreshGridView) f.getView().findViewById(R.id.bg_gridview))
                    .getRefreshableView().getAdapter().getCount() > 0;
        });
        // The fragment is looked up again after the wait rather than captured in the lambda, so
        // the returned adapter is the one attached at that moment.
        return (FaceAndActionAdapter) ((PullToRefreshGridView) library.getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.bg_gridview)).getRefreshableView().getAdapter();
    }

    /** The group list's own adapter (the pull-to-refresh list wraps it with its header and footer). */
    private ListAdapter groups(MoreBgActivity library) {
        ListView list = ((PullToRefreshListView) library.findViewById(R.id.more_bg_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Unwrapping it
        // makes position 0 the first row of groups rather than the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void search(MoreBgActivity library, String text) {
        EditText box = (EditText) library.findViewById(R.id.bg_search_editText);
        box.setText(text);
        // Only an ENTER key-up is dispatched, and the search is expected to fire on it. The main
        // looper is then idled so that the fragment transaction and posted work run before the
        // caller looks for searchFragment.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBackgroundIsFoundInItsGroupAndHandedToTheMakeScreen() throws Exception {
        // The make screen is built first so that the library has a caller to hand its pick back
        // to; bg_mountain is preset so that the library can mark it as the current background.
        MakeVideoActivity make = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        make.mPostVideoData.setBackgroundCode("bg_mountain");
        MoreBgActivity library = openLibrary(make);

        // The groups, two to a row: the user's own and bought ones, then the library's.
        ListAdapter groups = groups(library);
        // Three rows of groups, two to a row, are expected from the server's data; the left cell
        // of row 1 is the 风景 group.
        MakeVideoActivityTest.waitFor(() -> groups.getCount() == 3);
        View row = groups.getView(1, null, null);
        assertEquals("风景", ((TextView) row.findViewById(R.id.left_text_title)).getText().toString());
        // Clicking the left half selects that group, and the title then shows the group name in 【】
        // before the rest of the text.
        row.findViewById(R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("【风景】山川湖海", ((TextView) library.findViewById(R.id.title_text)).getText().toString());

        // The group's backgrounds; the one the make screen has is marked.
        FaceAndActionAdapter images = grid(library, "bgFragment");
        assertEquals(3, images.getCount());
        assertEquals("雪山", images.getItem(1).getName());
        // Item 1 (雪山) is marked because it is the preset bg_mountain, which the last test confirms
        // by picking the same position. Item 0 is not marked.
        assertTrue(images.getItem(1).isSelector());
        assertFalse(images.getItem(0).isSelector());

        // A search by name within the group.
        search(library, "星");
        // Search results go to a separate fragment tagged searchFragment; the query 星 matches one
        // background in the group, and the result label reports that count of 1.
        FaceAndActionAdapter found = grid(library, "searchFragment");
        assertEquals(1, found.getCount());
        assertEquals("搜索到1条结果", ((TextView) library.getSupportFragmentManager().findFragmentByTag("searchFragment")
                .getView().findViewById(R.id.searchResult)).getText().toString());

        // Picking it closes the library and the make screen takes it as its background.
        found.getView(0, null, new GridView(library)).performClick();
        // Tapping a result finishes the library and writes the pick's code and preview URL into
        // the make screen's mPostVideoData, so the code changes from bg_mountain to bg_night.
        assertTrue(library.isFinishing());
        assertEquals("bg_night", make.mPostVideoData.getBackgroundCode());
        assertEquals("http://api.studio.example/video/img/bg_night.png", make.mPostVideoData.getPreview());
        // Waits for the make screen's processing dialog to close so that its loading does not run
        // on into the next test.
        awaitPreview();
    }

    @Test
    public void theBoughtGroupListsAndSearchesOnlyWhatTheUserBought() throws Exception {
        // The store is changed before the library opens, so the group lists include two extra
        // panels, of which user 604 (set in setUp) has bought only panel 50.
        ApiServer server = ApiServer.start();
        server.store.list("panels").add(panel(50, "古堡"));
        server.store.list("panels").add(panel(51, "古镇"));
        Map<String, Object> buy = new HashMap<>();
        buy.put("userId", "604");
        buy.put("panelId", 50);
        server.store.list("panel_buys").add(buy);

        MoreBgActivity library = openLibrary(Robolectric.buildActivity(MakeVideoActivity.class).setup().get());
        ListAdapter groups = groups(library);
        MakeVideoActivityTest.waitFor(() -> groups.getCount() == 3);
        // The right cell of row 0 is the bought group, and tapping it sets the static groupId to
        // -2.
        groups.getView(0, null, null).findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, MoreBgActivity.groupId);
        FaceAndActionAdapter bought = grid(library, "bgFragment");
        assertEquals(1, bought.getCount());
        assertEquals("古堡", bought.getItem(0).getName());

        // 古 matches both 古堡 and 古镇, but only the bought one (code p50) comes back, so the search
        // stays within the bought group.
        search(library, "古");
        FaceAndActionAdapter found = grid(library, "searchFragment");
        assertEquals(1, found.getCount());
        assertEquals("p50", found.getItem(0).getCode());
    }

    @Test
    public void aReopenedLibrarySearchesEveryGroupAgain() throws Exception {
        MakeVideoActivity make = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        MoreBgActivity library = openLibrary(make);
        ListAdapter groups = groups(library);
        MakeVideoActivityTest.waitFor(() -> groups.getCount() == 3);
        // Opens 风景 and picks its item 1 so that the first visit leaves a chosen group and
        // background behind before the library is opened again.
        groups.getView(1, null, null).findViewById(R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid(library, "bgFragment").getView(1, null, new GridView(library)).performClick();
        assertEquals("bg_mountain", make.mPostVideoData.getBackgroundCode());
        awaitPreview();

        // The street is in another group than the one visited last time.
        MoreBgActivity again = openLibrary(make);
        // Searches straight after reopening, without choosing a group, and must still find 夜晚街道,
        // which is not in 风景.
        search(again, "街");
        FaceAndActionAdapter found = grid(again, "searchFragment");
        assertEquals("夜晚街道", found.getItem(0).getName());
    }

    /** The make screen's "处理中" dialog closes once the picked background is loaded. */
    private static void awaitPreview() throws Exception {
        // Passes both when no dialog was ever shown and when the latest one has been dismissed.
        MakeVideoActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a panel record in the shape the server store holds. The code and image URL are
     * derived from the id, so panel(50, "古堡") gets code p50 and image p50.png, which is the code
     * the bought search asserts.
     */
    private static Map<String, Object> panel(int id, String name) {
        Map<String, Object> panel = new HashMap<>();
        panel.put("id", id);
        panel.put("code", "p" + id);
        panel.put("name", name);
        panel.put("targetType", 2);
        panel.put("panelImg", "http://api.studio.example/video/img/p" + id + ".png");
        return panel;
    }
}
