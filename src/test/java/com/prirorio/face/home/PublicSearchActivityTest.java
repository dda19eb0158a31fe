/*
 * Checks that PublicSearchActivity searches on the Enter key and opens CategorySearchActivity with
 * the text and its position. It also checks that the search history survives a new instance of the
 * screen, newest first with each word once, and that clearing empties it.
 */
package com.prirorio.face.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.PublicSearchActivity;
import com.prirorio.face.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PublicSearchActivityTest {

    @Test
    public void aSearchOpensItsResultsAndStaysFirstInTheHistory() {
        // select_position 1 must come back out as category_search_position 1.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), PublicSearchActivity.class).putExtra("select_position", 1);
        PublicSearchActivity activity = Robolectric.buildActivity(PublicSearchActivity.class, launch).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.search_editText);
        // The repeated word tests the history: its second search moves it back to the top instead
        // of adding a third row.
        for (String word : new String[]{"猫", "机器人", "猫"}) {
            text.setText(word);
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }

        // Only the first started intent is checked, the one from the first search.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prirorio.face.CategorySearchActivity", results.getComponent().getClassName());
        assertEquals("猫", results.getStringExtra("categroy_search_content"));
        assertEquals(1, results.getIntExtra("category_search_position", 0));

        // The history outlives the screen, newest first and once each.
        PublicSearchActivity again = Robolectric.buildActivity(PublicSearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history_list);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("猫", history.getAdapter().getItem(0));
        assertEquals("机器人", history.getAdapter().getItem(1));

        // Clearing empties the same adapter in place, so the reference held above reads zero.
        again.findViewById(R.id.search_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }
}
