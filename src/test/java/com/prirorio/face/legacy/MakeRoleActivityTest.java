/*
 * Tests the role-making screen. Naming a role of an installed style and pressing edit opens
 * EditRoleActivity and keeps the role in MakeRoleActivity.roleInfo. Picking a style whose package
 * is not installed offers a dialog that leads to PackageDownloadActivity. Pressing edit without a
 * name only shows a toast. Styles come from the server as views in makerole_headtype_layout with
 * their number as view id; packages are installed by driving the package screen through
 * OldAccount.installPackages.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditRoleActivity;
import com.prirorio.face.MakeRoleActivity;
import com.prirorio.face.PackageDownloadActivity;
import com.prirorio.face.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MakeRoleActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
        OldAccount.signIn("101");
        // The edited role is static state, so it is cleared so that none is left from an earlier
        // case.
        com.prirorio.face.common.RTValues.curEditRole = null;
    }

    @Test
    public void aNewUserNamesAFirstRoleOfAnInstalledStyleAndGoesOnToTheEditor() throws Exception {
        // A new user: the screen fetches the styles, then the user installs the first one.
        MakeRoleActivity activity = Robolectric.buildActivity(MakeRoleActivity.class).setup().get();
        LinearLayout styles = (LinearLayout) activity.findViewById(R.id.makerole_headtype_layout);
        // The three style views appear only after the server's answer is handled.
        assertTrue(OldAccount.await(() -> styles.getChildCount() == 3));
        // Installs only the package at list position 0, after the styles are listed.
        OldAccount.installPackages(0);

        ((EditText) activity.findViewById(R.id.makerole_name)).setText("小明");
        ((RadioButton) activity.findViewById(R.id.makerole_gg)).setChecked(true);
        // Style view 1 is the installed style, so roleInfo is expected to carry style 1.
        styles.findViewById(1).performClick();
        activity.findViewById(R.id.makerole_edit).performClick();

        assertEquals(EditRoleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小明", MakeRoleActivity.roleInfo.getName());
        // Checking makerole_gg is what gives sex 1.
        assertEquals(1, MakeRoleActivity.roleInfo.getSex());
        assertEquals(1, MakeRoleActivity.roleInfo.getStyle());
    }

    @Test
    public void aStyleNotYetDownloadedOffersThePackageScreen() throws Exception {
        // Listed, but no test installs the third package.
        OldAccount.installPackages();
        // No package is installed in this case, so picking style 3 leads to the install prompt.
        MakeRoleActivity activity = Robolectric.buildActivity(MakeRoleActivity.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.makerole_headtype_layout)).findViewById(3).performClick();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您没有安装萌系系基础包，是否现在就去下载？", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Here the negative button is the one that leads on to the download screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so that the start caused by the button is recorded before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PackageDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANameNothingOpens() throws Exception {
        MakeRoleActivity activity = Robolectric.buildActivity(MakeRoleActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.makerole_mm)).setChecked(true);
        activity.findViewById(R.id.makerole_edit).performClick();

        assertEquals("美女，先起个名字吧!", ShadowToast.getTextOfLatestToast());
        // A null intent means the click started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
