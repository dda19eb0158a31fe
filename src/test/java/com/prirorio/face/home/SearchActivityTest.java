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
        text.setText("春天 猫");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        View result = activity.findViewById(R.id.search_result);
        assertTrue(Wait.until(() -> result.getVisibility() == View.VISIBLE));
        MyListView videos = (MyListView) activity.findViewById(R.id.search_video_list);
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_user_result).getVisibility());

        activity.findViewById(R.id.more_video).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreSearchActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("春天 猫", more.getStringExtra("content"));
        assertTrue(more.getBooleanExtra("isVideo", false));
    }

    @Test
    public void clubsModeFindsClubsByName() throws Exception {
        ApiServer server = ApiServer.start();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isClub", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, launch).setup().get();
        String name = String.valueOf(server.store.list("clubs").get(0).get("name"));
        EditText text = (EditText) activity.findViewById(R.id.search_editText);
        text.setText(name);
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        TextView clubText = (TextView) activity.findViewById(R.id.search_club_text);
        assertTrue(Wait.until(() -> clubText.getVisibility() == View.VISIBLE));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.search_list)).getRefreshableView();
        assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
    }
}
