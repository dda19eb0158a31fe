/*
 * Robolectric tests of the dub screens. Each test opens VideoDubActivity through open and seeks
 * its VideoView to decide where takes and music clips begin and end. The record and music buttons
 * are tapped in pairs, and the RecordAndMusicModle tags on the timeline views are checked. A music
 * pick goes from BackGroundMusicActivity to LocalMusicActivity and back through receiveResult. The
 * chosen clip travels in the static LocalMusicActivity.bgMusicModel. The last test follows the
 * same music path on DubPreviewActivity.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirorio.face.adapter.BgMusicAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.BgMusicFragment;
import com.prirorio.face.model.BgMusics;
import com.prirorio.face.model.RecordAndMusicModle;
import com.prirorio.face.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import server.ApiServer;

/**
 * Dubbing a made video, up to the mix, whose FFmpeg step runs on x86 only. The video itself is
 * merged by FFmpeg too, so the screen is opened on a path that holds no video (no cover images
 * are read from it) and the tests move the play position themselves.
 */
@RunWith(AppTestRunner.class)
public class VideoDubActivityTest {

    /**
     * The draft project id. It names the merged video's folder and is checked on the music
     * screen's intent.
     */
    private static final String PRJ = "99003";

    @Before
    public void setUp() throws Exception {
        // The server is started but not kept, since no test here reads its store.
        ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("607");
        GlobleData.screenWidth = 720;
    }

