/*
 * Exercises a film's actor screens under Robolectric: PlayerListsActivity, which lists the film's
 * actors, and PlayerLibsActivity, the library they are picked from. Tests set shared state
 * directly before building an activity. That state is the user id in GlobleData.G_User,
 * screenWidth and the static PlayerListsActivity.seletList. Results are read from
 * FaceApplication.sceneDownModel, the static isMakingSelf flag and Robolectric's records of
 * started activities, services and dialogs. The download test fills seletList before the activity
 * exists and empties it in a finally block, because the list outlives the test. The library tests
 * start the local ApiServer and wait for rows with Studio3dTesting.waitFor before clicking.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullRefreshRecyclerView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.ActionDownloadService;
import com.prirorio.face3d.MakeSceneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class PlayerListsActivityTest {

    @Test
    public void aFilmsActorListAddsFromTheLibraryAndReturnsToTheStudio() throws Exception {
        // The user id must be in place before the activity is built, since setup runs during
        // buildActivity.
        GlobleData.G_User.setId("701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerListsActivity.class)
                .putExtra("movieId", 42L)
                .putExtra("isMakingSelf", true);
        PlayerListsActivity activity = Robolectric.buildActivity(PlayerListsActivity.class, intent).setup().get();
        // The isMakingSelf extra ends up in the activity's static flag of the same name.
        assertTrue(PlayerListsActivity.isMakingSelf);
        // Film 42 gets an entry in sceneDownModel's movie table as part of setup.
        assertTrue(FaceApplication.sceneDownModel.isExitMovieTable("42"));
        assertFalse(Studio3dTesting.spinnerShown(activity.getWindow().getDecorView()));

        // The add button was an empty box 0 px high.
        WorkPageTest.shows(activity.findViewById(R.id.player_libs_layout));
        activity.findViewById(R.id.player_libs_layout).performClick();
        // The add button starts PlayerLibsActivity for a result and passes on movieId 42 as a
        // long; 0 is only the fallback if the extra were missing.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerLibsActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(42L, add.intent.getLongExtra("movieId", 0));

        // In making-self mode, back goes to MakeSceneActivity at pageIndex 1 and finishes this
        // screen.
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeSceneActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("pageIndex", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyActorPickedForAFilmIsDownloadedOneAfterAnother() throws Exception {
        GlobleData.G_User.setId("701");
        // Two official actors picked in the library, neither downloaded yet.
        for (int id : new int[]{81, 82}) {
            CategoryItemSource actor = new CategoryItemSource();
            actor.setId(id);
            actor.setTitle("演员" + id);
            // seletList holds the library picks, and the activity reads it when built for film 43.
            PlayerListsActivity.seletList.add(actor);
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerListsActivity.class)
                    .putExtra("movieId", 43L)
                    .putExtra("isMakingSelf", true);
            PlayerListsActivity activity = Robolectric.buildActivity(PlayerListsActivity.class, intent).setup().get();
            // Waits until both picked actors are stored as players of film 43.
            Studio3dTesting.waitFor(() -> FaceApplication.sceneDownModel.getMoviePlayers("43").size() == 2);
            // Only the download for actor 81 starts at first. The null check proves 82 is not
            // started alongside it.
            assertEquals("81", shadowOf(activity).getNextStartedService().getStringExtra(ActionDownloadService.ACTION_ID));
            assertNull(shadowOf(activity).getNextStartedService());

            // The first actor's download ends: the second one is fetched next.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.fenghui.download.completed")
                    .putExtra("type", "action").putExtra(ActionDownloadService.ACTION_ID, "81"));
            // Idling the main looper delivers the broadcast to the activity, which then starts the
            // next download.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedService();
            assertNotNull(next);
            assertEquals("82", next.getStringExtra(ActionDownloadService.ACTION_ID));
        } finally {
            // Emptying the static list in finally keeps the two picks out of later tests even when
            // an assertion fails.
            PlayerListsActivity.seletList.clear();
        }
    }

    @Test
    public void theActorLibraryListsItsActorsAndAFreeOneOffersToBeTaken() throws Exception {
        ApiServer.start();
        GlobleData.G_User.setId("701");
        // Set before the activity is built, so the value is in place during its setup.
        GlobleData.screenWidth = 320;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerLibsActivity.class).putExtra("movieId", 42L);
        // visible() attaches the window so the RecyclerView lays out child rows, which
        // getChildCount below relies on.
        PlayerLibsActivity activity = Robolectric.buildActivity(PlayerLibsActivity.class, intent).setup().visible().get();
        RecyclerView two = ((PullRefreshRecyclerView) activity.findViewById(R.id.two_player_list)).getRefreshableView();
        // The list used to measure row 0 before it had laid out any row, and crashed.
        Studio3dTesting.waitFor(() -> two.getChildCount() == 3);
        // Clicking the first row's icon opens a lock dialog. Its text must equal s3d_lock_free
        // formatted with that actor's name.
        two.getChildAt(0).findViewById(R.id.player_icon).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertTrue(Studio3dTesting.findText(lock.getWindow().getDecorView(), activity.getString(R.string.s3d_lock_free, "小明")) != null);
    }

    @Test
    public void aMembersOnlyActorIsNotFreeForANonMember() throws Exception {
        GlobleData.G_User.setId("702");
        GlobleData.G_User.setIsHuiyuan(0);
        Studio3dTesting.setCoins("702", 10);
        GlobleData.screenWidth = 320;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerLibsActivity.class).putExtra("movieId", 42L);
        PlayerLibsActivity activity = Robolectric.buildActivity(PlayerLibsActivity.class, intent).setup().visible().get();
        RecyclerView three = ((PullRefreshRecyclerView) activity.findViewById(R.id.three_player_list)).getRefreshableView();
        // The getFhIcon check makes sure the seeded balance of 10 has been loaded before the click
        // decides what the dialog offers.
        Studio3dTesting.waitFor(() -> three.getChildCount() == 2 && GlobleData.G_User.getFhIcon() == 10);
        // 老师 costs 60 coins and is free for members: a non-member with 10 is sent to the shop.
        three.getChildAt(0).findViewById(R.id.player_icon).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(Studio3dTesting.findText(lock.getWindow().getDecorView(), activity.getString(R.string.s3d_lock_poor, "老师", 60)) != null);
        // Confirming with too few coins starts NewShopActivity.
        lock.findViewById(R.id.sure).performClick();
        assertEquals(NewShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Membership is switched on only for the second click, so the dialog takes the member
        // wording.
        GlobleData.G_User.setIsHuiyuan(1);
        three.getChildAt(0).findViewById(R.id.player_icon).performClick();
        lock = ShadowDialog.getLatestDialog();
        // Reset before the assertion, so a failure does not leave the user a member for later
        // tests.
        GlobleData.G_User.setIsHuiyuan(0);
        assertTrue(Studio3dTesting.findText(lock.getWindow().getDecorView(), activity.getString(R.string.s3d_lock_vip, "老师")) != null);
    }
}
