/*
 * Robolectric tests cover the material screens against ApiServer, whose in-memory store is seeded
 * and checked directly through server.store lists such as "panels" and "panel_buys". The first
 * test goes from MarterialActivity's counts into ShopActivity's tabs and then EditMaterialLib's
 * delete. Each intent the activities start is handed on by hand to build the next activity or to
 * return a result. The second test starts a background upload and destroys the shop before the
 * server answers. The @After drain runs the main looper so that late posts from server replies do
 * not carry into the next test.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.adapter.EditMarterialAdapter;
import com.prirorio.face.common.GlobleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MarterialActivityTest {

    /**
     * Kept so that tests can seed and inspect the server's store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        GlobleData.G_User.setId("9401");
    }

    @After
    public void drain() throws InterruptedException {
        // Fifteen passes of idle plus 20 ms each give pending replies about 300 ms to land.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a panel record and adds it to the store's panels list. When userId is null, the key
     * is left out entirely, so the panel has no owner, as with 94014.
     */
    private Map<String, Object> panel(int id, Object userId, int type, int status, String name) {
        Map<String, Object> panel = new HashMap<>();
        panel.put("id", id);
        if (userId != null) {
            panel.put("userId", userId);
        }
        panel.put("targetType", type);
        panel.put("status", status);
        panel.put("name", name);
        server.store.list("panels").add(panel);
        return panel;
    }

    @Test
    public void myMaterialsAreCountedListedBoughtAndDeleted() throws Exception {
        // The user 9401 owns three panels of two target types and two statuses. Panel 94014 has no
        // owner and reaches the user only through the panel_buys record below.
        panel(94011, "9401", 2, 0, "森林");
        panel(94012, "9401", 2, 4, "城堡");
        panel(94013, "9401", 1, 0, "跳舞");
        panel(94014, null, 2, 0, "商店背景");
        Map<String, Object> buy = new HashMap<>();
        buy.put("userId", "9401");
        buy.put("panelId", 94014);
        server.store.list("panel_buys").add(buy);

        MarterialActivity activity = Robolectric.buildActivity(MarterialActivity.class).setup().get();
        TextView bg = (TextView) activity.findViewById(R.id.bg_text);
        // The label gains a parenthesised count only after the server replies, so the test waits
        // for "(" before comparing the full text.
        await(() -> bg.getText().toString().contains("("));
        assertEquals("背景图 (2)", bg.getText().toString());
        assertEquals("视频模板 (1)", ((TextView) activity.findViewById(R.id.video_text)).getText().toString());

        activity.findViewById(R.id.marteial_bg).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The shop receives type 2, the same value as targetType on the background panels seeded
        // above.
        assertEquals(2, open.getIntExtra("type", 0));
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.shop_gridView)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("背景图", ((TextView) shop.findViewById(R.id.title_text)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // The bought tab lists what was bought in the shop.
        shop.findViewById(R.id.pay).performClick();
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, grid.getAdapter().getCount());

        // Back to my own: the editor gets those not on sale (status 4 left out) and deletes one.
        shop.findViewById(R.id.make_self).performClick();
        await(() -> grid.getAdapter().getCount() == 2);
        shop.findViewById(R.id.titile_edite).performClick();
        Intent edit = shadowOf(shop).getNextStartedActivity();
        assertEquals(1, EditMarterialAdapter.editPanlList.size());
        EditMaterialLib editor = Robolectric.buildActivity(EditMaterialLib.class, edit).setup().get();
        GridView editGrid = (GridView) editor.findViewById(R.id.edit_grid);
        // Selects position 0. Delete then removes that panel on the server and finishes the editor
        // with ids "94011".
        editGrid.performItemClick(null, 0, 0);
        editor.findViewById(R.id.edit_delete).performClick();
        await(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("94011", shadowOf(editor).getResultIntent().getStringExtra("ids"));
        assertFalse(server.store.list("panels").stream().anyMatch(p -> Integer.valueOf(94011).equals(p.get("id"))));

        // The editor's result is fed back to the shop before Back. Back leaves the static
        // editPanlList set to null.
        shadowOf(shop).receiveResult(edit, android.app.Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shop.findViewById(R.id.titile_back).performClick();
        assertEquals(null, EditMarterialAdapter.editPanlList);
    }

    @Test
    public void leavingTheShopWhileABackgroundUploadRunsDoesNotCrash() throws Exception {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("type", 2);
        org.robolectric.android.controller.ActivityController<ShopActivity> controller =
                Robolectric.buildActivity(ShopActivity.class, open).setup();
        ShopActivity shop = controller.get();
        shop.findViewById(R.id.upLoad).performClick();
        shop.findViewById(R.id.upData_layout).performClick();
        // The top option of the upload dialog leads to an image-pick intent, answered below with a
        // media content URI.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.top).performClick();
        Intent pick = shadowOf(shop).getNextStartedActivity();
        shadowOf(shop).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(shop).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // resultBitmap is a static field set here as the crop output. Returning the CROP_IMAGE
        // result code to the shop starts the upload.
        com.prirorio.face.fragments.VideoBgModelFragment.resultBitmap =
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(shop).receiveResult(crop, com.prirorio.face.fragments.VideoBgModelFragment.CROP_IMAGE, null);
        // The user leaves before the server answers.
        controller.pause().stop().destroy();
        // Passes once the server stores a panel for user 9401 and resultBitmap has been cleared.
        // Both show that the upload finished after the activity was destroyed.
        await(() -> server.store.list("panels").stream().anyMatch(p -> "9401".equals(String.valueOf(p.get("userId"))))
                && com.prirorio.face.fragments.VideoBgModelFragment.resultBitmap == null);
        assertTrue(com.prirorio.face.fragments.VideoBgModelFragment.resultBitmap == null);
    }
}
