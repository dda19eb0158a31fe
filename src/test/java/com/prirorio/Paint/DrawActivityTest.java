/*
 * Robolectric tests for the drawing features, run against a local ApiServer started before each
 * test. They cover the base-image list opening the board, strokes with auto-save, undo and redo,
 * the leave prompt, canvas ratios, pen locking for non-members, publishing, local and cloud
 * drafts, and replay of a stored drawing. setUp fakes mounted storage and a signed-in non-member
 * user, and drain closes the auto-save streams and runs the main looper between tests. The stroke
 * helper feeds synthetic touch sequences, and await waits on conditions that background work must
 * fulfil.
 */
package com.prirorio.Paint;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.TextureDrawReplayView;
import com.prirorio.Paint.PaintCustomView.TextureDrawView;
import com.prirorio.Paint.utils.AutoDataUtils;
import com.prirorio.face.AppTestRunner;
import com.prirorio.face.PaintActivity;
import com.prirorio.face.PaintPhotoListActivity;
import com.prirorio.face.R;
import com.prirorio.face.VIPMembersActivity;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.ui.activity.ReleaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class DrawActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; its store is what the publish and cloud-draft tests read
        // back.
        server = ApiServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This id reappears in the server records checked later, as the number 9501 in works and
        // the string "9501" in cloud drafts.
        GlobleData.G_User.setId("9501");
        // Zero marks a non-member, which the VIP pen test relies on.
        GlobleData.G_User.setIsHuiyuan(0);
    }

    @After
    public void drain() throws InterruptedException {
        AutoDataUtils.closeSteams();
        // Idles the main looper fifteen times with short sleeps, so posts from background threads
        // that are still finishing run before the next test.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search for the first ImageView whose tag is a String, used as the row's
     * thumbnail; returns null if there is none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView && view.getTag() instanceof String) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBaseImagesListAndOneOpensTheDrawingBoardOverIt() throws Exception {
        PaintPhotoListActivity list = Robolectric.buildActivity(PaintPhotoListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The pull-to-refresh list wraps the row adapter in a header adapter; the wait ends when
        // the wrapped adapter holds two rows.
        await(() -> rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 2);
        ListAdapter images = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Three base images, two a row.
        assertEquals(2, images.getCount());

        // The thumbnail is the server's picture of the base image (a disc of its colour).
        ImageView cat = firstImage(images.getView(0, null, rows));
        // Waits for the thumbnail bitmap to load, then checks the pixel at its centre against the
        // expected colour.
        await(() -> cat.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cat.getDrawable()).getBitmap()
                .getPixel(cat.getDrawable().getIntrinsicWidth() / 2, cat.getDrawable().getIntrinsicHeight() / 2) == 0xffd35400);
        cat.performClick();
        // The click is expected to start PaintActivity with an activity type and the image address
        // taken from the row.
        Intent draw = shadowOf(list).getNextStartedActivity();
        assertEquals(PaintActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(11, draw.getIntExtra("activityType", 0));
        assertEquals("http://api.studio.example/upload/base/cat.png", draw.getStringExtra("imgUrl"));
    }

    private static void stroke(View canvas, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Builds one gesture: DOWN at the first pair, a MOVE for each following pair, then UP at
        // the last pair. Three pairs give DOWN, two MOVEs at +20 and +40 ms, and UP at +100 ms.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Runs whatever the canvas posted to the main looper for this stroke.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLineDrawnIsKeptAutoSavedAndUndoneAndRedone() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        TextureDrawView canvas = (TextureDrawView) board.findViewById(R.id.textureDrawView);
        // The canvas creates its layers asynchronously, and strokes are only drawn once a layer
        // exists.
        await(() -> canvas.getLayerCount() > 0);
        // The board knows its canvas ratio.
        assertFalse(ShadowToast.showedToast("没有画布尺寸类型0"));
        stroke(canvas, 10, 10, 40, 40, 80, 60);
        DrawModel.DrawData drawing = canvas.getmDrawData();
        assertEquals(1, drawing.getOutLinesCount());
        assertEquals(DrawModel.DrawLine.PenType.Pencil, drawing.getOutLines(0).getPenType());
        // The three coordinate pairs passed to stroke are expected to become exactly three points.
        assertEquals(3, drawing.getOutLines(0).getPtsCount());

        // The line is in the auto-save file as soon as it is drawn.
        File outLines = new File(AutoDataUtils.saveCachePath, "outLines");
        // The file is written off the main thread, so the test waits for it to be non-empty before
        // parsing it.
        await(() -> outLines.length() > 0);
        DrawModel.DrawData.Builder saved = DrawModel.DrawData.newBuilder();
        // Reads the saved stroke back into a fresh builder so it can be compared field by field
        // with the line in memory.
        AutoDataUtils.cacheToDrawData(saved, DrawModel.DrawLine.newBuilder(), outLines, true);
        assertEquals(drawing.getOutLines(0), saved.getOutLines(0));

        board.findViewById(R.id.undoBtn).performClick();
        // Undo and redo may complete later, hence the waits before each count.
        await(() -> canvas.getmDrawData().getOutLinesCount() == 0);
        assertEquals(0, canvas.getmDrawData().getOutLinesCount());
        board.findViewById(R.id.redoBtn).performClick();
        await(() -> canvas.getmDrawData().getOutLinesCount() == 1);
        assertEquals(1, canvas.getmDrawData().getOutLinesCount());
    }

    @Test
    public void leavingAfterUndoingOneOfTwoLinesStillOffersToSaveTheDrawing() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        TextureDrawView canvas = (TextureDrawView) board.findViewById(R.id.textureDrawView);
        await(() -> canvas.getLayerCount() > 0);
        stroke(canvas, 10, 10, 50, 50);
        // The second stroke has three pairs; after one undo, one line remains.
        stroke(canvas, 60, 10, 90, 30, 120, 80);
        board.findViewById(R.id.undoBtn).performClick();
        await(() -> canvas.getmDrawData().getOutLinesCount() == 1);
        // The undo rebuilds the layers on the canvas's one worker thread; let it finish.
        Field worker = TextureDrawReplayView.class.getDeclaredField("executorService");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(null)).submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Then the main looper runs what those tasks posted back.
        shadowOf(Looper.getMainLooper()).idle();

        // One line is left and was never saved: back asks whether to keep it as a draft.
        board.onBackPressed();
        // The board stays open because it shows a dialog instead.
        assertFalse(board.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("是否保存当前内容到草稿箱？", ((TextView) prompt.findViewById(R.id.vb_hit_message)).getText().toString());
    }

    @Test
    public void aCanvasRatioPickedResizesTheCanvas() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        // The canvas sat straight in the page's RelativeLayout and sizing it crashed.
        board.findViewById(R.id.canvasSizeBtn).performClick();
        // Picks the 4:3 option from the size panel that the button before it opens.
        board.findViewById(R.id.canvassize_43).performClick();
        ViewGroup.LayoutParams canvas = board.findViewById(R.id.drawLayout).getLayoutParams();
        // The ratio is cross-multiplied to avoid division: a 400 by 300 canvas gives 1200 = 1200.
        assertEquals(4 * canvas.height, 3 * canvas.width);
    }

    @Test
    public void theVipPensStayLockedForANonMember() {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        // With the member flag at zero, the three VIP pens are disabled while the plain pencil is
        // not, and the join-VIP banner is shown.
        assertFalse(board.findViewById(R.id.gangbi).isEnabled());
        assertFalse(board.findViewById(R.id.shishuicai).isEnabled());
        assertFalse(board.findViewById(R.id.labi).isEnabled());
        assertTrue(board.findViewById(R.id.pencil).isEnabled());
        assertEquals(View.VISIBLE, board.findViewById(R.id.kaitongVipLayout).getVisibility());
        board.findViewById(R.id.kaitongVip).performClick();
        // The banner's button leads to the membership page.
        assertEquals(VIPMembersActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDrawingIsPublishedWithItsImageAndStrokeData() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        // Writes a blank 20 by 20 PNG into the test folder; its path is the image that the publish
        // page sends.
        File image = new File(RuntimeImage.dir(), "release.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The comma-separated labels are shown each prefixed with # and separated by a space, and
        // are sent to the server as a list of two.
        Intent publish = new Intent().putExtra("publishType", 2).putExtra("labelString", "猫,练习").putExtra("lessonId", 2)
                .putExtra("isOriginal", true).putExtra("canvasType", 1).putExtra("mSurfaceWidth", 300)
                .putExtra("mSurfaceHeight", 300).putExtra("path", image.getAbsolutePath());
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, publish).setup().get();
        assertEquals("#猫 #练习", ((TextView) release.findViewById(R.id.release_labels)).getText().toString());
        ((TextView) release.findViewById(R.id.release_content)).setText("我的小猫");
        release.findViewById(R.id.release_publish).performClick();
        // The store's list is fetched here but read only after the wait below.
        List<Map<String, Object>> paints = server.store.list("works");
        await(release::isFinishing);
        assertTrue(release.isFinishing());
        // The board it was drawn on closes with it.
        assertTrue(board.isFinishing());
        Map<String, Object> paint = paints.get(paints.size() - 1);
        // The server keeps the user id as a number and isOriginal true as the string "1".
        assertEquals(9501, paint.get("userId"));
        assertEquals("我的小猫", paint.get("content"));
        assertEquals(2, ((List<?>) paint.get("labels")).size());
        assertEquals("1", paint.get("isOriginal"));
        // Only the extension of the uploaded image's path is checked.
        assertTrue(String.valueOf(paint.get("imgPath")).endsWith(".png"));
    }

    @Test
    public void aDrawingSavedAsADraftComesBackWhenTheDraftIsOpened() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        TextureDrawView canvas = (TextureDrawView) board.findViewById(R.id.textureDrawView);
        await(() -> canvas.getLayerCount() > 0);
        stroke(canvas, 10, 10, 50, 50);
        stroke(canvas, 60, 10, 90, 30, 120, 80);
        // The array lets the anonymous listener write the result: 0 while pending, the draft id on
        // success, -1 on failure.
        final int[] saved = {0};
        canvas.saveToDrafts(new TextureDrawView.SaveToDraftEventListener() {
            public void onSaveBegin() { }

            public void onSaveSuccess(int draftsId) {
                saved[0] = draftsId;
            }

            public void onSaveFail(int failCode) {
                saved[0] = -1;
            }
        }, "小猫", "", 1, -1, 0);
        // Saving runs in the background; the wait ends on either outcome, and the next assertion
        // tells them apart.
        await(() -> saved[0] != 0);
        assertTrue(saved[0] > 0);
        // Looks the draft up by its id in the local database to check its name.
        com.prirorio.face.model.DraftsEntity draft = com.prirorio.face.database.MyDBManager.getMyDBManagerInstance(board)
                .getDraftsById(true, saved[0]);
        assertEquals("小猫", draft.getDraftsName());

        // Tapped in me → 草稿 → the drawing tab, the draft opens on the board with both lines.
        com.prirorio.face.NewDraftActivity drafts = Robolectric.buildActivity(com.prirorio.face.NewDraftActivity.class).setup().get();
        drafts.findViewById(R.id.draft_tab_draw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drawing tab's fragment is the one whose arguments have isDraw true, and row 0 of its
        // list is expected to be the new draft.
        ListView list = (ListView) drafts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getBoolean("isDraw")).findFirst().get().getView().findViewById(R.id.drafts_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.draft_cover).performClick();
        Intent open = shadowOf(drafts).getNextStartedActivity();
        // The intent from the draft list is replayed into a DrawActivity; its data model must
        // carry the saved draft id.
        DrawActivity again = Robolectric.buildActivity(DrawActivity.class, open).setup().get();
        assertEquals(saved[0], ((com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel) open.getParcelableExtra("ActivityDataModel")).getDraftId());
        TextureDrawView restored = (TextureDrawView) again.findViewById(R.id.textureDrawView);
        // The strokes are restored asynchronously, and the second line must keep its three points.
        await(() -> restored.getmDrawData() != null && restored.getmDrawData().getOutLinesCount() == 2);
        assertEquals(2, restored.getmDrawData().getOutLinesCount());
        assertEquals(3, restored.getmDrawData().getOutLines(1).getPtsCount());
    }

    @Test
    public void aCloudDraftKeepsTheStrokeDataOnTheServer() throws Exception {
        PaintActivity board = Robolectric.buildActivity(PaintActivity.class, new Intent().putExtra("activityType", 13)).setup().get();
        TextureDrawView canvas = (TextureDrawView) board.findViewById(R.id.textureDrawView);
        await(() -> canvas.getLayerCount() > 0);
        stroke(canvas, 10, 10, 50, 50);
        com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel model = new com.prirorio.Paint.ActivityDataModel.DrawActivityDataModel();
        model.setCanvasType(1);
        // Uploads the in-memory drawing with canvas type 1; the upload completes off the test
        // thread, so the server's list is awaited.
        new com.prirorio.Paint.utils.UploadDrawDataUtils(board).upLoadDrawData(canvas.getmDrawData(), model, null);
        List<Map<String, Object>> drafts = server.store.list("cloud_drafts");
        await(() -> !drafts.isEmpty());
        Map<String, Object> draft = drafts.get(drafts.size() - 1);
        assertEquals("9501", draft.get("userId"));
        // The server keeps the protobuf bytes, and parsing them must give a DrawData equal to the
        // canvas's.
        assertEquals(canvas.getmDrawData(), DrawModel.DrawData.parseFrom((byte[]) draft.get("data")));
    }

    @Test
    public void aPublishedDrawingIsReplayedLineByLine() throws Exception {
        // Builds a 200 by 200 drawing with three horizontal red lines of six points each, x from
        // 20 to 120 and y at 40, 80 and 120.
        DrawModel.DrawData.Builder drawing = DrawModel.DrawData.newBuilder().setCanvasWidth(200).setCanvasHeight(200)
                .setBgColor(0xffffffff).setLayerCount(1);
        for (int l = 0; l < 3; l++) {
            DrawModel.DrawLine.Builder line = DrawModel.DrawLine.newBuilder().setColor(0xffff0000).setWidth(4);
            for (int p = 0; p < 6; p++) {
                line.addPts(DrawModel.DrawPoint.newBuilder().setX(20 + p * 20).setY(40 + l * 40));
            }
            drawing.addOutLines(line);
        }
        Map<String, Object> file = new java.util.HashMap<>();
        file.put("path", "paint/replay-test.data");
        file.put("bytes", drawing.build().toByteArray());
        // Registers the encoded bytes with the server as a file under this path, which the
        // replay's file address points at.
        server.store.list("files").add(file);

        Intent open = new Intent().putExtra("name", "阿梅").putExtra("width", 200).putExtra("height", 200)
                .putExtra("fileUrl", "http://api.studio.example/upload/paint/replay-test.data");
        DrawReplayActivity replay = Robolectric.buildActivity(DrawReplayActivity.class, open).setup().get();
        TextView play = (TextView) replay.findViewById(R.id.replay_play);
        // Advances the main looper's clock in 200 ms steps, for up to eight real seconds, until
        // the play button shows the replay label that marks the end of playback.
        for (long end = System.currentTimeMillis() + 8000; !"重播".contentEquals(play.getText()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertEquals("重播", play.getText().toString());
        // At the end the progress reads 100% and the name shown is the one from the intent.
        assertEquals("100%", ((TextView) replay.findViewById(R.id.replay_progress)).getText().toString());
        assertEquals("阿梅", ((TextView) replay.findViewById(R.id.replay_name)).getText().toString());
    }

    /** A folder for the files the tests make. */
    static final class RuntimeImage {
        static File dir() {
            // Created on demand under the faked external storage; mkdirs leaves an existing folder
            // as it is.
            File dir = new File(Environment.getExternalStorageDirectory(), "paint-test");
            dir.mkdirs();
            return dir;
        }
    }
}
