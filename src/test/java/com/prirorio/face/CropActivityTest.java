/*
 * Drives the crop screen as it is opened for a camera shot meant as a scene backdrop. A 1280x720
 * blue JPEG is written to the cache dir and passed as a file Uri with the backdrop, resize and
 * camera flags. The crop button must then finish the activity with result code 1111 and a file
 * name ending in _tempimage.jpg. The saved image, read back from face3d/scene/tempimage under
 * FaceApplication.download_selected_sdcard, must keep a 16:9 shape. That folder is created
 * beforehand because the result is read from it.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
        // The 1280x720 source already has the 16:9 ratio the saved crop is checked for.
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
        // At the screen's own size: the cropper used to shrink itself out of step with its
        // picture (y < 0) and to keep a crop window 40 px wide instead of 16:9.
        activity.onWindowFocusChanged(true);
        // Waits until the cropper's inner ImageView has a drawable, or stops early if the activity
        // finished, so a failed load fails on the next assertion instead of hanging.
        waitFor(() -> ((android.widget.ImageView) crop.findViewById(com.edmodo.cropper.R.id.ImageView_image)).getDrawable() != null || activity.isFinishing());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.cropBut).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1111, shadowOf(activity).getResultCode());
        String name = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(name.endsWith("_tempimage.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds are decoded, because just the width and height are compared.
        BitmapFactory.decodeFile(FaceApplication.download_selected_sdcard + "/face3d/scene/tempimage/" + name, size);
        // The width/height ratio must be within 0.02 of 16/9, roughly 1.778.
        assertEquals(16 / 9f, size.outWidth / (float) size.outHeight, 0.02f);
    }
}
