/*
 * Drives AuthorizeActivity under Robolectric against the in-JVM ApiServer and covers both ways it
 * gets a user. With no saved login, it launches LoginActivity for a result. Otherwise it reuses
 * the user a previous sign-in left in GlobleData. Each test waits with LoginActivityTest.await
 * until the asynchronous server answers reach the views.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.DataSaveUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class AuthorizeActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // External storage is reported as mounted before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The launch intent carries what a calling app passes: an 8x8 ARGB bitmap as "icon" and the
     * app's name as "appName".
     */
    private Intent fromApp() {
        return new Intent(RuntimeEnvironment.getApplication(), AuthorizeActivity.class)
                .putExtra("icon", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .putExtra("appName", "画板");
    }

    @Test
    public void withoutASavedUserItSignsInThroughLoginActivityAndAuthorizesAfterTheCountdown() throws Exception {
        // Clearing the saved login flag makes the activity go through LoginActivity instead of
        // reusing a user.
        DataSaveUtil.saveHasLogin(RuntimeEnvironment.getApplication(), false);
        final AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, fromApp()).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(authorize).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The AUTHORIZE extra set to true tells LoginActivity that it was opened to authorize.
        assertTrue(login.intent.getBooleanExtra(AuthorizeActivity.AUTHORIZE, false));

        // The login screen is built from the very intent AuthorizeActivity started, and its result
        // code and intent are handed back with receiveResult, because Robolectric does not deliver
        // results between activities itself.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        screen.findViewById(R.id.login_qq).performClick();
        shadowOf(authorize).receiveResult(login.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());

        final TextView name = (TextView) authorize.findViewById(R.id.user_name);
        LoginActivityTest.await(() -> "QQ用户".equals(name.getText().toString()));
        assertEquals("画板", ((TextView) authorize.findViewById(R.id.app_name)).getText().toString());
        // The countdown runs on the main looper. Idling it and sleeping 100 ms, up to 100 times,
        // gives it about ten seconds to finish the activity before the asserts below.
        for (int i = 0; i < 100 && !authorize.isFinishing(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(authorize.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authorize).getResultCode());
    }

    @Test
    public void theSavedUserIsAuthorizedWithoutSigningInAgainAndNoExtrasAreNeeded() throws Exception {
        // Signing in through Sina first leaves a user in GlobleData.G_User. Its nick is kept to
        // compare with what the authorize screen shows.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_sina).performClick();
        LoginActivityTest.await(() -> login.isFinishing());
        String nick = GlobleData.G_User.getNick();

        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        // Built without any extras, the activity starts nothing for a result, so no login screen
        // opens.
        assertNull(shadowOf(authorize).getNextStartedActivityForResult());
        final TextView name = (TextView) authorize.findViewById(R.id.user_name);
        assertEquals(nick, name.getText().toString());
        final TextView button = (TextView) authorize.findViewById(R.id.login_btn);
        LoginActivityTest.await(() -> button.getText().toString().startsWith("即将登录"));
    }
}
