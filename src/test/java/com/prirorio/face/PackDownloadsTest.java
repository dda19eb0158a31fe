/*
 * Tests the download bookkeeping for 3D scenes, actors and action packs kept in
 * FaceApplication.sceneDownModel, and the services that act on it. It covers the update check for
 * newer scene versions, pruning actors whose files are gone, reading actors still to download,
 * resuming a paused actor from a partial or whole pack, and pausing and resuming on network
 * changes. setUp points downloads at the app's external files folder, and each test seeds rows
 * directly before starting a service with Robolectric.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Environment;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.BaseCache;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.scenedownload.SceneDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class PackDownloadsTest {

    private String root;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("741");
        root = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // Downloads go under this folder, so the face3d paths the tests build match where the
        // services read and write.
        FaceApplication.download_selected_sdcard = root;
    }

    /**
     * Seeds a scene as already downloaded: a json.txt in its folder and a cache row with id
     * itemId+741, state 2, progress 100, update state 4 and the given version, which the update
     * check compares with the server's.
     */
    private BaseCache downloadedScene(String itemId, int version) throws Exception {
        File folder = new File(root + "/face3d/scene/" + itemId);
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "json.txt"))) {
            out.write("{\"id\":\"1\",\"entry\":\"room\",\"isThreeD\":1}");
        }
        BaseCache cache = new BaseCache();
        cache.setId(itemId + "741");
        cache.setItemId(itemId);
        cache.setUserId("741");
        cache.setLocalPath(root + "/face3d/scene");
        cache.setState(2);
        cache.setProgress(100);
        cache.setVersion(version);
        cache.setUpState(4);
        cache.setZipUrl("old.zip");
        FaceApplication.sceneDownModel.updateOrInsert(cache);
        return cache;
    }

    @Test
    public void theUpdateCheckMarksDownloadedScenesThatHaveANewerVersion() throws Exception {
        downloadedScene("103", 1);
        downloadedScene("101", 1);
        Robolectric.buildService(SceneDownloadService.class, new Intent().putExtra("is_check_update", true))
                .create().startCommand(0, 1);
        // Scene 103 has version 2 on the server, so its row gets upState 1, version 2 and the
        // 103_2 zip URL.
        waitFor(() -> FaceApplication.sceneDownModel.getById("103741").getUpState() == 1);
        BaseCache park = FaceApplication.sceneDownModel.getById("103741");
        assertEquals(2, park.getVersion());
        assertEquals("http://api.studio.example/threed/zip/103_2.zip", park.getZipUrl());
        // A scene already at the server's version is left alone.
        assertEquals(4, FaceApplication.sceneDownModel.getById("101741").getUpState());
    }

    @Test
    public void anActorWhoseFilesAreGoneIsDroppedFromTheActorsOnly() throws Exception {
        // A scene row is added so that the test can check that pruning actors leaves scene rows in
        // place.
        downloadedScene("102", 1);
        CategoryItemSource gone = new CategoryItemSource();
        gone.setId(201);
        gone.setDbId("201741");
        gone.setUserId(741);
        gone.setState(2);
        gone.setLocalPath(root + "/face3d/player/missing");
        FaceApplication.sceneDownModel.playerUpOrInsert(gone);
        // This row gets no local path or state.
        CategoryItemSource noPath = new CategoryItemSource();
        noPath.setId(203);
        noPath.setDbId("203741");
        noPath.setUserId(741);
        FaceApplication.sceneDownModel.playerUpOrInsert(noPath);
        CategoryItemSource kept = new CategoryItemSource();
        kept.setId(202);
        kept.setDbId("202741");
        kept.setUserId(741);
        kept.setState(2);
        kept.setLocalPath(root + "/face3d/player");
        new File(kept.getLocalPath()).mkdirs();
        FaceApplication.sceneDownModel.playerUpOrInsert(kept);

        // Listing the actors also deletes 201741, whose folder does not exist, and returns only
        // 202, whose folder was created.
        ArrayList<CategoryItemSource> players = FaceApplication.sceneDownModel.listPlayerByUserId("741");
        // A row without a path is skipped and later rows are still read; the missing actor goes.
        assertEquals(1, players.size());
        assertEquals(202, players.get(0).getId());
        assertNull(FaceApplication.sceneDownModel.getPlayerById("201741"));
        assertTrue(FaceApplication.sceneDownModel.getById("102741") != null);
    }

    @Test
    public void theActorsLeftToDownloadAreReadInTheActorsColumns() throws Exception {
        CategoryItemSource actor = new CategoryItemSource();
        actor.setId(204);
        actor.setDbId("204741");
        actor.setUserId(741);
        // These are the state and the action and face type columns that listPlayerDownloading must
        // read back for this row.
        actor.setState(4);
        actor.setActionType("dance");
        actor.setFaceType("smile");
        actor.setLocalPath(root + "/face3d/player");
        new File(actor.getLocalPath()).mkdirs();
        FaceApplication.sceneDownModel.playerUpOrInsert(actor);

        CategoryItemSource read = FaceApplication.sceneDownModel.listPlayerDownloading().get(0);
        assertEquals(204, read.getId());
        assertEquals("204741", read.getDbId());
        assertEquals("dance", read.getActionType());
        assertEquals("smile", read.getFaceType());
    }

    @Test
    public void aPausedActorDownloadResumesFromTheActorQueue() throws Exception {
        resumePausedActor(false);
    }

    @Test
    public void aPausedActorWhosePackTheServerSendsWholeIsWrittenAfresh() throws Exception {
        // The pause left the pack's first half; the server ignores the Range and sends it whole.
        resumePausedActor(true);
    }

    @Test
    public void offWifiDownloadsPauseOnlyWhenTheSettingAsksAndResumeOnWifi() throws Exception {
        CategoryItemSource pack = new CategoryItemSource();
        pack.setId(305);
        // The action pack and the actor both start at 3, the value the mobile-data broadcast must
        // leave unchanged.
        pack.setCurrentStatus(3);
        pack.setLocalPath(root + "/face3d/action");
        FaceApplication.sceneDownModel.actionUpdateOrInsert(pack);
        CategoryItemSource actor = new CategoryItemSource();
        actor.setId(201);
        actor.setDbId("201741");
        actor.setUserId(741);
        actor.setState(3);
        actor.setLocalPath(root + "/face3d/player");
        actor.setZipPath("http://api.studio.example/threed/zip/201_1.zip");
        new File(actor.getLocalPath()).mkdirs();
        FaceApplication.sceneDownModel.playerUpOrInsert(actor);
        // The service is started so that it reacts to the connectivity broadcasts sent below.
        Robolectric.buildService(ActionDownloadService.class, new Intent()).create().startCommand(0, 1);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        // By default downloads go on over mobile data.
        WorkPageTest.network(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, FaceApplication.sceneDownModel.actionList().get(0).getState());
        // Wi-Fi only: the action and the actor downloads both pause, and start again on Wi-Fi.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("is_download_no_wifi", false).commit();
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, FaceApplication.sceneDownModel.actionList().get(0).getState());
        assertEquals(4, FaceApplication.sceneDownModel.getPlayerById("201741").getState());
        // Back on Wi-Fi the actor resumes and runs to the end: update status 4, state 2.
        WorkPageTest.network(ConnectivityManager.TYPE_WIFI);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        waitFor(() -> FaceApplication.sceneDownModel.getPlayerById("201741").getUpStatus() == 4);
        assertEquals(2, FaceApplication.sceneDownModel.getPlayerById("201741").getState());
    }

    /**
     * Seeds actor 201 as paused at 40% with a zip URL, optionally with a partial temp file. It
     * then restarts ActionDownloadService and waits for the download and the unzip to finish.
     */
    private void resumePausedActor(boolean halfLeft) throws Exception {
        CategoryItemSource paused = new CategoryItemSource();
        paused.setId(201);
        // This row's dbId is plain 201, matching the ids in the resume intent and the lookups
        // below.
        paused.setDbId("201");
        paused.setUserId(741);
        paused.setState(4);
        paused.setProgress(40);
        paused.setLocalPath(root + "/face3d/player");
        paused.setZipPath("http://api.studio.example/threed/zip/201_1.zip");
        new File(paused.getLocalPath()).mkdirs();
        FaceApplication.sceneDownModel.playerUpdateAllOrInsert(paused);
        if (halfLeft) {
            byte[] pack;
            // The real pack is fetched from the local server so that the temp file holds exactly
            // its first half, for example 500 of 1000 bytes. A server that sends the whole body
            // must have it written afresh rather than appended after those bytes.
            try (InputStream in = new URL(paused.getZipPath()).openStream()) {
                pack = in.readAllBytes();
            }
            Files.write(new File(paused.getLocalPath(), "201face_temp").toPath(), Arrays.copyOf(pack, pack.length / 2));
        }
        // As PlayerListsActivity starts it again: the service reads isPlayerDown, then finds the
        // paused actor in the queue it rebuilds from the table and starts it.
        Intent resume = new Intent().putExtra("isPlayerDown", true).putExtra("action_id", "201")
                .putExtra("player_item_id", "201").putExtra("player_user_id", "741");
        Robolectric.buildService(ActionDownloadService.class, resume).create().startCommand(0, 1);
        // The state reads 2 once the bytes are in; the update status 4 follows the unzip.
        waitFor(() -> FaceApplication.sceneDownModel.getPlayerById("201").getUpStatus() == 4);
        assertEquals(2, FaceApplication.sceneDownModel.getPlayerById("201").getState());
        // The unzip leaves a folder named by the actor id under the player path.
        assertTrue(new File(root + "/face3d/player/201").isDirectory());
    }
}
