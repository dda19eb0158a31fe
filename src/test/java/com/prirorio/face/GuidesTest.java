/*
 * Each test opens a screen, finds the guide activity it started, and drives that guide. It then
 * checks the stored preference flag and that opening the same screen again starts no guide. Flags
 * are read from SharedPreferences files whose file name and key come from constants on the guide
 * or fragment classes. setUp starts the local ApiServer, mounts storage, signs in user 604 and
 * clears the static video-list state before any screen is built.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.prirorio.face.childfragment.HostFragment;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.NomalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

/** The first-use guides: each shows once, and a tap on it moves on or closes it. */
@RunWith(AppTestRunner.class)
public class GuidesTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("604");
        GlobleData.screenWidth = 720;
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
    }

    /** The intent of the guide the activity started, or null when it started none. */
    private static Intent guide(Activity activity, Class<?> guide) {
        Intent started;
        // Drains the activity's whole queue of started intents, skipping other screens, so a
        // screen that starts several activities still yields its guide. The drained intents are
        // gone afterwards.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (guide.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static boolean flag(String name, String key) {
        // Defaults to true, so a false value can only come from a guide having stored it.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    @Test
    public void theMainScreensGuideLeadsToTheMakeMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = guide(main, MainActivityGuide.class);
        MainActivityGuide guide = Robolectric.buildActivity(MainActivityGuide.class, intent).setup().get();
        // The button stores false under MAINGUIDE, starts the make menu and finishes the guide.
        // That is why a second MainActivity starts no guide.
        guide.findViewById(R.id.button).performClick();
        assertTrue(!flag(MainActivityGuide.MAINGUIDE, MainActivityGuide.MAINGUIDE));
        assertEquals(MakeChoiceActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertNull(guide(Robolectric.buildActivity(MainActivity.class).setup().get(), MainActivityGuide.class));
    }

    @Test
    public void theMakeMenusGuideLeadsToTheGreetings() {
        MakeChoiceActivity menu = Robolectric.buildActivity(MakeChoiceActivity.class).setup().get();
        Intent intent = guide(menu, MakeChooseGuideActivity.class);
        MakeChooseGuideActivity guide = Robolectric.buildActivity(MakeChooseGuideActivity.class, intent).setup().get();
        // The greeting button likewise stores false under MakeChooseGuide, opens the greetings
        // screen and finishes the guide.
        guide.findViewById(R.id.zhufu).performClick();
        assertTrue(!flag(MakeChooseGuideActivity.MakeChooseGuide, MakeChooseGuideActivity.MakeChooseGuide));
        assertEquals(NewsYearCongratulationActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertNull(guide(Robolectric.buildActivity(MakeChoiceActivity.class).setup().get(), MakeChooseGuideActivity.class));
    }

    @Test
    public void afterTheFirstSaveTheShotEditorsGuideShowsOnceAndOpensTheShotTypes() {
        // The first save of a shot stores stage 1; the next opening shows the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences(MakeVideoActivity.MakeGuide, Context.MODE_PRIVATE)
                .edit().putInt(MakeVideoActivity.MakeGuide, 1).commit();
        SceneListActivity.oldType = 3;
        MakeVideoActivity editor = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        Intent intent = guide(editor, GuideMakeVideoActivity.class);
        GuideMakeVideoActivity guide = Robolectric.buildActivity(GuideMakeVideoActivity.class, intent).setup().get();
        // Tapping the guide's view finishes it with RESULT_OK. That result is fed back to the
        // editor, which must open a dialog containing the scen view.
        guide.findViewById(R.id.view).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.scen));
        // A second editor built with the same preferences starts no guide, so the guide shows only
        // once.
        assertNull(guide(Robolectric.buildActivity(MakeVideoActivity.class).setup().get(), GuideMakeVideoActivity.class));
    }

    @Test
    public void theClipMakersGuideClosesOnATap() {
        RoleChoiceActivity maker = Robolectric.buildActivity(RoleChoiceActivity.class).setup().get();
        Intent intent = guide(maker, GuideMakeActivity.class);
        GuideMakeActivity guide = Robolectric.buildActivity(GuideMakeActivity.class, intent).setup().get();
        // Tapping midel_image3 closes the guide and stores false under NomalFragment.makeGuide in
        // the preferences file named by HostFragment.guide.
        guide.findViewById(R.id.midel_image3).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(!flag(HostFragment.guide, NomalFragment.makeGuide));
        assertNull(guide(Robolectric.buildActivity(RoleChoiceActivity.class).setup().get(), GuideMakeActivity.class));
    }
}
