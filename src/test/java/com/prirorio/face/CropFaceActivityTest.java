package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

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
        CropFaceActivity activity = Robolectric.buildActivity(CropFaceActivity.class).setup().get();
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(230, 190, 160));
        activity.upLoadImage(face);
        waitFor(() -> isUploaded(activity));
        activity.findViewById(R.id.select).performClick(); // now picks "f"
        activity.findViewById(R.id.right_sure).performClick();

        Intent[] studio = new Intent[1];
        // The service is asked again every 2 s until the model is ready.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            return studio[0] != null || (studio[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        assertEquals(MakeSceneActivity.class.getName(), studio[0].getComponent().getClassName());
        assertEquals(3, studio[0].getIntExtra("pageIndex", 0));
        assertEquals("f", studio[0].getStringExtra("gender"));
        File model = new File(studio[0].getStringExtra("faceModlePath"));
        assertTrue(model.isDirectory());
        assertTrue(new String(Files.readAllBytes(new File(model, "json.txt").toPath()), "UTF-8").contains("f"));
    }

    private static boolean isUploaded(CropFaceActivity activity) throws Exception {
        java.lang.reflect.Field f = CropFaceActivity.class.getDeclaredField("isUploadedImage");
        f.setAccessible(true);
        return f.getBoolean(activity);
    }
}
