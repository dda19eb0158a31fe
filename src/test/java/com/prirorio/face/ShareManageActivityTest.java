/*
 * Checks the bind screen for three social accounts and the older third-party sign-in screen. Each
 * row on the bind screen has a name label and, as its third child, a button whose text toggles
 * between bind and unbind. A row is only refreshed when the activity resumes, so the helper pauses
 * and resumes the controller after each tap. The sign-in test taps QQ and then Sina on one open
 * screen. Each tap is expected to change the login type and the current user in RTValues and to
 * start MainActivity.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.common.RTValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ShareManageActivityTest {

    /** The bind button of the row whose name label has this id. */
    private static TextView button(ShareManageActivity screen, int nameId) {
        // Child index 2 of the label's parent is taken as the button; a layout that moves it would
        // break every lookup.
        return (TextView) ((ViewGroup) screen.findViewById(nameId).getParent()).getChildAt(2);
    }

    private static void bindAndUnbind(ActivityController<ShareManageActivity> controller, int nameId, String name) {
        ShareManageActivity screen = controller.get();
        TextView button = button(screen, nameId);
        TextView label = (TextView) screen.findViewById(nameId);
        // A row still bound from earlier is unbound first, so each pass starts from the bind
        // state.
        if ("解绑".contentEquals(button.getText())) {
            button.performClick();
        }
        // The pause and resume make the screen refresh the row from the stored binding.
        controller.pause().resume();
        assertEquals("绑定", button.getText().toString());

        button.performClick();
        // Straight after the tap the label shows the bare name; only after resume is it wrapped in
        // parentheses.
        assertEquals(name, label.getText().toString());
        // Back from the sign-in, the row shows the bound account.
        controller.pause().resume();
        assertEquals("解绑", button.getText().toString());
        assertEquals("(" + name + ")", label.getText().toString());

        button.performClick();
        controller.pause().resume();
        assertEquals("绑定", button.getText().toString());
        // Unbinding clears the label to empty text.
        assertEquals("", label.getText().toString());
    }

    @Test
    public void sinaTencentWeiboAndRenrenAreBoundAndUnbound() {
        ActivityController<ShareManageActivity> controller = Robolectric.buildActivity(ShareManageActivity.class).setup();
        bindAndUnbind(controller, R.id.tv_sinaname, "微博用户");
        bindAndUnbind(controller, R.id.tv_qqname, "腾讯微博用户");
        bindAndUnbind(controller, R.id.tv_renrenname, "人人用户");
    }

    @Test
    public void theOlderThirdPartySignInKeepsTheAccountAndGoesOnToMain() {
        OtherAcountLoginActivity screen = Robolectric.buildActivity(OtherAcountLoginActivity.class).setup().get();
        screen.findViewById(R.id.layout_qqlogin).performClick();
        // The screen stays open, so the Sina tap below has to replace the type and user that this
        // QQ tap set.
        assertEquals(4, RTValues.loginType);
        assertEquals("QQ用户", RTValues.MCurUser.getUser().getScreen_name());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        screen.findViewById(R.id.layout_sinalogin).performClick();
        assertEquals(1, RTValues.loginType);
        assertEquals("1000001", RTValues.MCurUser.getUid());
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
