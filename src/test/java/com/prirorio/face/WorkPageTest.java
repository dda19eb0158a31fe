/*
 * Robolectric tests of PalyerVideoActivity, the page of a video or drawing. They run against an
 * ApiServer whose in-memory store lists act as the backend: tests seed rows into them and check
 * the rows the app's requests leave. Each test signs in by setting GlobleData.G_User, sets the
 * active network through the shadow ConnectivityManager, opens a page with a videoId or an
 * isImage/imageId extra, and then drives it with clicks and window-level taps. The static helpers
 * idle the main looper in loops, because the page loads asynchronously. signIn, await, shows, tap,
 * apart, network and page are package-visible for use by the other test classes.
 */
package com.prirorio.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.model.FenghuiLoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * A work's page: the video or drawing, its introduction, comments with mentions, likes, gifts and
 * collects, through PalyerVideoActivity and its three pages.
 */
@RunWith(AppTestRunner.class)
public class WorkPageTest {

    /**
     * Started per test; tests add seed rows to its store lists and read back what the app's
     * requests wrote there.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /** Signs in as a user the server knows. */
    static void signIn(String id, String nick) throws java.io.IOException {
        // The user is held in the static GlobleData.G_User, which the app under test reads as the
        // signed-in user.
        FenghuiLoginResult.FenghuiLoginResult_User user = new FenghuiLoginResult.FenghuiLoginResult_User();
        user.setId(id);
        user.setNick(nick);
        GlobleData.G_User = user;
        List<Map<String, Object>> users = ApiServer.start().store.list("users");
        // Ids are compared as strings, so a stored numeric 40001 still matches "40001". Signing in
        // twice with one id adds no second row and leaves the existing nick unchanged.
        if (users.stream().noneMatch(u -> id.equals(String.valueOf(u.get("id"))))) {
            Map<String, Object> known = new HashMap<>();
            known.put("id", id);
            known.put("nick", nick);
            users.add(known);
        }
    }

