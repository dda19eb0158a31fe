/*
 * Tests RoleChoiceActivity, where a new shot is built from a background, figures, words or a
 * scene, against the local ApiServer and the records in its store. setUp mounts external storage
 * and sets user 604. It also clears SceneListActivity's static video list and current selection,
 * so each test starts from the same state. The local waitFor advances the main looper in 200 ms
 * steps and also sleeps, so both posted UI work and background HTTP threads move on. One test
 * points API.API_PostVideo at a throwaway HttpServer that always answers 503, then restores it.
 * The others check the files, abnormals and clips the server recorded.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prirorio.face.adapter.Adapter_rolechoose_bg;
import com.prirorio.face.adapter.RolesAdapter;
import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.HorizontalListView;
import com.prirorio.face.fragments.QingjingFragment;
import com.prirorio.face.model.FenghuiAddFaceResult;
import com.prirorio.face.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class RoleChoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("604");
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
    }

    /**
     * At most 100 rounds of 200 ms looper time plus 50 ms real sleep, so about 20 s of looper time
     * and 5 s of real time before giving up.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails with a plain
        // assertion.
        assertTrue(done.call());
    }

    private static HorizontalListView list(RoleChoiceActivity activity, int layoutId) {
        // Each list view has the same id inside a different included layout, so the search starts
        // from the enclosing layout.
        return (HorizontalListView) activity.findViewById(layoutId).findViewById(R.id.video_com_listview);
    }

    @Test
    public void aNewShotShowsTheServersBackgroundsAndPopularFiguresToPick() throws Exception {
        RoleChoiceActivity activity = Robolectric.buildActivity(RoleChoiceActivity.class).setup().get();
        final HorizontalListView backgrounds = list(activity, R.id.bg_layout);
        final HorizontalListView popular = list(activity, R.id.poupular_make_layout);
        waitFor(() -> backgrounds.getAdapter() != null && backgrounds.getAdapter().getCount() == 2
                && popular.getAdapter() != null && popular.getAdapter().getCount() == 2);

        Adapter_rolechoose_bg bgAdapter = (Adapter_rolechoose_bg) backgrounds.getAdapter();
        assertEquals("bg01", bgAdapter.getItem(0).getCode());
        assertEquals(2, backgrounds.getChildCount());
        // Picking a background selects it in its list.
        backgrounds.getChildAt(1).performClick();
        assertEquals("bg02", bgAdapter.getCurSelItem().getCode());

        // Picking a popular figure selects it.
        RolesAdapter figures = (RolesAdapter) popular.getAdapter();
        popular.getChildAt(0).performClick();
        assertEquals("hot01", figures.getCurSelFigure().getCode());
    }

    /** The scene page of a new shot, with its first scene picked. */
    private static QingjingFragment sceneShot(RoleChoiceActivity activity) throws Exception {
        // The switch posts a fragment transaction, and idling runs it so the fragment can be found
        // below.
        activity.switchQingjingFragment();
        shadowOf(Looper.getMainLooper()).idle();
        QingjingFragment scenes = (QingjingFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QingjingFragment).findFirst().get();
        // A one-element array lets the lambda hand back the list view it found, since a captured
        // local must be effectively final.
        View[] first = new View[1];
        waitFor(() -> (first[0] = scenes.getView().findViewById(R.id.qingjing_com_listview)) != null
                && ((HorizontalListView) first[0]).getChildCount() > 0);
        ((HorizontalListView) first[0]).getChildAt(0).performClick();
        return scenes;
    }

    @Test
    public void aSceneShotTheServerRefusesIsReportedAsFailed() throws Exception {
        // A busy server answers the submitted shot with an error that has no storyboard.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            // The body says status 0 and is sent with a 503 code; the length passed is the byte
            // count of the UTF-8 body.
            byte[] body = "{\"status\":0,\"msg\":\"busy\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        // The static URL is saved and restored in finally, and the server is stopped there, so
        // later tests reach ApiServer again.
        String postVideo = API.API_PostVideo;
        API.API_PostVideo = "http://127.0.0.1:" + busy.getAddress().getPort() + "/v2/interface.php?m=Video&a=postVideo";
        try {
            QingjingFragment scenes = sceneShot(Robolectric.buildActivity(RoleChoiceActivity.class).setup().get());
            scenes.getView().findViewById(R.id.qingjing_ok).performClick();
            // waitFor keeps advancing the looper until the activity's failure toast is the latest
            // one shown.
            waitFor(() -> "视频生成失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            API.API_PostVideo = postVideo;
            busy.stop(0);
        }
    }

    @Test
    public void leavingWhileTheSceneShotsPreviewClipDownloadsDoesNotCrash() throws Exception {
        ActivityController<RoleChoiceActivity> controller = Robolectric.buildActivity(RoleChoiceActivity.class).setup();
        QingjingFragment scenes = sceneShot(controller.get());
        // The HTTP client's executor counts submitted tasks, and the baseline lets the test tell
        // when this shot's requests have gone out.
        ThreadPoolExecutor http = (ThreadPoolExecutor) HttpUtil.getClient().getThreadPool();
        long before = http.getTaskCount();
        List<Map<String, Object>> files = ApiServer.start().store.list("files");
        scenes.getView().findViewById(R.id.qingjing_preview).performClick();
        waitFor(() -> {
            // Reads the list under its own monitor, the same lock held across the teardown below.
            synchronized (files) {
                return files.stream().anyMatch(f -> String.valueOf(f.get("path")).startsWith("clip/"));
            }
        });
        // The server holds the made clip back while the user leaves: the shot, its status and
        // the clip have been asked for.
        synchronized (files) {
            // before + 3 covers the shot, its status and the clip requests.
            waitFor(() -> http.getTaskCount() == before + 3);
            // The activity is taken through pause, stop and destroy while the lock is still held.
            controller.pause().stop().destroy();
            // The cancel runs on a thread of its own.
            Thread.sleep(500);
        }
        // Passing means every HTTP task has ended after the activity was destroyed; the final idle
        // runs any posted callbacks.
        waitFor(() -> http.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPreviewPictureThatCannotBeHadIsReportedToTheServer() throws Exception {
        RoleChoiceActivity activity = Robolectric.buildActivity(RoleChoiceActivity.class).setup().get();
        final HorizontalListView backgrounds = list(activity, R.id.bg_layout);
        waitFor(() -> backgrounds.getAdapter() != null && backgrounds.getAdapter().getCount() == 2);
        // The app has no address for the preview picture: each pick reports the failure.
        backgrounds.getChildAt(1).performClick();
        // Each failed preview-picture request adds an entry to the server's abnormals list.
        List<Map<String, Object>> reports = ApiServer.start().store.list("abnormals");
        waitFor(() -> !reports.isEmpty());
        // The report carries the user id 604 set in setUp, type "3", and a message beginning with
        // the request-failure prefix.
        assertEquals("604", reports.get(0).get("userId"));
        assertEquals("3", reports.get(0).get("type"));
        assertTrue(String.valueOf(reports.get(0).get("msg")).startsWith("请求失败{"));
    }

    @Test
    public void aShotOfABackgroundAndWordsIsPreviewedThenSubmittedAndTheServerMakesItsClips() throws Exception {
        RoleChoiceActivity activity = Robolectric.buildActivity(RoleChoiceActivity.class).setup().get();
        final HorizontalListView backgrounds = list(activity, R.id.bg_layout);
        waitFor(() -> backgrounds.getAdapter() != null && backgrounds.getAdapter().getCount() == 2);
        backgrounds.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.nomal_editText)).setText("新年快乐");
        // The clips list is captured before any action so both the preview's clip and the
        // submitted one can be counted.
        List<Map<String, Object>> clips = ApiServer.start().store.list("clips");

        // The preview shows the clip the server made (after the first-use guide).
        assertEquals(GuideMakeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_rolechoose_preview).performClick();
        // peekNextStartedActivity looks without removing, so getNextStartedActivity below still
        // returns the preview intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreVedioDialogActivity.class.getName(), preview.getComponent().getClassName());
        // The path extra must point at a non-empty file, showing the clip was fetched before the
        // preview opened.
        assertTrue(new File(preview.getStringExtra("path")).length() > 0);

        // Submitted, the made clip joins the shots and the screen closes.
        activity.findViewById(R.id.iv_rolechoose_ok).performClick();
        waitFor(activity::isFinishing);
        // The second clip is the submitted shot, with the picked background and words. Its
        // videoCode is also the storyboard of the first entry in SceneListActivity.videoList.
        assertEquals(2, clips.size());
        assertEquals("bg02", clips.get(1).get("backgroundCode"));
        assertEquals("新年快乐", clips.get(1).get("message"));
        assertEquals(clips.get(1).get("videoCode"), SceneListActivity.videoList.get(0).getStoryboard().getVideoCode());
    }
}
