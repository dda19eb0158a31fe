/*
 * Tests the publish screen that follows making a video. Opening the screen stores a draft file
 * named by the project id, and publishing with a title posts a work to the local ApiServer and
 * then writes the server's id into that draft. madeVideo() builds the intent the screen is opened
 * with, and waitFor() runs the main looper while the upload completes. The second test covers the
 * guards: with no title nothing is sent, and a guest is sent to sign in.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MakeCompleteActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The published work must be credited to user 601; the second test switches to "-1" to act
        // as a guest.
        GlobleData.G_User.setId("601");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 polls with 50 ms sleeps, running due main-thread work before each sleep, then
        // one final assert.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Every path is built from prjId, so each test uses its own id (77001, 77002) and their draft
     * files do not collide.
     */
    private static Intent madeVideo(String prjId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeCompleteActivity.class);
        intent.putExtra("path", "/sdcard/video/" + prjId + "/mixAudio.mp4");
        intent.putExtra("videoPrjId", prjId);
        intent.putExtra("videoLength", "12");
        intent.putExtra("imgPath", "/sdcard/video/" + prjId + "/cover.jpg");
        intent.putExtra("hasDownload", true);
        return intent;
    }

    @Test
    public void aMadeVideoIsKeptInTheDraftsAndPublishedWithItsTitle() throws Exception {
        final MakeCompleteActivity activity = Robolectric.buildActivity(MakeCompleteActivity.class, madeVideo("77001")).setup().get();
        // The draft already exists right after setup, before any publish, with status 1 and the
        // length given in the intent.
        SecentListFile draft = JSonHelper.LoadFromFile(SDCardUtil.getDraftsFile() + "/77001", SecentListFile.class);
        assertEquals(1, draft.getStatue());
        assertEquals("12", draft.getVideoLength());

        ((EditText) activity.findViewById(R.id.complete_title)).setText("春天");
        ((EditText) activity.findViewById(R.id.complete_intro)).setText("第一部");
        activity.findViewById(R.id.complete_publish).performClick();
        waitFor(activity::isFinishing);

        List<Map<String, Object>> videos = server.store.list("works");
        // The store appends new works, so the last entry is the one this publish added.
        Map<String, Object> video = videos.get(videos.size() - 1);
        assertEquals("601", video.get("userId"));
        assertEquals("春天", video.get("title"));
        assertEquals("第一部", video.get("intro"));
        assertEquals("/sdcard/video/77001/mixAudio.mp4", video.get("fileName"));
        assertTrue(MakeCompleteActivity.isPublic);
        draft = JSonHelper.LoadFromFile(SDCardUtil.getDraftsFile() + "/77001", SecentListFile.class);
        // The server's id may be boxed as any Number type, so it is widened to long before being
        // compared with the draft's id.
        assertEquals(((Number) video.get("id")).longValue(), draft.getVideoId());
    }

    @Test
    public void withoutATitleNothingIsSentAndAGuestIsSentToSignIn() throws Exception {
        int before = server.store.list("works").size();
        MakeCompleteActivity activity = Robolectric.buildActivity(MakeCompleteActivity.class, madeVideo("77002")).setup().get();
        activity.findViewById(R.id.complete_publish).performClick();
        // The unchanged count shows that an empty title is refused before any request reaches the
        // server.
        assertEquals(before, server.store.list("works").size());

        // With a title now filled in, only the guest id "-1" remains to stop the upload and open
        // sign-in instead.
        GlobleData.G_User.setId("-1");
        ((EditText) activity.findViewById(R.id.complete_title)).setText("夏天");
        activity.findViewById(R.id.complete_publish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, server.store.list("works").size());
    }
}
