/*
 * Runs the account screens against the ApiServer. signIn writes a user into three places: the
 * server's users list, GlobleData.G_User, and the last-login file together with the has-login
 * flag. The sign-out test checks that all of these are cleared, that nothing restores the user
 * when the application is created again, and that a guest's settings still open their pages. The
 * profile test checks that a save reaches the server's stored account, the result intent, the
 * global user and the last-login file, and that a blank nick leaves everything as it was.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;
import com.prirorio.face.model.FenghuiUser;
import com.prirorio.face.utils.DataSaveUtil;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class AccountSettingsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Keeps the started server so signIn can add accounts to its store.
        server = ApiServer.start();
        // Storage is reported mounted before anything is written under SDCardUtil's paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A signed-in user of its own, stored on the server and saved as the last login. */
    private Map<String, Object> signIn(String id) throws Exception {
        // This map is the very object put into the server's store, so later reads of it (nick,
        // addr, instruction, sex) see what the server changed.
        Map<String, Object> account = new HashMap<>();
        account.put("id", id);
        account.put("nick", "画友" + id);
        account.put("sex", 0);
        server.store.list("users").add(account);
        GlobleData.G_User = new FenghuiLoginResult.FenghuiLoginResult_User();
        GlobleData.G_User.setId(id);
        GlobleData.G_User.setNick("画友" + id);
        // The last-login file written here must be deleted by sign-out and rewritten by a profile
        // save.
        JSonHelper.SaveToFile(SDCardUtil.getLastLoginFile(), GlobleData.G_User);
        DataSaveUtil.saveHasLogin(RuntimeEnvironment.getApplication(), true);
        return account;
    }

    @Test
    public void signingOutInSettingsForgetsTheUserAcrossARestart() throws Exception {
        signIn("9001");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.set_logout).performClick();
        // Sign-out first shows a confirmation dialog; the activity keeps running until the
        // dialog's button2 is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(set.isFinishing());
        confirm.findViewById(R.id.button2).performClick();

        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // An id of "-1" is what the signed-out state looks like in G_User.
        assertEquals("-1", GlobleData.G_User.getId());
        assertFalse(DataSaveUtil.readHasLogin(set));
        assertFalse(new File(SDCardUtil.getLastLoginFile()).exists());
        ((FaceApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Creating the application again acts as a restart; the id stays "-1" because the flag and
        // the file that could bring the user back are gone.
        assertEquals("-1", GlobleData.G_User.getId());

        // A guest's settings offer no sign-out; the pages open.
        SetActivity guest = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.set_logout).getVisibility());
        guest.findViewById(R.id.set_about).performClick();
        Intent about = shadowOf(guest).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("name"));
        // Both the about and the agreement entries open ActiveActivity; the test checks the page
        // behind each intent for its heading.
        assertTrue(WorkPageTest.page(about).contains("<h3>关于我们</h3>"));
        guest.findViewById(R.id.set_agreement).performClick();
        assertTrue(WorkPageTest.page(shadowOf(guest).getNextStartedActivity()).contains("<h3>用户协议</h3>"));
        guest.findViewById(R.id.set_share_manage).performClick();
        assertEquals(ShareManageActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingOnesProfileSavesItOnTheServerAndReturnsItToTheCentre() throws Exception {
        final Map<String, Object> account = signIn("9002");
        FenghuiUser.User user = new FenghuiUser.User();
        // The global id is a string and the profile user's id is an int, so "9002" is parsed to
        // 9002. SelfInfoActivity.user has to be set before the activity is built, because the
        // screen fills the nick field from it.
        user.setId(Integer.parseInt(GlobleData.G_User.getId()));
        user.setNick(GlobleData.G_User.getNick());
        SelfInfoActivity.user = user;

        final SelfInfoActivity edit = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
        assertEquals("画友9002", ((EditText) edit.findViewById(R.id.self_nick)).getText().toString());
        ((EditText) edit.findViewById(R.id.self_nick)).setText("小画家");
        ((EditText) edit.findViewById(R.id.self_addr)).setText("杭州");
        ((EditText) edit.findViewById(R.id.self_write)).setText("爱画画");
        ((RadioButton) edit.findViewById(R.id.self_female)).setChecked(true);
        edit.findViewById(R.id.self_save).performClick();
        // The save goes over the network, so the test polls until the screen finishes.
        LoginActivityTest.await(() -> edit.isFinishing());

        assertEquals("小画家", account.get("nick"));
        assertEquals("杭州", account.get("addr"));
        assertEquals("爱画画", account.get("instruction"));
        // The stored sex goes from 0 to 1 after the female button is chosen; the result intent
        // carries the matching label.
        assertEquals(1, account.get("sex"));
        Intent data = shadowOf(edit).getResultIntent();
        assertEquals("女", data.getStringExtra("sex"));
        assertEquals("爱画画", data.getStringExtra("write"));
        assertEquals("小画家", GlobleData.G_User.getNick());
        assertEquals("小画家", JSonHelper.LoadFromFile(SDCardUtil.getLastLoginFile(),
                FenghuiLoginResult.FenghuiLoginResult_User.class).getNick());

        // An empty nick is refused by the server and the screen stays.
        final SelfInfoActivity again = Robolectric.buildActivity(SelfInfoActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.self_nick)).setText(" ");
        again.findViewById(R.id.self_save).performClick();
        // A refusal shows up only as a toast, so the test waits for that text and then checks that
        // the screen is still open and the nick is unchanged.
        LoginActivityTest.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("小画家", account.get("nick"));
    }
}
