package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face3d.MakeSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class PlayerListsActivityTest {

    @Test
    public void aFilmsActorListAddsFromTheLibraryAndReturnsToTheStudio() throws Exception {
        GlobleData.G_User.setId("701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerListsActivity.class)
                .putExtra("movieId", 42L)
                .putExtra("isMakingSelf", true);
        PlayerListsActivity activity = Robolectric.buildActivity(PlayerListsActivity.class, intent).setup().get();
        assertTrue(PlayerListsActivity.isMakingSelf);
        assertTrue(FaceApplication.sceneDownModel.isExitMovieTable("42"));
        assertFalse(Studio3dTesting.spinnerShown(activity.getWindow().getDecorView()));

        activity.findViewById(R.id.player_libs_layout).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerLibsActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(42L, add.intent.getLongExtra("movieId", 0));

        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeSceneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("pageIndex", 0));
        assertTrue(activity.isFinishing());
    }
}
