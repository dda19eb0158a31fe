/*
 * Drives the works screens under Robolectric against an ApiServer started fresh before every test,
 * seeding its store and reading it back to check what the screens sent. Each test signs a user in,
 * builds an activity, waits with await for its list to fill, then checks rows by asking the
 * adapter for new row views rather than reading laid-out ones. The shared helpers list, rowText,
 * collect and clickText serve all tests. replays is static and package-visible and takes the
 * intent that opens a drawing replay. The expected titles and counts are the ones the server
 * answers for the fixed user and work ids used here.
 */
package com.prirorio.face;

import static com.prirorio.face.WorkPageTest.await;
import static com.prirorio.face.WorkPageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prirorio.Paint.DrawModel.DrawModel;
import com.prirorio.Paint.PaintCustomView.TextureDrawReplayView;
import com.prirorio.face.common.GlobleData;
import com.prirorio.face.customviews.CloudEditText;
import com.prirorio.face.model.DynamicData;
import com.prirorio.face.ui.activity.ReleaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

/**
 * The works screens around a work's page: my works, my favourites and collects, labels, and the
 * full-screen pictures.
 */
@RunWith(AppTestRunner.class)
public class WorksScreensTest {

    /**
     * Assigned before every test; collect and the store checks both use this instance's store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Unwraps the pull-to-refresh wrapper with the given id to its inner ListView. A cast to
     * PullToRefreshListView on a view of another type throws ClassCastException.
     */
    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * Builds the row through the adapter, so it works without layout; the throwaway FrameLayout
     * only serves as the parent for inflation. Position counts the list's header, so 1 is the
     * first item.
     */
    private static String rowText(ListView list, int position, int id) {
        ViewGroup parent = new android.widget.FrameLayout(list.getContext());
        View row = list.getAdapter().getView(position, null, parent);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Appends a collect record with every value as a string. For example, collect("40011", 4, 701)
     * adds {userId: "40011", targetType: "4", targetValue: "701"}.
     */
    private void collect(String userId, int type, int workId) {
        Map<String, Object> collect = new HashMap<>();
        collect.put("userId", userId);
        collect.put("targetType", String.valueOf(type));
        collect.put("targetValue", String.valueOf(workId));
        server.store.list("collects").add(collect);
    }

    @Test
    public void myWorksListsTheWorksIHaveSubmitted() throws Exception {
        signIn("30001", "小林");
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView rows = list(works, R.id.works_list);
        // The pull list adds a header and a footer around the works.
        await(() -> rows.getAdapter().getCount() - 2 == 2);
        // Position 1 is the first work after the header, position 2 the second, in the adapter's
        // order.
        assertEquals("画了一棵树", rowText(rows, 1, R.id.works_title));
        assertEquals("放学路上 #日常#", rowText(rows, 2, R.id.works_title));
        WorkPageTest.shows(rows);
    }

    @Test
    public void myFavouritesListTheCollectedWorkAndUncollectRemovesIt() throws Exception {
        signIn("40011", "读者");
        // Seeded before the screen is built, so its first load already sees the collect.
        collect("40011", 4, 701);
        MyCollectionActivity favourites = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView rows = list(favourites, R.id.collcet_list);
        // Subtracting 2 removes the header and footer, leaving exactly one collected work.
        await(() -> rows.getAdapter().getCount() - 2 == 1);
        assertEquals("第一次做动画", rowText(rows, 1, R.id.video_intro));
        WorkPageTest.shows(rows);

        // A new row from the adapter; the test relies on the listener the adapter sets on its more
        // button to open the sheet.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.more).performClick();
        // The sheet is whatever dialog was shown last, and its options are found by their text.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The boolean clickText returns is ignored, so a missing label shows up only in the checks
        // that follow.
        clickText(sheet.getWindow().getDecorView(), "取消收藏");
        await(() -> rows.getAdapter().getCount() - 2 == 0);
        // Checks the server side as well: no collect record for user 40011 is left.
        assertTrue(server.store.list("collects").stream().noneMatch(c -> "40011".equals(c.get("userId"))));
    }

    @Test
    public void collectsShowVideosAndDrawingsAndDeleteOne() throws Exception {
        signIn("40012", "读者");
        // 702 collected on its page (type 4), 711 as a drawing.
        collect("40012", 4, 702);
        collect("40012", 2, 711);
        // Built after both collects are stored, so one load lists the video and the drawing
        // together.
        CollectActivity collects = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView rows = list(collects, R.id.collcet_list);
        await(() -> rows.getAdapter().getCount() - 2 == 2);
        assertEquals("秋天的树", rowText(rows, 1, R.id.video_intro));
        // The second row is the one the delete below removes, and the server check shows it is the
        // collect of 702.
        assertEquals("星河 第一集", rowText(rows, 2, R.id.video_intro));

        View row = rows.getAdapter().getView(2, null, rows);
        row.findViewById(R.id.more).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏");
        await(() -> rows.getAdapter().getCount() - 2 == 1);
        // String.valueOf makes the comparison match whether targetValue is stored as the string
        // "702" or as a number.
        assertTrue(server.store.list("collects").stream()
                .noneMatch(c -> "40012".equals(c.get("userId")) && "702".equals(String.valueOf(c.get("targetValue")))));
    }

    /** Replays the drawing the intent opens to its end. */
    static void replays(Intent open) throws InterruptedException {
        // Checks that the intent targets DrawReplayActivity, then builds that activity with the
        // same intent.
        assertEquals(com.prirorio.Paint.DrawReplayActivity.class.getName(), open.getComponent().getClassName());
        com.prirorio.Paint.DrawReplayActivity replay = Robolectric.buildActivity(com.prirorio.Paint.DrawReplayActivity.class, open)
                .setup().get();
        TextView play = (TextView) replay.findViewById(R.id.replay_play);
        // Polls for up to 8 s of wall time until the play button reads "重播". Each pass advances
        // the main looper by 200 ms of fake time so the replay's posted steps run, and the 10 ms
        // sleep lets other threads progress. If that text never appears, the loop stops at the
        // deadline and the progress check fails.
        for (long end = System.currentTimeMillis() + 8000; !"重播".contentEquals(play.getText()) && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertEquals("100%", ((TextView) replay.findViewById(R.id.replay_progress)).getText().toString());
    }

    @Test
    public void aDrawingPublishedFromThePaintScreenIsListedAndReplays() throws Exception {
        signIn("40016", "画者");
        // A blank 20×20 ARGB PNG in the cache directory, passed to the release screen as "path".
        java.io.File image = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "tree.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        DrawModel.DrawLine.Builder line = DrawModel.DrawLine.newBuilder().setColor(0xff00ff00).setWidth(4);
        for (int p = 0; p < 8; p++) {
            line.addPts(DrawModel.DrawPoint.newBuilder().setX(10 + p * 10).setY(50));
        }
        // mDrawData is static, so it is set just before the release screen runs and cleared once
        // that screen finishes.
        TextureDrawReplayView.mDrawData = DrawModel.DrawData.newBuilder().setCanvasWidth(100).setCanvasHeight(100)
                .setLayerCount(1).addColorLines(line).build();
        // The surface size matches the 100 × 100 canvas of the drawing data; canvasType and
        // labelString go with it.
        Intent publish = new Intent().putExtra("labelString", "日常").putExtra("canvasType", 1).putExtra("mSurfaceWidth", 100)
                .putExtra("mSurfaceHeight", 100).putExtra("path", image.getAbsolutePath());
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, publish).setup().get();
        ((TextView) release.findViewById(R.id.release_content)).setText("我的树");
        release.findViewById(R.id.release_publish).performClick();
        // Publishing counts as done once the release activity finishes.
        await(release::isFinishing);
        TextureDrawReplayView.mDrawData = null;

        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        ListView rows = list(works, R.id.works_list);
        // User 40016 has exactly one work after publishing, so this row is the new drawing.
        await(() -> rows.getAdapter().getCount() - 2 == 1);
        assertEquals("我的树", rowText(rows, 1, R.id.works_title));
        // getNextStartedActivity consumes the intent the row click started, and that intent builds
        // the work's page.
        rows.getAdapter().getView(1, null, rows).performClick();
        PalyerVideoActivity page = Robolectric.buildActivity(PalyerVideoActivity.class, shadowOf(works).getNextStartedActivity())
                .setup().get();
        // The click is repeated on each pass until a start is recorded. peekNextStartedActivity
        // does not consume it, so the following getNextStartedActivity still returns that intent.
        await(() -> {
            page.findViewById(R.id.open_cartoon).performClick();
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        replays(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Depth-first in child order: clicks the first TextView whose text equals the given text
     * exactly, and returns true to stop the search. Returns false without clicking when no view
     * matches.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void labelsOfferTheRecommendedOnesAndAllowAtMostTen() throws Exception {
        signIn("40013", "读者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLabelActivity.class);
        // The screen starts with one existing label, "猫".
        intent.putStringArrayListExtra("EditLabel", new ArrayList<>(Arrays.asList("猫")));
        EditLabelActivity edit = Robolectric.buildActivity(EditLabelActivity.class, intent).setup().get();
        GridView grid = (GridView) edit.findViewById(R.id.gv);
        // Waits until the grid's adapter exists and holds three recommended labels.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        CloudEditText labels = (CloudEditText) edit.findViewById(R.id.et_lable);
        View first = grid.getAdapter().getView(0, null, grid);
        first.findViewById(R.id.item_label).performClick();
        // A second click on the same tile only shows the "already added" toast. The list stays
        // ["猫", "日常"], which shows the first recommendation is "日常".
        first.findViewById(R.id.item_label).performClick();
        assertEquals("此标签已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("猫", "日常"), labels.getAllReturnStringList());

        // Eleven space-separated labels: confirming is refused with a toast and the screen stays
        // open.
        labels.setText("a b c d e f g h i j k");
        edit.findViewById(R.id.navigation_right).performClick();
        assertEquals("标签最多添加10个", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Ten labels are accepted. The result list has size 10, so the replaced text did not keep
        // "猫".
        labels.setText("a b c d e f g h i j");
        edit.findViewById(R.id.navigation_right).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals(10, shadowOf(edit).getResultIntent().getStringArrayListExtra("EditLabel").size());
    }

    @Test
    public void aLabelShowsItsWorksNewestFirst() throws Exception {
        signIn("40014", "读者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelDeatilsActivity.class);
        // Label 801 is titled "日常", and its first row is "画了一棵树".
        intent.putExtra("labelId", 801);
        LabelDeatilsActivity label = Robolectric.buildActivity(LabelDeatilsActivity.class, intent).setup().get();
        ListView rows = list(label, R.id.label_works_list);
        await(() -> rows.getAdapter().getCount() - 2 == 2);
        assertEquals("日常", ((TextView) label.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals("画了一棵树", rowText(rows, 1, R.id.works_title));
        WorkPageTest.shows(rows);
    }

    @Test
    public void picturesShowFullScreenAndSavingADrawingNeedsMembership() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPictureActivity.class);
        intent.putStringArrayListExtra("originalDatas", new ArrayList<>(Arrays.asList("http://api.studio.example/img/a.png",
                "http://api.studio.example/img/b.png")));
        intent.putExtra("position", 1);
        intent.putExtra("author", "小林");
        ViewPictureActivity pictures = Robolectric.buildActivity(ViewPictureActivity.class, intent).setup().get();
        // Position 1 in a list of two shows "2/2": the index is position + 1 over the list size.
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.picture_index)).getText().toString());

        signIn("40015", "读者");
        // An 800 × 1200 picture passed to DrawDetailActivity as "dynamic_info_extra", with the
        // author's name.
        DynamicData data = new DynamicData();
        data.setImgPath("http://api.studio.example/img/w711.png");
        data.setWidth(800);
        data.setHeight(1200);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), DrawDetailActivity.class);
        detail.putExtra("dynamic_info_extra", data);
        detail.putExtra("name", "小林");
        DrawDetailActivity draw = Robolectric.buildActivity(DrawDetailActivity.class, detail).setup().get();
        // The iv_detail image inside the first child of swipe_view is the card that takes the long
        // press.
        View card = ((ViewGroup) draw.findViewById(R.id.swipe_view)).getChildAt(0).findViewById(R.id.iv_detail);
        Dialog before = ShadowDialog.getLatestDialog();
        card.performLongClick();
        // Compared by identity: without membership the long press shows no new dialog. before may
        // be null if no dialog has been shown yet.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Changes the shared signed-in user in GlobleData, so the same long press now opens a
        // sheet.
        GlobleData.G_User.setIsHuiyuan(1);
        card.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != before && sheet.isShowing());
    }

    @Test
    public void theAnimeGridOpensThePictureViewerAtTheTappedTile() throws Exception {
        AnimeActivity anime = Robolectric.buildActivity(AnimeActivity.class).setup().get();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) anime.findViewById(R.id.recyclerView);
        // The RecyclerView creates child views only during layout, so without this measure and
        // layout getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // At least three items, so tile 1 exists and is not the last one.
        assertTrue(grid.getAdapter().getItemCount() > 2);
        grid.getChildAt(1).findViewById(R.id.img).performClick();
        Intent open = shadowOf(anime).getNextStartedActivity();
        assertEquals(ViewPictureActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the tapped index and the image list of every item in the grid.
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(grid.getAdapter().getItemCount(), open.getStringArrayListExtra("originalDatas").size());
    }
}
