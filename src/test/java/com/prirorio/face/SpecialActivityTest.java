/*
 * Covers buying, downloading and picking a 3D effect, plus two edge cases in SpecialDownloadTask
 * and SceneDownloadService. setUp signs in user 711, sets the screen size and roots downloads in
 * the app's external files folder, where effects unpack under face3d/special/<id>. The first test
 * buys effect 1302 for 15 of its 20 coins, runs the download service the screen asked for, and
 * picks the effect to get its path back as the result. The other two tests seed a download record
 * in specialDownModel directly. One of them leaves half a pack on disk, and the other pauses and
 * restarts a task while its first run is still waiting.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.bought;
import static com.prirorio.face.Studio3dTesting.coins;
import static com.prirorio.face.Studio3dTesting.setCoins;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face.specialdownload.SpecialDownloadQueue;
import com.prirorio.face.specialdownload.SpecialDownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class SpecialActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("711");
        GlobleData.screenWidth = 720;
        GlobleData.screenHeight = 1280;
        // Downloads go under this root, and the last check in the first test rebuilds the unpacked
        // path from it.
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Waits until the grid's adapter holds at least two effects, then measures and lays out the
     * grid at 720 by 2000. Without a layout, a grid has no child views and getChildAt(1) would
     * return null.
     */
    private GridView grid(Activity activity) throws Exception {
        waitFor(() -> {
            PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.gridView);
            return pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getAdapter().getCount() >= 2;
        });
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.gridView)).getRefreshableView();
        grid.measure(720, 2000);
        grid.layout(0, 0, 720, 2000);
        return grid;
    }

    @Test
    public void anEffectIsBoughtDownloadedAndPicked() throws Exception {
        setCoins("711", 20);
        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        // The global user's FhIcon is the coin balance the screen loaded, which should be the 20
        // seeded above.
        waitFor(() -> GlobleData.G_User.getFhIcon() == 20);
        GridView grid = grid(activity);
        // A bare back view filled the screen and pushed the grid below it.
        WorkPageTest.shows(activity.findViewById(R.id.gridView));
        // The second effect costs 15 coins.
        grid.getChildAt(1).findViewById(R.id.rl_content).performClick();
        // Confirms the purchase in the dialog that the tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> bought("711", 1302));
        // The 20 coins seeded minus 15 for this effect leaves 5.
        assertEquals(5, coins("711"));

        // The server records the purchase before the app hears of it and starts the download.
        Intent[] download = new Intent[1];
        waitFor(() -> {
            // Drains every started service intent and keeps the last one that carries a scene item
            // id, which is the download request.
            for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
                if (i.hasExtra("scene_item_id")) {
                    download[0] = i;
                }
            }
            return download[0] != null;
        });
        // The service is run by hand with the captured intent, because Robolectric only records a
        // started service and does not run it.
        Robolectric.buildService(SceneDownloadService.class, download[0]).create().startCommand(0, 1);
        // State 2 marks a finished download in the model; the later tests expect the same value.
        waitFor(() -> FaceApplication.specialDownModel.getById("1302") != null
                && FaceApplication.specialDownModel.getById("1302").getState() == 2);

        // A downloaded effect is picked: its path and asset go back to the studio.
        waitFor(() -> {
            // The layout is redone on every poll because the adapter may rebuild its cells once
            // the download ends.
            grid.measure(720, 2000);
            grid.layout(0, 0, 720, 2000);
            grid.getChildAt(1).findViewById(R.id.rl_content).performClick();
            return activity.isFinishing();
        });
        Intent result = shadowOf(activity).getResultIntent();
        // The result joins the path under the special folder and the asset name with '&'.
        assertEquals("special/1302/13021/entry1302&asset1302", result.getStringExtra("pathAndName"));
        assertTrue(new java.io.File(FaceApplication.download_selected_sdcard + "/face3d/special/1302/13021/entry1302").exists());
    }

    @Test
    public void aPausedEffectDownloadThatTheServerSendsWholeIsWrittenAfresh() throws Exception {
        BaseCache paused = new BaseCache();
        paused.setId("1302");
        paused.setItemId("1302");
        paused.setUserId("711");
        // The record is seeded as the service will find it on resume: state 4, 40 percent progress
        // and update status 3.
        paused.setState(4);
        paused.setProgress(40);
        paused.setUpState(3);
        paused.setLocalPath(FaceApplication.download_selected_sdcard + "/face3d/special");
        paused.setZipUrl("http://api.studio.example/threed/zip/1302_1.zip");
        // The folder must exist before the partial temp file is written into it.
        new File(paused.getLocalPath()).mkdirs();
        FaceApplication.specialDownModel.updateOrInsert(paused);
        // The pause left the pack's first half; the server ignores the Range and sends it whole.
        byte[] pack;
        // The pack is fetched here from the same URL the service will use, so the test has its
        // full bytes.
        try (InputStream in = new URL(paused.getZipUrl()).openStream()) {
            pack = in.readAllBytes();
        }
        // Half the pack is written as the temp file that the service resumes from, so a 1000-byte
        // pack leaves 500 bytes.
        Files.write(new File(paused.getLocalPath(), "1302face_temp").toPath(), Arrays.copyOf(pack, pack.length / 2));
        Robolectric.buildService(SceneDownloadService.class, new Intent().putExtra(SceneDownloadService.SCENE_ID, "1302"))
                .create().startCommand(0, 1);
        // Done (its update status set to 4) or failed (status 5).
        waitFor(() -> FaceApplication.specialDownModel.getById("1302").getUpState() == 4
                || FaceApplication.specialDownModel.getById("1302").getState() == 5);
        // State 2 shows that the resumed download completed rather than failing on the stale half.
        assertEquals(2, FaceApplication.specialDownModel.getById("1302").getState());
        // The unpacked file holds the full content, so the old half was not joined to the whole
        // response.
        assertEquals("model entry1302 v1", new String(Files.readAllBytes(
                new File(paused.getLocalPath(), "1302/13021/entry1302").toPath()), "UTF-8"));
    }
    @Test
    public void anEffectPausedAndStartedAgainWhileItsFirstRunWaitsIsFetchedOnce() throws Exception {
        BaseCache effect = new BaseCache();
        effect.setId("1302");
        effect.setItemId("1302");
        effect.setUserId("711");
        effect.setState(3);
        effect.setLocalPath(FaceApplication.download_selected_sdcard + "/face3d/special");
        effect.setZipUrl("http://api.studio.example/threed/zip/1302_1.zip");
        FaceApplication.specialDownModel.updateOrInsert(effect);
        // A fresh queue with no tasks, so only this test's task is managed.
        SpecialDownloadQueue queue = new SpecialDownloadQueue();
        queue.init(new ArrayList<>());
        SpecialDownloadTask[] task = new SpecialDownloadTask[1];
        AtomicInteger completed = new AtomicInteger();
        AtomicBoolean restarted = new AtomicBoolean();
        // Wraps the application so that broadcasts can be intercepted: completions are counted,
        // and the first start broadcast sets off the restart.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendBroadcast(Intent intent) {
                if ("com.fenghui.download.completed".equals(intent.getAction())) {
                    completed.incrementAndGet();
                }
                // While the first run waits on the server, the user pauses and starts the effect
                // again, and the new run finishes.
                if ("com.fenghui.download.start".equals(intent.getAction()) && !restarted.getAndSet(true)) {
                    // Pausing and then starting the same task makes a second run; the waitFor
                    // below blocks the first run inside its broadcast until the second run reports
                    // completion.
                    queue.pauseTask(task[0]);
                    queue.startTask(task[0]);
                    try {
                        waitFor(() -> completed.get() == 1);
                    } catch (Exception e) {
                        // waitFor throws checked exceptions that sendBroadcast cannot declare, so
                        // they are rethrown as an AssertionError.
                        throw new AssertionError(e);
                    }
                }
            }
        };
        task[0] = new SpecialDownloadTask(context, effect, queue);
        // The first run executes on the test thread, and the start broadcast it sends triggers the
        // restart from within it.
        task[0].run();
        // The first run then stops instead of fetching and unpacking the effect a second time.
        assertEquals(1, completed.get());
        assertEquals(2, FaceApplication.specialDownModel.getById("1302").getState());
    }
}