    /**
     * Polls up to 100 times with a 50 ms sleep, about five seconds, idling the main looper before
     * each check. The final idle-and-check lets a condition that turned true on the last sleep
     * still pass.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The view is laid out with a height and lies inside the window. */
    static void shows(View view) {
        // Idling first lets pending layout passes run, so the height and position are current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the vertical extent is checked against the root view; a view that runs off the left
        // or right edge still passes.
        assertTrue(view + " at " + at[1] + " h " + view.getHeight(), view.isShown() && view.getHeight() > 0 && at[1] >= 0
                && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /**
     * A finger's tap on the view at (fx, fy) of its size, given to the window as a touch, so it
     * reaches whatever lies on top there; the view must be on screen.
     */
    static void tap(View view, float fx, float fy) {
        assertNotNull("nothing on screen to tap", view);
        shows(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // fx and fy are fractions of the view's size. For example, with 0.5, 0.5 on a 200×80 view
        // at (10, 300) in the window, the tap lands at (110, 340).
        float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        // The down and up events are 50 ms apart at the same point, so they read as a tap rather
        // than a long press or a drag.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper clock by one second lets click handlers that were posted with a
        // delay run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /** The two views do not cover each other in the window. */
    static boolean apart(View a, View b) {
        android.graphics.Rect ra = new android.graphics.Rect(), rb = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view that isn't visible, so a hidden view makes
        // the result false rather than a trivial true.
        return a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb) && !android.graphics.Rect.intersects(ra, rb);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected and available, with the given type and subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Opens the page for a video id and returns only once the activity's getVideoInfoSuccess field
     * has turned true.
     */
    private PalyerVideoActivity openVideo(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalyerVideoActivity.class);
        intent.putExtra("videoId", id);
        final PalyerVideoActivity page = Robolectric.buildActivity(PalyerVideoActivity.class, intent).setup().get();
        await(() -> page.getVideoInfoSuccess);
        return page;
    }

    private static String text(View root, int id) {
        // Throws a NullPointerException if no view with that id exists under the root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<Map<String, Object>> where(String list, String field, Object value) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : server.store.list(list)) {
            // Both sides are compared as strings, so an Integer 703 matches a stored "703", and a
            // missing field compares as "null".
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void aVideoShowsItsAuthorCountsLabelsAndPlaysOnWifiOnly() throws Exception {
        signIn("40001", "读者");
        network(ConnectivityManager.TYPE_MOBILE);
        PalyerVideoActivity page = openVideo(701);
        View root = page.getWindow().getDecorView();
        // The author's name is filled in after the work loads, so the test waits for it before
        // reading other fields.
        await(() -> "小林".equals(text(root, R.id.userName)));
        // The title is compared with zero-width spaces removed, so only the visible text is
        // checked.
        assertEquals("放学路上 #日常#", text(root, R.id.video_title).replace("\u200b", ""));
        LinearLayout labels = (LinearLayout) root.findViewById(R.id.ly_lable);
        shadowOf(Looper.getMainLooper()).idle();
        // The work's type and its two labels.
        assertEquals(3, labels.getChildCount());
        // The first label is the work's type.
        assertEquals("短动漫", ((TextView) labels.getChildAt(0)).getText().toString());
        shows(root.findViewById(R.id.play_video_viewpager));
        shows(root.findViewById(R.id.userName));
        assertEquals("评论 0", text(root, R.id.video_comment));
        // Off Wi-Fi the "not Wi-Fi" panel asks first; going on plays.
        assertEquals(View.VISIBLE, root.findViewById(R.id.not_wifi).getVisibility());
        // On a mobile network the page opens with the panel shown and the player stopped.
        assertTrue(!page.myVideoViewPlayer.isPlaying());
        // Confirming on the panel starts playback.
        root.findViewById(R.id.gono_palyer).performClick();
        await(() -> page.myVideoViewPlayer.isPlaying());

        network(ConnectivityManager.TYPE_WIFI);
        // A second page is opened after switching to Wi-Fi, so the panel stays gone and playback
        // starts without a click.
        PalyerVideoActivity onWifi = openVideo(701);
        assertEquals(View.GONE, onWifi.findViewById(R.id.not_wifi).getVisibility());
        await(() -> onWifi.myVideoViewPlayer.isPlaying());
    }

    @Test
    public void aVideoIsDrawnOnASurfaceInItsOwnProportions() throws Exception {
        signIn("40001", "读者");
        network(ConnectivityManager.TYPE_WIFI);
        // Metadata is registered for the work's video source, 480×360, which is 4:3; the retriever
        // reports these sizes for that source.
        DataSource video = DataSource.toDataSource("http://api.studio.example/video/w701.mp4", new HashMap<String, String>());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        PalyerVideoActivity page = openVideo(701);
        await(() -> page.myVideoViewPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        // A 4:3 picture in the 16:9 box: as high as the box, centred.
        SurfaceView surface = (SurfaceView) page.myVideoViewPlayer.getChildAt(0);
        // A 4:3 picture fills the box's height: with a surface height of 360, the width must be
        // 360 × 4 / 3 = 480.
        assertEquals(page.myVideoViewPlayer.getHeight(), surface.getHeight());
        assertEquals(surface.getHeight() * 4 / 3, surface.getWidth());
        // Equal margins on the left and right show that the picture is centred horizontally.
        assertEquals(page.myVideoViewPlayer.getWidth() - surface.getRight(), surface.getLeft());
    }

    @Test
    public void theVideosFeedbackReachesTheServerAndShowsItsTip() throws Exception {
        signIn("40009", "读者");
        network(ConnectivityManager.TYPE_WIFI);
        PalyerVideoActivity page = openVideo(701);
        // clickText returns whether a view with that text was found and clicked; here it looks
        // inside the player view.
        assertTrue(ClubScreensTest.clickText(page.myVideoViewPlayer, "反馈"));
        await(() -> page.findViewById(R.id.ll_feed_back_content).getVisibility() == View.VISIBLE);
        // The feedback row is found by the signed-in user's id, and it records the work and the
        // network type that was set.
        Map<String, Object> feedback = where("feedback", "userId", "40009").get(0);
        assertEquals("701", feedback.get("videoId"));
        assertEquals("WIFI", feedback.get("network"));
    }

    /** The page that ActiveActivity opened with the intent loads, fetched as its web view would (Robolectric's loads none). */
    static String page(Intent open) throws java.io.IOException {
        // Builds the activity from the intent and takes the URL its WebView was last asked to
        // load.
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class, open).setup().get();
        String url = shadowOf((android.webkit.WebView) active.findViewById(R.id.active_webview)).getLastLoadedUrl();
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty
            // response would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void anUnboughtArtShowDrawingAsksToPayAndPayingNeedsTheCoins() throws Exception {
        signIn("40002", "读者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalyerVideoActivity.class);
        intent.putExtra("isImage", true);
        intent.putExtra("imageId", 712);
        PalyerVideoActivity page = Robolectric.buildActivity(PalyerVideoActivity.class, intent).setup().get();
        // Opening an unbought drawing shows a dialog with a buy button, so the test waits until
        // that dialog exists.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.art_pay_buy) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("画展作品需付费观看", text(pay.getWindow().getDecorView(), R.id.art_pay_message));
        pay.findViewById(R.id.art_pay_buy).performClick();
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait keeps
        // polling.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("购买失败"));
        // A failed purchase leaves the dialog open and records no purchase.
        assertTrue(pay.isShowing());
        assertTrue(where("art_buys", "userId", "40002").isEmpty());

        Map<String, Object> balance = new HashMap<>();
        balance.put("userId", "40002");
        balance.put("fhCoin", 100);
        // The seeded balance of 100 coins lets the second attempt succeed.
        server.store.list("balances").add(balance);
        pay.findViewById(R.id.art_pay_buy).performClick();
        await(() -> !pay.isShowing());
        assertEquals(1, where("art_buys", "userId", "40002").size());
        // The test reads the same map it added, so this relies on the server updating that entry
        // in place; 100 - 70 means the drawing cost 30 coins.
        assertEquals(70, ((Number) balance.get("fhCoin")).intValue());
        assertTrue(!page.isFinishing());
        // The drawing heads the page, its author below.
        shows(page.findViewById(R.id.image_cartoon));
        shows(page.findViewById(R.id.userName));
    }

    private Dialog commentBox(PalyerVideoActivity page) throws InterruptedException {
        // Clicking the comment prompt opens a dialog; the wait holds until the latest dialog is
        // showing and contains the edit box.
        page.findViewById(R.id.send_talk_text).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCommentWithAMentionIsStoredWithTheMentionedIdAndListed() throws Exception {
        signIn("40003", "评论者");
        Map<String, Object> follow = new HashMap<>();
        follow.put("userId", "40003");
        follow.put("attentionId", 30001);
        // One followed user is seeded, which is why the friend picker later lists exactly one row.
        server.store.list("follows").add(follow);
        PalyerVideoActivity page = openVideo(703);
        // A series shows its episodes, the playing one marked.
        android.support.v7.widget.RecyclerView episodes = (android.support.v7.widget.RecyclerView)
                page.getWindow().getDecorView().findViewById(R.id.story_all);
        // A series lists both of its episodes.
        await(() -> episodes.getAdapter().getItemCount() == 2);
        Dialog box = commentBox(page);
        EditText edit = (EditText) box.findViewById(R.id.comment_edit);
        edit.setText("好看 ");
        // The cursor is placed at the end, so the mention is inserted after the typed text.
        edit.setSelection(edit.length());

        box.findViewById(R.id.at_friends).performClick();
        // Only the intent of the recorded request is used, both to build the picker and to hand
        // the result back.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AtFriendsActivity.class.getName(), pick.getComponent().getClassName());
        AtFriendsActivity picker = Robolectric.buildActivity(AtFriendsActivity.class, pick).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.at_friends_list);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        tap(friends.getChildAt(0));
        // The tap lands on whatever is on top, so the confirm and back buttons must not overlap,
        // or the tap could hit the wrong one.
        assertTrue(apart(picker.findViewById(R.id.navigation_right), picker.findViewById(R.id.navigation_back)));
        tap(picker.findViewById(R.id.navigation_right));
        assertEquals("小林", shadowOf(picker).getResultIntent().getStringExtra("lastAtNames"));
        // Delivering the picker's result to the page inserts "@name " at the cursor in the edit
        // box.
        shadowOf(page).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("好看 @小林 ", edit.getText().toString());

        box.findViewById(R.id.send_talk_image).performClick();
        await(() -> !where("comments", "targetValue", 703).isEmpty());
        Map<String, Object> comment = where("comments", "targetValue", 703).get(0);
        // The stored comment keeps the mentioned user's id in atIds, while the edit box showed
        // only the name.
        assertEquals("30001", comment.get("atIds"));
        // The mention is stored as JSON with the uid and the nick, replacing the "@name" that was
        // displayed.
        assertEquals("好看 @{\"uid\":30001,\"nick\":\"小林\"} ", comment.get("content"));
        await(() -> "评论 1".equals(text(page.getWindow().getDecorView(), R.id.video_comment)));
    }

    @Test
    public void anEpisodePickedFromAllEpisodesIsHandedBackToThePlayer() throws Exception {
        signIn("40011", "读者");
        PalyerVideoActivity page = openVideo(703);
        page.findViewById(R.id.video_intro).performClick();
        await(() -> page.getWindow().getDecorView().findViewById(R.id.video_detials_all) != null);
        page.getWindow().getDecorView().findViewById(R.id.video_detials_all).performClick();
        Intent all = shadowOf(page).getNextStartedActivityForResult().intent;
        StoryListAllActivity episodes = Robolectric.buildActivity(StoryListAllActivity.class, all).setup().get();
        // A calling activity is set so that finishing with a result has a caller to return to.
        shadowOf(episodes).setCallingActivity(page.getComponentName());
        ListView list = (ListView) episodes.findViewById(R.id.story_list);
        await(() -> list.getAdapter().getCount() == 2);
        // The first episode, 星河 第一集.
        tap(list.getChildAt(0));
        assertTrue(episodes.isFinishing());
        // The picked episode comes back as the string extra "videoId", which the player reads.
        assertEquals("702", shadowOf(episodes).getResultIntent().getStringExtra("videoId"));
    }

    @Test
    public void likeUnlikeCollectAndAGiftWithoutCoinsLeadsToTheShop() throws Exception {
        signIn("40004", "读者");
        PalyerVideoActivity page = openVideo(702);
        View root = page.getWindow().getDecorView();
        await(() -> "阿青".equals(text(root, R.id.userName)));
        TextView like = (TextView) root.findViewById(R.id.statu_prasie);

        like.performClick();
        await(() -> "1".equals(text(root, R.id.tv_parse_count)));
        assertTrue(like.isSelected());
        // One like row exists for the user after the first click; the second click removes it and
        // brings the count back to 0.
        assertEquals(1, where("target_likes", "userId", "40004").size());
        like.performClick();
        await(() -> "0".equals(text(root, R.id.tv_parse_count)));
        assertTrue(where("target_likes", "userId", "40004").isEmpty());

        root.findViewById(R.id.statu_collect).performClick();
        await(() -> "1".equals(text(root, R.id.collect_count)));
        // A collect is stored with the work's id as its targetValue.
        assertEquals("702", where("collects", "userId", "40004").get(0).get("targetValue"));

        root.findViewById(R.id.statu_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = (android.widget.GridView) gifts.findViewById(R.id.gifts_grid);
        // The grid loads two gifts and the user's coin count; this user has no balance row.
        await(() -> grid.getAdapter().getCount() == 2 && text(gifts.getWindow().getDecorView(), R.id.gifts_coins).endsWith("0"));
        // populateItems creates the grid's child views, so getChildAt(0) exists for the item
        // click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent shop = shadowOf(page).getNextStartedActivity();
        // Without coins a gift can't be given, so the page opens the shop and writes no gift_log
        // row.
        assertEquals(NewShopActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(where("gift_log", "giverId", "40004").isEmpty());
    }

    @Test
    public void eachShareOfAWorkRaisesItsShownShareCount() throws Exception {
        signIn("40009", "读者");
        PalyerVideoActivity page = openVideo(701);
        View root = page.getWindow().getDecorView();
        await(() -> "小林".equals(text(root, R.id.userName)));
        assertEquals("0", text(root, R.id.tv_share_count));
        root.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        // Each share to QQ raises the shown count by one: 0, then 1, then 2.
        await(() -> "1".equals(text(root, R.id.tv_share_count)));
        root.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        await(() -> "2".equals(text(root, R.id.tv_share_count)));
    }

    @Test
    public void onlyOnesOwnCommentOffersDeleteAndDeletingRemovesIt() throws Exception {
        signIn("40005", "评论者");
        // Two comments are seeded on work 701: id 1 by another user and id 2 by the signed-in
        // user.
        for (String[] c : new String[][]{{"1", "30002", "别人的评论"}, {"2", "40005", "我的评论"}}) {
            Map<String, Object> comment = new HashMap<>();
            comment.put("id", c[0]);
            comment.put("userId", c[1]);
            comment.put("targetType", "6");
            comment.put("targetValue", "701");
            comment.put("content", c[2]);
            comment.put("commentType", 0);
            server.store.list("comments").add(comment);
        }
        PalyerVideoActivity page = openVideo(701);
        page.findViewById(R.id.video_comment).performClick();
        ListView list = ((com.prirorio.face.customviews.CustomPullToRefreshListView) page.getWindow().getDecorView()
                .findViewById(R.id.video_comment_or_prasie)).getRefreshableView();
        // Header and footer views are subtracted, so only comment rows are counted.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Newest first: mine, then the other user's.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        assertTrue(!ClubScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(ClubScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报"));
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), report.getComponent().getClassName());
        // The report URL names the comment as commentId=1 with reportType=7.
        assertTrue(report.getStringExtra("url").contains("&commentId=1&reportType=7"));
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        assertTrue(ClubScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        // Passing the int 40005 works because where compares as strings.
        await(() -> where("comments", "userId", 40005).isEmpty());
        // Only the other user's comment is left.
        assertEquals(1, server.store.list("comments").size());
        await(() -> "评论 1".equals(text(page.getWindow().getDecorView(), R.id.video_comment)));
    }

    @Test
    public void recommendAndReportAnothersWorkAndDeleteOnesOwn() throws Exception {
        signIn("40006", "读者");
        PalyerVideoActivity other = openVideo(701);
        View root = other.getWindow().getDecorView();
        await(() -> "小林".equals(text(root, R.id.userName)));
        root.findViewById(R.id.statu_tuijian).performClick();
        await(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, where("recommends", "userId", "40006").size());

        root.findViewById(R.id.ll_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The delete entry is hidden on another user's work.
        assertEquals(View.GONE, panel.findViewById(R.id.share_delete).getVisibility());
        panel.findViewById(R.id.share_report).performClick();
        Intent report = shadowOf(other).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("40006&reportedStatusId=701"));
        // The report page is fetched from the server, since the shadow WebView loads nothing.
        assertTrue(page(report).contains("举报已收到"));
        assertEquals("701", where("reports", "userId", "40006").get(0).get("targetId"));
        assertEquals("status", where("reports", "userId", "40006").get(0).get("target"));

        // Signing in as the work's author (30001) makes the share panel offer delete.
        signIn("30001", "小林");
        PalyerVideoActivity mine = openVideo(701);
        View myRoot = mine.getWindow().getDecorView();
        await(() -> "小林".equals(text(myRoot, R.id.userName)));
        myRoot.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_delete).performClick();
        // Confirming the dialog deletes the work, closes the page and removes the work from the
        // store.
        ClubScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(mine::isFinishing);
        assertTrue(where("works", "id", 701).isEmpty());
    }

    @Test
    public void aWorkTappedOnTheHotPageOpensItsPage() throws Exception {
        signIn("40007", "读者");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.prirorio.face.fragments.HomeFragment home = (com.prirorio.face.fragments.HomeFragment) main
                .getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.prirorio.face.fragments.HomeFragment).findFirst().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.getView().findViewById(R.id.oversea_service_pager);
        // Page 1 of the home pager is the hot page.
        android.support.v4.app.Fragment hot = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) hot.getView()
                .findViewById(R.id.base_home_list)).getRefreshableView();
        // The wait holds until the list has at least two entries beyond its headers.
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 2);
        // The first row after the headers holds a grid of work tiles.
        android.widget.GridView tiles = (android.widget.GridView) list.getAdapter()
                .getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.second_myGridView);
        // The first group's best liked work.
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.second_item_iamge).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The first tile opens work 502 through the "videoId" extra.
        assertEquals(502, open.getIntExtra("videoId", 0));
        PalyerVideoActivity page = Robolectric.buildActivity(PalyerVideoActivity.class, open).setup().get();
        await(() -> page.getVideoInfoSuccess);
        View root = page.getWindow().getDecorView();
        await(() -> "动画君".equals(text(root, R.id.userName)));
        assertEquals("机器人大战", text(root, R.id.video_title).replace("\u200b", ""));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void theAuthorOfAWorkIsFollowedFromItsPage() throws Exception {
        signIn("40008", "读者");
        PalyerVideoActivity page = openVideo(701);
        View root = page.getWindow().getDecorView();
        await(() -> "小林".equals(text(root, R.id.userName)));
        root.findViewById(R.id.foucs).performClick();
        await(() -> !where("follows", "userId", "40008").isEmpty());
        // The follow row points at the author's id, read as a string whether stored as a number or
        // text.
        assertEquals("30001", String.valueOf(where("follows", "userId", "40008").get(0).get("attentionId")));
    }

