/*
 * Hosts the settings fragment in a plain activity after signing in a seeded user, and each test
 * taps one setting. They check the name shown and the three screens opened, the toast from the
 * update check, that cleaning deletes a cached file and resets the size label, and that signing
 * out through the confirm dialog clears the login user, starts the welcome screen and finishes the
 * host.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.prirorio.face.AboutActivity;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditInfoActivity;
import com.prirorio.face.FeedbackActivity;
import com.prirorio.face.R;
import com.prirorio.face.WelcomActivity;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.fragments.SettingFragment;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.view.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(AppTestRunner.class)
public class SettingFragmentTest {

    private FragmentActivity activity;
    private SettingFragment fragment;

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance takes a SlidingMenu; one built over the same host activity is passed.
        fragment = SettingFragment.newInstance(new SlidingMenu(activity));
        // commitNow attaches the fragment before any test looks up its views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void theSettingsShowTheUserAndOpenTheirScreens() {
        assertEquals("小明", ((TextView) activity.findViewById(R.id.username_txt)).getText().toString());

        activity.findViewById(R.id.setting_aboutus).performClick();
        // getNextStartedActivity removes each intent as it returns it, so every check reads the
        // intent from the click just before it.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting_account_manage).performClick();
        assertEquals(EditInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUpdateCheckFindsNoNewerVersion() {
        activity.findViewById(R.id.setting_update).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cleaningEmptiesTheCacheFolder() throws Exception {
        File cached = new File(SDCardUtil.getCachDirFolder(), "page.json");
        // createNewFile returns false if the file already exists, so the assert also proves the
        // folder starts without it.
        assertTrue(cached.createNewFile());

        activity.findViewById(R.id.setting_clearcache).performClick();

        // Cleaning finishes asynchronously; the size label reading 0M marks it done before the
        // file and the toast are checked.
        assertTrue(OldAccount.await(() -> "0M".equals(((TextView) activity.findViewById(R.id.tv_setting_size)).getText().toString())));
        assertFalse(cached.exists());
        assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutForgetsTheAccountAndStartsOver() {
        activity.findViewById(R.id.setting_exit_account).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button queued on the main thread, so
        // its effects are visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(RTValues.gLoginUser);
        assertNull(FHUserManager.getSharedManager().getLoginUser());
        assertEquals(WelcomActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
