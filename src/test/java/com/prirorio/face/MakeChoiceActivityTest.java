/*
 * Checks that the make tab opens the make menu, that each of its three entries opens its editor
 * and closes the menu, and that the exit button also closes it. A fresh menu is built for each
 * entry from the intent the tab produced, because each tap finishes the menu it was made on.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face3d.MakeSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MakeChoiceActivityTest {

    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMakeTabOpensTheMenuWhoseEntriesOpenTheEditors() throws Exception {
        ApiServer.start();
        // A known user id is set so the greeting entry can be checked to pass it on as the userId
        // extra.
        GlobleData.G_User.setId("604");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_make).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeChoiceActivity.class.getName(), menu.getComponent().getClassName());

        // entries and screens are parallel arrays: tapping entries[i] must open screens[i].
        int[] entries = {R.id.make_Video, R.id.make_draw, R.id.zhufu};
        Class<?>[] screens = {MakeVideoActivity.class, PaintPhotoListActivity.class, MakeSceneActivity.class};
        for (int i = 0; i < entries.length; i++) {
            MakeChoiceActivity choice = Robolectric.buildActivity(MakeChoiceActivity.class, menu).setup().get();
            WorkPageTest.shows(choice.findViewById(entries[i]));
            choice.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(choice).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertTrue(choice.isFinishing());
            // Only the third entry, which opens the scene studio, is checked for the user id
            // extra.
            if (i == 2) {
                assertEquals("604", opened.getStringExtra("userId"));
            }
        }
        MakeChoiceActivity choice = Robolectric.buildActivity(MakeChoiceActivity.class, menu).setup().get();
        choice.findViewById(R.id.exit).performClick();
        assertTrue(choice.isFinishing());
    }
}
