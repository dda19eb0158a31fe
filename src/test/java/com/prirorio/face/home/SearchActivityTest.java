/*
 * Tests the search screens against a local ApiServer. It covers SearchActivity's suggestion
 * labels, the Enter-key search with its result sections and more-videos link, and club mode. It
 * also covers CategorySearchActivity's works page with its share panel, which offers recommend for
 * another user's work and edit for the user's own. worksPage opens the category search as a given
 * user, and sharePanel opens the first work's share dialog. The tests poll with Wait.until for
 * server answers, and the recommend and edit tests then read the server's recommends and works
 * records.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.CategorySearchActivity;
import com.prirorio.face.MoreSearchActivity;
import com.prirorio.face.R;
import com.prirorio.face.SearchActivity;
import com.prirorio.face.customviews.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aTextWithASpaceFindsWorksAndOpensTheirFullList() throws Exception {
        ApiServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LinearLayout labels = (LinearLayout) activity.findViewById(R.id.search_ear);
        // The suggested words arrive as labels.
        assertTrue(Wait.until(() -> labels.getChildCount() > 0));

        EditText text = (EditText) activity.findViewById(R.id.search_editText);
        // A text with a space in it; the server's data yields one video and no users for it.
        text.setText("春天 猫");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        View result = activity.findViewById(R.id.search_result);
        // The result section turns visible only once the answer has been handled.
        assertTrue(Wait.until(() -> result.getVisibility() == View.VISIBLE));
        MyListView videos = (MyListView) activity.findViewById(R.id.search_video_list);
        assertEquals(1, videos.getAdapter().getCount());
        // With no matching users, their section stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.search_user_result).getVisibility());

        // The more-videos link passes the whole text unchanged, space included, with isVideo true.
        activity.findViewById(R.id.more_video).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreSearchActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("春天 猫", more.getStringExtra("content"));
        assertTrue(more.getBooleanExtra("isVideo", false));
    }

    @Test
    public void clubsModeFindsClubsByName() throws Exception {
        ApiServer server = ApiServer.start();
        // isClub switches the screen to club search.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isClub", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        // Uses the first stored club's name, so the query matches whatever data the server holds.
        String name = String.valueOf(server.store.list("clubs").get(0).get("name"));
        EditText text = (EditText) activity.findViewById(R.id.search_editText);
        text.setText(name);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        TextView clubText = (TextView) activity.findViewById(R.id.search_club_text);
        assertTrue(Wait.until(() -> clubText.getVisibility() == View.VISIBLE));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.search_list)).getRefreshableView();
        // Counts only data rows, excluding headers and footers; at least one club must match.
        assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
    }

    /** The works page of a category search opened on it for the text, as the user. */
    private static android.widget.ListView worksPage(String text, String userId) throws Exception {
        // Starts the server and signs in before the activity is built, so the first request is
        // made as that user.
        ApiServer.start();
        Wait.signIn(userId);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class)
                .putExtra(CategorySearchActivity.CATEGORY_SEARCH_CONTENT, text).putExtra(CategorySearchActivity.CATEGORY_SEARCH_POSITION, 0);
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class, launch).setup().get();
        // Picks the fragment whose arguments hold search_flag 1, the works page; that fragment's
        // list is returned.
        android.support.v4.app.Fragment works = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("search_flag") == 1).findFirst().get();
        return (android.widget.ListView) works.getView().findViewById(R.id.category_search_list);
    }

    @Test
    public void theCategorySearchShowsItsFirstPageOnOpen() throws Exception {
        android.widget.ListView works = worksPage("猫", "31201");
        // Three works match this text in the server's data, loaded on open without any scroll or
        // pull.
        assertTrue(Wait.until(() -> works.getAdapter().getCount() == 3));
    }

    @Test
    public void aResultsSharePanelRecommendsAnothersWorkAndOffersNoEdit() throws Exception {
        android.widget.ListView works = worksPage("春天", "31201");
        assertTrue(Wait.until(() -> works.getAdapter().getCount() == 1));
        // Waits until the dialog holds the report slot before the dialog is used.
        android.app.Dialog panel = sharePanel(works, R.id.share_report);
        TextView recommend = (TextView) panel.findViewById(R.id.share_report);
        // For another user's work the report slot carries the recommend label and the edit slot is
        // hidden.
        assertEquals("推荐", recommend.getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.share_edit).getVisibility());
        recommend.performClick();
        // Reads the recommends list from the server's store; the poll below re-checks it until a
        // record arrives.
        java.util.List<java.util.Map<String, Object>> recommends = ApiServer.start().store.list("recommends");
        assertTrue(Wait.until(() -> !recommends.isEmpty()));
        // The record names the work's status id, 501.
        assertEquals("501", String.valueOf(recommends.get(0).get("statusId")));
    }

    @Test
    public void ownWorksSharePanelEditsItsTitleAndIntroOnTheServer() throws Exception {
        android.widget.ListView works = worksPage("春天", "20001");
        assertTrue(Wait.until(() -> works.getAdapter().getCount() == 1));
        // User 20001 owns the work, so the panel shows the edit slot, and clicking it starts the
        // editor.
        sharePanel(works, R.id.share_edit).findViewById(R.id.share_edit).performClick();
        // The list's context is the category search activity, whose shadow holds the intent that
        // was started.
        Intent edit = shadowOf((android.app.Activity) works.getContext()).getNextStartedActivity();
        // The editor is built from that intent, so it receives the work's extras.
        com.prirorio.face.MakeCompleteActivity page = Robolectric.buildActivity(com.prirorio.face.MakeCompleteActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.complete_title)).setText("春天来了");
        ((EditText) page.findViewById(R.id.complete_intro)).setText("猫在花园里");
        page.findViewById(R.id.complete_publish).performClick();
        // The editor finishes after publishing; the test waits for that before reading the
        // server's work.
        assertTrue(Wait.until(page::isFinishing));
        java.util.Map<String, Object> work = ApiServer.start().store.list("works").get(0);
        assertEquals("春天来了", work.get("title"));
        assertEquals("猫在花园里", work.get("intro"));
    }

    /** The share panel of the list's first work, once it holds the given slot. */
    private static android.app.Dialog sharePanel(android.widget.ListView works, int slot) throws InterruptedException {
        // Builds the first row's view from the adapter and clicks its forward button, which opens
        // the share dialog.
        works.getAdapter().getView(0, null, works).findViewById(R.id.dynamic_forward).performClick();
        // Waits for a dialog that contains the given slot, so that an older dialog without the
        // slot is never returned.
        assertTrue(Wait.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(slot) != null));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
