/*
 * Runs the club, discover and topic screens end to end under Robolectric against the in-JVM
 * ApiServer, whose store holds named lists of row maps. Tests sign in through WorkPageTest.signIn,
 * build activities and click views, then wait with WorkPageTest.await for asynchronous server
 * answers. Results between activities are passed by hand with receiveResult. Assertions often read
 * the store through where, so a test checks both what a screen shows and what was written. Tests
 * add rows to the store lists directly to set up a case.
 */
package com.prirorio.face;

import static com.prirorio.face.WorkPageTest.await;
import static com.prirorio.face.WorkPageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

/**
 * The club screens: members (remove, hand over), joining and answering applications, founding a
 * club, impression tags, a post's comments, and the discover tab's entries.
 */
@RunWith(AppTestRunner.class)
public class ClubScreensTest {

    /**
     * Assigned in setUp. The helpers where, club and article read and write its store.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    /**
     * Scans a store list and compares the two sides through String.valueOf, so a row stored with
     * userId "30003" and one stored with 30003 both match the value 30003. If nothing matches it
     * returns an empty list, and callers that call get(0) then throw.
     */
    private List<Map<String, Object>> where(String list, String field, Object value) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : server.store.list(list)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    private Map<String, Object> club(int id) {
        // Throws IndexOutOfBoundsException when the store has no club with this id.
        return where("clubs", "id", id).get(0);
    }

