/*
 * Tests the 3D studio, whose pages talk to the Unity engine through UnityPlayer messages. The test
 * reads what the studio sent from UnityPlayer.sentMessages and plays the engine's part by calling
 * the activity's and fragments' callbacks directly. The tests cover page switching and each
 * shooting tool, the first-use guide, saving drafts and resuming them from both draft lists, and
 * the dress page with its outfit download and actor save. Two more tests leave the dress page
 * early. greetingEntry() produces the studio intent the make menu creates, resumes() checks a
 * resumed draft, and idle() runs posted work on the main looper.
 */
package com.prirorio.face;

import static com.prirorio.face.Studio3dTesting.findText;
import static com.prirorio.face.Studio3dTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorio.face.common.API;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.CategoryItemSource;
import com.prirorio.face.scenedownload.SceneDownloadService;
import com.prirorio.face3d.ChangeEquipFragment;
import com.prirorio.face3d.DraftActivity;
import com.prirorio.face3d.EditClipFragment;
import com.prirorio.face3d.MakeSceneActivity;
import com.prirorio.face3d.MakeVideoFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MakeSceneActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Downloads and test films go under the app's external files directory, so every path
        // built from download_selected_sdcard lies inside the sandbox.
        FaceApplication.download_selected_sdcard = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        GlobleData.G_User.setId("604");
        // The voiced first-use guide is done, so no guide step waits on a voice.
        RuntimeEnvironment.getApplication().getSharedPreferences("faceguide", 0).edit().putBoolean("guide", true).commit();
        // sentMessages is static, so it is emptied before each test; otherwise sent() could match
        // a message left over from an earlier test.
        UnityPlayer.sentMessages.clear();
    }

    private static boolean sent(String message) {
        // Each message to the engine carries the listener's name as a prefix, so sent("x()") looks
        // for "androidListener.x()".
        return UnityPlayer.sentMessages.contains("androidListener." + message);
    }

    private static void idle() {
        // idle() only runs tasks that are already due; delayed tasks need idleFor, which the
        // half-second waits below use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The studio as the make menu's greeting entry opens it. */
    private static Intent greetingEntry() {
        // The studio intent comes from tapping the real menu entry, so it carries the same extras
        // a user's tap produces, including draftFolder, which the draft tests read back.
        MakeChoiceActivity choice = Robolectric.buildActivity(MakeChoiceActivity.class).setup().get();
        choice.findViewById(R.id.zhufu).performClick();
        return shadowOf(choice).getNextStartedActivity();
    }

    @Test
    public void theStudioSwitchesPagesAndTalksWithTheEngine() throws Exception {
        ActivityController<MakeSceneActivity> controller = Robolectric.buildActivity(MakeSceneActivity.class, greetingEntry()).setup();
        MakeSceneActivity studio = controller.get();
        FragmentManager fm = studio.getSupportFragmentManager();
        MakeVideoFragment shoot = (MakeVideoFragment) fm.findFragmentByTag("makeVideoFragment");
        assertTrue(shoot.isVisible());
        // On opening, the studio shows the shooting page and tells the engine to switch to page 1.
        assertTrue(sent("switchFragment(1)"));
        assertEquals(View.VISIBLE, studio.findViewById(R.id.item_transtion).getVisibility());
        // The engine reports it is ready and the page switched: the loading overlay and the mask go.
        studio.unityInitComplte();
        studio.switchFragmentComplete();
        idle();
        assertNull(studio.findViewById(R.id.item_transtion));
        assertEquals(View.GONE, shoot.getView().findViewById(R.id.zhezhao).getVisibility());

        // Scene: the engine answers with the current scene, the backdrop picker's choice goes to it.
        shoot.getView().findViewById(R.id.selectScene).performClick();
        assertTrue(sent("getCurrentScenePath()"));
        // The test answers as the engine would; only after this reply does the studio open the
        // backdrop picker for a result.
        shoot.getCurrentScenePath("scene/101");
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(studio).getNextStartedActivityForResult();
        assertEquals(FindViewActivity.class.getName(), pick.intent.getComponent().getClassName());
        // receiveResult delivers the picked item to the studio, and the same path&type string is
        // passed to chooseScene.
        shadowOf(studio).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("pathAndType", "scene/101/1011/entry101&1"));
        assertTrue(sent("chooseScene(scene/101/1011/entry101&1)"));

        // Actor: the film's actor list opens, and the actor it hands back reaches the engine.
        shoot.getView().findViewById(R.id.selectActor).performClick();
        assertTrue(sent("getCurrentAllActorPath()"));
        shoot.getCurrentAllActorPath("player/201/2011/entry201");
        Intent actors = shadowOf(studio).getNextStartedActivity();
        assertEquals(PlayerListsActivity.class.getName(), actors.getComponent().getClassName());
        // The actor list is given the studio's movie id.
        assertEquals(studio.getIntentData().getMoiveId(), actors.getLongExtra("movieId", 0));
        // The actor list answers by reopening the studio through newIntent rather than by a
        // result; pageIndex 1 keeps the shooting page.
        controller.newIntent(new Intent().putExtra("actorPath", "player/202/2021/entry202").putExtra("pageIndex", 1));
        idle();
        assertTrue(sent("chooseActor(player/202/2021/entry202)"));

        // Subtitles: the engine gives the line's place and text, the dialog sends the new ones back.
        shoot.getView().findViewById(R.id.addWords).performClick();
        assertTrue(sent("getWordsPos()"));
        // The engine's reply carries the line's place and its current text, empty here.
        shoot.showAddWordsDialog(1, "");
        idle();
        android.app.Dialog words = ShadowDialog.getLatestDialog();
        ((EditText) words.findViewById(R.id.edittext)).setText("开拍了");
        words.findViewById(R.id.zhong).performClick();
        words.findViewById(R.id.ok).performClick();
        // The message carries the chosen place, 2 after the zhong tap, then '&' and the typed
        // text.
        assertTrue(sent("setWords(2&开拍了)"));

        // The engine's progress and shot count show on the page.
        shoot.noticeUpdateProgess(2.54f, 10f);
        // With clip index 2, the toLastFrame control must be visible.
        shoot.setClipIndex(2, true);
        idle();
        assertEquals("2.5s", ((TextView) shoot.getView().findViewById(R.id.totalTime)).getText().toString());
        assertEquals(View.VISIBLE, shoot.getView().findViewById(R.id.toLastFrame).getVisibility());

        // Rendering: the engine hands over the recorded film, which goes on to dubbing.
        shoot.getView().findViewById(R.id.nextStep).performClick();
        assertTrue(sent("recordVideo()"));
        // Begin and end are reported in that order; the end then opens dubbing with the movie id,
        // converted to a string, as the project id.
        shoot.noticeBeginRecordVideo();
        shoot.recordVideoEnd();
        idle();
        Intent dub = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoDubActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals(String.valueOf(studio.getIntentData().getMoiveId()), dub.getStringExtra("videoPrjId"));

        // Edit shots: the page asks for the shots, lists what the engine sends, and returns when it is done.
        shoot.getView().findViewById(R.id.make_video_top_bar).performClick();
        idle();
        // Tapping the top bar replaces the shooting page with the edit page and sends
        // switchFragment(2).
        EditClipFragment edit = (EditClipFragment) fm.findFragmentByTag("editClipFragment");
        assertTrue(edit.isVisible());
        assertFalse(shoot.isVisible());
        assertTrue(sent("switchFragment(2)"));
        // The clip list is asked for only after a delay, so the looper is advanced 600 ms before
        // the request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(sent("getClipList()"));
        // The engine's reply is JSON with one entry per shot; its two entries make the total label
        // show a count of 2.
        edit.getClipList("{\"simpleClipInfoList\":[{\"clipName\":\"c1\",\"useTime\":1.5},{\"clipName\":\"c2\",\"useTime\":2}]}");
        idle();
        assertEquals("共2个镜头", ((TextView) edit.getView().findViewById(R.id.totalClip)).getText().toString());
        edit.getView().findViewById(R.id.ok).performClick();
        // Confirming only sends editClipEnd(1); the page switches back when the engine calls
        // editClipEnd.
        assertTrue(sent("editClipEnd(1)"));
        // Cleared so the switchFragment(1) check after it cannot match the message sent when the
        // studio first opened.
        UnityPlayer.sentMessages.clear();
        edit.editClipEnd();
        idle();
        assertTrue(shoot.isVisible());
        assertTrue(sent("switchFragment(1)"));
    }

    @Test
    public void theFirstUseGuideLeadsToTheActorPickerUntilItIsPassed() throws Exception {
        // setUp marks the guide done; this test marks it pending again so the guide runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("faceguide", 0).edit().putBoolean("guide", false).commit();
        // Every voice clip plays for a second in Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MakeSceneActivity studio = Robolectric.buildActivity(MakeSceneActivity.class, greetingEntry()).setup().get();
        studio.unityInitComplte();
        idle();
        // While the guide is pending, the engine's ready callback makes the studio place the guide
        // actor.
        assertTrue(sent("chooseGuideActor(player/2/5/fenghuiniang)"));
        // The engine asks for the add-actor step: tapping its highlight acts as the actor button.
        studio.recieveGuideMsg("GUIDE_TYPE_AddActor");
        idle();
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Tapping the highlight does the actor button's work, asking the engine for actor paths,
        // and closes the guide dialog.
        guide.findViewById(R.id.click_img).performClick();
        assertTrue(sent("getCurrentAllActorPath()"));
        assertFalse(guide.isShowing());
        // Passing the guide, confirmed, ends it for good.
        studio.recieveGuideMsg("GUIDE_TYPE_AddActor");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pass_guide).performClick();
        // pass_guide opens a confirmation dialog, and its button2 confirms; only after that is the
        // guide flag stored as done.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("faceguide", 0).getBoolean("guide", false));
        UnityPlayer.sentMessages.clear();
        studio.unityInitComplte();
        idle();
        // Once the flag is stored, the engine's ready callback no longer places the guide actor.
        assertFalse(sent("chooseGuideActor(player/2/5/fenghuiniang)"));
    }

    @Test
    public void aDraftSavedByTheEngineOpensAgainFromTheDraftList() throws Exception {
        Intent open = greetingEntry();
        MakeSceneActivity studio = Robolectric.buildActivity(MakeSceneActivity.class, open).setup().get();
        long movieId = studio.getIntentData().getMoiveId();
        shadowOf(studio).clearNextStartedActivities();
        studio.findViewById(R.id.saveToDraft).performClick();
        assertTrue(sent("saveToDraft()"));
        // The engine's save reply is draft JSON; its makeTime names the draft's file in the draft
        // folder, as the exists check for 1700000000000 shows.
        studio.saveToDraft("{\"draftIcon\":\"/x/icon.jpg\",\"videoPath\":\"/x/film.data\",\"makeTime\":\"1700000000000\","
                + "\"videoLength\":\"12.5\",\"allUse2DImages\":[\"/x/bg.jpg\"]}", true);
        idle();
        // The draft folder comes from the entry intent, so the studio and the draft list work on
        // the same folder.
        String folder = open.getStringExtra("draftFolder");
        assertTrue(new File(folder, "1700000000000").exists());

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class,
                new Intent().putExtra("draftFolder", folder)).setup().get();
        ListView list = drafts.findViewById(R.id.draftList);
        idle();
        // Opening the first row of the draft list starts the studio again with the draft in its
        // intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent resume = shadowOf(drafts).getNextStartedActivity();
        assertEquals(MakeSceneActivity.class.getName(), resume.getComponent().getClassName());

        MakeSceneActivity again = resumes(resume, "/x/film.data", movieId);
        // Saving again replaces the draft it was opened from.
        again.saveToDraft("{\"videoPath\":\"/x/film.data\",\"makeTime\":\"1700000000500\"}", false);
        idle();
        assertFalse(new File(folder, "1700000000000").exists());
        assertTrue(new File(folder, "1700000000500").exists());
    }

    @Test
    public void aResumedDraftSavedAgainUnderItsMakeTimeIsKept() throws Exception {
        Intent open = greetingEntry();
        MakeSceneActivity studio = Robolectric.buildActivity(MakeSceneActivity.class, open).setup().get();
        long movieId = studio.getIntentData().getMoiveId();
        studio.saveToDraft("{\"videoPath\":\"/x/film.data\",\"makeTime\":\"1700000003000\"}", false);
        idle();
        String folder = open.getStringExtra("draftFolder");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class,
                new Intent().putExtra("draftFolder", folder)).setup().get();
        ListView list = drafts.findViewById(R.id.draftList);
        idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        MakeSceneActivity again = resumes(shadowOf(drafts).getNextStartedActivity(), "/x/film.data", movieId);
        // The engine saves the resumed film under the make time it had: its draft stays.
        again.saveToDraft("{\"videoPath\":\"/x/film.data\",\"makeTime\":\"1700000003000\"}", false);
        idle();
        assertTrue(new File(folder, "1700000003000").exists());
    }

    @Test
    public void a3dDraftOpensFromMyDraftsInTheStudioWhichResumesIt() throws Exception {
        MakeSceneActivity studio = Robolectric.buildActivity(MakeSceneActivity.class, greetingEntry()).setup().get();
        long movieId = studio.getIntentData().getMoiveId();
        // The film is an actual empty file at videoPath, placed under the download folder.
        File film = new File(FaceApplication.download_selected_sdcard, "film3d.data");
        film.createNewFile();
        studio.saveToDraft("{\"videoPath\":\"" + film + "\",\"makeTime\":\"1700000001000\",\"videoLength\":\"8\"}", false);
        idle();

        NewDraftActivity drafts = Robolectric.buildActivity(NewDraftActivity.class).setup().get();
        idle();
        ListView list = drafts.findViewById(R.id.drafts_list);
        // The cover is tapped on a row built straight from the adapter, so the test does not
        // depend on the list being laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.draft_cover).performClick();
        Intent resume = shadowOf(drafts).getNextStartedActivity();
        assertEquals(MakeSceneActivity.class.getName(), resume.getComponent().getClassName());
        resumes(resume, film.toString(), movieId);
    }

    /** The studio opened with a draft resumes its film in the engine, under the film's id. */
    private static MakeSceneActivity resumes(Intent resume, String film, long movieId) {
        // Cleared so the resumeFromDraft check can only match messages from this new studio.
        UnityPlayer.sentMessages.clear();
        MakeSceneActivity again = Robolectric.buildActivity(MakeSceneActivity.class, resume).setup().get();
        // The film path is sent only after the engine reports it is ready, so the ready callback
        // is called first.
        again.unityInitComplte();
        idle();
        assertTrue(sent("resumeFromDraft(" + film + ")"));
        // The resumed studio must keep the original film's movie id.
        assertEquals(movieId, again.getIntentData().getMoiveId());
        return again;
    }

    @Test
    public void theDressPageDressesANewFaceAndSavesItAsAnActor() throws Exception {
        // Each dress test uses its own face folder (face7, face8, face9), so their model paths
        // never overlap.
        File face = new File(FaceApplication.download_selected_sdcard, "face3d/faces/face7");
        MakeSceneActivity studio = Robolectric.buildActivity(MakeSceneActivity.class, dressPage(face)).setup().get();
        ChangeEquipFragment page = (ChangeEquipFragment) studio.getSupportFragmentManager().findFragmentByTag("changeEquipFragment");
        assertTrue(sent("switchFragment(3)"));
        // The avatar message joins the face path and the gender from the intent with '&'.
        assertTrue(sent("ShowAvatar(" + face.getPath() + "&m)"));
        View root = page.getView();
        // The categories are requested half a second after the page is made, so the looper is
        // advanced past that before waiting for the tab labels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> findText(root, "发型") != null);
        assertNotNull(findText(root, "皮肤"));

        // Skin: the sliders send the beauty values, and the engine's values move the sliders.
        idle();
        SeekBar whiten = root.findViewById(R.id.skin_care_seekbar);
        // The sliders run from 0 to 1000: progress 500 is sent as 0.5, after the leading 1.
        whiten.setProgress(500);
        assertTrue(sent("recieveFaceBeautyData(1&0.5)"));
        // Engine values go the other way on the same scale: 0.3 moves the first slider to 300, and
        // 0.2 moves the buffing slider to 200.
        page.getFaceBeautyData(0.3f, 0.2f);
        assertEquals(300, whiten.getProgress());
        assertEquals(200, ((SeekBar) root.findViewById(R.id.buffing_seekbar)).getProgress());

        // Outfit: the first tap downloads it, the next puts it on.
        ((View) findText(root, "上衣").getParent()).performClick();
        idle();
        waitFor(() -> outfitCell(root) != null);
        outfitCell(root).performClick();
        // The first tap starts the download service; the service queue is drained and its last
        // intent taken.
        Intent download = lastStartedService(studio);
        assertEquals("1101", download.getStringExtra("scene_id"));
        // Robolectric does not run started services by itself, so the captured intent is run
        // through a service built here, with start id 1.
        Robolectric.buildService(SceneDownloadService.class, download).create().startCommand(0, 1);
        // The download is complete once the equip model maps id 1101 to an asset name; ChangeItem
        // later carries that same name.
        waitFor(() -> FaceApplication.equipDownModel.getAssetNameById("1101") != null);
        // The cell's loading overlay is hidden once the download finishes; only then does the next
        // tap put the outfit on.
        waitFor(() -> ((View) outfitCell(root).getParent()).findViewById(R.id.rl_load_content).getVisibility() == View.GONE);
        outfitCell(root).performClick();
        assertTrue(sent("ChangeItem(" + FaceApplication.equipDownModel.getAssetNameById("1101") + ")"));
        // selectSuitId is static on the fragment and records the outfit now worn.
        assertEquals("1101", ChangeEquipFragment.selectSuitId);

        // Save: the name box, the engine draws the icon, and the face is kept as the user's actor.
        root.findViewById(R.id.tv_save).performClick();
        ((EditText) root.findViewById(R.id.tv_name)).setText("小七");
        root.findViewById(R.id.iv_confirm).performClick();
        // The last message sent is the icon request, whose argument is an icon path under the face
        // folder.
        String icon = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertTrue(icon, icon.startsWith("androidListener.saveFaceModelIcon(" + face.getPath() + "/"));
        // The engine's reply passes the path back, cut from between the request's parentheses.
        page.saveFaceModelIconComplete(icon.substring(icon.indexOf('(') + 1, icon.length() - 1));
        ArrayList<CategoryItemSource> mine = FaceApplication.sceneDownModel.getFaceModels("604");
        assertEquals(1, mine.size());
        assertEquals("小七", mine.get(0).getTitle());
        // The saved actor gets a non-zero id, and outfit 1101 is stored under that id.
        assertNotEquals(0L, mine.get(0).getId());
        assertEquals("1101", FaceApplication.sceneDownModel.getFaceModelsSuitId(String.valueOf(mine.get(0).getId())));
        Intent back = shadowOf(studio).getNextStartedActivity();
        assertEquals(PlayerLibsActivity.class.getName(), back.getComponent().getClassName());
        // The studio then opens the actor library with movie id 9, taken from dressPage's intent.
        assertEquals(9L, back.getLongExtra("movieId", 0));
    }

    /** The dress page for a new face, as CropFaceActivity opens it once the face is modelled. */
    private static Intent dressPage(File face) {
        // The face folder is created before the studio opens with its path.
        face.mkdirs();
        // pageIndex 3 opens the dress page, as the switchFragment(3) check confirms; the category
        // and outfit URLs are passed in the intent.
        return new Intent(RuntimeEnvironment.getApplication(), MakeSceneActivity.class)
                .putExtra("url", API.getMovieId).putExtra("userId", "604")
                .putExtra("apiUrlEquip", API.API_GET_CATEGROY_SOURCE).putExtra("apiUrl", API.API_GET_CATEGORY)
                .putExtra("pageIndex", 3).putExtra("faceModlePath", face.getPath())
                .putExtra("moiveId", 9L).putExtra("gender", "m");
    }

    @Test
    public void leavingTheDressPageBeforeItAsksForItsCategoriesDoesNotCrash() {
        ActivityController<MakeSceneActivity> controller = Robolectric.buildActivity(MakeSceneActivity.class,
                dressPage(new File(FaceApplication.download_selected_sdcard, "face3d/faces/face8"))).setup();
        // The page is destroyed before its delayed category request runs. Advancing the looper
        // afterwards lets that request fire against the closed page, and the test passes if
        // nothing throws.
        controller.pause().stop().destroy();
        // The categories are asked for half a second after the page is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void leavingTheDressPageWhileItsCategoriesLoadStillSaysTheyFailed() throws Exception {
        // The server cannot give the categories, and its answer comes after the user has left.
        Intent dress = dressPage(new File(FaceApplication.download_selected_sdcard, "face3d/faces/face9"))
                .putExtra("apiUrl", API.HttpHost + "m=Gone");
        ActivityController<MakeSceneActivity> controller = Robolectric.buildActivity(MakeSceneActivity.class, dress).setup();
        // The delay passes first so the request goes out while the page is alive; its failing
        // reply then arrives after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.pause().stop().destroy();
        // The failure toast must still appear after the page is gone.
        waitFor(() -> "获取数据失败~".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first outfit's cover in the grid of the category that has loaded. */
    private static View outfitCell(View root) {
        // Only a shown grid with cells counts, so grids of hidden or empty categories are passed
        // over; the cover is rl_content in the first cell.
        if (root instanceof GridView && root.isShown() && ((GridView) root).getChildCount() > 0) {
            return ((GridView) root).getChildAt(0).findViewById(R.id.rl_content);
        }
        if (root instanceof ViewGroup) {
            // Depth-first over children in order, so the first matching grid in the view tree
            // wins; null means none has loaded yet.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outfitCell(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent lastStartedService(Activity activity) {
        Intent last = null;
        // Each call pops one started-service intent, so the loop drains the queue and keeps the
        // last one, or null if none was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }
}
