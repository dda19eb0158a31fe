/*
 * Drives the figure maker against the local ApiServer. The preview starts from default parts, one
 * item is picked on each of the seven part pages, and confirming saves a figure on the server plus
 * a local file named by the figure's id. A second test checks that the unlock dialog finishes only
 * for a member. waitFor() runs the main looper because part lists and preview bitmaps arrive
 * asynchronously.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceItemFragment;
import com.prirorio.face.fragments.MakeManfaceFragment;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MakeFaceActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("501");
        // GlobleData.screenWidth is fixed so the size checks below do not depend on the test
        // display; the preview bitmap is expected to be 240 pixels wide.
        GlobleData.screenWidth = 320;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void aFigureIsBuiltFromSevenPartsAndSaved() throws Exception {
        ActivityController<MakeFaceActivity> controller = Robolectric.buildActivity(MakeFaceActivity.class).setup();
        final MakeFaceActivity activity = controller.get();
        final MakeManfaceFragment face = MakeManfaceFragment.getInstance();
        final ImageView preview = (ImageView) activity.findViewById(R.id.face_result);
        // The part tabs and the face stood one under another and pushed the part pages below the window.
        WorkPageTest.shows(activity.findViewById(R.id.face_viewpager));
        // Before anything is picked the preview shows the default parts.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 240);
        // The parts of each type come from the server; picking one per type redraws the preview.
        for (int i = 0; i < 7; i++) {
            final FaceItemFragment page = face.getFragmentList().get(i);
            // Each page is loaded by hand, since the test never swipes the pager to it.
            page.loadData();
            waitFor(() -> page.getTypeItems() != null);
            GridView grid = (GridView) page.getView().findViewById(R.id.faceitem_grid);
            // Measuring and laying out the grid makes it inflate its cells, so child 1 exists.
            grid.measure(720, 2000);
            grid.layout(0, 0, 720, 2000);
            View second = grid.getChildAt(1);
            second.performClick();
            // Child 1 is the second item of the type, and the saved hair02 and cloth02 codes below
            // come from these second picks.
            assertEquals(page.getTypeItems().getMtypes().get(1), page.getCurSelItem());
        }
        // After all seven picks the preview must be redrawn, still 240 pixels wide.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 240);

        activity.findViewById(R.id.makeface_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Map<String, Object>> figures = server.store.list("figures");
        // The store appends, so the last figure is the one just saved.
        Map<String, Object> saved = figures.get(figures.size() - 1);
        assertEquals("501", saved.get("userId"));
        assertEquals("hair02", saved.get("hairCode"));
        assertEquals("cloth02", saved.get("clothCode"));
        // The figure is also written under the face folder, named by the id the server assigned.
        assertTrue(new File(SDCardUtil.getFaceFolder() + "/" + saved.get("id")).exists());
    }

    @Test
    public void aLockedPartUnlocksForVipMembersOnly() {
        GlobleData.G_User.setVip(0);
        UnLockFaceCompentDialogActivity dialog = Robolectric.buildActivity(UnLockFaceCompentDialogActivity.class).setup().get();
        dialog.findViewById(R.id.unlock_ok).performClick();
        // A non-member's tap leaves the dialog open and sets the tip to the needs-VIP string.
        assertTrue(!dialog.isFinishing());
        assertEquals(dialog.getString(R.string.unlock_face_need_vip),
                ((android.widget.TextView) dialog.findViewById(R.id.unlock_tip)).getText().toString());

        GlobleData.G_User.setVip(1);
        dialog.findViewById(R.id.unlock_ok).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // G_User is static, so the VIP flag is reset to keep it from leaking into other tests.
        GlobleData.G_User.setVip(0);
    }
}
