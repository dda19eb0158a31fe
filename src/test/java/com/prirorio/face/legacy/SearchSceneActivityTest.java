/*
 * Opens the scene search screen, waits for the hot words to fill the layout, taps one while the
 * search box has focus, and checks the result count text and the rows of the result list.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.R;
import com.prirorio.face.SearchSceneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SearchSceneActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
    }

    @Test
    public void aHotWordFindsItsScenes() throws Exception {
        SearchSceneActivity activity = Robolectric.buildActivity(SearchSceneActivity.class).setup().get();
        LinearLayout hot = (LinearLayout) activity.findViewById(R.id.layout_main);
        // Six words, three a row, under the heading.
        assertTrue(OldAccount.await(() -> hot.getChildCount() == 4));
        // Child 2 of the layout is the second row of words; its child 1 is the word tapped below.
        TextView word = (TextView) ((ViewGroup) hot.getChildAt(2)).getChildAt(1);
        assertEquals("办公室", word.getText().toString());

        // The search box has the focus, as it has after typing.
        org.robolectric.Shadows.shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.edit_searchcontent));
        word.performClick();

        TextView count = (TextView) activity.findViewById(R.id.seach_count);
        // The search goes to the server, so the count text is awaited rather than read at once.
        assertTrue(OldAccount.await(() -> "累计搜索到1条结果".equals(count.getText().toString())));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.content_listview);
        // Subtracting 2 drops the pull-to-refresh list's header and footer rows, leaving the one
        // scene found.
        assertEquals(1, list.getRefreshableView().getAdapter().getCount() - 2);
    }
}
