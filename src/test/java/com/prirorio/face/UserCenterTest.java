/*
 * Robolectric tests of the user-centre screens. Each test runs against the ApiServer started in
 * setUp, seeding and checking its store lists by name, such as users, signs, follows, blacklist,
 * vips, backgrounds and files. A test picks the signed-in user by setting the id on
 * GlobleData.G_User, then builds activities and clicks their views. The shared await helper runs
 * the main looper until a server answer has reached the screen. drain runs after every test so
 * that answers still arriving are handled while that test's screens exist. The private helpers add
 * users, read TextViews, match store rows and click bottom-sheet entries by their label.
 */
package com.prirorio.face;

import static com.prirorio.face.VIPMembersActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorio.face.common.GlobleData;
import com.prirorio.face.fragments.UserCenterFourPointTwo;
import com.prirorio.face.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

@RunWith(AppTestRunner.class)
public class UserCenterTest {

    /**
     * Set again before every test. Tests reach the seeded and recorded rows through its store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Storage is reported as mounted before each test. The first test expects mine_page.json
        // to be readable from disk after the me tab loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void drain() throws InterruptedException {
        // Fifteen rounds with a 20 ms sleep each give background replies at least about 300 ms to
        // arrive. Each idle() runs whatever those replies posted to the main looper.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Adds a user row only when no existing row has this id, so a repeated call neither duplicates
     * nor renames that user. Every added user gets sex 1.
     */
    private void account(String id, String nick) {
        // Ids are compared through String.valueOf, so a row holding the number 9101 matches "9101"
        // as well as a row holding the string.
        if (server.store.list("users").stream().noneMatch(u -> id.equals(String.valueOf(u.get("id"))))) {
            Map<String, Object> user = new HashMap<>();
            user.put("id", id);
            user.put("nick", nick);
            user.put("sex", 1);
            server.store.list("users").add(user);
        }
    }

    /**
     * Throws if the view is missing or is not a TextView. That is why the await conditions check
     * findViewById for null before they call this.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True if at least one row's key and key2 values, turned into strings, equal value and value2.
     * A missing key becomes "null" and never matches a real id.
     */
    private static boolean has(List<Map<String, Object>> list, String key, String value, String key2, String value2) {
        // Locks the list itself while streaming it, so a writer that also synchronizes on the list
        // cannot change it during the scan.
        synchronized (list) {
            return list.stream().anyMatch(r -> value.equals(String.valueOf(r.get(key))) && value2.equals(String.valueOf(r.get(key2))));
        }
    }

