/*
 * Checks that BackGroundMusicActivity reports to the click listener of the screen that opened it,
 * telling the two screens apart by the launch intent's extras. setUp replaces both static
 * listeners with lambdas that add a tag to heard. Comparing heard as a string then checks both
 * which listener ran and in what order.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.prirorio.face.common.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class BackGroundMusicActivityTest {

    /**
     * Holds one tag per listener call, in call order.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("606");
        GlobleData.screenWidth = 720;
        // These are static fields, so each test sets its own lambdas before any activity is built.
        DubPreviewActivity.bgMusicClickListener = model -> heard.add("preview");
        VideoDubActivity.bgMusicClickListener = model -> heard.add("dub");
    }

    /**
     * Clicking music_more must finish the screen with RESULT_CANCELED. The final assert in the
     * test shows that each such exit still reaches exactly one listener.
     */
    private void pickNothing(Intent intent) {
        BackGroundMusicActivity activity = Robolectric.buildActivity(BackGroundMusicActivity.class, intent).setup().get();
        activity.findViewById(R.id.music_more).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theMusicGoesToTheScreenThatAskedForIt() {
        Intent fromPreview = new Intent(RuntimeEnvironment.getApplication(), BackGroundMusicActivity.class);
        pickNothing(fromPreview);
        Intent fromDub = new Intent(RuntimeEnvironment.getApplication(), BackGroundMusicActivity.class);
        // The voiceId and videoPrjId extras mark a launch from dubbing. The plain intent above,
        // without them, counts as a launch from preview.
        fromDub.putExtra("voiceId", 42L);
        fromDub.putExtra("videoPrjId", "99002");
        pickNothing(fromDub);
        assertEquals("[preview, dub]", heard.toString());
    }
}