    private static ListView comments(PalyerVideoActivity page) {
        // Clicking the comment count switches the lower list to comments and returns that inner
        // ListView.
        page.findViewById(R.id.video_comment).performClick();
        return ((com.prirorio.face.customviews.CustomPullToRefreshListView) page.getWindow().getDecorView()
                .findViewById(R.id.video_comment_or_prasie)).getRefreshableView();
    }

    @Test
    public void commentRowsShowMentionsAsNamesAndAReplyQuotesTheRepliedComment() throws Exception {
        signIn("40009", "读者");
        Map<String, Object> mention = new HashMap<>();
        mention.put("id", "1");
        mention.put("userId", "20003");
        mention.put("targetType", "6");
        mention.put("targetValue", "701");
        mention.put("content", "看 @{\"uid\":30001,\"nick\":\"小林\"} 画的");
        server.store.list("comments").add(mention);
        PalyerVideoActivity page = openVideo(701);
        // The comment box is opened first, because choosing reply later fills in this same dialog.
        Dialog box = commentBox(page);
        ListView list = comments(page);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("看 @小林 画的", text(row, R.id.comment_content));

        row.performClick();
        assertTrue(ClubScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回复"));
        EditText edit = (EditText) box.findViewById(R.id.comment_edit);
        // The hint names the replied comment's author, whose nick comes from the server's data for
        // user 20003.
        assertEquals("回复:番剧迷", edit.getHint().toString());
        edit.setText("谢谢");
        box.findViewById(R.id.send_talk_image).performClick();
        await(() -> !where("comments", "userId", "40009").isEmpty());
        // repContent is the replied author's mention JSON, a colon, then the original comment's
        // raw content.
        assertEquals("@{\"uid\":20003,\"nick\":\"番剧迷\"}:" + mention.get("content"),
                where("comments", "userId", "40009").get(0).get("repContent"));

        // A freshly opened page reloads from the server, and the newest comment, the reply, comes
        // first.
        ListView again = comments(openVideo(701));
        await(() -> again.getAdapter().getCount() - again.getHeaderViewsCount() - again.getFooterViewsCount() == 2);
        // The reply row shows its text, a newline, "@nick :", and the quoted comment with its
        // mention shown as a name.
        assertEquals("谢谢\n@番剧迷 :看 @小林 画的",
                text(again.getAdapter().getView(again.getHeaderViewsCount(), null, again), R.id.comment_content));
    }

    @Test
    public void aSeededDrawingReplaysItsStrokes() throws Exception {
        signIn("40010", "读者");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PalyerVideoActivity.class);
        intent.putExtra("isImage", true);
        intent.putExtra("imageId", 711);
        PalyerVideoActivity page = Robolectric.buildActivity(PalyerVideoActivity.class, intent).setup().get();
        // The replay button is clicked on each poll until an activity start is recorded; peek
        // doesn't consume that start, so it can still be read below.
        await(() -> {
            page.findViewById(R.id.open_cartoon).performClick();
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        // The replay button is not hidden under the back button.
        assertTrue(apart(page.findViewById(R.id.open_cartoon), page.findViewById(R.id.player_video_back)));
        // The started intent is handed to the replay checks shared with the works screen tests.
        WorksScreensTest.replays(shadowOf(page).getNextStartedActivity());
    }
}