    @Test
    public void theMeTabShowsTheProfileBalanceAndItsEntries() throws Exception {
        account("9101", "阿梅");
        GlobleData.G_User.setId("9101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // The tab's views may not be inflated when the click returns, so the null check comes
        // before text(), which would otherwise throw.
        await(() -> main.findViewById(R.id.user_name) != null && "阿梅".equals(text(main, R.id.user_name))
                && main.findViewById(R.id.leave_coin).getVisibility() == View.VISIBLE);

        assertEquals("阿梅", text(main, R.id.user_name));
        assertEquals("0", text(main, R.id.leave_coin));
        assertEquals("LV.0", text(main, R.id.lv_text));
        // The loaded page data is also written to disk under this name, with the user's nick in
        // it.
        assertTrue(FileUtil.getDataFromDisk("mine_page.json").contains("阿梅"));
        // Not signed today: the sign button opens the sign-in page, offering today's sign-in.
        main.findViewById(R.id.day_sign).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(SignDetailActivity.class.getName(), sign.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(sign.getBooleanExtra("sign_flag", true));
        // Each entry view is paired by index with the screen it must start. Every click's intent
        // is consumed with getNextStartedActivity before the next click, so a click that started
        // nothing would fail the very next check.
        int[][] entries = {{R.id.fans_layout}, {R.id.marteial_layout}, {R.id.vip_layout}, {R.id.task_layout}, {R.id.gift_layout}};
        Class<?>[] screens = {FensiActivity.class, MarterialActivity.class, VIPMembersActivity.class, HotDegreeActivity.class, GiftsBoxActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i][0]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The feedback chat goes to the IM stand-in's chat with the service account.
        main.findViewById(R.id.feed_back_layout).performClick();
        // The feedback entry names its chat partner in the "target" extra.
        assertEquals("技术小哥123", shadowOf(main).getNextStartedActivity().getStringExtra("target"));
    }

    @Test
    public void aGuestsMeTabSignsInShowsTheUserAndAfterSignOutAGuestAgain() throws Exception {
        // "-1" is the id these tests use for a user who is not signed in.
        GlobleData.G_User.setId("-1");
        // Marks the first-start guide as seen, so the next started activity after the me tab click
        // can be checked as the login screen.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(MainActivityGuide.MAINGUIDE, 0).edit().putBoolean(MainActivityGuide.MAINGUIDE, false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login screen is built from the exact intent the main screen sent. The test clicks
        // R.id.login_qq and waits until that screen finishes itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        await(login::isFinishing);

        // The same main screen's me tab shows the signed-in user.
        main.findViewById(R.id.tab_me).performClick();
        // The nick is shown on the same MainActivity instance, without rebuilding it.
        await(() -> main.findViewById(R.id.user_name) != null && "QQ用户".equals(text(main, R.id.user_name)));
        assertEquals("QQ用户", text(main, R.id.user_name));

        // Signing out in the settings starts the main screen again, whose me tab sends to sign in.
        main.findViewById(R.id.set_layout).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, settings).setup().get();
        set.findViewById(R.id.set_logout).performClick();
        // button2 of the latest dialog confirms the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // Handing RESULT_OK for the settings intent back to the main screen makes it finish and
        // start a fresh MainActivity. The next lines build that new screen from its intent.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.tab_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInOnceADayAddsHeatAndTellsTheUserCentre() throws Exception {
        // No user row is seeded for 9102. Signing in only needs the id.
        GlobleData.G_User.setId("9102");
        SignDetailActivity activity = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        activity.findViewById(R.id.pp_action).performClick();
        await(() -> text(activity, R.id.pp_header).equals("已连续签到 1 天"));
        assertEquals("已连续签到 1 天", text(activity, R.id.pp_header));
        assertEquals(View.GONE, activity.findViewById(R.id.pp_action).getVisibility());
        // The stored sign is worth 5, which is the heat shown as 5/100 at the end of this test.
        assertTrue(has(server.store.list("signs"), "userId", "9102", "value", "5"));

        // A second sign-in the same day is refused by the server.
        SignDetailActivity again = Robolectric.buildActivity(SignDetailActivity.class).setup().get();
        again.findViewById(R.id.pp_action).performClick();
        // The wait only ends once the second screen's button is hidden too. The count below then
        // proves that no second row was stored.
        await(() -> again.findViewById(R.id.pp_action).getVisibility() == View.GONE);
        // The comparison here is on the raw value, so it counts only rows whose userId is stored
        // as the string "9102".
        assertEquals(1, server.store.list("signs").stream().filter(s -> "9102".equals(s.get("userId"))).count());

        TheHeatValueActivity heat = Robolectric.buildActivity(TheHeatValueActivity.class).setup().get();
        await(() -> text(heat, R.id.pp_header).length() > 0);
        // Level 0 and the 5 heat from the single sign make up this header.
        assertEquals("LV.0  热度 5/100", text(heat, R.id.pp_header));
    }

    @Test
    public void anotherUsersPageFollowsBlacklistsAndReports() throws Exception {
        account("9201", "小明");
        account("9202", "小红");
        GlobleData.G_User.setId("9201");
        // The userId extra is an int here, unlike the string ids used for G_User.
        Intent open = new Intent().putExtra("userId", 9202);
        MemberCenterActivity page = Robolectric.buildActivity(MemberCenterActivity.class, open).setup().get();
        await(() -> "小红".equals(text(page, R.id.user_name)));
        // On another user's page the more button is visible and the collect label reads "私信".
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_more).getVisibility());
        assertEquals("私信", text(page, R.id.collect_text));

        // On this page day_sign toggles the follow state of the viewed user.
        page.findViewById(R.id.day_sign).performClick();
        await(() -> has(server.store.list("follows"), "userId", "9201", "attentionId", "9202"));
        assertTrue(has(server.store.list("follows"), "userId", "9201", "attentionId", "9202"));
        // The page's first fragment holds the loaded user in muser. The test reads its flags to
        // know when a server answer has been applied.
        UserCenterFourPointTwo fragment = (UserCenterFourPointTwo) page.getSupportFragmentManager().getFragments().get(0);
        // The test waits until the fragment has seen the follow before the second click, so that
        // click unfollows instead of following again.
        await(() -> fragment.muser.getIsFollow() == 1);
        page.findViewById(R.id.day_sign).performClick();
        await(() -> !has(server.store.list("follows"), "userId", "9201", "attentionId", "9202"));
        assertFalse(has(server.store.list("follows"), "userId", "9201", "attentionId", "9202"));

