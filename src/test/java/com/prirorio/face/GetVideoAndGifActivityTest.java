/*
 * Builds an in-memory media store and a camera folder before each test, then drives the picker,
 * preview, edit and make screens with Robolectric. Each media row points at a real file under
 * DCIM/Camera, so paths read back from intents can be compared with File paths. The editor helper
 * creates the edit screen without making it visible, then fires its video's prepared callback with
 * a chosen duration; that duration is what the edit screen's length check sees. The rescan test
 * swaps in a fake scanner connection that records which files it is asked to scan.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.FaceAndActionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picking a clip from the phone's videos and GIFs: the pickers list the media store, a clip is
 * previewed, named in the edit screen and handed back to the screen that asked for it. The edit
 * screen's cover strip and its save run FFmpeg, so the edit screen is not shown and not saved here.
 */
@RunWith(AppTestRunner.class)
public class GetVideoAndGifActivityTest {

    /** The media store: one table per media kind, queried with the app's own selections. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The database lives only as long as this provider instance and is filled by setUp through
         * the content resolver.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table video (_id integer primary key, _display_name text, _data text, date_added integer,"
                    + " date_modified integer, width integer, height integer, duration integer, _size integer)");
            db.execSQL("create table images (_id integer primary key, _display_name text, _data text,"
                    + " date_modified integer, width integer, height integer)");
            db.execSQL("create table audio (_id integer primary key, _display_name text, _data text,"
                    + " date_modified integer, duration integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes to the same table and returns the given URI with the new row id appended. A
            // failed insert returns -1, which would be appended instead.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Written to disk as cat.gif; its media row records a width and height of 1.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    private File camera;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These static fields outlive a test, so the screen width, the video list and the selected
        // post result are reset before every test.
        GlobleData.screenWidth = 720;
        SceneListActivity.videoList.clear();
        SceneListActivity.curSelFenghuiPostVideoResult = null;
        // Registers the provider under the "media" authority used by MediaStore URIs, so the app's
        // queries and this class's inserts both reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Two videos, of 5 s and 1.5 s, with modification times 200 and 300. Only trip.mp4 runs
        // longer than two seconds, which gives the picker's video count of 1.
        addVideo("trip.mp4", 5000, 200);
        addVideo("blink.mp4", 1500, 300);
        ContentValues gif = new ContentValues();
        gif.put("_display_name", "cat.gif");
        gif.put("_data", write("cat.gif", GIF).getPath());
        gif.put("width", 1);
        gif.put("height", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif);
    }

    /**
     * Creates or overwrites the named file in the camera folder and returns it, so its path can go
     * into a media row.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private void addVideo(String name, int durationMs, int modified) throws Exception {
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        // The file holds 64 zero bytes; the clip's length comes from the row's duration, not from
        // the file.
        v.put("_data", write(name, new byte[64]).getPath());
        v.put("date_modified", modified);
        v.put("width", 640);
        v.put("height", 360);
        v.put("duration", durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * The picker pages wrap their grid in a pull-to-refresh view, so the adapter sits on the inner
     * GridView.
     */
    private static GridView grid(View page) {
        return ((PullToRefreshGridView) page.findViewById(R.id.videoAndGifCoverGridView)).getRefreshableView();
    }

    private static ActivityController<GifAndVideoEditActivity> editor(Intent intent, int durationMs) {
        // Not shown: a shown edit screen grabs its cover strip with FFmpeg.
        ActivityController<GifAndVideoEditActivity> controller =
                Robolectric.buildActivity(GifAndVideoEditActivity.class, intent).create().start().resume();
        // Sets the VideoView's duration, then calls its prepared listener with a null player, so
        // the edit screen takes durationMs as the clip's length.
        VideoView video = (VideoView) controller.get().findViewById(R.id.videoview);
        shadowOf(video).setDuration(durationMs);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return controller;
    }