    /**
     * Searches depth-first and clicks the first clickable TextView whose text equals text exactly.
     * It returns whether anything was clicked. Most callers ignore the result, so a missing label
     * shows only as a later wait that never succeeds.
     */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isClickable()) {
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

    /**
     * Passes clubId as an int extra, while openClub passes it as a String for LeagueDetailInfo.
     */
    private static Intent intent(Class<?> screen, int clubId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("clubId", clubId);
    }

    @Test
    public void theLeaderRemovesAMemberAndHandsTheClubOver() throws Exception {
        // User 30001 leads club 1001, as the invite test's final assert also shows.
        signIn("30001", "小林");
        Map<String, Object> third = new HashMap<>();
        third.put("clubId", 1001);
        third.put("userId", 30003);
        // A third membership is put straight into the store before the screen loads, so the first
        // fetch already includes it.
        server.store.list("club_members").add(third);
        ClubMembersActivity members = Robolectric.buildActivity(ClubMembersActivity.class, intent(ClubMembersActivity.class, 1001)).setup().get();
        ListView rows = ((PullToRefreshListView) members.findViewById(R.id.member_listView)).getRefreshableView();
        await(() -> "小林".equals(((TextView) members.findViewById(R.id.findfriend_userName)).getText().toString()));
        assertEquals("成员(2)", ((TextView) members.findViewById(R.id.club_footer)).getText().toString());
        // The hand-over button shows for the leader. Clicking it below starts the transfer screen.
        assertEquals(View.VISIBLE, members.findViewById(R.id.findfriend_foucs).getVisibility());

        // A long press on the third member offers to remove them.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        // The row comes from the adapter's getView rather than from the laid-out list, and its
        // long click opens the removal dialog.
        row.performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移除该成员");
        await(() -> where("club_members", "userId", 30003).isEmpty());

        members.findViewById(R.id.findfriend_foucs).performClick();
        // The same intent is passed to receiveResult later, so the result matches this request.
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        ClubZhuanrangActivity transfer = Robolectric.buildActivity(ClubZhuanrangActivity.class, pick).setup().get();
        ListView candidates = ((PullToRefreshListView) transfer.findViewById(R.id.member_listView)).getRefreshableView();
        // After the removal only one other member remains, so exactly one data row is offered.
        await(() -> candidates.getAdapter().getCount() - candidates.getHeaderViewsCount() - candidates.getFooterViewsCount() == 1);
        shadowOf(candidates).performItemClick(candidates.getHeaderViewsCount());
        transfer.findViewById(R.id.commite).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(transfer::isFinishing);
        // The club's leader is now 30002, the single candidate.
        assertEquals(30002, ((Number) club(1001).get("userId")).intValue());
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());

        // Back from the members after a hand-over tells the club's home.
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The members reload; their answer lands here, not in the next test.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        members.onBackPressed();
        // After a hand-over, back press returns RESULT_OK to the club's home.
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
    }

    @Test
    public void inviteModePicksAMemberWithoutHandingTheClubOver() throws Exception {
        signIn("30001", "小林");
        Map<String, Object> follow = new HashMap<>();
        // userId is stored as a String and attentionId as an int. This follow row makes 30002 a
        // candidate in the picker.
        follow.put("userId", "30001");
        follow.put("attentionId", 30002);
        server.store.list("follows").add(follow);
        // fragmentType 5 is invite mode: the picked id is returned in the result instead of being
        // made leader.
        Intent intent = intent(ClubZhuanrangActivity.class, 1001).putExtra("fragmentType", 5);
        ClubZhuanrangActivity invite = Robolectric.buildActivity(ClubZhuanrangActivity.class, intent).setup().get();
        ListView candidates = ((PullToRefreshListView) invite.findViewById(R.id.member_listView)).getRefreshableView();
        await(() -> candidates.getAdapter().getCount() - candidates.getHeaderViewsCount() - candidates.getFooterViewsCount() == 1);
        shadowOf(candidates).performItemClick(candidates.getHeaderViewsCount());
        invite.findViewById(R.id.commite).performClick();
        assertTrue(invite.isFinishing());
        assertEquals(30002, shadowOf(invite).getResultIntent().getIntExtra("inviteId", 0));
        // The leader stays 30001.
        assertEquals(30001, ((Number) club(1001).get("userId")).intValue());
    }

    @Test
    public void anApplicationToJoinIsAcceptedByTheLeader() throws Exception {
        signIn("40021", "新人");
        ApplyJoinClubActivity apply = Robolectric.buildActivity(ApplyJoinClubActivity.class,
                intent(ApplyJoinClubActivity.class, 1002).putExtra("inviterId", "0")).setup().get();
        ((EditText) apply.findViewById(R.id.apply_reson)).setText("我也想画画");
        // assertTrue here makes sure the send label was actually found and clicked in the top bar.
        assertTrue(clickText(apply.findViewById(R.id.topbar), "发送"));
        await(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The application row keys userId as the String "40021".
        Map<String, Object> application = where("club_applies", "userId", "40021").get(0);
        assertEquals("我也想画画", application.get("reason"));

        // 30002 answers the application, so this user leads club 1002.
        signIn("30002", "阿青");
        ClubMessageActivity messages = Robolectric.buildActivity(ClubMessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.club_message_list);
        await(() -> list.getAdapter().getCount() == 1);
        WorkPageTest.shows(list);
        shadowOf(list).performItemClick(0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        await(() -> !where("club_members", "userId", "40021").isEmpty());
        // application is the store's own row, so the server's change of state to 1 shows through
        // the map fetched earlier.
        assertEquals(1, ((Number) application.get("state")).intValue());
    }

    @Test
    public void applyingToFoundAClubNeedsAName() throws Exception {
        signIn("40022", "社长候选");
        LeagueApplyActivity found = Robolectric.buildActivity(LeagueApplyActivity.class).setup().get();
        // With the name empty, the send action only shows the toast, and no club is written.
        found.findViewById(R.id.navigation_right).performClick();
        assertEquals("社团名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) found.findViewById(R.id.form_first)).setText("摄影社");
        ((EditText) found.findViewById(R.id.form_second)).setText("拍照");
        found.findViewById(R.id.navigation_right).performClick();
        await(found::isFinishing);
        Map<String, Object> club = where("clubs", "name", "摄影社").get(0);
        // A newly founded club has status 0 and awaits review.
        assertEquals(0, ((Number) club.get("status")).intValue());
        assertEquals(40022, ((Number) club.get("userId")).intValue());
        // The square's my-clubs page tells that the founding awaits review.
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        // The wait checks for null first, because the view exists only once the page has loaded.
        await(() -> team.findViewById(R.id.creat_club_applying) != null && team.findViewById(R.id.creat_club_applying).isShown());
        assertEquals("社团创建申请审核中", ((TextView) team.findViewById(R.id.creat_club_applying)).getText().toString());
        WorkPageTest.shows(team.findViewById(R.id.creat_club_applying));
    }

    @Test
    public void backOnAFormLeavesWithoutSending() throws Exception {
        signIn("40025", "社长候选");
        LeagueApplyActivity found = Robolectric.buildActivity(LeagueApplyActivity.class).setup().get();
        // The upper part of 返回, where the title bar's right action used to lie.
        WorkPageTest.tap(found.findViewById(R.id.navigation_back), 0.5f, 0.25f);
        assertTrue(found.isFinishing());
        // A null latest toast means the back tap set off no validation message either.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // No club with this founder was written.
        assertTrue(where("clubs", "userId", 40025).isEmpty());
    }

    @Test
    public void impressionsAreAddedByMembersAndDeletedByTheLeaderOnly() throws Exception {
        signIn("30002", "阿青");
        Intent memberView = intent(ClubImpressActivity.class, 1001).putExtra("isMember", true);
        ClubImpressActivity impress = Robolectric.buildActivity(ClubImpressActivity.class, memberView).setup().get();
        LinearLayout rows = (LinearLayout) impress.findViewById(R.id.impress_ear);
        // The club starts with one impression row.
        await(() -> rows.getChildCount() == 1);
        impress.findViewById(R.id.title_right_text).performClick();
        Intent add = shadowOf(impress).getNextStartedActivityForResult().intent;
        GroupNameModifyActivity form = Robolectric.buildActivity(GroupNameModifyActivity.class, add).setup().get();
        // A tag wider than the screen gets a row to itself instead of looping.
        String wide = "很长很长很长的印象";
        ((EditText) form.findViewById(R.id.form_first)).setText(wide);
        form.findViewById(R.id.navigation_right).performClick();
        await(form::isFinishing);
        // The form sent the short text. The new store row, at index 1, is then lengthened
        // eightfold before the reload, so the layout meets a tag wider than the screen.
        server.store.list("club_impress").get(1).put("content", wide + wide + wide + wide + wide + wide + wide + wide);
        shadowOf(impress).receiveResult(add, Activity.RESULT_OK, new Intent());
        // At least two rows mean the wide tag was placed on a row of its own.
        await(() -> rows.getChildCount() >= 2);

        // A member who does not lead the club cannot delete: the tag stays.
        Intent asLeader = intent(ClubImpressActivity.class, 1001).putExtra("isMineClub", true);
        // isMineClub puts the delete buttons on screen even though the signed-in user is 30002.
        // The server's refusal is what keeps the tag.
        ClubImpressActivity notLeader = Robolectric.buildActivity(ClubImpressActivity.class, asLeader).setup().get();
        LinearLayout tags = (LinearLayout) notLeader.findViewById(R.id.impress_ear);
        await(() -> tags.getChildCount() >= 2);
        // Each child of impress_ear is a row. The first tag is that row's first child.
        View firstTag = ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        firstTag.findViewById(R.id.delete).performClick();
        await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // Both impressions are still stored after the refused delete.
        assertEquals(2, server.store.list("club_impress").size());

        signIn("30001", "小林");
        ClubImpressActivity leader = Robolectric.buildActivity(ClubImpressActivity.class, asLeader).setup().get();
        LinearLayout leaderTags = (LinearLayout) leader.findViewById(R.id.impress_ear);
        await(() -> leaderTags.getChildCount() >= 2);
        ((ViewGroup) leaderTags.getChildAt(0)).getChildAt(0).findViewById(R.id.delete).performClick();
        // The leader's delete removes one row, leaving one.
        await(() -> server.store.list("club_impress").size() == 1);
    }

    @Test
    public void aPostTakesCommentsFromMembersOnly() throws Exception {
        Map<String, Object> article = new HashMap<>();
        article.put("id", 5001);
        article.put("clubId", 1001);
        article.put("userId", 30001);
        article.put("content", "周末一起画");
        article.put("createTime", "2016-06-01 10:00:00");
        server.store.list("club_articles").add(article);

        signIn("30002", "阿青");
        Intent intent = intent(LeagueSubjectDetailInfo.class, 1001).putExtra("articleId", 5001);
        LeagueSubjectDetailInfo post = Robolectric.buildActivity(LeagueSubjectDetailInfo.class, intent).setup().get();
        TextView content = (TextView) post.findViewById(R.id.subject_content);
        // endsWith lets the shown text carry a prefix before the post's content.
        await(() -> content.getText().toString().endsWith("周末一起画"));
        ((EditText) post.findViewById(R.id.subject_comment_edit)).setText("我来");
        post.findViewById(R.id.subject_comment_send).performClick();
        ListView comments = (ListView) post.findViewById(R.id.subject_comments);
        await(() -> comments.getAdapter().getCount() == 1);
        WorkPageTest.shows(comments);
        // The comment is stored under the article's id as parentId.
        assertEquals("我来", where("bbs_comments", "parentId", 5001).get(0).get("content"));

        signIn("40023", "路人");
        LeagueSubjectDetailInfo outsider = Robolectric.buildActivity(LeagueSubjectDetailInfo.class, intent).setup().get();
        ((EditText) outsider.findViewById(R.id.subject_comment_edit)).setText("路过");
        outsider.findViewById(R.id.subject_comment_send).performClick();
        // Nothing changes after the refused comment, so there is no condition to wait on. A fixed
        // pause lets the request finish, and the count below must still be 1.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(1, where("bbs_comments", "parentId", 5001).size());
    }

    @Test
    public void theDiscoverEntriesListGamesAndAllTopics() throws Exception {
        signIn("40024", "读者");
        AppAndGameActivity games = Robolectric.buildActivity(AppAndGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppAndGameActivity.class).putExtra("isGame", true)).setup().get();
        ListView gameList = (ListView) games.findViewById(R.id.app_list);
        await(() -> gameList.getAdapter().getCount() == 1);
        // Each item is a plain string holding a name and a type, separated by two spaces.
        assertEquals("跑酷  小游戏", gameList.getAdapter().getItem(0));

        TopicsListActivity topics = Robolectric.buildActivity(TopicsListActivity.class).setup().get();
        ListView topicList = (ListView) topics.findViewById(R.id.topics_list);
        await(() -> topicList.getAdapter().getCount() == 3);
        // The item at position 1 is the topic that is opened, and its name goes into the content
        // extra.
        shadowOf(topicList).performItemClick(1);
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(DyniamicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("猫", opened.getStringExtra("content"));
    }

    @Test
    public void anAppRowOnTheDiscoverTabsAppsOpensItsPage() throws Exception {
        signIn("40026", "读者");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_found).performClick();
        // The discover tab's views exist only after the tab's page loads, hence the null check.
        await(() -> main.findViewById(R.id.app_layout) != null);
        main.findViewById(R.id.app_layout).performClick();
        AppAndGameActivity apps = Robolectric.buildActivity(AppAndGameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.app_list);
        await(() -> list.getAdapter().getCount() == 1);
        // Tapping through WorkPageTest.tap hits the first laid-out row rather than calling the
        // adapter's listener.
        WorkPageTest.tap(list.getChildAt(0));
        Intent page = shadowOf(apps).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.studio.example/app/1", page.getStringExtra("url"));
        String shown = WorkPageTest.page(page);
        // shown is also the assertion message, so a failure prints the page text that
        // WorkPageTest.page returned.
        assertTrue(shown, shown.contains("画板") && shown.contains("随手画"));
    }

    @Test
    public void aClubInvitationGoesToThePickedFriendsAndATopicPageOpensItsLink() throws Exception {
        signIn("30001", "小林");
        Map<String, Object> follow = new HashMap<>();
        follow.put("userId", "30001");
        follow.put("attentionId", 30002);
        // Following 30002 makes 30002 the one friend listed to share with.
        server.store.list("follows").add(follow);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareChooseContactActivity.class)
                .putExtra("sendContent", "http://club.example/index.php?m=Club&clubId=1001&inviter=30001");
        ShareChooseContactActivity choose = Robolectric.buildActivity(ShareChooseContactActivity.class, intent).setup().get();
        ListView friends = (ListView) choose.findViewById(R.id.at_friends_list);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        WorkPageTest.tap(friends.getChildAt(0));
        WorkPageTest.tap(choose.findViewById(R.id.navigation_right));
        await(choose::isFinishing);
        // The shared link is sent as a letter whose receiverId is the String "30002".
        Map<String, Object> letter = where("letters", "receiverId", "30002").get(0);
        assertTrue(String.valueOf(letter.get("content")).contains("clubId=1001"));

        Intent topic = new Intent(RuntimeEnvironment.getApplication(), SpecialLinkActivity.class)
                .putExtra("linkurl", "http://api.studio.example/topic/1").putExtra("title", "猫");
        SpecialLinkActivity link = Robolectric.buildActivity(SpecialLinkActivity.class, topic).setup().get();
        // The title shows the given title with "-专题" appended.
        assertEquals("猫-专题", ((TextView) link.findViewById(R.id.speciallink_title)).getText().toString());
        assertEquals("http://api.studio.example/topic/1",
                shadowOf((android.webkit.WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Adds a club 1001 post with orderBy 0, which means not pinned. The map is returned so a test
     * can watch fields the server changes in place, such as orderBy after pinning.
     */
    private Map<String, Object> article(int id, int userId, String content, String time) {
        Map<String, Object> article = new HashMap<>();
        article.put("id", id);
        article.put("clubId", 1001);
        article.put("userId", userId);
        article.put("content", content);
        article.put("createTime", time);
        article.put("orderBy", 0);
        server.store.list("club_articles").add(article);
        return article;
    }

    /**
     * Passes clubId as a String and inviterId "0". The wait is on the title of club 1001, the only
     * club any caller opens.
     */
    private LeagueDetailInfo openClub(int clubId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeagueDetailInfo.class)
                .putExtra("clubId", String.valueOf(clubId)).putExtra("inviterId", "0");
        LeagueDetailInfo home = Robolectric.buildActivity(LeagueDetailInfo.class, intent).setup().get();
        await(() -> "动画研究社".equals(((TextView) home.findViewById(R.id.title)).getText().toString()));
        return home;
    }

    private static ListView posts(LeagueDetailInfo home) {
        return ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
    }

    /**
     * Counts data rows only, not header or footer views. For example, an adapter count of 4 with
     * one header and one footer gives 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theDiscoverTabShowsHotTopicsAndLeadsToTheClubSquare() throws Exception {
        signIn("30002", "阿青");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_found).performClick();
        await(() -> main.findViewById(R.id.top_listview) != null);
        ListView topics = ((PullToRefreshListView) main.findViewById(R.id.top_listview)).getRefreshableView();
        // Two hot topics are listed, and the one at data index 1 is checked below.
        await(() -> rows(topics) == 2);
        WorkPageTest.shows(topics);
        View cat = topics.getAdapter().getView(topics.getHeaderViewsCount() + 1, null, topics);
        assertEquals("#猫#", ((TextView) cat.findViewById(R.id.tv_topic)).getText().toString());
        cat.findViewById(R.id.iv_cover).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("猫", page.getStringExtra("content"));
        // The count shown is that of the works the topic's page lists.
        String count = ((TextView) cat.findViewById(R.id.tv_topic_count)).getText().toString();
        ListView works = ((PullToRefreshListView) Robolectric.buildActivity(DyniamicActivity.class, page).setup().get()
                .findViewById(R.id.dynamic_list)).getRefreshableView();
        // The wait ends only when the topic page has rows and their count, with that suffix,
        // equals the label from the discover tab.
        await(() -> rows(works) > 0 && (rows(works) + "人投稿").equals(count));
        main.findViewById(R.id.anime_layout).performClick();
        // The page opened from anime_layout must contain the expected h3 heading.
        assertTrue(WorkPageTest.page(shadowOf(main).getNextStartedActivity()).contains("<h3>GOGO商城</h3>"));
        main.findViewById(R.id.team_layout).performClick();
        Intent square = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), square.getComponent().getClassName());

        // The square's first page is my clubs: the one I lead and the one I joined.
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, square).setup().get();
        ListView mine = ((PullToRefreshListView) team.findViewById(R.id.fenghui_clubs)).getRefreshableView();
        await(() -> rows(mine) >= 2);
        WorkPageTest.shows(mine);
        // Only the first two characters are compared, so the title may carry more text after "社团".
        assertEquals("社团", ((TextView) team.findViewById(R.id.title_text)).getText().toString().substring(0, 2));
        assertTrue(WorkPageTest.apart(team.findViewById(R.id.titile_message), team.findViewById(R.id.titile_back)));
    }

    @Test
    public void aLeaderWhoJoinedNoClubIsPointedToTheSquareUnderJoinedClubs() throws Exception {
        signIn("40034", "新社长");
        Map<String, Object> own = new HashMap<>();
        own.put("id", 1090);
        own.put("name", "剪纸社");
        own.put("content", "一起剪纸");
        own.put("createTime", "2016-06-01 09:00:00");
        own.put("userId", 40034);
        // status 1 is a reviewed club, unlike the 0 a new founding gets, so it lists as a club the
        // user leads.
        own.put("status", 1);
        server.store.list("clubs").add(own);
        try {
            TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
            ListView mine = ((PullToRefreshListView) team.findViewById(R.id.fenghui_clubs)).getRefreshableView();
            await(() -> rows(mine) > 0);
            // The club I lead, then the joined section saying I joined none.
            assertEquals(2, rows(mine));
            View joined = mine.getAdapter().getView(mine.getHeaderViewsCount() + 1, null, mine);
            assertEquals("我加入的社团", ((TextView) joined.findViewById(R.id.creat_text)).getText().toString());
            assertEquals("没有加入社团，去社团广场逛逛吧！", ((TextView) joined.findViewById(R.id.creat_club_applying)).getText().toString());
        } finally {
            // The finally removes the added club even when an assert above fails.
            server.store.list("clubs").remove(own);
        }
    }

    @Test
    public void aMemberPostsLikesAndLeavesTheClub() throws Exception {
        signIn("30002", "阿青");
        article(5101, 30001, "欢迎新人", "2016-06-01 10:00:00");
        LeagueDetailInfo home = openClub(1001);
        ListView list = posts(home);
        await(() -> rows(list) == 1);
        // The post button shows for a member, unlike for the stranger in the next test.
        assertEquals(View.VISIBLE, home.findViewById(R.id.postArticleBtn).getVisibility());
        assertTrue(WorkPageTest.apart(home.findViewById(R.id.postArticleBtn), home.findViewById(R.id.back)));

        home.findViewById(R.id.postArticleBtn).performClick();
        Intent write = shadowOf(home).getNextStartedActivityForResult().intent;
        LeaguePostSubject post = Robolectric.buildActivity(LeaguePostSubject.class, write).setup().get();
        ((EditText) post.findViewById(R.id.form_first)).setText("大家好");
        post.findViewById(R.id.navigation_right).performClick();
        await(post::isFinishing);
        // Handing back RESULT_OK makes the home reload, and the new post adds a second row.
        shadowOf(home).receiveResult(write, Activity.RESULT_OK, new Intent());
        await(() -> rows(list) == 2);

        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        first.findViewById(R.id.like_number).performClick();
        // A like on the first data row writes one target_likes row.
        await(() -> server.store.list("target_likes").size() == 1);

        home.findViewById(R.id.out).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(home::isFinishing);
        // clubId is compared as a String, because rows may store it as a number or as text.
        assertTrue(where("club_members", "userId", 30002).stream().noneMatch(m -> "1001".equals(String.valueOf(m.get("clubId")))));
    }

    @Test
    public void theLeaderPinsAndDeletesPostsAndAStrangerIsOfferedToJoin() throws Exception {
        signIn("30001", "小林");
        Map<String, Object> older = article(5201, 30002, "旧帖", "2016-06-01 10:00:00");
        // The newer post lists first by time, so the older one sits at data index 1 until it is
        // pinned.
        article(5202, 30002, "新帖", "2016-06-02 10:00:00");
        LeagueDetailInfo home = openClub(1001);
        ListView list = posts(home);
        await(() -> rows(list) == 2);
        View oldRow = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        oldRow.findViewById(R.id.topDialog).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Pinning sets orderBy to 1 on the store's own map, which older holds.
        await(() -> ((Number) older.get("orderBy")).intValue() == 1);
        // The pinned post moves to the top; the new one is second now.
        await(() -> "新帖".equals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.tiezi_word)).getText().toString()));

        // After the pin, data index 1 holds the newer post, which is deleted next.
        View newRow = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        newRow.findViewById(R.id.topDialog).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> where("club_articles", "id", 5202).isEmpty());

        signIn("40032", "路人");
        LeagueDetailInfo stranger = openClub(1001);
        // A signed-in non-member sees the join button, and the post button is gone.
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.applay_join).getVisibility());
        assertEquals(View.GONE, stranger.findViewById(R.id.postArticleBtn).getVisibility());
        stranger.findViewById(R.id.applay_join).performClick();
        assertEquals(ApplyJoinClubActivity.class.getName(),
                shadowOf(stranger).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anotherUsersClubsShowAndATopicIsPickedBySearching() throws Exception {
        signIn("40033", "读者");
        HisTeamActivity his = Robolectric.buildActivity(HisTeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HisTeamActivity.class).putExtra("userId", 30002)).setup().get();
        ListView clubs = ((PullToRefreshListView) his.findViewById(R.id.fenghui_clubs)).getRefreshableView();
        // User 30002 belongs to at least two clubs, both listed.
        await(() -> rows(clubs) >= 2);

        SearchGambitActivty pick = Robolectric.buildActivity(SearchGambitActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchGambitActivty.class).putExtra("type", 2)).setup().get();
        ListView topics = (ListView) pick.findViewById(R.id.listview);
        await(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 3);
        ((EditText) pick.findViewById(R.id.search_editText)).setText("猫");
        // A topic is named exactly so, so the typed text is not offered besides it.
        await(() -> topics.getAdapter().getCount() == 1);
        shadowOf(topics).performItemClick(0);
        assertTrue(pick.isFinishing());
        // The picked topic comes back in the result extra named "gabmitName".
        assertEquals("猫", shadowOf(pick).getResultIntent().getStringExtra("gabmitName"));
    }
}
