/*
 * Follows the face flow from crop to studio against the ApiServer, with storage mounted, user 701
 * and a 320x470 screen. A flat skin-coloured 200x200 bitmap is cropped, uploaded, given gender "f"
 * and confirmed. The test then idles the main looper in 2 s steps until MakeSceneActivity is
 * started. That start must open page 3 with gender f and a model directory whose json.txt contains
 * f. isUploaded reads the activity's private isUploadedImage field by reflection to tell when the
 * upload has finished.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face3d.MakeSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class CropFaceActivityTest {

    @Test
    public void aCroppedFaceIsModelledDownloadedAndOpensTheStudioOnItsDressPage() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("701");
        // Width 320 makes the crop frame half the screen, 160 px, the size asserted for the cut
        // below.
        GlobleData.screenWidth = 320;
        GlobleData.screenHeight = 470;
        CropFaceActivity.faceBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        CropFaceActivity.faceBitmap.eraseColor(Color.rgb(230, 190, 160));
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class,
                new Intent().putExtra("isCamera", true)).setup().visible().get();
        // Cropping cuts the frame (half the screen wide) out of the photo area; it crashed while
        // that area was empty and unsized.
        activity.findViewById(R.id.select).performClick();
        Bitmap cut = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_result)).getDrawable()).getBitmap();
        assertEquals(160, cut.getWidth());
        assertEquals(160, cut.getHeight());
        // The next click on select only picks the gender after the upload is done, so the test
        // waits on the private flag first.
        waitFor(() -> isUploaded(activity));
        activity.findViewById(R.id.select).performClick(); // now picks "f"
        activity.findViewById(R.id.right_sure).performClick();

        Intent[] studio = new Intent[1];
        // The service is asked again every 2 s until the model is ready.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity consumes the intent, so the first one found is kept in the
            // array and later polls stop fetching.
            return studio[0] != null || (studio[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(MakeSceneActivity.class.getName(), studio[0].getComponent().getClassName());
        assertEquals(3, studio[0].getIntExtra("pageIndex", 0));
        assertEquals("f", studio[0].getStringExtra("gender"));
        File model = new File(studio[0].getStringExtra("faceModlePath"));
        assertTrue(model.isDirectory());
        assertTrue(new String(Files.readAllBytes(new File(model, "json.txt").toPath()), "UTF-8").contains("f"));
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the field is renamed, failing the wait with
     * an error.
     */
    private static boolean isUploaded(CropFaceActivity activity) throws Exception {
        java.lang.reflect.Field f = CropFaceActivity.class.getDeclaredField("isUploadedImage");
        f.setAccessible(true);
        return f.getBoolean(activity);
    }
}
