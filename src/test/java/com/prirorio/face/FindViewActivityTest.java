/*
 * Covers the backdrop picker screen. The first test walks a gallery pick and its crop result back
 * to the caller. The second downloads two scenes through the scene library and the download
 * service, then checks that the picker shows a tab for each downloaded category plus the all tab.
 * Both tests set FaceApplication.download_selected_sdcard to the app's external files directory
 * before any activity is built.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.findText;
import static com.prirorio.face.Studio3dTesting.sceneCell;
import static com.prirorio.face.Studio3dTesting.sceneDownload;
import static com.prirorio.face.Studio3dTesting.setCoins;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.scenedownload.SceneDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class FindViewActivityTest {

    @Test
    public void aGalleryPhotoIsCroppedAndBecomesTheBackdrop() throws Exception {
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        FindViewActivity activity = Robolectric.buildActivity(FindViewActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The local-photo button starts a GET_CONTENT pick for a result. The returned URI is
        // passed on to CropActivity under "CropImagePath" with the isFromFindView flag set.
        activity.findViewById(R.id.tv_local).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getParcelableExtra("CropImagePath"));
        assertTrue(crop.intent.getBooleanExtra("isFromFindView", false));

        // CropActivity answers with the saved file's name.
        shadow.receiveResult(crop.intent, 1111, new Intent().putExtra("path", "5_tempimage.jpg"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("scene/tempimage/5_tempimage.jpg&2", shadow.getResultIntent().getStringExtra("pathAndType"));
    }

    @Test
    public void twoDownloadedScenesAreListedByTheirCategories() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        GlobleData.G_User.setId("705");
        // Gives user 705 fifty coins on the server, then waits until the library's load has copied
        // them into G_User before any scene is bought.
        setCoins("705", 50);
        SceneLibraryActivity library = Robolectric.buildActivity(SceneLibraryActivity.class).setup().get();
        waitFor(() -> GlobleData.G_User.getFhIcon() == 50);
        // Each row is a category, a scene name and a scene id. Tapping the cell and confirming the
        // dialog queues a download. The service is then built by hand with the intent
        // sceneDownload finds for that id, and given one start command.
        for (String[] scene : new String[][] {{"室内", "教室", "101"}, {"户外", "公园", "103"}}) {
            sceneCell(library, scene[0], scene[1]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            Robolectric.buildService(SceneDownloadService.class, sceneDownload(library, scene[2])).create().startCommand(0, 1);
        }
        // Download records are keyed by the scene id followed by the user id; for example, "101"
        // and "705" give "101705". The loop waits until both records reach state 2.
        for (String id : new String[] {"101705", "103705"}) {
            waitFor(() -> FaceApplication.sceneDownModel.getById(id) != null && FaceApplication.sceneDownModel.getById(id).getState() == 2);
        }

        FindViewActivity activity = Robolectric.buildActivity(FindViewActivity.class).setup().get();
        View tabs = activity.findViewById(R.id.ll_content);
        // A tab must be found for each downloaded category as well as the all tab.
        assertTrue(findText(tabs, "全部") != null && findText(tabs, "室内") != null && findText(tabs, "户外") != null);
    }
}
