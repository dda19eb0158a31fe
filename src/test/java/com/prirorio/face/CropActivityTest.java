package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class CropActivityTest {

    @Test
    public void aPhotoTakenForTheBackdropIsCroppedAndSavedUnderTempimage() throws Exception {
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        new File(FaceApplication.download_selected_sdcard + "/face3d/scene/tempimage").mkdirs();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap source = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As FindViewActivity passes a camera shot.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("CropImagePath", Uri.fromFile(photo))
                .putExtra("isFromFindView", true)
                .putExtra("changeSize", true)
                .putExtra("isCamera", true);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().visible().get();
        CropImageView crop = (CropImageView) activity.findViewById(R.id.cropImageView);
        crop.measure(720, 1000);
        crop.layout(0, 0, 720, 1000);
        activity.onWindowFocusChanged(true);
        waitFor(() -> ((android.widget.ImageView) crop.findViewById(com.edmodo.cropper.R.id.ImageView_image)).getDrawable() != null || activity.isFinishing());
        assertTrue(!activity.isFinishing());
        crop.measure(720, 1000);
        crop.layout(0, 0, 720, 1000);
        activity.findViewById(R.id.cropBut).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1111, shadowOf(activity).getResultCode());
        String name = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(name.endsWith("_tempimage.jpg"));
        assertTrue(new File(FaceApplication.download_selected_sdcard + "/face3d/scene/tempimage/" + name).length() > 0);
    }
}