    /** As SceneListActivity opens it after merging the shots. */
    private VideoDubActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDubActivity.class);
        // The merged video path sits in this project's folder under the video drafts folder.
        intent.putExtra("path", SDCardUtil.getVideoDraftsFolder() + "/" + PRJ + "/merged.mp4");
        intent.putExtra("id", 0);
        intent.putExtra("is2D", true);
        intent.putExtra("videoPrjId", PRJ);
        VideoDubActivity activity = Robolectric.buildActivity(VideoDubActivity.class, intent).setup().get();
        // The screen must stay open even though the path holds no video.
        assertFalse(activity.isFinishing());
        return activity;
    }

    /** Taps a button; its click listener takes the next tap once the main looper has run. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the track holds exactly one view and returns that view's tag as the clip model.
     */
    private static RecordAndMusicModle only(ViewGroup track) {
        assertEquals(1, track.getChildCount());
        return (RecordAndMusicModle) track.getChildAt(0).getTag();
    }

    @Test
    public void aTakeAndAMusicClipArePlacedOnTheTimeline() throws Exception {
        VideoDubActivity activity = open();
        VideoView video = (VideoView) activity.findViewById(R.id.dub_video);

        // A take from 1.5 s to 4 s of the video.
        video.seekTo(1500);
        // The first tap starts a take at the 1500 ms position, and the music button stays disabled
        // while recording.
        tap(activity, R.id.record_iamge);
        assertFalse(activity.findViewById(R.id.bgMusic_iamge).isEnabled());
        // Lets the recorder capture some audio before the take is stopped.
        Thread.sleep(300);
        video.seekTo(4000);
        tap(activity, R.id.record_iamge);
        RecordAndMusicModle take = only((ViewGroup) activity.findViewById(R.id.record_layout));
        assertEquals(1500, take.getStartTime());
        // 4000 − 1500 = 2500 ms between the two taps.
        assertEquals(2500, take.getLength());
        RandomAccessFile wav = new RandomAccessFile(take.getPath(), "r");
        byte[] riff = new byte[4];
        wav.readFully(riff);
        assertEquals("RIFF", new String(riff, "US-ASCII"));
        // A WAV header is 44 bytes, so a longer file holds recorded audio.
        assertTrue(wav.length() > 44);
        wav.close();
        assertTrue(activity.findViewById(R.id.bgMusic_iamge).isEnabled());

        // A music clip from 5 s: the music screen is opened for this clip and project.
        video.seekTo(5000);
        tap(activity, R.id.bgMusic_iamge);
        // The music screen is started for a result, which the test later hands back with
        // receiveResult.
        Intent toMusic = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BackGroundMusicActivity.class.getName(), toMusic.getComponent().getClassName());
        assertEquals(PRJ, toMusic.getStringExtra("videoPrjId"));
        BackGroundMusicActivity music = Robolectric.buildActivity(BackGroundMusicActivity.class, toMusic).setup().get();
        BgMusicFragment local = (BgMusicFragment) music.getSupportFragmentManager().getFragments().get(0);
        local.getView().findViewById(R.id.local_bgmusic_layout).performClick();
        Intent toLocal = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals(LocalMusicActivity.class.getName(), toLocal.getComponent().getClassName());
        // The local music screen hands back its cut (the cut itself is an FFmpeg step): 6 s of a song.
        File song = new File(SDCardUtil.getRootFolder(), "tailorMusic.mp3");
        song.createNewFile();
        // A 6000 ms clip, from 0 to 6000 ms of the song.
        LocalMusicActivity.bgMusicModel = new BgMusics.BgMusicModel("song", song.getPath(), 0, 6000);
        shadowOf(music).receiveResult(toLocal, Activity.RESULT_OK, null);
        // The music screen passes the local pick on by finishing with RESULT_OK. The test then
        // delivers that result to the dub screen.
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        shadowOf(activity).receiveResult(toMusic, Activity.RESULT_OK, null);

        // The clip ends at 8 s.
        video.seekTo(8000);
        tap(activity, R.id.bgMusic_iamge);
        RecordAndMusicModle clip = only((ViewGroup) activity.findViewById(R.id.bg_music_layout));
        assertEquals(song.getPath(), clip.getPath());
        // The clip starts where the first music tap was made, at 5000 ms. The second tap at 8000
        // ms gives 3000 ms on the timeline, while the model still holds the full 6000 ms cut.
        assertEquals(5000, clip.getStartTime());
        assertEquals(3000, clip.getLength());
        assertEquals(6000, clip.getModelLength());
        assertTrue(activity.findViewById(R.id.record_iamge).isEnabled());
    }

    /** Drags a handle by dx px: past the 5 px slop first, then by dx. */
    private static void drag(View handle, int dx) {
        // Each move is 10 px, in the direction of dx. For dx = 50 the touch goes down at 100,
        // moves to 110 and then 160, and lifts at 160.
        float x = 100, slop = Math.signum(dx) * 10;
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x + slop},
                {MotionEvent.ACTION_MOVE, x + slop + dx}, {MotionEvent.ACTION_UP, x + slop + dx}}) {
            // Every event uses down and event time 0 and y 0. Only the action and x change.
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, (Integer) step[0], (Float) step[1], 0, 0));
        }
    }

    @Test
    public void aSongIsListedPickedCutAndPlacedOnTheTimeline() throws Exception {
        File song = new File(SDCardUtil.getMusicFolder(), "tone.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 16000 zero bytes make a file in the music folder that the local tab lists.
            out.write(new byte[16000]);
        }
        // The phone's media index, as LocalMusicActivity reads it: one 10 s song.
        Robolectric.setupContentProvider(GetVideoAndGifActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues index = new ContentValues();
        index.put(MediaStore.Audio.Media.DISPLAY_NAME, song.getName());
        index.put(MediaStore.Audio.Media.DATA, song.getPath());
        index.put(MediaStore.Audio.Media.DURATION, 10000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, index);
        VideoDubActivity activity = open();
        VideoView video = (VideoView) activity.findViewById(R.id.dub_video);
        video.seekTo(1000);
        tap(activity, R.id.bgMusic_iamge);
        Intent toMusic = shadowOf(activity).getNextStartedActivityForResult().intent;
        BackGroundMusicActivity music = Robolectric.buildActivity(BackGroundMusicActivity.class, toMusic).setup().get();
        // Idling lets the local tab fill its list before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        BgMusicFragment local = (BgMusicFragment) music.getSupportFragmentManager().getFragments().get(0);
        // The music folder's song is a row of the local tab.
        assertEquals(1, ((ListView) local.getView().findViewById(R.id.bgmusic_listview)).getChildCount());

        local.getView().findViewById(R.id.local_bgmusic_layout).performClick();
        Intent toLocal = shadowOf(music).getNextStartedActivityForResult().intent;
        LocalMusicActivity phone = Robolectric.buildActivity(LocalMusicActivity.class, toLocal).setup().get();
        ListView list = (ListView) phone.findViewById(R.id.listview);
        // Waits up to five seconds for the phone's song list to get its first row.
        for (long end = System.currentTimeMillis() + 5000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.getChildAt(0).findViewById(R.id.music_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cut = list.getChildAt(0).findViewById(R.id.tailorview_music);
        assertEquals(View.VISIBLE, cut.getVisibility());
        // Both handles a quarter of the bar inwards: 2.5 s to 7.5 s of the 10 s song.
        View left = cut.findViewById(R.id.left);
        View right = cut.findViewById(R.id.right);
        // The draggable range is the frame's width minus both handles. A quarter of it maps to
        // 2500 ms of the 10000 ms song.
        int bar = cut.findViewById(R.id.framelayout).getWidth() - left.getWidth() - right.getWidth();
        drag(left, bar / 4);
        drag(right, -bar / 4);
        BgMusics.BgMusicModel picked = ((BgMusicAdapter) list.getAdapter()).getCurSelectMusicModel();
        assertEquals(song.getPath(), picked.getPath());
        // Pixel rounding can move the times slightly, so each end may be off by up to 50 ms.
        assertTrue(Math.abs(picked.beginTime - 2500) < 50 && Math.abs(picked.endTime - 7500) < 50);
        // The begin label shows 2500 ms as whole seconds.
        assertEquals("开始2s", ((TextView) cut.findViewById(R.id.beginTime)).getText().toString());

        // 确定 cuts that range out with FFmpeg (x86 only) and hands back the model naming the cut.
        File cutSong = new File(SDCardUtil.getRootFolder(), "tailorMusic.mp3");
        cutSong.createNewFile();
        // The model now names the cut file but keeps the begin and end times of the selection.
        picked.setPath(cutSong.getPath());
        LocalMusicActivity.bgMusicModel = picked;
        shadowOf(music).receiveResult(toLocal, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(toMusic, Activity.RESULT_OK, null);
        video.seekTo(4000);
        tap(activity, R.id.bgMusic_iamge);
        RecordAndMusicModle clip = only((ViewGroup) activity.findViewById(R.id.bg_music_layout));
        assertEquals(cutSong.getPath(), clip.getPath());
        // The clip starts at the 1000 ms tap and ends at the 4000 ms tap, so its length is 3000.
        assertEquals(1000, clip.getStartTime());
        assertEquals(3000, clip.getLength());
        // The model length is the picked span, about 5000 ms.
        assertEquals(picked.endTime - picked.beginTime, clip.getModelLength());
        // The mix lays it after 1 s of silence: a tenth of the 10 s silent mp3.
        ArrayList<String> parts = activity.getMusicFiles();
        // In the mix list, entry 0 is the silence that comes before the clip and entry 1 is the
        // clip's saved mp3.
        assertEquals(clip.getMp3SavePath(), parts.get(1));
        assertEquals(new File(SDCardUtil.getAudioFolder(), "blank.mp3").length() / 10, new File(parts.get(0)).length());
    }

    @Test
    public void theTakesAreJoinedWithWholeSecondsOfSilenceBetweenThem() throws Exception {
        VideoDubActivity activity = open();
        VideoView video = (VideoView) activity.findViewById(R.id.dub_video);
        // The later take (6200 to 7000 ms) is recorded first, so the order of the joined parts has
        // to follow start times, not recording order.
        for (int[] take : new int[][]{{6200, 7000}, {2700, 3500}}) {
            video.seekTo(take[0]);
            tap(activity, R.id.record_iamge);
            // Each take records for at least 100 ms before it is stopped.
            Thread.sleep(100);
            video.seekTo(take[1]);
            tap(activity, R.id.record_iamge);
        }

        // 2.7 s before the first take give 2 s of silence, the 2.7 s between the takes 2 s more.
        ArrayList<String> parts = activity.getRecordWavPaths();
        // Seven entries: two blanks, the take at 2.7 s, two more blanks, the take at 6.2 s, and
        // the output path of the join.
        assertEquals(7, parts.size());
        String blank = parts.get(0);
        assertEquals(blank, parts.get(1));
        // The third entry is the take that starts earlier, even though it was recorded second.
        assertTrue(parts.get(2).endsWith("source.wav"));
        assertEquals(blank, parts.get(3));
        assertEquals(blank, parts.get(4));
        // Joins entries 0 to 5 into the file named by entry 6.
        activity.combinCeordWav(parts);
        File joined = new File(parts.get(6));
        long data = 0;
        for (int i = 0; i < 6; i++) {
            data += new File(parts.get(i)).length() - 44;
        }
        // The joined WAV keeps one 44-byte header, followed by the data of the six parts with
        // their own headers removed.
        assertEquals(44 + data, joined.length());
    }

    /** The older twin: one track for the whole video, shown by name; its guide shows once. */
    @Test
    public void theOlderDubScreenTakesItsOwnMusicPickAfterItsGuide() throws Exception {
        // Clears the static shot list before DubPreviewActivity is built.
        SceneListActivity.videoList.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DubPreviewActivity.class);
        intent.putExtra("path", SDCardUtil.getVideoDraftsFolder() + "/" + PRJ + "/merged.mp4");
        intent.putExtra("is2D", true);
        intent.putExtra("videoPrjId", PRJ);
        DubPreviewActivity activity = Robolectric.buildActivity(DubPreviewActivity.class, intent).setup().get();
        // On first opening, this screen starts the audio guide.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideAudioAcivity.class.getName(), guide.getComponent().getClassName());
        GuideAudioAcivity guideActivity = Robolectric.buildActivity(GuideAudioAcivity.class, guide).setup().get();
        // Tapping the guide's layout closes it. A second opening of the dub screen then starts no
        // guide.
        guideActivity.findViewById(R.id.layout).performClick();
        assertTrue(guideActivity.isFinishing());
        DubPreviewActivity again = Robolectric.buildActivity(DubPreviewActivity.class, intent).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        again.findViewById(R.id.add_bg_music).performClick();
        Intent toMusic = shadowOf(again).getNextStartedActivity();
        BackGroundMusicActivity music = Robolectric.buildActivity(BackGroundMusicActivity.class, toMusic).setup().get();
        BgMusicFragment local = (BgMusicFragment) music.getSupportFragmentManager().getFragments().get(0);
        local.getView().findViewById(R.id.local_bgmusic_layout).performClick();
        // The music screen starts the local screen for a result. The dub screen's own intent is a
        // plain start.
        Intent toLocal = shadowOf(music).getNextStartedActivityForResult().intent;
        File song = new File(SDCardUtil.getRootFolder(), "tailorMusic.mp3");
        song.createNewFile();
        // Gives Robolectric's media player a 6000 ms duration for the cut file, so playing it can
        // be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(again, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(6000, 0));
        LocalMusicActivity.bgMusicModel = new BgMusics.BgMusicModel("song", song.getPath(), 0, 6000);
        shadowOf(music).receiveResult(toLocal, Activity.RESULT_OK, null);
        // No result is delivered to again in this test. The button still shows "song", the name
        // set on the static model above.
        assertEquals("song", ((TextView) again.findViewById(R.id.add_bg_music)).getText().toString());
    }
}
