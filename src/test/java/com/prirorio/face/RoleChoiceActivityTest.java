package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.prirorio.face.adapter.Adapter_rolechoose_bg;
import com.prirorio.face.adapter.RolesAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.HorizontalListView;
import com.prirorio.face.model.FenghuiAddFaceResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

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

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static HorizontalListView list(RoleChoiceActivity activity, int layoutId) {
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
        assertEquals("hot01", ((FenghuiAddFaceResult.Figure) figures.getCurSelImgUrl()).getCode());
    }
}
