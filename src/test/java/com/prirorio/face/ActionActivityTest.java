/*
 * Tests the download of action packs. ActionDownloadTask is run directly to check the stored state
 * after a failure and after a pause that arrives at the start. One test then goes through the
 * whole path: the list screen, the detail screen, buying with coins, the download service, the
 * files on disk, an EventBus post, and the studio's action-setting screen. The last test checks
 * that a pause tapped on the list reaches the running service. The state codes the tests rely on
 * are 2 when finished, 4 when paused and 5 when failed. The test class registers itself on
 * EventBus to hear the download's final post.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.bought;
import static com.prirorio.face.Studio3dTesting.coins;
import static com.prirorio.face.Studio3dTesting.findText;
import static com.prirorio.face.Studio3dTesting.setCoins;
import static com.prirorio.face.Studio3dTesting.spinnerShown;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face.scenedownload.ActionDownloadTask;
import com.prirorio.face.scenedownload.DownloadActionQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class ActionActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("721");
        GlobleData.screenWidth = 720;
        GlobleData.screenHeight = 1280;
        // The download root is the app's external files directory; the packs' local paths and the
        // json.txt check below are built from it.
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Volatile so that a write from whichever thread delivers the event is seen by the waitFor
     * polling loop.
     */
    private volatile boolean actionPosted;

    /** Heard after the list screen, which was registered first: the download's last post. */
    @Subscribe
    public void onEvent(String event) {
        // The |= keeps the flag true once "action" has been heard; other string events leave it as
        // it is.
        actionPosted |= "action".equals(event);
    }

    /**
     * Searches the stored action list by id and returns null when the id is absent, which is why
     * callers check for null before reading the state.
     */
    private CategoryItemSource downloaded(long id) {
        for (CategoryItemSource a : FaceApplication.sceneDownModel.actionList()) {
            if (a.getId() == id) {
                return a;
            }
        }
        return null;
    }

    /** Action pack 302, stored paused at 40 percent, and a download task for it with an empty queue. */
    private ActionDownloadTask pausedPackTask(Context context, String zip) {
        CategoryItemSource pack = new CategoryItemSource();
        pack.setId(302);
        pack.setProgress(40);
        pack.setCurrentStatus(4);
        pack.setZipPath(zip);
        pack.setLocalPath(FaceApplication.download_selected_sdcard + "/face3d/action");
        // The pack is stored before the task is built, so the task's outcome can be read back
        // through downloaded(302).
        FaceApplication.sceneDownModel.actionUpdateOrInsert(pack);
        DownloadActionQueue queue = new DownloadActionQueue();
        queue.init(new ArrayList<>());
        return new ActionDownloadTask(context, pack, queue, false);
    }

    @Test
    public void aFailedActionDownloadIsStoredAsFailedAtItsProgress() throws Exception {
        // A null zip path makes the run fail: the state becomes 5 and the progress stays at 40.
        pausedPackTask(RuntimeEnvironment.getApplication(), null).run();
        assertEquals(5, downloaded(302).getState());
        assertEquals(40, downloaded(302).getProgress());
    }

    @Test
    public void anActionDownloadPausedAsItStartsStaysPaused() throws Exception {
        // The array lets the wrapper below reach the task, which is assigned only after the
        // wrapper exists.
        ActionDownloadTask[] task = new ActionDownloadTask[1];
        // The user's pause arrives as the download announces its start.
        Context pausing = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void sendBroadcast(Intent intent) {
                if ("com.fenghui.download.start".equals(intent.getAction())) {
                    task[0].cancelTask();
                }
            }
        };
        task[0] = pausedPackTask(pausing, "http://api.studio.example/threed/zip/302_1.zip");
        task[0].run();
        assertEquals(4, downloaded(302).getState());
    }

    @Test
    public void anActionPackIsOpenedFromTheListBoughtAndDownloaded() throws Exception {
        // With 30 coins at the start and 5 left after buying, the pack costs 30 - 5 = 25.
        setCoins("721", 30);
        ActionActivity list = Robolectric.buildActivity(ActionActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.on_net_action_listview);
        ListView listView = pull.getRefreshableView();
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter's count is used to
        // wait for at least two real rows, leaving out the headers.
        waitFor(() -> listView.getAdapter() != null
                && ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() >= 2);
        // Measuring and laying out creates the row views, so findText can search them.
        listView.measure(720, 2000);
        listView.layout(0, 0, 720, 2000);
        View row = findText(listView, "舞蹈动作");
        // Climbs from the matched text view to the list's direct child, which is the row that
        // takes the click.
        while (row.getParent() != listView) {
            row = (View) row.getParent();
        }
        // A stray progress bar of the rows' views spun on the list screen.
        assertFalse(spinnerShown(list.getWindow().getDecorView()));
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ActionDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(302L, open.getLongExtra("id", -1));

        ActionDetialActivity detail = Robolectric.buildActivity(ActionDetialActivity.class, open).setup().get();
        // The coin line appears once the detail screen has loaded the user's balance.
        waitFor(() -> findText(detail.getWindow().getDecorView(), "我的锋绘币：30") != null);
        // A bare root view filled the screen and pushed the pack's views below it.
        WorkPageTest.shows(detail.findViewById(R.id.down_image));
        detail.findViewById(R.id.down_image).performClick();
        waitFor(() -> bought("721", 302));
        assertEquals(5, coins("721"));

        Intent[] download = new Intent[1];
        waitFor(() -> {
            // Drains every recorded service start and keeps the one whose ACTION_ID extra is the
            // string "302".
            for (Intent i; (i = shadowOf(detail).getNextStartedService()) != null; ) {
                if ("302".equals(i.getStringExtra(ActionDownloadService.ACTION_ID))) {
                    download[0] = i;
                }
            }
            return download[0] != null;
        });
        EventBus.getDefault().register(this);
        // The started service is only recorded, so it is built and started here by hand with the
        // captured intent.
        Robolectric.buildService(ActionDownloadService.class, download[0]).create().startCommand(0, 1);
        // State 2 marks the finished download.
        waitFor(() -> downloaded(302) != null && downloaded(302).getState() == 2);
        // The download ends by posting "action" to the list screen; that post is heard in this test.
        waitFor(() -> actionPosted);
        EventBus.getDefault().unregister(this);
        assertTrue(new File(FaceApplication.download_selected_sdcard + "/face3d/action/302/json.txt").exists());

        // The studio's action setting, for an actor the pack fits by two action types, lists it once
        // (and the list's footer) with no spinner left on the screen.
        SetActionActivity set = Robolectric.buildActivity(SetActionActivity.class, new Intent()
                .putExtra("movieId", 1L).putExtra("actorName", "player/FacePack/facemodel")).setup().get();
        // Runs the main-thread work the screen posted, so the adapter and the labels are filled
        // before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) set.findViewById(R.id.action_packages)).getAdapter().getItemCount());
        assertFalse(spinnerShown(set.getWindow().getDecorView()));
        // Its face labels keep to one line: smile, angry, cry.
        RecyclerView faces = set.findViewById(R.id.biaoqi_layout);
        assertEquals(1, ((TextView) faces.getChildAt(0).findViewById(R.id.face_player_name)).getLineCount());
    }

    @Test
    public void aPauseFromTheListReachesTheDownloadService() throws Exception {
        CategoryItemSource pack = new CategoryItemSource();
        pack.setId(301);
        pack.setTitle("日常动作");
        pack.setLocalPath(FaceApplication.download_selected_sdcard + "/face3d/action");
        // Status 3 is stored before the service starts; after the tap on the progress the stored
        // state becomes 4.
        pack.setCurrentStatus(3);
        FaceApplication.sceneDownModel.actionUpdateOrInsert(pack);
        // An empty intent starts the service without naming a pack, so it is running when the list
        // sends the pause.
        Robolectric.buildService(ActionDownloadService.class, new Intent()).create().startCommand(0, 1);
        ActionActivity list = Robolectric.buildActivity(ActionActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.on_net_action_listview);
        ListView listView = pull.getRefreshableView();
        waitFor(() -> listView.getAdapter() != null
                && ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() >= 2);
        // The list shows the pack as downloading; tapping its progress pauses it in the service.
        View row = null;
        // Fresh row views come from the adapter's getView instead of a layout. The indices run
        // over the header-wrapped adapter, so headers are included.
        for (int i = 0; i < listView.getAdapter().getCount() && row == null; i++) {
            View v = listView.getAdapter().getView(i, null, listView);
            if (findText(v, "日常动作") != null) {
                row = v;
            }
        }
        row.findViewById(R.id.down_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, downloaded(301).getState());
        assertFalse(list.isFinishing());
    }
}
