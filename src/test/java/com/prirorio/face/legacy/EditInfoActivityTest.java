/*
 * Tests EditInfoActivity's nick and signature rows for a signed-in user. Each row starts an editor
 * for a result; the test builds that editor from the captured intent, acts in it and hands the
 * result back with receiveResult. A saved nick must appear in the row, in FHUserManager's login
 * user and, polled with OldAccount.await, in the server's user record. A cancelled edit must
 * change none of these.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditInfoActivity;
import com.prirorio.face.EditNickActivity;
import com.prirorio.face.EditSigntureActivity;
import com.prirorio.face.R;
import com.prirorio.face.common.FHUserManager;
import com.prirorio.face.common.RTValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        server.ApiServer.start();
    }

    @Test
    public void aNewNickShowsIsSavedAndSentToTheServer() throws Exception {
        OldAccount.signIn("104");
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // User 104's stored nick is shown when the screen opens.
        assertEquals("小明的同学", ((TextView) info.findViewById(R.id.tv_editinfo_nick)).getText().toString());

        info.findViewById(R.id.layout_edit_nick).performClick();
        // The row starts its editor for a result, so the intent is taken from the for-result queue
        // and later matched by receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(EditNickActivity.class.getName(), opened.intent.getComponent().getClassName());

        EditNickActivity nick = Robolectric.buildActivity(EditNickActivity.class, opened.intent).setup().get();
        ((EditText) nick.findViewById(R.id.et_eidtcity_city)).setText("小明同学");
        nick.findViewById(R.id.btn_city_complete).performClick();
        // The complete button finishes the editor at once.
        assertTrue(nick.isFinishing());
        // The editor was built on its own, so its result is handed to the info screen by hand with
        // the editor's code and data.
        shadowOf(info).receiveResult(opened.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

        assertEquals("小明同学", ((TextView) info.findViewById(R.id.tv_editinfo_nick)).getText().toString());
        assertEquals("小明同学", FHUserManager.getSharedManager().getLoginUser().getNick());
        // The upload is asynchronous, so the server's record is polled.
        assertTrue(OldAccount.await(() -> "小明同学".equals(OldAccount.serverUser("104").get("nick"))));
    }

    @Test
    public void aCancelledEditorChangesAndSendsNothing() throws Exception {
        OldAccount.signIn("103");
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_edit_signture).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        EditSigntureActivity sign = Robolectric.buildActivity(EditSigntureActivity.class, opened.intent).setup().get();
        ((EditText) sign.findViewById(R.id.et_editsignture_signture)).setText("不会保存");
        // The editor's back button leaves without saving.
        sign.findViewById(R.id.editsignture_back).performClick();
        // The server's copy is changed meanwhile; a re-upload would overwrite it.
        OldAccount.serverUser("103").put("sign", "服务器上的签名");

        // Delivers a cancel with no data, as that back button would.
        shadowOf(info).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);

        assertEquals("你好", ((TextView) info.findViewById(R.id.tv_editinfo_signture)).getText().toString());
        // The await must time out: had the cancelled edit been uploaded, the server's sign would
        // no longer equal the value set above.
        assertFalse(OldAccount.await(() -> !"服务器上的签名".equals(OldAccount.serverUser("103").get("sign"))));
        // The global login user keeps the original signature.
        assertEquals("你好", RTValues.gLoginUser.getSign());
    }
}
