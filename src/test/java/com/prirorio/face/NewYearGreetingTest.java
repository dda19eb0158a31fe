/*
 * Walks the New Year greeting flow across four screens. The template list leads to a detail screen
 * whose make button downloads the template into a folder. An editor reads that folder's info and
 * heads, and a camera screen cuts a picked photo to a head's size and returns it. Each screen is
 * built from the intent its predecessor started, captured through Robolectric, so extras pass
 * along as they do in the app.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.common.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class NewYearGreetingTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("603");
        GlobleData.screenWidth = 720;
    }

    /**
     * Tries the condition up to 100 times with a main-looper idle and a 50 ms sleep between tries,
     * then asserts it.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    // Real pictures: a mask the template lacks is not made up, so OK on the camera fails on it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTemplateIsPickedDownloadedAndAPhotoPickedForAHeadFillsIt() throws Exception {
        NewsYearCongratulationActivity list = Robolectric.buildActivity(NewsYearCongratulationActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The header row of the pull-to-refresh list comes first.
        waitFor(() -> rows.getAdapter().getCount() == 3 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The list is laid out by hand so that its rows exist as child views to click.
        rows.measure(720, 6000);
        rows.layout(0, 0, 720, 6000);
        // The second template row after the headers is clicked. This both sets the static
        // selVideoTemplate and starts the detail screen.
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.cover).performClick();
        assertEquals("阖家欢乐", NewsYearCongratulationActivity.selVideoTemplate.getTitle());
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsYearCongVideoDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        final NewsYearCongVideoDetailActivity detail = Robolectric.buildActivity(NewsYearCongVideoDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.newyear_detail_make).performClick();
        // The make button's download is asynchronous, so the test waits for the editor intent. The
        // folder named in its localPath extra then already holds info.ini and head2.png.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewYearVideoDetailActivity.class.getName(), editIntent.getComponent().getClassName());
        String folder = editIntent.getStringExtra("localPath");
        assertTrue(new File(folder, "info.ini").exists());
        assertTrue(new File(folder, "head2.png").exists());

        NewYearVideoDetailActivity editor = Robolectric.buildActivity(NewYearVideoDetailActivity.class, editIntent).setup().get();
        // The editor parses the folder into the static videoInfo with two heads, and the grid
        // shows one cell per head. A view with id 2 exists, which the rest of the test taps.
        assertEquals(2, NewYearVideoDetailActivity.videoInfo.getVideoHeads().size());
        assertEquals("video.mp4", NewYearVideoDetailActivity.videoInfo.getVideoName());
        GridView heads = (GridView) editor.findViewById(R.id.gridview);
        assertEquals(2, heads.getAdapter().getCount());
        assertNotNull(editor.findViewById(2));

        // Tapping a head opens the camera screen, which used to crash on its layout; a photo
        // picked there is cut through the head's mask to the head's size and shown on the head.
        GlobleData.screenWidth = 320;
        // The camera screen is opened under a 320x470 screen size.
        GlobleData.screenHeight = 470;
        editor.findViewById(2).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(NewyearCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        NewyearCameraActivity shoot = Robolectric.buildActivity(NewyearCameraActivity.class, camera.intent).setup().visible().get();
        // The select-photo button starts a picker for a result, and the test answers it with a
        // 320x360 PNG written into the template folder.
        shoot.findViewById(R.id.selphotobtn).performClick();
        File photo = new File(folder, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as RESULT_OK with the file's Uri as data, as a gallery pick returns it.
        shadowOf(shoot).receiveResult(shadowOf(shoot).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picked photo appears in the crop view asynchronously, so OK is pressed only after it
        // shows.
        waitFor(() -> ((ImageView) shoot.findViewById(R.id.cropImage)).getDrawable() != null);
        shoot.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shoot).getResultCode());
        // headBitmap is cut to the width the editor asked for in the imagewidth extra.
        assertEquals(camera.intent.getIntExtra("imagewidth", 0), NewyearCameraActivity.headBitmap.getWidth());
        Bitmap head = NewyearCameraActivity.headBitmap;
        // The editor gets null data, so the head it shows must come from the static headBitmap;
        // the assertion checks that the same bitmap sits on view 2.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(head, ((BitmapDrawable) ((ImageView) editor.findViewById(2)).getDrawable()).getBitmap());
    }
}
