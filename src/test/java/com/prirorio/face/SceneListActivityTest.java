/*
 * Drives the scene-list screen through Robolectric, with two shots of one project preloaded into
 * the static SceneListActivity.videoList, and checks what the screen saves and starts. The first
 * test reorders the shots through the grid's change listener and taps preview. It then reads back
 * the draft file, which is named by the project id, and opens the drafts screen to see the draft
 * listed. The second test leaves the guide preference unset, so the first opening starts the
 * guide. A tap on the guide clears that preference and goes on to the make screen.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.DragGridView;
import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class SceneListActivityTest {

    @Before
    public void setUp() throws Exception {
        // The API server is started before any screen is built, so that requests made while the
        // screen is set up get an answer.
        ApiServer.start();
        // Mounted external storage is set so that code checking the card state finds one present
        // when it writes the draft.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("605");
        GlobleData.screenWidth = 720;
        // The list and the selection are static and outlive each activity, so they are reset here
        // to keep one test's shots out of the next.
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
        // Both shots carry project id 99001, which later names the draft file; shot a lasts 3500
        // ms and shot b 2000 ms.
        SceneListActivity.videoList.add(shot("a", "99001", 3500));
        SceneListActivity.videoList.add(shot("b", "99001", 2000));
    }

    static FenghuiPostVideoResult shot(String name, String prjId, int ms) {
        FenghuiPostVideoResult.StoryBoard board = new FenghuiPostVideoResult.StoryBoard();
        board.setType("4");
        board.setVideoPrjId(prjId);
        board.setVideoShortId(name);
        board.setVideoLengthMilli(ms);
        // The length is also kept as seconds in text form: 3500 ms gives "3.5" and 2000 ms gives
        // "2.0".
        board.setVideoLength(String.valueOf(ms / 1000f));
        board.setImg("file:///sdcard/" + name + ".png");
        FenghuiPostVideoResult shot = new FenghuiPostVideoResult();
        shot.setStoryboard(board);
        shot.setSecenPath("/sdcard/" + name + ".mp4");
        return shot;
    }

    @Test
    public void theShotsAreReorderedAndSavedAsADraftThatTheDraftsScreenShows() throws Exception {
        // Seen once, the scene-list guide does not come back.
        RuntimeEnvironment.getApplication().getSharedPreferences("SECENELIST", Context.MODE_PRIVATE).edit().putBoolean("SECENELIST", false).commit();
        SceneListActivity activity = Robolectric.buildActivity(SceneListActivity.class).setup().get();
        DragGridView grid = (DragGridView) activity.findViewById(R.id.gv_scenelist);
        // The change listener is a private field, so reflection reads it and a drag can be
        // simulated without any touch events.
        Field listener = DragGridView.class.getDeclaredField("onChanageListener");
        listener.setAccessible(true);
        ((DragGridView.OnChanageListener) listener.get(grid)).onChange(1, 0);
        // onChange(1, 0) moves the shot at position 1 to position 0, so b now leads the list.
        assertEquals("b", SceneListActivity.videoList.get(0).getStoryboard().getVideoShortId());

        activity.findViewById(R.id.iv_scenelist_preview).performClick();
        // The draft lands in the drafts folder plus "/99001", the project id that both shots
        // share.
        SecentListFile draft = JSonHelper.LoadFromFile(SDCardUtil.getDraftsFile() + "/99001", SecentListFile.class);
        assertEquals(0, draft.getStatue());
        assertEquals(2, draft.getSecnetList().size());
        assertEquals("b", draft.getSecnetList().get(0).getStoryboard().getVideoShortId());
        // The second shot carries an isSave of 1, and the draft icon is the image of b, the new
        // first shot.
        assertEquals(1, draft.getSecnetList().get(1).getIsSave());
        assertEquals("file:///sdcard/b.png", draft.getDraftIcon());

        NewDraftActivity drafts = Robolectric.buildActivity(NewDraftActivity.class).setup().get();
        // Idling the main looper lets the drafts screen finish the loading posted to it before its
        // adapter is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) drafts.findViewById(R.id.drafts_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theFirstOpeningShowsTheGuideWhichLeadsToTheMakeScreen() {
        SceneListActivity activity = Robolectric.buildActivity(SceneListActivity.class).setup().get();
        // The guide preference has never been written here, so its default makes this count as the
        // first opening.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideSceneListActivity.class.getName(), guide.getComponent().getClassName());
        GuideSceneListActivity guideActivity = Robolectric.buildActivity(GuideSceneListActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.view).performClick();
        // The default passed here is true, so this assertion only passes once the guide has
        // written false.
        assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("SECENELIST", Context.MODE_PRIVATE).getBoolean("SECENELIST", true));
        assertEquals(MakeVideoActivity.class.getName(), shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
