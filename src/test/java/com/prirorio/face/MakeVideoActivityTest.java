/*
 * Robolectric tests drive MakeVideoActivity through its type chooser dialog, its pager pages, the
 * preview and save buttons, and the download service, against a local ApiServer started before
 * each test. Static state the activity shares with other screens is reset in setUp so that
 * leftovers from earlier tests cannot change tab counts or list sizes. Background work is awaited
 * by waitFor, which runs the main looper between polls. Downloads are run by building
 * DownVideoComponetService from the intent the activity started, and letDownloadEnd waits for the
 * service to stop. clip writes a real MPEG-4 file with FFmpeg and registers it in the media store
 * so the video page can list it.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.face.adapter.FaceAndActionAdapter;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceAndActionFragment;
import com.prirorio.face.fragments.ScenMakeVideoFragment;
import com.prirorio.face.fragments.SubTitlesFragment;
import com.prirorio.face.fragments.XingXiangFragment;
import com.prirorio.face.model.Srt;
import com.prirorio.face.service.DownVideoComponetService;

import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class MakeVideoActivityTest {

    /**
     * Resets the static state shared across tests: the user id, the screen width, and
     * SceneListActivity's saved shots, current selection and oldType. Without clearing videoList,
     * the size-1 check in the save test would also count shots saved by earlier tests.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // External storage must report mounted, because clip writes its file under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GlobleData.G_User.setId("604");
        GlobleData.screenWidth = 720;
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
        SceneListActivity.oldType = 3;
    }

    /**
     * Polls done up to 100 times, each time running pending main-looper tasks and then sleeping 50
     * ms, so background threads get about five seconds to post results. The final assertTrue calls
     * done once more, so a timeout fails the test instead of hanging it.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void aBackgroundShotIsComposedWithSubtitlesAndPreviewed() throws Exception {
        MakeVideoActivity activity = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.make_video_viewpager);
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.scrollView_linear);
        // A background shot: background, foreground, lens and subtitles.
        assertEquals(4, tabs.getChildCount());

        // Another shot type from the type chooser: a scene shot has three pages.
        activity.findViewById(R.id.make_video_type).performClick();
        // getLatestDialog returns the type chooser that was just shown. Clicking its scen button
        // switches the shot type, and the tab strip is rebuilt from 4 tabs to 3.
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.scen).performClick();
        assertEquals("类型：情景", ((Button) activity.findViewById(R.id.make_video_type)).getText().toString());
        assertEquals(3, tabs.getChildCount());
        activity.findViewById(R.id.make_video_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bg_type).performClick();
        assertEquals(4, tabs.getChildCount());

        // Nothing chosen yet: the preview asks for a background or a subtitle.
        activity.findViewById(R.id.make_video_pre).performClick();
        assertEquals("请选择背景或者添加字幕", ShadowToast.getTextOfLatestToast());

        // Index 3 is the fourth tab, the subtitles page. Idling lets the pager attach that
        // fragment before the fragment manager is searched for it.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        SubTitlesFragment subtitles = (SubTitlesFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubTitlesFragment).findFirst().get();
        ((EditText) subtitles.getView().findViewById(R.id.subtitle_word)).setText("新年好");
        ((EditText) subtitles.getView().findViewById(R.id.subtitle_len)).setText("2");
        // Adding text with a length of 2 gives the fragment one message. That is enough for the
        // next preview click to open the preview dialog instead of showing the toast.
        subtitles.getView().findViewById(R.id.subtitle_add).performClick();
        assertEquals(1, subtitles.getMessage().size());

        activity.findViewById(R.id.make_video_pre).performClick();
        // The preview dialog is captured as final so the waitFor lambda can poll its frame
        // ImageView until a drawable appears.
        final Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The frames are drawn into the preview window as the preview runs.
        waitFor(() -> ((ImageView) preview.findViewById(R.id.pre_video_frame)).getDrawable() != null);
    }

    @Test
    public void aVideoShotSavedWithASubtitleKeepsTheSubtitle() throws Exception {
        // The media store provider from GetVideoAndGifActivityTest is registered under the "media"
        // authority, so clip's insert and the activity's video query use the same provider.
        Robolectric.setupContentProvider(GetVideoAndGifActivityTest.MediaStoreProvider.class, "media");
        File clip = clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/walk.mp4"));
        MakeVideoActivity activity = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        activity.findViewById(R.id.make_video_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.video_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The phone's clip (after the "add" tile), whose first frame becomes the cover.
        GridView videos = (GridView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceAndActionFragment).findFirst().get().getView().findViewById(R.id.make_video_gridView);
        // Position 1 is used because position 0 is the add tile. getView builds that cell, and
        // clicking it selects the clip as the shot's video path.
        videos.getAdapter().getView(1, null, videos).performClick();
        assertEquals(clip.getPath(), activity.mPostVideoData.getVideoPath());
        // The cover is set asynchronously, so the test polls until the preview ImageView holds a
        // drawable.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.make_video_pre_image)).getDrawable() != null);

        SubTitlesFragment subtitles = (SubTitlesFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubTitlesFragment).findFirst().get();
        ((EditText) subtitles.getView().findViewById(R.id.subtitle_word)).setText("出发");
        ((EditText) subtitles.getView().findViewById(R.id.subtitle_len)).setText("1");
        subtitles.getView().findViewById(R.id.subtitle_add).performClick();

        // Saving finishes the activity and appends the shot to SceneListActivity.videoList. The
        // shot's storyboard must carry the one subtitle added above.
        activity.findViewById(R.id.make_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, SceneListActivity.videoList.size());
        List<Srt> saved = SceneListActivity.videoList.get(0).getStoryboard().getSrts();
        assertNotNull("the saved shot has no subtitles", saved);
        assertEquals(1, saved.size());
        assertEquals("出发", saved.get(0).getW());
    }

    /** A one-second clip of ten frames, listed in the phone's videos. */
    private static File clip(File file) throws Exception {
        file.getParentFile().mkdirs();
        // The arguments give 64x36 frames and 0 audio channels, so the file has only a video
        // stream. Ten frames at 10 fps make one second, which matches the 1000 ms duration
        // inserted below.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 64, 36, 0);
        recorder.setFormat("mp4");
        recorder.setFrameRate(10);
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.start();
        // A three-channel unsigned-byte frame; the same buffer is recorded ten times.
        Frame frame = new Frame(64, 36, Frame.DEPTH_UBYTE, 3);
        for (int i = 0; i < 10; i++) {
            recorder.record(frame);
        }
        recorder.stop();
        recorder.release();
        // _data holds the file's path, which the test later expects back as the shot's video path.
        // Width, height and duration mirror the recorded clip.
        ContentValues v = new ContentValues();
        v.put("_display_name", file.getName());
        v.put("_data", file.getPath());
        v.put("width", 64);
        v.put("height", 36);
        v.put("duration", 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    @Test
    public void leavingAsksFirst() {
        MakeVideoActivity activity = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        // Cancelling shows a dialog and leaves the activity running rather than finishing it at
        // once.
        activity.findViewById(R.id.make_video_cancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSceneFromTheServerIsDownloadedAndBecomesTheShotsScene() throws Exception {
        MakeVideoActivity activity = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        activity.findViewById(R.id.make_video_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.scen).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The scene page lists the server's scenes by group.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScenMakeVideoFragment).findFirst().get().getView();
        // getRefreshableView gives the inner ListView. Rows are read at getHeaderViewsCount() so
        // that header views added by the pull-to-refresh list are skipped.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.more_bg_list)).getRefreshableView();
        // The page as on a screen: its groups laid out as rows.
        waitFor(() -> {
            // The list is not on a real screen, so it creates its row children only after the
            // explicit measure and layout. Without it, getChildAt returns null.
            layOut(list);
            View first = list.getChildAt(list.getHeaderViewsCount());
            return first != null && first.findViewById(R.id.more_grid) != null;
        });
        // A hidden reLoad view shows that the scene load succeeded rather than failing.
        assertEquals(View.GONE, page.findViewById(R.id.reLoad).getVisibility());
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("校园", ((TextView) row.findViewById(R.id.morebg_listview_text)).getText().toString());
        GridView grid = (GridView) row.findViewById(R.id.more_grid);
        FaceAndActionAdapter scenes = (FaceAndActionAdapter) grid.getAdapter();
        assertEquals("教室", scenes.getItem(0).getName());

        // Picking it starts its download; once unpacked its folder is the shot's scene.
        grid.getChildAt(0).performClick();
        // The scene code is set on the click itself. Robolectric records the started service
        // without running it, so the test builds the service from that intent and calls
        // startCommand with startId 1.
        assertEquals("scene_classroom", activity.mPostVideoData.getSceneCode());
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(DownVideoComponetService.class.getName(), download.getComponent().getClassName());
        DownVideoComponetService service = Robolectric.buildService(DownVideoComponetService.class, download)
                .create().startCommand(0, 1).get();
        // Lays the list out again on each poll so that rows rebound after download progress are
        // picked up.
        waitFor(() -> {
            layOut(list);
            return activity.mPostVideoData.getLocalFilePath() != null
                    && activity.mPostVideoData.getLocalFilePath().endsWith("scene_classroom");
        });
        letDownloadEnd(service);
        File folder = new File(activity.mPostVideoData.getLocalFilePath());
        assertTrue(new File(folder, "preview.png").isFile());
        // After unpacking, the folder holds preview.png and an image directory of 8 files. The
        // first item reports download status 2 and is marked selected.
        assertEquals(8, new File(folder, "image").list().length);
        assertEquals(2, scenes.getItem(0).getDownStatus());
        assertTrue(scenes.getItem(0).isSelector());
    }

    @Test
    public void aForegroundFromTheServerIsDownloadedAndBecomesTheShotsForeground() throws Exception {
        MakeVideoActivity activity = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.make_video_viewpager)).setCurrentItem(1);
        // Page 1 holds the foreground list. The fragment is matched by FGTYPE because more than
        // one FaceAndActionFragment can be attached at once.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceAndActionFragment && ((FaceAndActionFragment) f).getType() == MakeVideoActivity.FGTYPE)
                .findFirst().get().getView().findViewById(R.id.make_video_gridView);
        // Waits until the grid has laid out two cells. The second cell, at index 1, is expected to
        // be fg02.
        waitFor(() -> {
            layOut(grid);
            return grid.getChildCount() == 2;
        });
        assertEquals("fg02", ((FaceAndActionAdapter) grid.getAdapter()).getItem(1).getCode());
        // Side by side: a one-column grid pushed the second below the page.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());

        // Picking it downloads its pack; once unpacked its frames are the shot's foreground.
        grid.getChildAt(1).performClick();
        // The foreground code is recorded as soon as the cell is clicked, before the download
        // runs.
        assertEquals("fg02", activity.mPostVideoData.getFrontCode());
        Intent download = shadowOf(activity).getNextStartedService();
        DownVideoComponetService service = Robolectric.buildService(DownVideoComponetService.class, download)
                .create().startCommand(0, 1).get();
        waitFor(() -> activity.mPostVideoData.getLocalFilePath() != null && activity.mPostVideoData.getLocalFilePath().endsWith("fg02"));
        letDownloadEnd(service);
        assertEquals(8, new File(activity.mPostVideoData.getLocalFilePath(), "image").list().length);
    }

    @Test
    public void theFigurePageTakesTheFaceMaterialsTheServerGives() throws Exception {
        // XingXiangFragment is hosted alone in a plain FragmentActivity. Its loading view turning
        // GONE shows that the face data request returned.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XingXiangFragment figures = new XingXiangFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, figures).commitNow();
        figures.getFaceAndActionData(MakeVideoActivity.FACETYPE);
        View loading = figures.getView().findViewById(R.id.loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    /**
     * The download's thread posts its item until it stops the service; those posts are heard here.
     * One left on the main looper at the test's end would leave the event bus's main delivery
     * stalled for every later test.
     */
    private static void letDownloadEnd(DownVideoComponetService service) throws Exception {
        // isStoppedBySelf turns true once the service calls stopSelf. The following idle then
        // delivers any posts still queued on the main looper.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame of the screen for the list: its rows laid out as shown. */
    private static void layOut(View list) {
        // Exact specs of 720x1280 give the view a phone-sized frame; 720 matches the
        // GlobleData.screenWidth set in setUp.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }
}
