/*
 * Checks how the application chooses its starting user. With no sign-in file the user id is "-1".
 * After a readable last-login JSON file is written, onCreate loads that file's id. After the file
 * is overwritten with malformed text, onCreate falls back to "-1". The same app object and file
 * are reused, so each onCreate call reads the file's current contents.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(AppTestRunner.class)
public class FaceApplicationTest {

    @Test
    public void theAppStartsAsTheLastSignedInUserOrElseAsAGuest() throws Exception {
        FaceApplication app = (FaceApplication) RuntimeEnvironment.getApplication();
        assertEquals("-1", GlobleData.G_User.getId());

        // Storage must be marked mounted before the last-login path is used, and the parent
        // folders are made first because FileWriter does not create them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File lastLogin = new File(SDCardUtil.getLastLoginFile());
        lastLogin.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(lastLogin)) {
            out.write("{\"id\":\"1024\",\"nick\":\"ann\"}");
        }
        app.onCreate();
        assertEquals("1024", GlobleData.G_User.getId());

        // An unreadable file counts as no sign-in.
        try (FileWriter out = new FileWriter(lastLogin)) {
            out.write("{broken");
        }
        app.onCreate();
        assertEquals("-1", GlobleData.G_User.getId());
    }
}