    @Test
    public void aPickedClipIsPreviewedNamedAndHandedBack() throws Exception {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), GetVideoAndGifActivity.class);
        GetVideoAndGifActivity picker = Robolectric.buildActivity(GetVideoAndGifActivity.class, ask).setup().get();

        // Videos of more than two seconds, and the GIFs on their own page.
        GridView videos = grid(picker.videoFragment.getView());
        assertEquals(1, videos.getAdapter().getCount());
        picker.findViewById(R.id.gifItem).performClick();
        // The GIF page's grid fills only after posted main-looper work runs following the tab
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid(picker.gifFragment.getView()).getAdapter().getCount());

        // The cell is built straight from the adapter and its cover is tapped. The picker then
        // starts the preview for a result, with the clip's path in the "args" bundle under
        // "datapath".
        View cell = videos.getAdapter().getView(0, null, videos);
        cell.findViewById(R.id.cover).performClick();
        ShadowActivity.IntentForResult previewAsk = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(NewPeviewGifAndVideoActivity.class.getName(), previewAsk.intent.getComponent().getClassName());
        String clip = new File(camera, "trip.mp4").getPath();
        assertEquals(clip, previewAsk.intent.getBundleExtra("args").getString("datapath"));

        NewPeviewGifAndVideoActivity preview =
                Robolectric.buildActivity(NewPeviewGifAndVideoActivity.class, previewAsk.intent).setup().get();
        assertEquals(clip, shadowOf((VideoView) preview.findViewById(R.id.preview_videoview)).getVideoPath());
        // The tailor button asks the edit screen for a result with request code 2111 and a limit
        // of 10 × 60 × 1000 = 600000 ms. The preview stays open waiting for that result.
        preview.findViewById(R.id.tailorbtn).performClick();
        ShadowActivity.IntentForResult editAsk = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(2111, editAsk.requestCode);
        assertEquals(10 * 60 * 1000, editAsk.intent.getIntExtra("maxLengthMS", 0));
        assertTrue(!preview.isFinishing());

        // The whole five seconds fit: the clip is named.
        GifAndVideoEditActivity edit = editor(editAsk.intent, 5000).get();
        // With 5000 ms under the 600000 ms limit, the sure button opens the name dialog. Saving
        // with an empty name shows a toast, and only then is a name typed.
        edit.findViewById(R.id.sureBtn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertTrue(name.isShowing());
        name.findViewById(R.id.save_dialog_right).performClick();
        assertEquals("视频名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.save_dialog_content)).setText("旅行");

        // The saved clip (FFmpeg) comes back as the edit screen sets it, through the preview and
        // the picker to the screen that asked for it.
        Intent saved = new Intent(edit, MakeVideoActivity.class)
                .putExtra("videoPath", Environment.getExternalStorageDirectory() + GifAndVideoEditActivity.SHORT_VIDEO_FOLDER + "/旅行.mp4");
        // The preview finishes on the edit result. Its result code and intent are then fed to the
        // picker by hand, chaining the two results back to the first caller.
        shadowOf(preview).receiveResult(editAsk.intent, Activity.RESULT_OK, saved);
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(previewAsk.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(saved.getStringExtra("videoPath"), shadowOf(picker).getResultIntent().getStringExtra("videoPath"));
    }

    @Test
    public void aRescanReloadsThePageOnlyAfterEveryQueuedFileIsScanned() throws Exception {
        GetVideoAndGifActivity picker = Robolectric.buildActivity(GetVideoAndGifActivity.class).setup().get();
        java.util.List<String> queued = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The fake connection always reports itself connected, records each path it is asked to
        // scan and ignores disconnect, so no real scanner runs.
        picker.scanConnection = new android.media.MediaScannerConnection(picker, picker) {
            @Override
            public boolean isConnected() {
                return true;
            }

            @Override
            public void scanFile(String path, String mimeType) {
                queued.add(path);
            }

            @Override
            public void disconnect() {
            }
        };
        // Files are queued from another thread, so the test polls up to 100 × 50 ms, or 5 s, for
        // three paths. That number matches the three files written in setUp.
        picker.onMediaScannerConnected();
        for (int i = 0; i < 100 && queued.size() < 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, queued.size());
        // After a further 300 ms and a looper pass the connection must still be set, because no
        // scan has completed yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.scanConnection != null);

        // Reporting every queued path as scanned is what lets the activity clear scanConnection.
        // The test then polls for up to 5 s again, running the looper each time.
        for (String path : queued) {
            picker.onScanCompleted(path, null);
        }
        for (int i = 0; i < 100 && picker.scanConnection != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.scanConnection == null);
    }

    @Test
    public void aClipLongerThanTheTimeLeftIsTrimmedFromTheMakeScreen() throws Exception {
        // An 11-minute clip (660000 ms) with time 400, the newest of the three videos.
        addVideo("concert.mp4", 11 * 60 * 1000, 400);
        MakeVideoActivity make = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        // Choosing the video type in the type dialog switches the make screen's page to videos;
        // the looper pass lets the page fill.
        make.findViewById(R.id.make_video_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.video_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The video page lists the phone's videos after its "add" tile, newest first.
        FaceAndActionFragment page = (FaceAndActionFragment) make.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceAndActionFragment).findFirst().get();
        assertEquals(MakeVideoActivity.VIDEOTYPE, page.getType());
        GridView videos = (GridView) page.getView().findViewById(R.id.make_video_gridView);
        // Four cells: the add tile, then trip, blink and concert, newest first. Position 1 is
        // therefore concert.mp4, and the two-second filter of the picker does not apply here.
        assertEquals(4, videos.getAdapter().getCount());
        videos.getAdapter().getView(1, null, videos).performClick();
        Dialog trim = ShadowDialog.getLatestDialog();
        // The trim dialog states the ten minutes left. Its second button starts the edit screen
        // with the make screen's own request code.
        assertTrue(((TextView) trim.findViewById(R.id.message)).getText().toString().startsWith("可制作时长还剩10分钟0秒"));
        trim.findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult editAsk = shadowOf(make).getNextStartedActivityForResult();
        assertEquals(MakeVideoActivity.RequestCode_GetVideoAndGifActivity, editAsk.requestCode);

        // Eleven minutes do not fit in the ten left: the clip is not named until it is cut.
        GifAndVideoEditActivity edit = editor(editAsk.intent, 11 * 60 * 1000).get();
        edit.findViewById(R.id.sureBtn).performClick();
        assertEquals("截取长度超过最大值", ShadowToast.getTextOfLatestToast());
        // The latest dialog must not be showing, so no name dialog has replaced the trim dialog.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
