/*
 * Drives a card row's edit button from the card list adapter into the scene editor, then edits the
 * caption and checks what the server records. The row's click puts the card's back id in
 * RTValues.curEditScene and starts EditSceneActivity. That activity is then built from the
 * captured intent, and its caption is edited and submitted. The main looper is then run until the
 * server store's "legacy_actions" list holds an entry for the scene.
 */
package com.prirorio.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirorio.face.AppTestRunner;
import com.prirorio.face.EditSceneActivity;
import com.prirorio.face.R;
import com.prirorio.face.adapter.Adapter_CardList;
import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.FHCardsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class EditSceneActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the local API server whose store the assertions read through OldAccount.list.
        server.ApiServer.start();
        // Saves seeded user 101 as the signed-in user through FHUserManager, so the screens see a
        // login.
        OldAccount.signIn("101");
    }

    @Test
    public void aCardsEditButtonOpensItsSceneToBeCaptioned() throws Exception {
        // This bare activity only hosts the adapter; its shadow records the intent the row's click
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FHCardsResult cards = new FHCardsResult();
        cards.setCards(new ArrayList<FHCardsResult.FHShareCard>());
        FHCardsResult.FHShareCard card = new FHCardsResult.FHShareCard();
        card.setId(2);
        // Back id 203, not card id 2, is what curEditScene and the server record should carry.
        card.setBackId(203);
        card.setIntro("生日快乐！");
        card.setCreateTime("2015-04-11 20:15:00");
        cards.getCards().add(card);
        Adapter_CardList adapter = new Adapter_CardList(host, cards, 2);
        View row = adapter.getView(0, null, null);

        row.findViewById(R.id.card_edit_imagebutton).performClick();
        // The start is waited for on the main looper rather than read at once after the click.
        assertTrue(OldAccount.await(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(EditSceneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(203, RTValues.curEditScene.getId());

        EditSceneActivity editor = Robolectric.buildActivity(EditSceneActivity.class, opened).setup().get();
        TextView caption = (TextView) editor.findViewById(R.id.editscene_text);
        // The expected caption is the intro without its trailing "！".
        assertEquals("生日快乐", caption.getText().toString());
        editor.findViewById(R.id.editscene_edit).performClick();
        ((EditText) editor.findViewById(R.id.editscene_edittext)).setText("小明，生日快乐");
        editor.findViewById(R.id.editscene_edittext_submit).performClick();
        assertEquals("小明，生日快乐", caption.getText().toString());
        // The server counts the scene's use.
        assertTrue(OldAccount.await(() -> !OldAccount.list("legacy_actions").isEmpty()));
        // await only guarantees at least one entry; the first one is read.
        Map<String, Object> use = OldAccount.list("legacy_actions").get(0);
        // The server keeps the back id as the string "203".
        assertEquals("203", use.get("backid"));

    }
}