        // More: blacklist, then report.
        page.findViewById(R.id.user_more).performClick();
        clickSheetItem("加入黑名单");
        await(() -> has(server.store.list("blacklist"), "userId", "9201", "blackUserId", "9202"));
        // The server row alone is not enough. The second tap on more must come after the fragment
        // has marked the user as blacklisted.
        await(() -> fragment.muser.getIsBlack() == 1);
        assertTrue(has(server.store.list("blacklist"), "userId", "9201", "blackUserId", "9202"));
        assertEquals(1, fragment.muser.getIsBlack());
        page.findViewById(R.id.user_more).performClick();
        clickSheetItem("举报");
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), report.getComponent().getClassName());
        // The report page gets a url that carries both the reporter's id and the reported user's
        // id as its last query parameters.
        assertTrue(report.getStringExtra("url").endsWith("userId=9201&reportedUserId=9202"));

        // Chat opens the IM stand-in with this user.
        page.findViewById(R.id.collect_layout).performClick();
        // The chat target is the viewed user's id as a String.
        assertEquals("9202", shadowOf(page).getNextStartedActivity().getStringExtra("target"));
    }

    /**
     * Finds the entry with this exact label in the most recently shown dialog and clicks it. It
     * fails with the label as its message if there is no such entry.
     */
    private static void clickSheetItem(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        View item = find(sheet.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        item.performClick();
    }

    /**
     * Depth-first and in pre-order: it checks the view itself, then each child in order, and
     * returns the first TextView whose text equals the label. It returns null when nothing
     * matches.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyAMemberChangesTheBackground() throws Exception {
        account("9301", "会员");
        GlobleData.G_User.setId("9301");
        // The user starts as a non-member before the main screen is built.
        GlobleData.G_User.setIsHuiyuan(0);
        // The main screen's first-start guide was seen.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(MainActivityGuide.MAINGUIDE, 0).edit().putBoolean(MainActivityGuide.MAINGUIDE, false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        await(() -> main.findViewById(R.id.user_name) != null && "会员".equals(text(main, R.id.user_name)));
        main.findViewById(R.id.iv_zoom).performClick();
        // A non-member's tap on iv_zoom starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // VIP1 bought on the server: the next load makes the user a member.
        Map<String, Object> vip = new HashMap<>();
        vip.put("userId", "9301");
        vip.put("level", 1);
        vip.put("endTime", "2099-01-01 00:00:00");
        server.store.list("vips").add(vip);
        // Setting this static flag before pause().resume() is what makes the fragment load the
        // user again on resume, and that load picks up the new vips row.
        UserCenterFourPointTwo.attentionChange = true;
        controller.pause().resume();
        await(() -> GlobleData.G_User.getIsHuiyuan() == 1);
        main.findViewById(R.id.iv_zoom).performClick();
        clickSheetItem("更换背景图片");
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(UserBgLibsActivity.class.getName(), pick.getComponent().getClassName());
        // Result code 1111 with an image_path extra is a picked library image. The background row
        // then stores that path under the server's upload base.
        shadowOf(main).receiveResult(pick, 1111, new Intent().putExtra("image_path", "back/star.jpg"));
        await(() -> Boolean.TRUE.equals(server.store.list("backgrounds").stream().anyMatch(b -> "9301".equals(b.get("userId")))));
        assertEquals("http://api.studio.example/upload/back/star.jpg",
                server.store.list("backgrounds").stream().filter(b -> "9301".equals(b.get("userId"))).findFirst().get().get("imgUrl"));
    }

    @Test
    public void aMembersOwnPhotoGoesThroughTheOssBucketToTheBackground() throws Exception {
        account("9302", "会员二");
        GlobleData.G_User.setId("9302");
        Map<String, Object> vip = new HashMap<>();
        vip.put("userId", "9302");
        vip.put("level", 2);
        vip.put("endTime", "2099-01-01 00:00:00");
        server.store.list("vips").add(vip);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Level 2 in the vips row shows up as isHuiyuan 2.
        await(() -> GlobleData.G_User.getIsHuiyuan() == 2);
        main.findViewById(R.id.tv_change_bg).performClick();
        clickSheetItem("更换背景图片");
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The picker's crop leaves the photo here and says it is local.
        UserCenterFourPointTwo.resultBitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(pick, 1111, new Intent().putExtra("success_local", true));
        await(() -> server.store.list("backgrounds").stream().anyMatch(b -> "9302".equals(b.get("userId"))));
        String url = (String) server.store.list("backgrounds").stream().filter(b -> "9302".equals(b.get("userId"))).findFirst().get().get("imgUrl");
        // A local photo is uploaded first. The stored background url therefore points into
        // imgPerson instead of the image library.
        assertTrue(url, url.startsWith("http://api.studio.example/upload/imgPerson/"));
        // The uploaded file is recorded in the files list, and the background url ends with that
        // file's path.
        assertTrue(server.store.list("files").stream().anyMatch(f -> url.endsWith((String) f.get("path"))));
    }
}
