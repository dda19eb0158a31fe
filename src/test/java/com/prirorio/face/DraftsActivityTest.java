/*
 * Tests the drafts screens against draft files written with JSonHelper.SaveToFile under
 * SDCardUtil.getDraftsFile(), each named by its project id. The first test saves draft 777 with
 * one shot and checks that DraftsActivity lists it. Clicking it must open SceneListActivity with
 * that shot in the static videoList. The second opens NewDraftActivity with no video drafts and
 * saves draft 778 while the screen is stopped. After the screen restarts, the video tab must swap
 * its empty tip for the list.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.prirorio.face.model.FenghuiPostVideoResult;
import com.prirorio.face.model.SecentListFile;
import com.prirorio.face.utils.JSonHelper;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class DraftsActivityTest {

    @Test
    public void aSavedDraftIsListedAndOpensTheShotList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The drafts folder has to exist before SaveToFile writes into it.
        new File(SDCardUtil.getDraftsFile()).mkdirs();
        SecentListFile draft = new SecentListFile();
        draft.setVideoPrjId("777");
        draft.setVideoLength("12");
        draft.setStatue(0);
        ArrayList<FenghuiPostVideoResult> shots = new ArrayList<>();
        shots.add(new FenghuiPostVideoResult());
        // The single empty shot is what SceneListActivity.videoList is later expected to hold.
        draft.setSecnetList(shots);
        JSonHelper.SaveToFile(SDCardUtil.getDraftsFile() + "/777", draft);

        DraftsActivity activity = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.drafts_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("777", ((SecentListFile) list.getAdapter().getItem(0)).getVideoPrjId());

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneListActivity.class.getName(), opened.getComponent().getClassName());
        // The shots are read back from the static videoList field after the click.
        assertEquals(1, SceneListActivity.videoList.size());
    }

    @Test
    public void aVideoDraftSavedWhileTheEmptyDraftsScreenIsAwayIsListedOnReturn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<NewDraftActivity> screen = Robolectric.buildActivity(NewDraftActivity.class).setup();
        // The fragment whose isDraw argument is false is the video drafts tab; every fragment
        // needs non-null arguments, or the filter throws.
        View videos = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> !f.getArguments().getBoolean("isDraw")).findFirst().get().getView();
        ListView list = (ListView) videos.findViewById(R.id.drafts_list);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.tixing_layout).getVisibility());

        // The user goes off, makes a video and keeps it as a draft, then comes back.
        screen.pause().stop();
        SecentListFile draft = new SecentListFile();
        draft.setVideoPrjId("778");
        draft.setVideoType(1);
        JSonHelper.SaveToFile(SDCardUtil.getDraftsFile() + "/778", draft);
        screen.restart().start().resume();

        // The same list view taken before leaving is checked, so the tab must refresh in place
        // when it starts again.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.tixing_layout).getVisibility());
        assertEquals("778", ((SecentListFile) list.getAdapter().getItem(0)).getVideoPrjId());
    }
}
