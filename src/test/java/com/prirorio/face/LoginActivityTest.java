/*
 * Signs in through each third-party button of the sign-in screen against the local ApiServer. Each
 * test checks the account records in the server's store, the current user in GlobleData, the saved
 * login flag and the last-login file. await() runs queued main-looper work between polls, so
 * sign-in callbacks posted to the main thread take effect. The authorize case checks that the
 * screen returns an outside account's details as its result while leaving the current user
 * unchanged.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;
import com.prirorio.face.utils.Uitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept from setUp so the tests can read the accounts and request paths that the server
     * recorded.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Storage is mounted because the restart check reads the signed-in user back from the
        // last-login file on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times with a 50 ms sleep between tries, about five seconds in all, and
        // runs due main-thread work before each sleep. The final assert fails the test if the
        // condition is still false, so the test ends instead of hanging.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private Map<String, Object> account(String srcType, String srcId) {
        List<Map<String, Object>> users = server.store.list("users");
        // The scan holds the list's own monitor, since the server may add users to the same list
        // from its request threads.
        synchronized (users) {
            for (Map<String, Object> u : users) {
                // srcType is compared as text, so it matches whether the store holds a number or a
                // string. The method returns null when no account matches.
                if (srcType.equals(String.valueOf(u.get("srcType"))) && srcId.equals(u.get("srcId"))) {
                    return u;
                }
            }
        }
        return null;
    }

    @Test
    public void aGuestIsSentToSignInAndQqSignInMakesTheUserCurrentAfterARestartToo() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // For a guest, adjustHasLogin returns false and also starts the sign-in screen, whose
        // intent is popped on the next line.
        assertTrue(!Uitl.adjustHasLogin(main));
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        await(() -> login.isFinishing());

        // Source type "4" with the QQ openid is the account record this sign-in is expected to
        // create.
        Map<String, Object> account = account("4", "qq-local-openid");
        assertNotNull(account);
        assertEquals("QQ用户", account.get("nick"));
        assertEquals(account.get("id"), GlobleData.G_User.getId());
        assertEquals(0, GlobleData.G_User.getFhIcon());
        assertEquals(0, GlobleData.G_User.getIsHuiyuan());
        assertTrue(!server.plainPaths.contains("/v3/login/loginOtherAndReg"));
        assertTrue(DataSaveUtil.readHasLogin(login));
        assertTrue(Uitl.adjustHasLogin(main));

        // The next start finds the same user.
        ((FaceApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(account.get("id"), GlobleData.G_User.getId());
        assertEquals("QQ用户", JSonHelper.LoadFromFile(SDCardUtil.getLastLoginFile(),
                FenghuiLoginResult.FenghuiLoginResult_User.class).getNick());
    }

    @Test
    public void weChatAnswersBackToTheScreenAndSinaSignsInAgainAsTheSameAccount() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = controller.get();
        login.findViewById(R.id.login_wechat).performClick();
        // The WeChat client answers by opening this screen again.
        Intent answer = shadowOf(login).getNextStartedActivity();
        // Delivering the captured intent through newIntent replays the WeChat client returning to
        // the same screen instance.
        controller.newIntent(answer);
        await(() -> login.isFinishing());
        String weixinUser = GlobleData.G_User.getId();
        assertEquals(weixinUser, account("5", "wx-local-openid").get("id"));

        final LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.login_sina).performClick();
        await(() -> first.isFinishing());
        String sinaUser = GlobleData.G_User.getId();
        assertEquals("微博用户", GlobleData.G_User.getNick());

        // A second Sina sign-in must resolve to the existing account id rather than registering a
        // new one.
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_sina).performClick();
        await(() -> again.isFinishing());
        assertEquals(sinaUser, GlobleData.G_User.getId());
        assertTrue(!sinaUser.equals(weixinUser));
    }

    @Test
    public void forAuthorizeItReturnsTheOutsideAccountWithoutSigningIn() throws Exception {
        // The current user is set to the guest id "-1", and the last assert checks it is still
        // "-1", which shows the authorize flow does not sign anyone in.
        GlobleData.G_User = new FenghuiLoginResult.FenghuiLoginResult_User();
        GlobleData.G_User.setId("-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(AuthorizeActivity.AUTHORIZE, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_sina).performClick();

        // No await is used, so the result is expected to be set as soon as the click is handled.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent data = shadowOf(login).getResultIntent();
        assertEquals(LoginActivity.TYPE_SINA, data.getIntExtra("type", 0));
        assertEquals("1000001", data.getStringExtra("openid"));
        assertEquals("微博用户", data.getStringExtra("nickName"));
        assertEquals("0", data.getStringExtra("sex"));
        assertEquals("-1", GlobleData.G_User.getId());
    }
}
