/*
 * Tests the main comic list fragment inside a SlidingMenu. It covers the first page of scenes and
 * the copy saved to the SD card path, the make pop-up, the search and sidebar buttons, paging on
 * scroll, and collecting a scene. setUp builds the menu from a content frame and a right view,
 * adds Main_Fragment to the frame, and waits until the list adapter is set. Each case therefore
 * starts with the first page loaded. Row counts subtract two for the list's header and footer.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.MakeActivity;
import com.prirorio.face.R;
import com.prirorio.face.SearchSceneActivity;
import com.prirorio.face.fragments.Main_Fragment;
import com.prirorio.face.model.FHAllScenes;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.view.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class MainFragmentTest {

    private FragmentActivity activity;
    /**
     * Kept so the sidebar case can ask whether the right view is showing.
     */
    private SlidingMenu menu;

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu = new SlidingMenu(activity);
        FrameLayout content = new FrameLayout(activity);
        // The frame needs an id to serve as the container of the fragment transaction.
        content.setId(View.generateViewId());
        menu.addView(content);
        View right = new View(activity);
        menu.addView(right);
        // Registers the right view as the sidebar the mf_sliding button reveals.
        menu.setRightView(right);
        // The menu becomes the content before the fragment is added, so the container is in the
        // hierarchy when commitNow runs.
        activity.setContentView(menu);
        activity.getSupportFragmentManager().beginTransaction()
                .add(content.getId(), Main_Fragment.newInstance(menu)).commitNow();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        // The first page arrives from the server asynchronously; every case relies on it being
        // loaded.
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
    }

    @Test
    public void theFirstPageOfComicsShowsAndIsKeptForTheNextStart() throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        // setUp already waited, so this returns on its first check.
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
        ListAdapter rows = list.getRefreshableView().getAdapter();
        // A page of 10 scenes, between the list's header and footer.
        assertEquals(10, rows.getCount() - 2);
        // Reads the JSON the fragment wrote at SDCardUtil.getComicData(), the copy a later start
        // would show.
        FHAllScenes kept = JSonHelper.LoadFromFile(SDCardUtil.getComicData(), FHAllScenes.class);
        assertEquals(10, kept.getBacks().size());
        assertEquals("上学路上", kept.getBacks().get(0).getName());
        // The collected scene is marked.
        assertEquals(1, kept.getBacks().get(2).getIs_added_background());
    }

    @Test
    public void theMakePopUpOpensTheComicMaker() {
        activity.findViewById(R.id.fragment_main_more).performClick();
        // The latest dialog is the pop-up the more button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_manhua).performClick();

        Intent make = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), make.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(MakeActivity.MAKE_TYPE_MANHUA, make.getIntExtra("make_type", -1));
        // Choosing the entry also dismisses the pop-up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchAndTheSidebarAreAtHand() {
        activity.findViewById(R.id.mf_search).performClick();
        assertEquals(SearchSceneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertFalse(menu.isRightViewShowing());
        activity.findViewById(R.id.mf_sliding).performClick();
        assertTrue(menu.isRightViewShowing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
        android.widget.ListView view = list.getRefreshableView();

        // First visible 0 with 12 visible of 12 total puts the last row on screen: 10 scenes plus
        // header and footer.
        list.onScroll(view, 0, 12, 12);
        // Going idle after the last row is shown is what asks for the next page.
        list.onScrollStateChanged(view, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // The next page brings the scene count from 10 to 12.
        assertTrue(OldAccount.await(() -> view.getAdapter().getCount() - 2 == 12));
    }

    @Test
    public void aSceneIsCollectedFromItsRow() throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        assertTrue(OldAccount.await(() -> list.getRefreshableView().getAdapter() != null));
        // Position 1 is the first scene after the header, scene 201.
        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        View collect = row.findViewById(R.id.content_line_souchang);
        assertFalse(collect.isSelected());

        collect.performClick();

        // Two favourites are expected, the one stored before and the new one, which is read at
        // index 1.
        assertTrue(OldAccount.await(() -> !OldAccount.list("legacy_favs").isEmpty()
                && OldAccount.list("legacy_favs").size() == 2));
        java.util.Map<String, Object> fav = OldAccount.list("legacy_favs").get(1);
        assertEquals("101", fav.get("userId"));
        assertEquals("201", fav.get("backgroundId"));
    }
}
