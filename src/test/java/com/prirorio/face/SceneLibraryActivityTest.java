/*
 * Tests SceneLibraryActivity, where 3D scenes are bought with coins or taken free by members and
 * then downloaded. setUp starts the local ApiServer, mounts storage, sets user 701 and a 720×1280
 * screen. It also points FaceApplication.download_selected_sdcard at the app's external files
 * directory, where json.txt must appear. Balances and purchases are seeded and checked through
 * Studio3dTesting's setCoins, coins and bought. The grid helper waits for at least two cells, lays
 * the grid out by hand and checks that a known scene name is shown. A purchase goes from a cell
 * click to a lock dialog and its sure button, then to a SceneDownloadService that the test runs
 * itself.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.bought;
import static com.prirorio.face.Studio3dTesting.coins;
import static com.prirorio.face.Studio3dTesting.findText;
import static com.prirorio.face.Studio3dTesting.sceneCell;
import static com.prirorio.face.Studio3dTesting.sceneDownload;
import static com.prirorio.face.Studio3dTesting.setCoins;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class SceneLibraryActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("701");
        GlobleData.screenWidth = 720;
        GlobleData.screenHeight = 1280;
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    private GridView grid(SceneLibraryActivity activity) throws Exception {
        // Both the pull view and its adapter may still be missing while the activity loads, so
        // each is checked before the count.
        waitFor(() -> {
            PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.gridView);
            return pull != null && pull.getRefreshableView().getAdapter() != null
                    && pull.getRefreshableView().getAdapter().getCount() >= 2;
        });
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gridView)).getRefreshableView();
        // The grid has no window layout here, so measuring and laying it out at 720 by 2000
        // creates the child views getChildAt needs.
        grid.measure(720, 2000);
        grid.layout(0, 0, 720, 2000);
        assertNotNull(findText(grid, "教室"));
        return grid;
    }

    @Test
    public void aSceneIsBoughtWithCoinsThenDownloadedAndUnzipped() throws Exception {
        setCoins("701", 100);
        SceneLibraryActivity activity = Robolectric.buildActivity(SceneLibraryActivity.class).setup().get();
        // The balance arrives with the categories; the second scene of the first category costs 30.
        waitFor(() -> GlobleData.G_User.getFhIcon() == 100);
        waitFor(() -> activity.findViewById(R.id.gridView) != null
                && ((PullToRefreshGridView) activity.findViewById(R.id.gridView)).getRefreshableView().getCount() >= 2);
        // A bare back view filled the screen, and under it the page's grid was 0 px high.
        WorkPageTest.shows(activity.findViewById(R.id.gridView));
        // The page's loading mark stayed over the cells once they had come.
        assertFalse(activity.findViewById(R.id.iv_loading).isShown());
        GridView grid = grid(activity);
        View cell = grid.getChildAt(1);
        cell.findViewById(R.id.rl_content).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.sure).performClick();
        // The 30-coin scene 102 taken from 100 coins leaves the 70 asserted below.
        waitFor(() -> bought("701", 102));
        assertEquals(70, coins("701"));

        // The download goes through the scene download service.
        Intent[] download = new Intent[1];
        waitFor(() -> {
            // Drains every started service and keeps the last intent flagged scene_download_flag,
            // since other services may be started too.
            for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
                if (i.getBooleanExtra("scene_download_flag", false)) {
                    download[0] = i;
                }
            }
            return download[0] != null;
        });
        assertEquals("102", download[0].getStringExtra("scene_item_id"));
        // Robolectric only records startService, so the service is built and its command run by
        // hand.
        Robolectric.buildService(SceneDownloadService.class, download[0]).create().startCommand(0, 1);
        File json = new File(FaceApplication.download_selected_sdcard + "/face3d/scene/102/json.txt");
        waitFor(() -> {
            // The test waits until the cache for key 102701 reports state 2, after which json.txt
            // must exist and the entry must read entry102.
            BaseCache cache = FaceApplication.sceneDownModel.getById("102701");
            return cache != null && cache.getState() == 2;
        });
        assertTrue(json.exists());
        assertEquals("entry102", FaceApplication.sceneDownModel.getById("102701").getFileItem().getEntry());
    }

    @Test
    public void aSceneCostingMoreThanTheCoinsLeadsToTheShopAndIsNotBought() throws Exception {
        GlobleData.G_User.setId("702");
        // Ten coins is below the second scene's price of 30, so confirming leads to the shop and
        // the balance stays 10.
        setCoins("702", 10);
        SceneLibraryActivity activity = Robolectric.buildActivity(SceneLibraryActivity.class).setup().get();
        waitFor(() -> GlobleData.G_User.getFhIcon() == 10);
        GridView grid = grid(activity);
        grid.getChildAt(1).findViewById(R.id.rl_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewShopActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(bought("702", 102));
        assertEquals(10, coins("702"));
    }

    @Test
    public void aMembersOnlySceneIsBoughtByANonMemberAndFreeForAMember() throws Exception {
        GlobleData.G_User.setId("703");
        GlobleData.G_User.setIsHuiyuan(0);
        setCoins("703", 20);
        SceneLibraryActivity activity = Robolectric.buildActivity(SceneLibraryActivity.class).setup().get();
        waitFor(() -> GlobleData.G_User.getFhIcon() == 20);
        // The dialog offers the scene for 20 coins, which uses the whole balance of 20 and leaves
        // 0.
        sceneCell(activity, "户外", "海边").performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertNotNull(findText(lock.getWindow().getDecorView(), "花费20凤币购买「海边」"));
        lock.findViewById(R.id.sure).performClick();
        waitFor(() -> bought("703", 104));
        assertEquals(0, coins("703"));

        // A member takes it free: straight to the download, nothing bought, no coins spent.
        GlobleData.G_User.setId("704");
        GlobleData.G_User.setIsHuiyuan(1);
        SceneLibraryActivity member = Robolectric.buildActivity(SceneLibraryActivity.class).setup().get();
        sceneCell(member, "户外", "海边").performClick();
        lock = ShadowDialog.getLatestDialog();
        assertNotNull(findText(lock.getWindow().getDecorView(), "会员免费使用「海边」"));
        lock.findViewById(R.id.sure).performClick();
        // Reset before the assertions so a failure does not leave the user a member for later
        // tests.
        GlobleData.G_User.setIsHuiyuan(0);
        // A download for scene 104 must exist while no purchase by 704 is recorded.
        assertNotNull(sceneDownload(member, "104"));
        assertFalse(bought("704", 104));
    }
}
